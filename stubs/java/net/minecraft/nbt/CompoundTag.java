package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

/** Stand-in for Minecraft's CompoundTag: named tags, read with a default when missing or of another type. */
public final class CompoundTag implements Tag{
    final Map<String,Tag> tags=new LinkedHashMap<>();
    @Override public byte getId(){return 10;}
    /**
     * put returns this compound for chaining, where Minecraft's returns the tag it replaced and
     * its putString, putInt and similar setters return nothing.
     */
    public CompoundTag put(String key,Tag tag){tags.put(key,tag);return this;}
    public CompoundTag putString(String key,String value){return put(key,new Value((byte)8,value));}
    public CompoundTag putInt(String key,int value){return put(key,new Value((byte)3,value));}
    public CompoundTag putFloat(String key,float value){return put(key,new Value((byte)5,value));}
    public CompoundTag putBoolean(String key,boolean value){return put(key,new Value((byte)1,(byte)(value?1:0)));}
    public CompoundTag putIntArray(String key,int[] value){return put(key,new Value((byte)11,value));}
    public boolean contains(String key){return tags.containsKey(key);}
    private Object value(String key){return tags.get(key) instanceof Value v?v.value():null;}
    public boolean getBooleanOr(String key,boolean fallback){return value(key) instanceof Number n?n.byteValue()!=0:fallback;}
    public int getIntOr(String key,int fallback){return value(key) instanceof Number n?n.intValue():fallback;}
    public float getFloatOr(String key,float fallback){return value(key) instanceof Number n?n.floatValue():fallback;}
    public String getStringOr(String key,String fallback){return value(key) instanceof String s?s:fallback;}
    public CompoundTag getCompoundOrEmpty(String key){return tags.get(key) instanceof CompoundTag c?c:new CompoundTag();}
    public ListTag getListOrEmpty(String key){return tags.get(key) instanceof ListTag l?l:new ListTag();}
    public <T> Optional<T> read(String key,Function<Tag,Optional<T>> codec){
        Tag tag=tags.get(key);return tag==null?Optional.empty():codec.apply(tag);
    }
}
