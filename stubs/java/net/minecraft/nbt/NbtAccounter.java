package net.minecraft.nbt;

import java.io.IOException;

/** Stand-in for Minecraft's NbtAccounter: a cap on the bytes that one read may take. */
public final class NbtAccounter{
    private final long quota;
    private long used;
    private NbtAccounter(long quota){this.quota=quota;}
    public static NbtAccounter create(long quota){return new NbtAccounter(quota);}
    /**
     * Throws IOException here, where Minecraft throws an unchecked NbtAccounterException.
     */
    void accountBytes(long bytes) throws IOException{
        if((used+=bytes)>quota)throw new IOException("NBT over its size limit of "+quota+" bytes");
    }
}
