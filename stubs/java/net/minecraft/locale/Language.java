package net.minecraft.locale;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.Map;

import net.minecraftforge.fml.ModList;

/** Stand-in for Minecraft's language: assets/<namespace>/lang/<code>.json from the classpath, en_us beneath the chosen one. */
public final class Language{
    private static String selected="en_us";
    private static Map<String,String> strings;
    public static synchronized void setSelected(String code){selected=code;strings=null;}
    /**
     * Strings come only from classpath files, never from resource packs as in Minecraft.
     */
    private static Map<String,String> load(String code,Map<String,String> into){
        for(String namespace:ModList.namespaces())
            try(var in=Language.class.getResourceAsStream("/assets/"+namespace+"/lang/"+code+".json")){
                if(in!=null)into.putAll(new Gson().<Map<String,String>>fromJson(new InputStreamReader(in,StandardCharsets.UTF_8),Map.class));
            }catch(java.io.IOException e){throw new IllegalStateException(e);}
        return into;
    }
    public static synchronized String format(String key,Object... args){
        if(strings==null)strings=load(selected,load("en_us",new HashMap<>()));
        String pattern=strings.getOrDefault(key,key);
        try{return String.format(Locale.ROOT,pattern,args);}catch(IllegalFormatException e){return pattern;}
    }
    private Language(){}
}
