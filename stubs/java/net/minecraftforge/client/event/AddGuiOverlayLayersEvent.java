package net.minecraftforge.client.event;

import net.minecraft.client.gui.LayeredDraw;
import net.minecraftforge.eventbus.api.bus.EventBus;

/** Stand-in for Forge's AddGuiOverlayLayersEvent: the HUD's layers, open for mods to add theirs. */
public record AddGuiOverlayLayersEvent(LayeredDraw getLayeredDraw){
    public static final EventBus<AddGuiOverlayLayersEvent> BUS=EventBus.create();
}
