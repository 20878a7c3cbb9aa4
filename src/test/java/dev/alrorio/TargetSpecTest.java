/*
 * Checks TargetSpec.parse. A selection must have three parts separated by |, a valid id, an
 * accepted age word and a variant the type has; otherwise it throws IllegalArgumentException. A
 * bare name gains the minecraft namespace, and a selection whose age and variant are both any
 * encodes as the plain id.
 */
package dev.alrorio;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TargetSpecTest{
    @Test void parseRejectsMalformedSelectionsAgesAndVariants(){
        for(String bad:new String[]{"minecraft:fox|baby","minecraft:fox|baby|red|x","Not An Id","minecraft:fox|old|any",
                "minecraft:fox|any|blue","minecraft:pig|any|red","minecraft:fox|baby|"})
            assertThrows(IllegalArgumentException.class,()->TargetSpec.parse(bad),bad);
        assertEquals(new TargetSpec("minecraft:fox","baby","snow"),TargetSpec.parse("fox|baby|snow"));
        assertEquals("minecraft:fox",TargetSpec.parse("minecraft:fox|any|any").encoded());
    }
}
