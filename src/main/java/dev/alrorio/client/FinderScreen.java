/*
 * Presents a searchable, filterable list of entity types and lets the player pick one to track.
 * The constructor catalogues every registered type that has default attributes, excluding the
 * player, with its display name and the name of the mod it comes from. init lays out a sidebar of
 * three namespace filters, a sort toggle, stop and done buttons beside a search box and a list;
 * refresh reapplies filter, search and sort to rebuild filtered and resets the scroll. Clicking a
 * row or pressing Enter in the search box calls choose, which opens VariantScreen or hands the id
 * to FinderClient and closes. The list scrolls by wheel, by clicking the scrollbar strip or by
 * dragging it, always within 0 to filtered.size() - rows.
 */
package dev.alrorio.client;

import dev.alrorio.TargetSpec;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.monster.Zoglin;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

public final class FinderScreen extends Screen {
    /**
     * ROW is the height of one list row in pixels and drives layout, hit testing and the scrollbar
     * maths alike.
     */
    static final int TEXT=0xfff1f3f5,MUTED=0xffa3abb7,ACCENT=0xffadc8e4,ROW=32;
    /**
     * The NameSearch is built from the display name, the id string and the mod name, and refresh
     * filters the list through it.
     */
    private record Entry(Identifier id,EntityType<?>type,String name,String mod,NameSearch search){}

    private final List<Entry>catalog=new ArrayList<>();private final List<FlatButton>filters=new ArrayList<>();private List<Entry>filtered=List.of();
    /**
     * filter is 0 for all types, 1 for the minecraft namespace and 2 for every other namespace;
     * offset is the index of the first visible row and rows is how many rows fit.
     */
    private EditBox search;private FlatButton stop;private int filter,offset,left,top,panelWidth,panelHeight,sidebar,listX,listY,listWidth,rows;private boolean dragging,sortByMod;

    public FinderScreen(){
        super(Component.translatable("alrorio.title"));
        ForgeRegistries.ENTITY_TYPES.getEntries().forEach(entry->{
            EntityType<?>type=entry.getValue();
            if(type==EntityTypes.PLAYER||!DefaultAttributes.hasSupplier(type))return;
            var id=entry.getKey().identifier();
            String name=type.getDescription().getString();
            // Types in the minecraft namespace get a translated vanilla label; others use the
            // loaded mod's display name, falling back to the bare namespace.
            String mod=id.getNamespace().equals("minecraft")?Component.translatable("alrorio.vanilla").getString():ModList.getModContainerById(id.getNamespace()).map(container->container.getModInfo().getDisplayName()).orElse(id.getNamespace());
            catalog.add(new Entry(id,type,name,mod,new NameSearch(name,id.toString(),mod)));
        });
    }

    static final class FlatButton extends Button{
        boolean selected;
        FlatButton(int x,int y,int width,int height,Component label,OnPress action){super(x,y,width,height,label,action,DEFAULT_NARRATION);}
        @Override public void extractContents(GuiGraphicsExtractor graphics,int mouseX,int mouseY,float delta){
            int x=getX(),y=getY(),width=getWidth(),height=getHeight();
            // Selected takes precedence over hover or focus, and the hover shade only applies to
            // active buttons.
            graphics.fill(x,y,x+width,y+height,selected?0xd5405063:isHoveredOrFocused()&&active?0xd5394353:0xb5212834);
            if(selected)graphics.fill(x,y,x+2,y+height,ACCENT);
            if(isFocused())graphics.outline(x,y,width,height,ACCENT);
            var font=Minecraft.getInstance().font;
            graphics.centeredText(font,getMessage(),x+width/2,y+(height-8)/2,active?TEXT:0xff697280);
        }
    }

    private FlatButton button(int x,int y,int width,int height,Component label,Button.OnPress action){return addRenderableWidget(new FlatButton(x,y,width,height,label,action));}

