/*
 * Drives the mob picker through a Host. A test opens the picker by using the item in the player's
 * first slot, acts with synthetic clicks, keys and scroll events, and reads each frame back from
 * the recorded draw calls. Rows are rebuilt from the order of the drawn texts and the mod line's
 * colour, so that colour and the name-before-mod order are part of what is tested.
 * FinderClient.selected holds the chosen selection string. The server's answer to a despawn event,
 * after a tick, shows whether that selection reached it.
 */
package dev.alrorio.client;

import static org.junit.jupiter.api.Assertions.*;

import dev.alrorio.Host;

import java.util.List;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.GuiGraphicsExtractor.Text;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.locale.Language;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.common.util.Result;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.registries.ForgeRegistries;

/** The picker and the age and variant screen, opened by using the tracker. */
class PickerTest{
    /** A modded mob without age or variants; registered once for the JVM. */
    static final EntityType<Mob> YETI=ForgeRegistries.ENTITY_TYPES.register(Identifier.fromNamespaceAndPath("alrorio","yeti"),new EntityType<>(Mob::new,.6f,1.8f));
    static{DefaultAttributes.put(YETI);}
    /**
     * The yeti's expected row: its name is drawn as the raw translation key, with AlroRio as its
     * source.
     */
    static final String Y="entity.alrorio.yeti/AlroRio";

    /**
     * Uses the item in the first inventory slot with the main hand, on the client's level and
     * player; the tests take this to be the tracker.
     */
    static void open(Host h){h.player.getInventory().getItem(0).getItem().use(h.mc.level,h.mc.player,InteractionHand.MAIN_HAND);}
    /** Rows drawn, as "name/mod" at the name's position: the name is the text drawn just before the mod line. */
    static List<Text> drawn(Host h,int mx,int my){
        var t=h.mc.render(mx,my).texts;
        // Each text in the mod-line colour 0xff8e99a7 pairs with the text drawn just before it,
        // which is why the index starts at 1. The row keeps the name's position for pick to click.
        // A name drawn without that mod line is not reported.
        return IntStream.range(1,t.size()).filter(i->t.get(i).color()==0xff8e99a7).mapToObj(i->new Text(t.get(i-1).text()+"/"+t.get(i).text(),t.get(i-1).x(),t.get(i-1).y(),0)).toList();
    }
    static List<String> rows(Host h){return drawn(h,0,0).stream().map(Text::text).toList();}
    /**
     * Takes the first drawn text of the form digits plus " mobs" and throws if none is drawn; the
     * tests expect "1 mobs" as well.
     */
    static String count(Host h){return h.mc.render(0,0).texts.stream().map(Text::text).filter(s->s.matches("\\d+ mobs")).findFirst().orElseThrow();}
    /**
     * Returns the first child whose label equals the text exactly and throws when none does, so
     * labels that change after a press must be given as they currently read.
     */
    static AbstractWidget w(Host h,String label){return h.mc.gui.screen.children().stream().filter(w->w.getMessage().getString().equals(label)).findFirst().orElseThrow();}
    static void click(Host h,double x,double y){h.mc.gui.screen.mouseClicked(new MouseButtonEvent(x,y,0),false);}
    /**
     * Clicks one pixel inside each widget's top-left corner, looking up each label only when its
     * turn comes, after the earlier presses have taken effect.
     */
    static void press(Host h,String... labels){for(var l:labels){var b=w(h,l);click(h,b.getX()+1,b.getY()+1);}}
    /**
     * Matches the name followed by "/", so "Fox" cannot hit a longer name that starts with Fox,
     * then clicks where the name was drawn.
     */
    static void pick(Host h,String row){var r=drawn(h,0,0).stream().filter(t->t.text().startsWith(row+"/")).findFirst().orElseThrow();click(h,r.x(),r.y());}
    /**
     * Maps characters to GLFW keys: 8 (backspace) gives 259, 10 (newline) gives Enter 257, and
     * anything else gives its upper-case code, so 'a' sends key 65. Only printable characters
     * (above 31) also go through charTyped.
     */
    static void type(Host h,String s){for(char c:s.toCharArray()){h.mc.gui.screen.keyPressed(new KeyEvent(c==8?259:c==10?257:Character.toUpperCase(c),0,0));if(c>31)h.mc.gui.screen.charTyped(c);}}
    static String query(Host h){return ((EditBox)w(h,"Search mobs")).getValue();}
    /**
     * Scrolls at a fixed point inside the list; a negative notch count moves down the list.
     */
    static void scroll(Host h,int notches){h.mc.gui.screen.mouseScrolled(300,100,0,notches);}

