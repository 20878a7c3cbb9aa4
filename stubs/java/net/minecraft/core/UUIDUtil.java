package net.minecraft.core;

import java.util.Optional;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.nbt.Tag;

/** Stand-in for Minecraft's UUIDUtil: a UUID saved as four ints. */
public final class UUIDUtil{
    /**
     * CODEC here is a plain function that gives an empty Optional for a bad tag, unlike Minecraft,
     * whose CODEC is a Codec.
     */
    public static final Function<Tag,Optional<UUID>> CODEC=tag->tag instanceof Tag.Value v&&v.value() instanceof int[] a&&a.length==4
            ?Optional.of(new UUID((long)a[0]<<32|a[1]&0xffffffffL,(long)a[2]<<32|a[3]&0xffffffffL)):Optional.empty();
    public static int[] uuidToIntArray(UUID u){
        long m=u.getMostSignificantBits(),l=u.getLeastSignificantBits();
        return new int[]{(int)(m>>32),(int)m,(int)(l>>32),(int)l};
    }
    private UUIDUtil(){}
}
