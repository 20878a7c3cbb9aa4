package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's Camera: at the player's eyes. */
public final class Camera{
    /**
     * Always the player's current eyes, where the game's camera interpolates by partial tick and
     * backs off in third-person view.
     */
    public Vec3 position(){
        var p=Minecraft.getInstance().player;
        return new Vec3(p.getX(),p.getEyeY(),p.getZ());
    }
}
