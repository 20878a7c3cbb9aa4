package net.minecraft.world.attribute;

/** Stand-in for Minecraft's EnvironmentAttribute: a named value with a default. */
public record EnvironmentAttribute<T>(String name,T defaultValue){}
