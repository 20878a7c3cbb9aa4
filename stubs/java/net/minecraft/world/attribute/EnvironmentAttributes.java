package net.minecraft.world.attribute;

import net.minecraft.world.level.biome.MobSpawnSettings;

/** Stand-in for Minecraft's EnvironmentAttributes: the one the mod reads. */
public final class EnvironmentAttributes{
    public static final EnvironmentAttribute<MobSpawnSettings> NATURAL_MOB_SPAWNS=
            new EnvironmentAttribute<>("natural_mob_spawns",MobSpawnSettings.EMPTY);
    private EnvironmentAttributes(){}
}
