package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.Identifier;
import net.minecraftforge.eventbus.api.bus.BusGroup;

/** Stand-in for Forge's DeferredRegister: entries that go into a registry when the loader runs the mod's registrations. */
public final class DeferredRegister<T>{
    private final ForgeRegistry<T> registry;
    private final String modid;
    private final Map<RegistryObject<? extends T>,Supplier<? extends T>> entries=new LinkedHashMap<>();
    private DeferredRegister(ForgeRegistry<T> registry,String modid){this.registry=registry;this.modid=modid;}
    public static <T> DeferredRegister<T> create(ForgeRegistry<T> registry,String modid){return new DeferredRegister<>(registry,modid);}
    /**
     * Unlike Forge, this stub does not reject a duplicate name with IllegalArgumentException; the
     * duplicate fails later, when ForgeRegistry throws IllegalStateException as the registrations
     * run.
     */
    public <I extends T> RegistryObject<I> register(String name,Supplier<? extends I> supplier){
        var object=new RegistryObject<I>(modid+":"+name);
        entries.put(object,()->object.value=registry.register(Identifier.fromNamespaceAndPath(modid,name),supplier.get()));
        return object;
    }
    public void register(BusGroup bus){bus.onRegister(()->entries.values().forEach(Supplier::get));}
}
