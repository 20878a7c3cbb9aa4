package net.minecraft.util.random;

import java.util.List;

/** Stand-in for Minecraft's WeightedList: weighted entries in order. */
public record WeightedList<T>(List<Weighted<T>> entries){
    @SafeVarargs public static <T> WeightedList<T> of(Weighted<T>... entries){return new WeightedList<>(List.of(entries));}
    public List<Weighted<T>> unwrap(){return entries;}
}