    @Override protected void init(){
        // The panel is capped at 660 by 392 and keeps at least a 12 pixel margin on each side,
        // centred on the screen.
        panelWidth=Math.min(660,width-24);panelHeight=Math.min(392,height-24);left=(width-panelWidth)/2;top=(height-panelHeight)/2;
        sidebar=Math.max(88,Math.min(150,panelWidth/4));listX=left+sidebar+16;listY=top+42;listWidth=panelWidth-sidebar-16;
        // At least one row is always shown; a 392-tall panel gives (392 - 70) / 32 = 10 rows.
        rows=Math.max(1,(panelHeight-70)/ROW);
        // init builds a new search box each time it runs, so the old box's text is carried over;
        // search is null only on the first run.
        String query=search==null?"":search.getValue();
        search=addRenderableWidget(new EditBox(font,listX+10,top+12,listWidth-40,16,Component.translatable("alrorio.search")));
        search.setBordered(false);search.setTextColor(TEXT);search.setMaxLength(128);search.setValue(query);search.setHint(Component.translatable("alrorio.search").withStyle(ChatFormatting.GRAY));
        search.setResponder(value->refresh());
        button(listX+listWidth-24,top+6,24,28,Component.literal("×"),b->{search.setValue("");setFocused(search);});
        // Cleared so a repeated init does not leave buttons from an earlier layout in the list
        // that refresh marks as selected.
        filters.clear();
        // Buttons are sized so six fit in the sidebar, capped at 26 pixels; a 392-tall panel gives
        // 322 / 6 = 53, capped to 26, with a 30 pixel step.
        int height=Math.min(26,(panelHeight-70)/6),gap=height+4;
        for(int i=0;i<3;i++){final int index=i;filters.add(button(left,top+42+i*gap,sidebar,height,Component.translatable("alrorio.filter."+i),b->{filter=index;refresh();}));}
        button(left,top+42+3*gap+6,sidebar,height,sortLabel(),b->{sortByMod=!sortByMod;b.setMessage(sortLabel());refresh();});
        // Stop sends an empty choice, which FinderClient treats as idle; whether it is enabled is
        // set again every frame during rendering.
        stop=button(left,top+panelHeight-2*height-6,sidebar,height,Component.translatable("alrorio.stop"),b->FinderClient.choose(""));
        button(left,top+panelHeight-height,sidebar,height,Component.translatable("gui.done"),b->onClose());
        refresh();setInitialFocus(search);
    }

    private Component sortLabel(){return Component.translatable(sortByMod?"alrorio.sort.source":"alrorio.sort.name");}

    private void refresh(){
        String query=search.getValue().strip().toLowerCase(Locale.ROOT);
        // Names are ordered by a Simplified Chinese collator with the id string as a tie-break, so
        // the order is total; sorting by source puts the mod name in front of that order.
        var collator=Collator.getInstance(Locale.SIMPLIFIED_CHINESE);
        Comparator<Entry>comparator=Comparator.<Entry,String>comparing(Entry::name,collator).thenComparing(entry->entry.id().toString());
        if(sortByMod)comparator=Comparator.comparing(Entry::mod,collator).thenComparing(comparator);
        // filter==1==isVanilla groups as (filter==1)==isVanilla, so filter 1 keeps minecraft types
        // and filter 2 keeps all the others.
        filtered=catalog.stream().filter(entry->filter==0||filter==1==entry.id().getNamespace().equals("minecraft")).filter(entry->entry.search().matches(query)).sorted(comparator).toList();
        // Reset to the top so the view never starts past the end of a list that has just shrunk.
        offset=0;
        for(int i=0;i<filters.size();i++)filters.get(i).selected=i==filter;
    }

    private void choose(int index){
        if(index<0||index>=filtered.size())return;
        var entry=filtered.get(index);
        // Stays false if creating the probe throws, or if the created entity is not one of the
        // listed classes.
        boolean ages=false;
        // Spawn a throwaway instance to learn whether the mob has a baby form
        try{var probe=entry.type().create(minecraft.level,EntitySpawnReason.COMMAND);ages=probe instanceof AgeableMob||probe instanceof Zombie||probe instanceof Piglin||probe instanceof Zoglin;}catch(RuntimeException ignored){}
        // A type that can be a baby, or that TargetSpec lists variants for, goes to VariantScreen
        // with this screen as its parent; any other type is tracked at once.
        if(ages||!TargetSpec.variants(entry.id().toString()).isEmpty())minecraft.gui.setScreen(new VariantScreen(this,entry.id().toString(),ages));
        else{FinderClient.choose(entry.id().toString());onClose();}
    }

