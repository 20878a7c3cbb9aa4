package net.minecraft.world.item;

/** Stand-in for Minecraft's ItemStack. */
public record ItemStack(Item getItem,int count){
    /**
     * getItem of EMPTY is null here, while Minecraft's ItemStack gives air for an empty stack.
     */
    public static final ItemStack EMPTY=new ItemStack(null,0);
    public ItemStack(Item item){this(item,1);}
    public boolean is(Item item){return getItem==item&&count>0;}
    public boolean isEmpty(){return getItem==null||count<=0;}
}
