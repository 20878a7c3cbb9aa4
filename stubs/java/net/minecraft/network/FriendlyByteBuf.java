package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;

/** Stand-in for Minecraft's FriendlyByteBuf: hands on to a netty ByteBuf, with the game's var-ints and strings. */
public final class FriendlyByteBuf{
    private final ByteBuf source;
    public FriendlyByteBuf(ByteBuf source){this.source=source;}
    public FriendlyByteBuf writeLong(long v){source.writeLong(v);return this;}
    public long readLong(){return source.readLong();}
    public FriendlyByteBuf writeDouble(double v){source.writeDouble(v);return this;}
    public double readDouble(){return source.readDouble();}
    public FriendlyByteBuf writeBoolean(boolean v){source.writeBoolean(v);return this;}
    public boolean readBoolean(){return source.readBoolean();}
    public FriendlyByteBuf writeVarLong(long v){
        while((v&~0x7fL)!=0){source.writeByte((int)(v&0x7f)|0x80);v>>>=7;}
        source.writeByte((int)v);return this;
    }
    public long readVarLong(){
        long v=0;
        for(int shift=0;;shift+=7){
            if(shift>=70)throw new IllegalArgumentException("VarLong too big");
            byte b=source.readByte();v|=(long)(b&0x7f)<<shift;
            if((b&0x80)==0)return v;
        }
    }
    public FriendlyByteBuf writeVarInt(int v){return writeVarLong(v&0xffffffffL);}
    /**
     * Reads up to ten bytes and only then checks that the value fits 32 bits; Minecraft's stops
     * after five bytes, so padded encodings it rejects pass here.
     */
    public int readVarInt(){
        long v=readVarLong();
        if(v>>>32!=0)throw new IllegalArgumentException("VarInt too big");
        return (int)v;
    }
    public FriendlyByteBuf writeUtf(String s,int max){
        if(s.length()>max)throw new IllegalArgumentException("String too long ("+s.length()+" > "+max+")");
        byte[] bytes=s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);source.writeBytes(bytes);return this;
    }
    /**
     * Bad lengths throw IllegalArgumentException here, where Minecraft throws netty's
     * DecoderException.
     */
    public String readUtf(int max){
        int length=readVarInt();
        if(length<0||length>max*3)throw new IllegalArgumentException("String length "+length+" over "+max*3);
        String s=source.readCharSequence(length,StandardCharsets.UTF_8).toString();
        if(s.length()>max)throw new IllegalArgumentException("String too long ("+s.length()+" > "+max+")");
        return s;
    }
    public FriendlyByteBuf writeIdentifier(Identifier id){return writeUtf(id.toString(),32767);}
    public Identifier readIdentifier(){
        String s=readUtf(32767);var id=Identifier.tryParse(s);
        if(id==null)throw new IllegalArgumentException("Invalid identifier "+s);
        return id;
    }
    public FriendlyByteBuf writeBlockPos(BlockPos p){return writeLong(p.asLong());}
    public BlockPos readBlockPos(){return BlockPos.of(readLong());}
    public FriendlyByteBuf writeUUID(UUID u){return writeLong(u.getMostSignificantBits()).writeLong(u.getLeastSignificantBits());}
    public UUID readUUID(){return new UUID(readLong(),readLong());}
}
