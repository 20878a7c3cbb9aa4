package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.bus.EventBus;

/** Stand-in for Forge's BuildCreativeModeTabContentsEvent: one creative tab's items being listed. */
public final class BuildCreativeModeTabContentsEvent{
    public static final EventBus<BuildCreativeModeTabContentsEvent> BUS=EventBus.create();
    private final ResourceKey<CreativeModeTab> tabKey;
    public final List<Item> entries=new ArrayList<>();
    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> tabKey){this.tabKey=tabKey;}
    public ResourceKey<CreativeModeTab> getTabKey(){return tabKey;}
    /**
     * Keeps only the item: this stub records no stack or tab visibility.
     */
    public void accept(Supplier<? extends Item> item){entries.add(item.get());}
}
