/*
 * Draws a vertical beam at the finder's marker on every render tick while a level and player exist
 * and the HUD is shown. BeamGeometry supplies the beam ends relative to the camera; they are
 * shifted back to world coordinates before two always-on-top lines are queued with the level
 * renderer.
 */
package dev.alrorio.client;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.gizmos.SimpleGizmoCollector;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "alrorio", value = Dist.CLIENT)
public final class WaypointRenderer {
    @SubscribeEvent
    public static void render(TickEvent.RenderTickEvent.Pre event) {
        var mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null || mc.gui.hud.isHidden()) return;
        var marker = FinderClient.marker();
        if (marker == null) return;

        Camera camera = mc.gameRenderer.mainCamera();
        var beam = BeamGeometry.relative(camera.position(), marker.position());
        // Adding the camera position turns the camera-relative ends into world positions for
        // Gizmos.line.
        Vec3 bottom = beam.bottom().add(camera.position());
        Vec3 top = beam.top().add(camera.position());
        var collector = new SimpleGizmoCollector();
        try (var ignored = Gizmos.withCollector(collector)) {
            // A wide, faint line under a narrow, nearly opaque one in the same colour gives a
            // glow; the OR supplies each line's alpha byte.
            Gizmos.line(bottom, top, 0x40000000 | marker.color(), 9.0F).setAlwaysOnTop();
            Gizmos.line(bottom, top, 0xef000000 | marker.color(), 3.0F).setAlwaysOnTop();
        }
        mc.levelRenderer.addMainThreadGizmos(collector.drainGizmos());
    }
}
