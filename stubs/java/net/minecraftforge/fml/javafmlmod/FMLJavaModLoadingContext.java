package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.bus.BusGroup;

/** Stand-in for Forge's FMLJavaModLoadingContext: what the loader hands the mod's constructor. */
public final class FMLJavaModLoadingContext{
    private final BusGroup modBusGroup=new BusGroup();
    public BusGroup getModBusGroup(){return modBusGroup;}
}
