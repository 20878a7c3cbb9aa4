package net.minecraft.util.random;

/** Stand-in for Minecraft's Weighted: a value and its weight. */
public record Weighted<T>(T value,int weight){}
