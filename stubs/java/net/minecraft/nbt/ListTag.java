package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Stand-in for Minecraft's ListTag: tags of one type, in order. */
public final class ListTag implements Tag,Iterable<Tag>{
    final List<Tag> list=new ArrayList<>();
    @Override public byte getId(){return 9;}
    /**
     * add returns this list, where Minecraft's ListTag.add returns a boolean.
     */
    public ListTag add(Tag tag){list.add(tag);return this;}
    public static ListTag doubles(double... values){
        var out=new ListTag();for(double v:values)out.add(new Value((byte)6,v));return out;
    }
    public int size(){return list.size();}
    public double getDoubleOr(int index,double fallback){
        return index>=0&&index<list.size()&&list.get(index) instanceof Value v&&v.value() instanceof Number n?n.doubleValue():fallback;
    }
    @Override public Iterator<Tag> iterator(){return list.iterator();}
}
