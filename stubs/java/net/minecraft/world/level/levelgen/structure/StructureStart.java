package net.minecraft.world.level.levelgen.structure;

/** Stand-in for Minecraft's StructureStart: a structure placed with its bounds. */
public record StructureStart(Structure structure,BoundingBox getBoundingBox){
    public boolean isValid(){return getBoundingBox!=null;}
}
