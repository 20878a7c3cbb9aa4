/*
 * Pins down which queries a NameSearch of a display name, an id and a mod label accepts: blank
 * queries, case-insensitive pieces of any of the three, words spread across them, and pinyin of
 * adjacent characters as full syllables or initials, ignoring spaces, apostrophes, hyphens and
 * tone marks.
 */
package dev.alrorio.client;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class NameSearchTest{
    @Test void matchesNameIdModOrAContiguousRunOfPinyinSyllablesOrInitials(){
        var zombie=new NameSearch("僵尸","minecraft:zombie","Vanilla");
        for(String q:new String[]{""," ","僵尸","ZOMBIE","minecraft:z","vanilla","zombie vanilla","jiangshi"," Jiang Shi ","jiang'shi","jiāngshī","iangsh","js","J-S","僵s"})
            assertTrue(zombie.matches(q),q);
        // These fail: reversed order (sj, shijiang), letters past the last syllable (jiangshix,
        // jx) and a syllable not in the name.
        for(String q:new String[]{"sj","shijiang","jiangshix","jx","zhu"})
            assertFalse(zombie.matches(q),q);
        // 家 reads jia, gu or jie: each reading and its initial works, one per character, only next to each other.
        var pig=new NameSearch("家猪村","alrorio:farm_pig","AlroRio");
        for(String q:new String[]{"jiazhu","guzhu","jiezhucun","gzc","jz","zhuc","uzhu"})
            assertTrue(pig.matches(q),q);
        // jiacun skips 猪, jgzhu gives 家 two readings, gc skips 猪, and jiaguzhu spells two readings
        // of 家.
        for(String q:new String[]{"jiacun","jgzhu","gc","jiaguzhu"})
            assertFalse(pig.matches(q),q);
        // The shipped table holds the characters of the vanilla mobs' zh_cn names, not just the stand-in's.
        for(String[] n:new String[][]{{"苦力怕","kulipa"},{"末影人","myr"},{"骷髅","kulou"},{"蜘蛛","zhizhu"},{"兔子","tz"},{"掠夺者","lveduozhe"}})
            assertTrue(new NameSearch(n[0],"minecraft:mob","Vanilla").matches(n[1]),n[1]);
    }
}
