package net.minecraft.world.level.levelgen.structure.templatesystem;

/** Stand-in for Minecraft's StructureTemplateManager; the stand-in's structures use no templates. */
public final class StructureTemplateManager{}
