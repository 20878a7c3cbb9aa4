package net.minecraft.world.level.biome;

import net.minecraft.world.attribute.EnvironmentAttributeMap;

/** Stand-in for Minecraft's Biome: its environment attributes, mob spawns among them. */
public record Biome(EnvironmentAttributeMap getAttributes){}
