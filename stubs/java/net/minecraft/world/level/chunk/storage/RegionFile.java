package net.minecraft.world.level.chunk.storage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

import net.jpountz.lz4.LZ4BlockOutputStream;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.ChunkPos;

/**
 * Stand-in for Minecraft's region storage: writes chunks into r.X.Z.mca files of 32×32 chunks, a
 * 4096-byte location table, a timestamp table, then each chunk's length, compression byte (1 gzip,
 * 2 zlib, 3 none, 4 LZ4) and data in 4096-byte sectors. A chunk over 255 sectors goes to c.X.Z.mcc.
 */
public final class RegionFile{
    public static void write(Path folder,Map<ChunkPos,CompoundTag> chunks,int compression) throws IOException{
        Files.createDirectories(folder);
        var regions=new TreeMap<String,Map<ChunkPos,CompoundTag>>();
        for(var e:chunks.entrySet())regions.computeIfAbsent("r."+(e.getKey().x()>>5)+"."+(e.getKey().z()>>5)+".mca",k->new TreeMap<>(
                java.util.Comparator.comparingLong(ChunkPos::pack))).put(e.getKey(),e.getValue());
        for(var region:regions.entrySet())try(var out=new RandomAccessFile(folder.resolve(region.getKey()).toFile(),"rw")){
            // Truncates the whole file and leaves the timestamp table at zero, where Minecraft's
            // RegionFile updates single chunks in place and stamps each write.
            out.setLength(0);out.write(new byte[8192]);
            int sector=2;
            for(var e:region.getValue().entrySet()){
                ChunkPos c=e.getKey();
                byte[] data=compress(e.getValue(),compression);
                int count=(data.length+5+4095)/4096,flag=0;
                if(count>255){Files.write(folder.resolve("c."+c.x()+"."+c.z()+".mcc"),data);data=new byte[0];count=1;flag=128;}
                out.seek(((c.x()&31)+(c.z()&31)*32)*4L);out.writeInt(sector<<8|count);
                out.seek(sector*4096L);out.writeInt(data.length+1);out.writeByte(compression|flag);out.write(data);
                sector+=count;
                out.setLength(sector*4096L);
            }
        }
    }
    static byte[] compress(CompoundTag tag,int compression) throws IOException{
        var bytes=new ByteArrayOutputStream();
        try(OutputStream out=switch(compression){
            case 1->new GZIPOutputStream(bytes);
            case 2->new DeflaterOutputStream(bytes);
            case 3->bytes;
            case 4->new LZ4BlockOutputStream(bytes);
            default->throw new IOException("Unknown region compression "+compression);
        };var data=new DataOutputStream(out)){NbtIo.write(tag,data);}
        return bytes.toByteArray();
    }
    private RegionFile(){}
}
