/*
 * Describes which mob a search targets and how it is filtered, and converts between that and its
 * string form. parse validates a type|age|variant string against the fixed per-type variant table,
 * encoded writes it back in short form when unfiltered, and matches and matchesTag test a live
 * entity or a saved NBT compound. Variant checks look up the table entry by id and compare one NBT
 * field, either as text or as an int.
 */
package dev.alrorio;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.ForgeRegistries;

/** Target selection: entity type with optional age and variant filters, encoded as type|age|variant. */
public record TargetSpec(String type, String age, String variant) {
    /**
     * id is the selection name; field and value are the NBT key and expected value, compared as an
     * int when number is set.
     */
    public record Variant(String id, String field, String value, boolean number) {
    }

    /**
     * Types not listed return an empty list, so parse rejects any variant other than any for them.
     */
    public static List<Variant> variants(String type) {
        return switch (type) {
            case "minecraft:fox" ->
                List.of(v("red", "Type", "red", false), v("snow", "Type", "snow", false));
            case "minecraft:rabbit" ->
                List.of(v("brown", "RabbitType", "0", true), v("white", "RabbitType", "1", true),
                        v("black", "RabbitType", "2", true), v("black_white", "RabbitType", "3", true),
                        v("gold", "RabbitType", "4", true), v("salt", "RabbitType", "5", true),
                        v("killer", "RabbitType", "99", true));
            case "minecraft:mooshroom" ->
                List.of(v("red", "Type", "red", false), v("brown", "Type", "brown", false));
            case "minecraft:frog" ->
                List.of(v("temperate", "variant", "minecraft:temperate", false),
                        v("warm", "variant", "minecraft:warm", false), v("cold", "variant", "minecraft:cold", false));
            case "minecraft:cat" ->
                List.of("tabby", "black", "red", "siamese", "british_shorthair", "calico", "persian",
                        "ragdoll", "white", "jellie", "all_black").stream()
                        .map(s -> v(s, "variant", "minecraft:" + s, false)).toList();
            case "minecraft:horse" ->
                numbered("Variant", "white", "creamy", "chestnut", "brown", "black", "gray", "dark_brown");
            case "minecraft:sheep" ->
                numbered("Color", "white", "orange", "magenta", "light_blue", "yellow", "lime", "pink",
                        "gray", "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black");
            case "minecraft:axolotl" -> numbered("Variant", "pink", "brown", "gold", "cyan", "blue");
            default -> List.of();
        };
    }

    private static Variant v(String id, String field, String value, boolean number) {
        return new Variant(id, field, value, number);
    }

    /**
     * Each id's value is its position in the list, so sheep orange is 1 and black is 15.
     */
    private static List<Variant> numbered(String field, String... ids) {
        var out = new ArrayList<Variant>();
        for (int i = 0; i < ids.length; i++)
            out.add(v(ids[i], field, i + "", true));
        return List.copyOf(out);
    }

    public static TargetSpec parse(String encoded) {
        // The -1 limit keeps trailing empty fields, so minecraft:fox|| splits into three parts and
        // fails on its empty age, while a two-part string fails here.
        String[] parts = encoded.split("\\|", -1);
        if (parts.length != 1 && parts.length != 3)
            throw new IllegalArgumentException("Invalid selection");
        Identifier id = Identifier.tryParse(parts[0]);
        if (id == null)
            throw new IllegalArgumentException("Invalid entity ID");
        // A bare type such as minecraft:fox defaults both filters to any.
        String age = parts.length == 1 ? "any" : parts[1];
        String variant = parts.length == 1 ? "any" : parts[2];
        if (!Set.of("any", "baby", "adult").contains(age))
            throw new IllegalArgumentException("Invalid age");
        if (!variant.equals("any") && variants(id.toString()).stream().noneMatch(v -> v.id().equals(variant)))
            throw new IllegalArgumentException("Invalid variant");
        // The type is stored in its parsed identifier form, which is what variants and matching
        // compare against.
        return new TargetSpec(id.toString(), age, variant);
    }

    public String encoded() {
        // Round-trips with parse: an unfiltered spec encodes as just the type.
        return age.equals("any") && variant.equals("any") ? type : type + "|" + age + "|" + variant;
    }

    public boolean specific() {
        return !age.equals("any") || !variant.equals("any");
    }

    public boolean matches(Entity entity) {
        if (!type.equals(String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(entity.getType()))))
            return false;
        // An age filter rejects any entity that is not a LivingEntity.
        if (!age.equals("any") && (!(entity instanceof LivingEntity living)
                || living.isBaby() != age.equals("baby")))
            return false;
        if (variant.equals("any"))
            return true;
        return matchesVariant(NbtSupport.entity(entity));
    }

    public boolean matchesTag(CompoundTag tag) {
        // Age counts as baby when IsBaby is set or Age is negative; the type is not checked here,
        // so callers match the id first.
        boolean baby = tag.getBooleanOr("IsBaby", false) || tag.getIntOr("Age", 0) < 0;
        return (age.equals("any") || baby == age.equals("baby")) && matchesVariant(tag);
    }

    private boolean matchesVariant(CompoundTag tag) {
        if (variant.equals("any"))
            return true;
        for (Variant v : variants(type))
            if (v.id().equals(variant)) {
                // A missing field fails the match instead of falling back to a default.
                if (!tag.contains(v.field()))
                    return false;
                if (!v.number())
                    return tag.getStringOr(v.field(), "").equals(v.value());
                // Horse values keep only the low eight bits, so a stored 513 compares as 1 and
                // matches creamy.
                int value = tag.getIntOr(v.field(), 0);
                if (type.equals("minecraft:horse"))
                    value &= 255;
                return value == Integer.parseInt(v.value());
            }
        return false;
    }

    public Component label() {
        Identifier id = Identifier.tryParse(type);
        EntityType<?> entity = ForgeRegistries.ENTITY_TYPES.getValue(id);
        // Unknown types fall back to the raw type string.
        MutableComponent name = Component.empty()
                .append(entity == null ? Component.literal(type) : entity.getDescription());
        // Each filter appends a separator plus the translation key alrorio.age.<age> or
        // alrorio.variant.<id>.
        if (!age.equals("any"))
            name.append(" · ").append(Component.translatable("alrorio.age." + age));
        if (!variant.equals("any"))
            name.append(" · ").append(variantLabel(variant));
        return name;
    }

    public static Component variantLabel(String id) {
        return Component.translatable("alrorio.variant." + id);
    }
}
