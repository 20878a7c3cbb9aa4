package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Stand-in for Minecraft's Screen. Mouse and key events go to its widgets; a click focuses the
 * widget it lands on, keys and typed characters go to the focused one, and Escape closes.
 */
public abstract class Screen{
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width,height;
    private final List<AbstractWidget> widgets=new ArrayList<>();
    private AbstractWidget focused;
    protected Screen(Component title){this.title=title;}
    /** Opens at a size, and again on each resize: the widgets are built anew. */
    public final void init(Minecraft minecraft,int width,int height){
        this.minecraft=minecraft;font=minecraft.font;this.width=width;this.height=height;
        widgets.clear();focused=null;
        init();
    }
    protected void init(){}
    public List<AbstractWidget> children(){return List.copyOf(widgets);}
    protected <T extends AbstractWidget> T addRenderableWidget(T widget){widgets.add(widget);return widget;}
    public void setFocused(AbstractWidget widget){
        if(focused!=null)focused.setFocused(false);
        focused=widget;
        if(widget!=null)widget.setFocused(true);
    }
    protected void setInitialFocus(AbstractWidget widget){setFocused(widget);}
    public void extractRenderState(GuiGraphicsExtractor graphics,int mouseX,int mouseY,float delta){
        for(var w:widgets)w.extractRenderState(graphics,mouseX,mouseY,delta);
    }
    public boolean mouseClicked(MouseButtonEvent event,boolean doubleClick){
        for(var w:List.copyOf(widgets))if(w.mouseClicked(event,doubleClick)){
            if(widgets.contains(w))setFocused(w);
            return true;
        }
        return false;
    }
    /**
     * Unlike the game's screen, these never reach a widget and always report unhandled, so a
     * subclass has to handle them itself.
     */
    public boolean mouseReleased(MouseButtonEvent event){return false;}
    public boolean mouseDragged(MouseButtonEvent event,double deltaX,double deltaY){return false;}
    public boolean mouseScrolled(double mouseX,double mouseY,double scrollX,double scrollY){return false;}
    public boolean keyPressed(KeyEvent event){
        // Escape always closes here; the game checks shouldCloseOnEsc first and also moves focus
        // with Tab.
        if(event.key()==256){onClose();return true;}
        return focused!=null&&focused.keyPressed(event);
    }
    public boolean charTyped(char c){return focused!=null&&focused.charTyped(c);}
    public void onClose(){minecraft.gui.setScreen(null);}
    public boolean isPauseScreen(){return true;}
}
