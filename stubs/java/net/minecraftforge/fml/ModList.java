package net.minecraftforge.fml;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** Stand-in for Forge's ModList: the mods that the loader found. */
public final class ModList{
    /** A loaded mod as its mods.toml declares it. */
    public record ModContainer(String modId,String getDisplayName,String version){
        public ModContainer getModInfo(){return this;}
    }
    static final Map<String,ModContainer> MODS=new LinkedHashMap<>();
    public static Optional<ModContainer> getModContainerById(String id){return Optional.ofNullable(MODS.get(id));}
    /** The namespaces whose assets the game reads: its own and each mod's. */
    public static Set<String> namespaces(){
        return Stream.concat(Stream.of("minecraft"),MODS.keySet().stream()).collect(Collectors.toCollection(java.util.LinkedHashSet::new));
    }
    private ModList(){}
}
