/*
 * Registers the mod's single tracker item and its network handling when the mod loads. The
 * constructor gives the deferred item register to the mod bus so the item is built during
 * registration, and it lists the tracker in the tools and utilities creative tab. Using the item
 * opens the finder screen on the client only; searches start from network requests.
 */
package dev.alrorio;

import dev.alrorio.client.FinderClient;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod(AlroRio.ID)public final class AlroRio{
    public static final String ID="alrorio";
    public static final DeferredRegister<Item> ITEMS=DeferredRegister.create(
            ForgeRegistries.ITEMS,ID);
    /**
     * The properties carry the same namespace and path as the registration name, and a stack holds
     * at most one tracker.
     */
    public static final RegistryObject<Item> TRACKER=ITEMS.register("tracker",
            ()->new Item(new Item.Properties()
                    .setId(ResourceKey.create(Registries.ITEM,Identifier.fromNamespaceAndPath(
                            ID,"tracker"))).stacksTo(1)){
                @Override public InteractionResult use(Level level,Player player,InteractionHand hand){
                    if(level.isClientSide())FinderClient.open();
                    // SUCCESS is returned on both sides, so the use counts as handled even though
                    // the server does no work here.
                    return InteractionResult.SUCCESS;
                }
            });
    public AlroRio(FMLJavaModLoadingContext ctx){
        BusGroup bus=ctx.getModBusGroup();
        ITEMS.register(bus);
        BuildCreativeModeTabContentsEvent.BUS.addListener(this::creative);
        FinderNetwork.register();
    }
    private void creative(BuildCreativeModeTabContentsEvent e){
        if(e.getTabKey()==CreativeModeTabs.TOOLS_AND_UTILITIES)e.accept(TRACKER);
    }
}