    @Override public void extractRenderState(GuiGraphicsExtractor g,int mouseX,int mouseY,float deltaTick){
        g.fill(0,0,width,height,0x55212936);
        g.centeredText(font,title,left+sidebar/2,top+15,TEXT);
        g.fill(listX,top+6,listX+listWidth,top+34,0xc00e131b);
        if(search.isFocused())g.fill(listX,top+33,listX+listWidth,top+34,ACCENT);
        int listBottom=listY+rows*ROW;
        g.fill(listX,listY,listX+listWidth,listBottom,0xb00c1119);
        // Set before super draws the widgets so the stop button's state is right in the same
        // frame.
        stop.active=!FinderClient.selected.isEmpty();
        super.extractRenderState(g,mouseX,mouseY,deltaTick);

        for(int row=0;row<rows&&offset+row<filtered.size();row++){
            var entry=filtered.get(offset+row);int y=listY+row*ROW;
            // Compares against the type parsed from the tracked spec, so the row stays highlighted
            // while a variant of that type is tracked.
            boolean selected=!FinderClient.selected.isEmpty()&&entry.id().toString().equals(TargetSpec.parse(FinderClient.selected).type());
            // The hover zone leaves out the 7 pixel strip on the right that holds the scrollbar.
            boolean hovered=mouseX>=listX&&mouseX<listX+listWidth-7&&mouseY>=y&&mouseY<y+ROW;
            if(selected||hovered)g.fill(listX,y,listX+listWidth-7,y+ROW,selected?0xb0354659:0x80323c4b);
            if(selected)g.fill(listX,y,listX+2,y+ROW,ACCENT);
            g.text(font,font.plainSubstrByWidth(entry.name(),listWidth-24),listX+10,y+5,TEXT,false);
            g.pose().pushMatrix();
            // The mod line is drawn at 0.75 scale, so its width limit is divided by 0.75 to span
            // the same listWidth - 24 pixels on screen.
            g.pose().translate(listX+10,y+19);g.pose().scale(0.75f,0.75f);
            g.text(font,font.plainSubstrByWidth(entry.mod(),(int)((listWidth-24)/0.75f)),0,0,0xff8e99a7,false);
            g.pose().popMatrix();
        }
        if(filtered.isEmpty())g.centeredText(font,Component.translatable("alrorio.empty"),listX+listWidth/2,listY+20,MUTED);
        if(filtered.size()>rows){
            // The thumb length is the visible share of the track, at least 14 pixels, and its
            // position follows offset / (size - rows). With 10 rows, a 320 pixel track and 40
            // entries the thumb is 80 pixels, and offset 15 puts it 240 * 15 / 30 = 120 pixels
            // down.
            int track=rows*ROW,thumb=Math.max(14,track*rows/filtered.size()),thumbY=listY+(track-thumb)*offset/(filtered.size()-rows);
            g.fill(listX+listWidth-4,listY,listX+listWidth,listBottom,0x80101620);
            g.fill(listX+listWidth-4,thumbY,listX+listWidth,thumbY+thumb,dragging?ACCENT:0xff6e7d8f);
        }
        g.text(font,Component.translatable("alrorio.count",filtered.size()),listX,listBottom+9,MUTED,false);
        var status=FinderClient.status().getString();
        if(!FinderClient.selected.isEmpty()){
            g.text(font,font.plainSubstrByWidth(status,listWidth-65),listX+65,listBottom+9,ACCENT,false);
            // The tracked label is shown in the sidebar only when the panel is at least 280 pixels
            // tall.
            if(panelHeight>=280){
                g.text(font,Component.translatable("alrorio.tracking"),left+8,top+184,MUTED,false);
                g.text(font,font.plainSubstrByWidth(TargetSpec.parse(FinderClient.selected).label().getString(),sidebar-16),left+8,top+199,TEXT,false);
            }
        }
        int hoveredRow=rowAt(mouseX,mouseY);
        // A hovered row shows its name, mod and id; otherwise hovering the status text shows it in
        // full, since the line is cut to fit the list width.
        if(hoveredRow>=0){var entry=filtered.get(hoveredRow);g.setTooltipForNextFrame(font,List.of(Component.literal(entry.name()),Component.literal(entry.mod()).withStyle(ChatFormatting.GRAY),Component.literal(entry.id().toString()).withStyle(ChatFormatting.DARK_GRAY)),Optional.empty(),mouseX,mouseY);}
        else if(!FinderClient.selected.isEmpty()&&mouseX>=listX+65&&mouseX<listX+listWidth&&mouseY>=listBottom+5&&mouseY<listBottom+22)g.setTooltipForNextFrame(font,Component.literal(status),mouseX,mouseY);
    }

