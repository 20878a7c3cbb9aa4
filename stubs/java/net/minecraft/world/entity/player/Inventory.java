package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

/** Stand-in for Minecraft's player Inventory: 36 main slots. */
public final class Inventory{
    private final ItemStack[] items=new ItemStack[36];
    {Arrays.fill(items,ItemStack.EMPTY);}
    public int getContainerSize(){return items.length;}
    public ItemStack getItem(int slot){return items[slot];}
    public void setItem(int slot,ItemStack stack){items[slot]=stack;}
    /**
     * Never merges into matching stacks, unlike Minecraft.
     */
    public boolean add(ItemStack stack){
        for(int i=0;i<items.length;i++)if(items[i].isEmpty()){items[i]=stack;return true;}
        return false;
    }
}