    @Test void pickerListsMobsWithSourceFiltersSortsSearchesAndShowsTooltip() throws Exception{
        try(var h=new Host()){
            open(h);
            assertInstanceOf(FinderScreen.class,h.mc.gui.screen);
            // Default name order sorts the yeti by its key text, so "entity…" falls between Blaze
            // and Fox; only the first five rows are drawn.
            assertEquals(List.of("Axolotl/Vanilla","Blaze/Vanilla",Y,"Fox/Vanilla","Pig/Vanilla"),rows(h));
            press(h,"Sort: Name");
            // After the press the sort is by source: the modded yeti comes ahead of the vanilla
            // mobs, which keep name order.
            assertEquals(List.of(Y,"Axolotl/Vanilla","Blaze/Vanilla","Fox/Vanilla","Pig/Vanilla"),rows(h));
            // Presses the sort button again under its new label, then the Vanilla filter.
            press(h,"Sort: Source","Vanilla");
            // Neither the player nor the item (no attributes) is listed.
            assertEquals("7 mobs",count(h));
            scroll(h,-1);
            // One notch down reaches the last full page: seven rows, five shown, so the list
            // starts at the third one, Fox.
            assertEquals(List.of("Fox/Vanilla","Pig/Vanilla","Sheep/Vanilla","Villager/Vanilla","Zombie/Vanilla"),rows(h));
            press(h,"Mods");
            assertTrue(rows(h).contains(Y));
            assertTrue(rows(h).stream().noneMatch(r->r.endsWith("/Vanilla")));
            // Clicking the search box focuses it, so the keys that follow go to it.
            press(h,"All","Search mobs");
            type(h,"vanilla");
            assertEquals("7 mobs",count(h));
            // Seven backspaces clear "vanilla" before the id prefix, which matches only
            // minecraft:fox.
            type(h,"\b\b\b\b\b\b\bminecraft:f");
            assertEquals(List.of("Fox/Vanilla"),rows(h));
            // Eleven backspaces clear "minecraft:f"; upper-case ZOM still matches the zombie.
            type(h,"\b\b\b\b\b\b\b\b\b\b\bZOM");
            var zombie=drawn(h,0,0).get(0);
            // Hovering the row's name position shows the name, the mod and the id as the tooltip.
            assertEquals(List.of("Zombie","Vanilla","minecraft:zombie"),h.mc.render(zombie.x(),zombie.y()).tooltip);
            assertEquals("1 mobs",count(h));
        }
    }

    @Test void wheelAndScrollbarScrollAnyChangeReturnsToTopAndResizeKeepsQuery() throws Exception{
        try(var h=new Host()){
            open(h);
            h.mc.gui.screen.init(h.mc,480,200); // three rows
            press(h,"Vanilla");
            assertEquals(List.of("Axolotl/Vanilla","Blaze/Vanilla","Fox/Vanilla"),rows(h));
            // With three rows shown, one notch moves three rows: from 0 to 3 (Pig), then 6 clamps
            // to the last start 4 (Sheep), and a notch up goes from 4 to 1 (Blaze).
            scroll(h,-1);
            assertEquals("Pig/Vanilla",rows(h).get(0));
            scroll(h,-1);
            assertEquals(List.of("Sheep/Vanilla","Villager/Vanilla","Zombie/Vanilla"),rows(h));
            scroll(h,1);
            assertEquals("Blaze/Vanilla",rows(h).get(0));
            // The scrollbar track is found by its fill colour; a click just above its bottom jumps
            // to the end, where Sheep comes first.
            var track=h.mc.render(0,0).fills.stream().filter(f->f.color()==0x80101620).findFirst().orElseThrow();
            click(h,track.x1()+1,track.y2()-1);
            assertEquals("Sheep/Vanilla",rows(h).get(0));
            // Dragging to 48 pixels below the track top puts Fox, index 2, first; the release then
            // ends the drag.
            h.mc.gui.screen.mouseDragged(new MouseButtonEvent(track.x1()+1,track.y1()+48,0),0,0);
            assertEquals("Fox/Vanilla",rows(h).get(0));
            h.mc.gui.screen.mouseReleased(new MouseButtonEvent(track.x1()+1,track.y1()+48,0));
            // Each change, whether sort, filter or new search text, comes after a scroll down and
            // must bring the list back to Axolotl.
            for(String change:new String[]{"Sort: Name","Vanilla","Search mobs"}){
                scroll(h,-1);
                press(h,change);
                if(change.startsWith("Search"))type(h,"a");
                assertEquals("Axolotl/Vanilla",rows(h).get(0),change);
            }
            // The backspace drops the "a" typed in the last round, leaving "fo".
            type(h,"\bfo");
            // A resize reruns init, which rebuilds every widget; the query and its filtering must
            // survive that.
            h.mc.gui.screen.init(h.mc,480,270);
            assertEquals("fo",query(h));
            assertEquals(List.of("Fox/Vanilla"),rows(h));
        }
    }

    @Test void pinyinFindsChineseNamesByFullSyllablesOrInitials() throws Exception{
        try(var h=new Host()){
            // Switches the shared game language so names are drawn in Chinese; the finally block
            // restores en_us for the other tests.
            Language.setSelected("zh_cn");
            open(h);
            type(h,"js");
            assertEquals(List.of("僵尸/Vanilla"),rows(h));
            // Two backspaces clear the initials, then the full syllables must find the same row.
            type(h,"\b\bjiangshi");
            assertEquals(List.of("僵尸/Vanilla"),rows(h));
        }finally{Language.setSelected("en_us");}
    }

