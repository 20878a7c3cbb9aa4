package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/** Stand-in for Minecraft's ChunkAccess: a chunk's block entities and the structures that start in it. */
public class ChunkAccess{
    private final ChunkPos pos;
    private final Map<BlockPos,BlockEntity> blockEntities=new HashMap<>();
    private final Map<Structure,StructureStart> starts=new HashMap<>();
    ChunkAccess(ChunkPos pos){this.pos=pos;}
    public ChunkPos getPos(){return pos;}
    public Map<BlockPos,BlockEntity> getBlockEntities(){return blockEntities;}
    public StructureStart getStartForStructure(Structure structure){return starts.get(structure);}
    public void putStart(Structure structure,StructureStart start){starts.put(structure,start);}
}
