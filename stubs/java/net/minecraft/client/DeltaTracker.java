package net.minecraft.client;

/** Stand-in for Minecraft's DeltaTracker: the frame's partial tick. */
public record DeltaTracker(float partialTick){
    public static final DeltaTracker ONE=new DeltaTracker(1f);
}
