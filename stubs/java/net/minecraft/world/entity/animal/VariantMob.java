package net.minecraft.world.entity.animal;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Stand-in for the game's animals with variants (fox, sheep, axolotl): the variant is saved under the
 * field that type uses, as a string or an int.
 */
public class VariantMob extends AgeableMob{
    private final String field;
    private Object variant;
    public VariantMob(EntityType<? extends VariantMob> type,Level level,String field,Object variant){
        super(type,level);this.field=field;this.variant=variant;
    }
    public void setVariant(Object variant){this.variant=variant;}
    @Override protected void addAdditionalSaveData(CompoundTag tag){
        super.addAdditionalSaveData(tag);
        if(variant instanceof Integer i)tag.putInt(field,i);else tag.putString(field,(String)variant);
    }
}
