/*
 * Builds a camera rotation matrix from pitch and yaw, and turns a waypoint into a vertical beam
 * placed relative to the camera and pulled in to at most 24 blocks away.
 */
package dev.alrorio.client;

import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public final class BeamGeometry {
    public record Beam(Vec3 bottom, Vec3 top, double halfWidth) {
    }
    public static Matrix4f view(float pitch,float yaw){return new Matrix4f().rotateX((float)Math.toRadians(pitch)).rotateY((float)Math.toRadians(yaw+180.0f));}

    public static Beam relative(Vec3 camera,Vec3 target){
        var offset=target.subtract(camera);
        double length=offset.length();
        if(!Double.isFinite(length))throw new IllegalArgumentException("Non-finite waypoint");
        // A target 48 blocks away gets scale 0.5, so the beam stands 24 blocks out with half-width
        // 24 * 0.0015 = 0.036.
        double scale=length>24.0?24.0/length:1.0;
        var bottom=offset.scale(scale);
        return new Beam(bottom,bottom.add(0,256,0),Math.max(0.006,Math.min(24.0,length)*0.0015));
    }
    private BeamGeometry(){}
}