    private int rowAt(double x,double y){
        // Returns -1 outside the list area, over the scrollbar strip, or on an empty row below the
        // last entry.
        if(x<listX||x>=listX+listWidth-7||y<listY||y>=listY+rows*ROW)return -1;
        int index=offset+(int)(y-listY)/ROW;return index<filtered.size()?index:-1;
    }

    @Override public boolean mouseClicked(MouseButtonEvent event,boolean doubleClick){
        double mouseX=event.x(),mouseY=event.y();int button=event.button();
        // Widgets such as the buttons and search box get the click first.
        if(super.mouseClicked(event,doubleClick))return true;
        // A left click in the scrollbar strip starts dragging and jumps straight to the cursor
        // position.
        if(button==0&&filtered.size()>rows&&mouseX>=listX+listWidth-7&&mouseX<listX+listWidth&&mouseY>=listY&&mouseY<listY+rows*ROW){dragging=true;scrollTo(mouseY);return true;}
        int index=rowAt(mouseX,mouseY);
        if(button==0&&index>=0){choose(index);return true;}
        return false;
    }

    private void scrollTo(double y){
        int track=rows*ROW;
        int thumb=Math.max(14,track*rows/filtered.size());
        // Maps the cursor to 0..1 along the part of the track the thumb can travel, with the thumb
        // centred on the cursor; the max of 1 avoids dividing by zero when the thumb fills the
        // track. With a 320 pixel track, an 80 pixel thumb and 30 scrollable rows, a click 200
        // pixels down gives (200 - 40) / 240 = 0.67 and offset 20.
        double position=(y-listY-thumb/2.0)/Math.max(1,track-thumb);
        offset=(int)Math.round(Math.max(0,Math.min(1,position))*Math.max(0,filtered.size()-rows));
    }

    @Override public boolean keyPressed(KeyEvent event){
        int keyCode=event.key();
        // While the search box has focus, Enter and keypad Enter (GLFW 257, 335) pick the first visible row.
        if((keyCode==257||keyCode==335)&&search.isFocused()&&!filtered.isEmpty()){choose(offset);return true;}
        return super.keyPressed(event);
    }
    /**
     * While a scrollbar drag is active, every drag event moves the list instead of going to the
     * widgets.
     */
    @Override public boolean mouseDragged(MouseButtonEvent event,double deltaX,double deltaY){if(dragging){scrollTo(event.y());return true;}return super.mouseDragged(event,deltaX,deltaY);}
    @Override public boolean mouseReleased(MouseButtonEvent event){dragging=false;return super.mouseReleased(event);}
    /**
     * Each wheel event moves three rows whatever its magnitude, clamped to the valid offset range,
     * and always counts as handled.
     */
    @Override public boolean mouseScrolled(double mouseX,double mouseY,double scrollX,double scrollY){offset=Math.max(0,Math.min(Math.max(0,filtered.size()-rows),offset-(int)Math.signum(scrollY)*3));return true;}
    /**
     * Keeps the game running while the screen is open, so the tracking status in it can keep
     * updating.
     */
    @Override public boolean isPauseScreen(){return false;}
}
