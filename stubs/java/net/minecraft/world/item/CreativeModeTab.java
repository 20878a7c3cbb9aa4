package net.minecraft.world.item;

/** Stand-in for Minecraft's CreativeModeTab, known here only by its key. */
public final class CreativeModeTab{private CreativeModeTab(){}}
