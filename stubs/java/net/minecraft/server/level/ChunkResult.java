package net.minecraft.server.level;

/** Stand-in for Minecraft's ChunkResult: a chunk, or why there is none. */
public record ChunkResult<T>(T value,String error){
    public static <T> ChunkResult<T> of(T value){return new ChunkResult<>(value,null);}
    public boolean isSuccess(){return error==null;}
}
