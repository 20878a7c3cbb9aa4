package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

/** Stand-in for Minecraft's BlockEntity: a positioned block with saved data. */
public abstract class BlockEntity{
    private final BlockPos pos;
    protected BlockEntity(BlockPos pos){this.pos=pos.immutable();}
    public BlockPos getBlockPos(){return pos;}
    protected abstract String id();
    protected void saveAdditional(CompoundTag tag){}
    /** The tag a region chunk holds: id, position and the block's own data. */
    public CompoundTag saveWithFullMetadata(){
        var tag=new CompoundTag().putString("id",id()).putInt("x",pos.getX()).putInt("y",pos.getY()).putInt("z",pos.getZ());
        saveAdditional(tag);
        return tag;
    }
}
