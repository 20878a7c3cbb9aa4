package net.minecraft;

/** Stand-in for Minecraft's ChatFormatting: the text colours the mod picks. */
public enum ChatFormatting{GRAY,DARK_GRAY}
