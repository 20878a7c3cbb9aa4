/*
 * Turns a live spawner or entity into the compound tag the game writes for it, by calling that
 * object's own save method on a new, empty tag.
 */
package dev.alrorio;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BaseSpawner;
import net.minecraft.world.level.Level;

/** The tags the game saves for a spawner or an entity, read as a saved chunk would hold them. */
final class NbtSupport{
    /**
     * SpawnData and SpawnPotentials, as SavedWorldScan.spawns reads them from region files.
     */
    static CompoundTag spawner(BaseSpawner spawner,Level level){return spawner.save(new CompoundTag());}
    /**
     * The entity's saved fields without its id: variant fields, Age and IsBaby among them.
     */
    static CompoundTag entity(Entity entity){return entity.saveWithoutId(new CompoundTag());}
    /**
     * Private constructor: the class holds only static helpers.
     */
    private NbtSupport(){}
}
