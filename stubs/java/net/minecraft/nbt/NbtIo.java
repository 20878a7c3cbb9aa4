package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** Stand-in for Minecraft's NbtIo: reads and writes binary NBT with an unnamed compound at its root. */
public final class NbtIo{
    public static CompoundTag read(DataInput in,NbtAccounter accounter) throws IOException{
        if(in.readByte()!=10)throw new IOException("Root tag must be a compound");
        in.readUTF();
        return (CompoundTag)payload(in,(byte)10,accounter,0);
    }
    private static int count(DataInput in,NbtAccounter accounter,int size) throws IOException{
        int n=in.readInt();
        if(n<0)throw new IOException("Negative length "+n);
        accounter.accountBytes((long)n*size);
        return n;
    }
    private static Tag payload(DataInput in,byte id,NbtAccounter accounter,int depth) throws IOException{
        if(depth>512)throw new IOException("NBT nested too deeply");
        // Each tag costs a flat 8 bytes plus its counted elements, not Minecraft's per-type sizes,
        // so the size limit trips at other totals than in the game.
        accounter.accountBytes(8);
        switch(id){
            case 1:return new Tag.Value(id,in.readByte());
            case 2:return new Tag.Value(id,in.readShort());
            case 3:return new Tag.Value(id,in.readInt());
            case 4:return new Tag.Value(id,in.readLong());
            case 5:return new Tag.Value(id,in.readFloat());
            case 6:return new Tag.Value(id,in.readDouble());
            case 7:{byte[] a=new byte[count(in,accounter,1)];in.readFully(a);return new Tag.Value(id,a);}
            case 8:{String s=in.readUTF();accounter.accountBytes(s.length()*2L);return new Tag.Value(id,s);}
            case 9:{
                byte type=in.readByte();int n=count(in,accounter,4);var list=new ListTag();
                for(int i=0;i<n;i++)list.add(payload(in,type,accounter,depth+1));
                return list;
            }
            case 10:{
                var tag=new CompoundTag();
                for(byte type;(type=in.readByte())!=0;)tag.put(in.readUTF(),payload(in,type,accounter,depth+1));
                return tag;
            }
            case 11:{int[] a=new int[count(in,accounter,4)];for(int i=0;i<a.length;i++)a[i]=in.readInt();return new Tag.Value(id,a);}
            case 12:{long[] a=new long[count(in,accounter,8)];for(int i=0;i<a.length;i++)a[i]=in.readLong();return new Tag.Value(id,a);}
            default:throw new IOException("Unknown NBT tag type "+id);
        }
    }
    public static void write(CompoundTag tag,DataOutput out) throws IOException{
        out.writeByte(10);out.writeUTF("");payload(tag,out);
    }
    private static void payload(Tag tag,DataOutput out) throws IOException{
        if(tag instanceof CompoundTag c){
            for(var e:c.tags.entrySet()){out.writeByte(e.getValue().getId());out.writeUTF(e.getKey());payload(e.getValue(),out);}
            out.writeByte(0);
        }else if(tag instanceof ListTag l){
            out.writeByte(l.size()==0?0:l.list.get(0).getId());out.writeInt(l.size());
            for(Tag t:l)payload(t,out);
        }else{
            Object v=((Tag.Value)tag).value();
            switch(tag.getId()){
                case 1->out.writeByte((Byte)v);
                case 2->out.writeShort((Short)v);
                case 3->out.writeInt((Integer)v);
                case 4->out.writeLong((Long)v);
                case 5->out.writeFloat((Float)v);
                case 6->out.writeDouble((Double)v);
                case 7->{out.writeInt(((byte[])v).length);out.write((byte[])v);}
                case 8->out.writeUTF((String)v);
                case 11->{out.writeInt(((int[])v).length);for(int i:(int[])v)out.writeInt(i);}
                default->{out.writeInt(((long[])v).length);for(long i:(long[])v)out.writeLong(i);}
            }
        }
    }
    private NbtIo(){}
}
