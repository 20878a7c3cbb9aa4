package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/** Stand-in for Minecraft's Entity: a typed, positioned object in a level, saved as NBT. */
public class Entity{
    private static int nextId;
    private final int id=++nextId;
    private final UUID uuid=UUID.randomUUID();
    private final EntityType<?> type;
    private Level level;
    private double x,y,z;
    private boolean removed;
    public int tickCount;
    public Entity(EntityType<?> type,Level level){this.type=type;this.level=level;}
    public int getId(){return id;}
    public UUID getUUID(){return uuid;}
    public EntityType<?> getType(){return type;}
    public Level level(){return level;}
    public void setLevel(Level level){this.level=level;}
    public double getX(){return x;}
    public double getY(){return y;}
    public double getZ(){return z;}
    public double getEyeY(){return y+type.height*.85;}
    public void setPos(double x,double y,double z){this.x=x;this.y=y;this.z=z;}
    public Vec3 position(){return new Vec3(x,y,z);}
    public BlockPos blockPosition(){return BlockPos.containing(x,y,z);}
    public ChunkPos chunkPosition(){return ChunkPos.containing(blockPosition());}
    public AABB getBoundingBox(){
        double r=type.width/2.0;
        return new AABB(x-r,y,z-r,x+r,y+type.height,z+r);
    }
    public boolean isAlive(){return !removed;}
    public boolean isRemoved(){return removed;}
    public boolean isSpectator(){return false;}
    /** Takes the entity out of its level, as when it is killed or unloaded for good. */
    public void discard(){
        if(removed)return;
        removed=true;
        if(level instanceof ServerLevel server)server.removeEntity(this);
    }
    public double distanceToSqr(Vec3 p){return position().distanceToSqr(p);}
    public double distanceToSqr(Entity e){return distanceToSqr(e.position());}
    /** Drawn while nearer than 64 times its size. */
    public boolean shouldRenderAtSqrDistance(double distance){
        double size=getBoundingBox().getSize()*64;
        return distance<size*size;
    }
    /**
     * Only Pos, UUID and the subclass fields are written here. Minecraft also writes motion,
     * rotation and other fields common to every entity.
     */
    public CompoundTag saveWithoutId(CompoundTag tag){
        tag.put("Pos",ListTag.doubles(x,y,z));
        tag.putIntArray("UUID",UUIDUtil.uuidToIntArray(uuid));
        addAdditionalSaveData(tag);
        return tag;
    }
    /** The tag an entity chunk holds: the type's id and the saved fields. */
    public CompoundTag save(){
        return saveWithoutId(new CompoundTag().putString("id",ForgeRegistries.ENTITY_TYPES.getKey(type).toString()));
    }
    protected void addAdditionalSaveData(CompoundTag tag){}
}
