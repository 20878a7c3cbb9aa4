/*
 * Tests SavedWorldScan.read against region files written either by RegionFile.write or byte by
 * byte. In a region file, a four-byte header entry gives a chunk's sector offset and count, and
 * the chunk data starts with a length and a compression byte before the NBT. Chunks too large for
 * the file are stored in a separate .mcc file. The hand-built files break one of these rules at a
 * time, and each broken file must make read throw IOException. The last test walks a whole
 * entities folder with SavedWorldScan.step and expects bad files to be counted as errors while the
 * good pig is still returned.
 */
package dev.alrorio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.storage.RegionFile;

class SavedChunkReadTest{
    /**
     * One small tag whose k entry reads v, so reading back v shows the chunk decoded.
     */
    static final CompoundTag TAG=new CompoundTag().putString("k","v");
    static final ChunkPos ZERO=new ChunkPos(0,0);
    @TempDir Path dir;
    /**
     * The tag as plain NBT bytes, with no compression; the hand-built chunks store it after
     * compression byte 3.
     */
    static byte[] nbt() throws IOException{var b=new ByteArrayOutputStream();NbtIo.write(TAG,new DataOutputStream(b));return b.toByteArray();}
    /** A region file whose chunk (0,0) has the given location; at byte at: a length, a compression byte and plain NBT; then cut or padded to size. */
    Path region(int location,int at,int length,int compression,int size) throws IOException{
        // A new file under the JUnit temporary folder, so one test can build several files.
        var f=Files.createTempFile(dir,"r",".mca");
        try(var out=new RandomAccessFile(f.toFile(),"rw")){
            // writeInt(location) fills chunk (0,0)'s header entry, with the sector offset above
            // the low byte and the sector count in the low byte. For example, 2<<8|1 means sector
            // 2, starting at byte 8192, one sector long. setLength then cuts or zero-pads the file
            // to size, so a file can end before its chunk does.
            out.writeInt(location);out.seek(at);out.writeInt(length);out.writeByte(compression);out.write(nbt());out.setLength(size);
        }
        return f;
    }
    /**
     * A file counts as refused only when reading chunk (0,0) throws IOException; returning null
     * does not count.
     */
    static void refused(Path f){assertThrows(IOException.class,()->SavedWorldScan.read(f,ZERO));}

    @Test void readsEveryCompressionAndExternalChunks() throws IOException{
        // Chunk 33,-2 lies in region 1,-1, because 33>>5 is 1 and -2>>5 is -1; that is why
        // r.1.-1.mca is opened.
        var chunk=new ChunkPos(33,-2);
        for(int c=1;c<=4;c++){
            var d=dir.resolve("c"+c);RegionFile.write(d,Map.of(chunk,TAG),c);
            assertEquals("v",SavedWorldScan.read(d.resolve("r.1.-1.mca"),chunk).getStringOr("k",""),"compression "+c);
            // Chunk 32,-2 has no header entry, so it reads as null rather than as an error.
            assertNull(SavedWorldScan.read(d.resolve("r.1.-1.mca"),new ChunkPos(32,-2)));
        }
        // 300,000 ints take about 1.2 MB, too large for sectors inside the region file, so the
        // writer puts the chunk in c.33.-2.mcc and read must follow it there.
        RegionFile.write(dir,Map.of(chunk,new CompoundTag().putIntArray("big",new int[300_000]).putString("k","v")),3);
        assertTrue(Files.exists(dir.resolve("c.33.-2.mcc")));
        assertEquals("v",SavedWorldScan.read(dir.resolve("r.1.-1.mca"),chunk).getStringOr("k",""));
        // A hand-built file with one raw chunk in sector 2 of a 12288-byte file reads back, so the
        // helper's layout on its own is accepted.
        assertEquals("v",SavedWorldScan.read(region(2<<8|1,8192,nbt().length+1,3,12288),ZERO).getStringOr("k",""));
    }

    @Test void offsetsInTheHeaderOrPastTheEndAreRefused() throws IOException{
        // n is the stored length: the compression byte plus the NBT bytes.
        int n=nbt().length+1;
        // Readable chunks written over the header's sectors 0 and 1 still do not count.
        refused(region(n,0,n,3,8192));
        // Offset 1 is the header's second sector, which begins at byte 4096.
        refused(region(1<<8|1,4096,n,3,8192));
        // Sector 3 begins at byte 12288, exactly where the file ends, so the chunk lies past the
        // end.
        refused(region(3<<8|1,8192,n,3,12288));
    }

    @Test void lengthsBeyondTheChunksSectorsAreRefused() throws IOException{
        // 6000 fits in the file but not in the one sector the header gives.
        for(int length:new int[]{0,-1,6000})refused(region(2<<8|1,8192,length,3,16384));
    }

    @Test void unknownCompressionIsRefused() throws IOException{
        // The first test reads types 1 to 4; 0, 5 and 127 fall outside that range and are each
        // refused.
        for(int c:new int[]{0,5,127})refused(region(2<<8|1,8192,nbt().length+1,c,12288));
    }

    @Test void scanCountsBadRegionFilesAndGoesOn() throws IOException{
        // The folder holds one good region with a pig in chunk 2,0, plus an empty file, a cut
        // file, and a file with an unknown compression type.
        var entities=Files.createDirectories(dir.resolve("entities"));
        var pig=new CompoundTag().putString("id","minecraft:pig").putIntArray("UUID",new int[]{1,2,3,4}).put("Pos",ListTag.doubles(40.5,64,8.5));
        RegionFile.write(entities,Map.of(new ChunkPos(2,0),new CompoundTag().put("Entities",new ListTag().add(pig))),2);
        Files.write(entities.resolve("r.1.0.mca"),new byte[0]);
        // Cut after one entry: the header and that entry each count an error.
        Files.write(entities.resolve("r.0.1.mca"),new byte[]{0,0,2,1,0,0});
        // A chunk with compression type 5, moved in as region -1,0.
        Files.move(region(2<<8|1,8192,nbt().length+1,5,12288),entities.resolve("r.-1.0.mca"));
        // The scan looks for minecraft:pig starting from chunk 0,0.
        var scan=new SavedWorldScan(dir,"minecraft:pig",ZERO);
        var found=new ArrayList<SavedWorldScan.Candidate>();SavedWorldScan.Batch batch;
        // Batches of 512 are requested until one reports done; errors() is read from that final
        // batch only.
        do{batch=scan.step(512);found.addAll(batch.candidates());}while(!batch.done());
        assertEquals(3,batch.errors());
        // The candidate's position is the saved Pos floored to 40,64,8, its UUID is rebuilt from
        // the four ints as the longs 1<<32|2 and 3<<32|4, and its flag is false.
        assertEquals(List.of(new SavedWorldScan.Candidate(new BlockPos(40,64,8),new UUID(1L<<32|2,3L<<32|4),false)),found);
    }
}
