package net.minecraftforge.registries;

import java.util.function.Supplier;

/** Stand-in for Forge's RegistryObject: the value once its registration has run. */
public final class RegistryObject<T> implements Supplier<T>{
    T value;
    private final String name;
    RegistryObject(String name){this.name=name;}
    @Override public T get(){
        // Where Forge's get throws NullPointerException, this stub throws IllegalStateException.
        if(value==null)throw new IllegalStateException("Registry object "+name+" not registered yet");
        return value;
    }
}
