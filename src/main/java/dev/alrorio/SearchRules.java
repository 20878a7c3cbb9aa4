/*
 * Maps a target and dimension to a short reason key: empty when natural spawning applies,
 * otherwise a key naming the other route, with no_rule for types not listed.
 */
package dev.alrorio;

/** Names the reason a target cannot be found through natural spawning alone. */
public final class SearchRules {
    public static String reason(TargetSpec spec, String dimension, boolean naturalRoute) {
        // Blue axolotls get breeding before naturalRoute is consulted, so this holds even where
        // axolotls spawn naturally.
        if (spec.type().equals("minecraft:axolotl") && spec.variant().equals("blue"))
            return "breeding";
        if (naturalRoute)
            return "";
        return switch (spec.type()) {
            // Zombified piglins and the ender dragon get a different key depending on whether the
            // given dimension is already the one they need.
            case "minecraft:zombified_piglin" -> (dimension.equals("minecraft:overworld"))
                    ? "portal"
                    : "nether";
            case "minecraft:blaze", "minecraft:wither_skeleton", "minecraft:ghast", "minecraft:magma_cube", "minecraft:piglin",
                    "minecraft:piglin_brute", "minecraft:hoglin", "minecraft:strider" -> "nether";
            case "minecraft:ender_dragon" -> (dimension.equals("minecraft:the_end")) ? "dragon" : "end";
            case "minecraft:shulker" -> "end";
            case "minecraft:wither", "minecraft:snow_golem", "minecraft:iron_golem" -> "summon";
            case "minecraft:zoglin" -> "conversion";
            case "minecraft:illusioner", "minecraft:giant", "minecraft:zombie_horse" -> "command";
            case "minecraft:vex" -> "evoker";
            case "minecraft:warden" -> "sculk";
            case "minecraft:phantom" -> "insomnia";
            case "minecraft:ravager" -> "raid";
            case "minecraft:wandering_trader" -> "trader";
            case "minecraft:skeleton_horse" -> "thunder";
            case "minecraft:tadpole" -> "breeding_any";
            case "minecraft:sniffer" -> "hatch";
            default -> "no_rule";
        };
    }

    private SearchRules() {
    }
}
