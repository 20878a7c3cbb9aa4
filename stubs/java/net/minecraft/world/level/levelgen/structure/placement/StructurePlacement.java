package net.minecraft.world.level.levelgen.structure.placement;

/** Stand-in for Minecraft's StructurePlacement. */
public abstract class StructurePlacement{}
