/*
 * Mixin into Gui that hooks its render method and passes that frame's graphics and delta tracker
 * to FinderClient.hud.
 */
package dev.alrorio.mixin;

import dev.alrorio.client.FinderClient;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Draws the finder HUD after the vanilla HUD. */
@Mixin(value = Gui.class, remap = false)
public abstract class HudRenderMixin {

    /**
     * TAIL injects before render returns, so whatever FinderClient.hud draws lands on top of
     * everything render drew earlier.
     */
    @Inject(method = "render", at = @At("TAIL"))
    private void alrorio$hud(GuiGraphicsExtractor graphics, DeltaTracker delta, CallbackInfo ci) {
        FinderClient.hud(graphics, delta);
    }
}
