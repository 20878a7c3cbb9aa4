package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Minecraft's client connection: a new one on each join, to the integrated server as that player. */
public record ClientPacketListener(ServerPlayer player){}