    @Test void stopIsEnabledOnlyWhileTrackingAndEndsTheSearchDoneCloses() throws Exception{
        try(var h=new Host()){
            var fox=h.spawn(EntityTypes.FOX,10.5,64,3.5);
            open(h);
            h.mc.render(0,0);
            // Nothing is tracked yet, so Stop starts disabled and pressing it changes nothing.
            press(h,"Stop");
            assertFalse(w(h,"Stop").active);
            pick(h,"Fox");
            press(h,"Start");
            // One tick carries the new selection to the server before the despawn check.
            h.ticks(1);
            var despawn=new MobSpawnEvent.AllowDespawn(fox);MobSpawnEvent.AllowDespawn.BUS.post(despawn);
            assertEquals(Result.DENY,despawn.getResult()); // the server tracks the fox
            open(h);
            h.mc.render(0,0);
            assertTrue(w(h,"Stop").active);
            press(h,"Stop");
            // Stop clears the client's selection to the empty string.
            assertEquals("",FinderClient.selected);
            h.ticks(1);
            despawn=new MobSpawnEvent.AllowDespawn(fox);MobSpawnEvent.AllowDespawn.BUS.post(despawn);
            assertEquals(Result.DEFAULT,despawn.getResult()); // the server got the empty selection
            h.mc.render(0,0);
            assertFalse(w(h,"Stop").active);
            press(h,"Done");
            assertNull(h.mc.gui.screen);
        }
    }

    @Test void pickingOpensAgeAndVariantChoiceOrTracksAtOnce() throws Exception{
        try(var h=new Host()){
            open(h);
            pick(h,"Fox");
            assertInstanceOf(VariantScreen.class,h.mc.gui.screen);
            // Baby, Snow, then Start gives id|age|variant and closes the screen.
            press(h,"Baby","Snow","Start");
            assertEquals("minecraft:fox|baby|snow",FinderClient.selected);
            assertNull(h.mc.gui.screen);
            open(h);
            pick(h,"Fox");
            // Reopening the fox restores the last age and variant as the selected buttons. Every
            // child is cast to FlatButton, so this screen must hold only FlatButtons.
            assertEquals(List.of("Baby","Snow"),h.mc.gui.screen.children().stream().filter(b->((FinderScreen.FlatButton)b).selected).map(b->b.getMessage().getString()).toList());
            press(h,"Back");
            assertInstanceOf(FinderScreen.class,h.mc.gui.screen);
            // Blaze has no age or variant to choose, so picking it selects the bare id and closes
            // at once.
            pick(h,"Blaze");
            assertEquals("minecraft:blaze",FinderClient.selected);
            assertNull(h.mc.gui.screen);
            h.ticks(1);
        }
    }

    /** Enter picks the first visible row; x, as any letter, only types. Then the age and variant choice per type. */
    @Test void enterPicksFirstRowAgeAndVariantChoiceFollowsTheType() throws Exception{
        try(var h=new Host()){
            // Each case gives the query, then the labels expected on the variant screen in order;
            // a case with one entry expects the pick to close the screen straight away.
            String[][] cases={{"fox","Any age","Baby","Adult","Any","Red","Snow","Back","Start"},{"pig","Any age","Baby","Adult","Any","Back","Start"},
                {"zombie","Any age","Baby","Adult","Any","Back","Start"},{"yeti"},{"blaze"}};
            for(var c:cases){
                open(h);
                type(h,c[0]);
                // The box must hold exactly what was typed, so each reopened picker starts with an
                // empty query.
                assertEquals(c[0],query(h));
                assertInstanceOf(FinderScreen.class,h.mc.gui.screen);
                // Blaze is sent numpad Enter (335) and the others Enter (257); both must pick the
                // first row.
                h.mc.gui.screen.keyPressed(new KeyEvent(c[0].equals("blaze")?335:257,0,0));
                // Yeti and blaze offer no choice, so the screen closes and the selection ends in
                // ":" plus the query, as in minecraft:blaze.
                if(c.length==1){assertNull(h.mc.gui.screen,c[0]);assertTrue(FinderClient.selected.endsWith(":"+c[0]));}
                else assertEquals(List.of(c).subList(1,c.length),h.mc.gui.screen.children().stream().map(b->b.getMessage().getString()).toList());
            }
            open(h);
            // The newline types as Enter, which picks the axolotl row.
            type(h,"axolotl\n");
            press(h,"Blue");
            // Choosing Blue shows a note on where blue axolotls come from.
            assertTrue(h.mc.render(0,0).texts.stream().anyMatch(t->t.text().equals("Blue axolotls only come from breeding")));
            press(h,"Start");
            // The age was left alone, so the selection reads any for it: id|any|blue.
            assertEquals("minecraft:axolotl|any|blue",FinderClient.selected);
            h.ticks(1);
        }
    }
}
