package net.minecraftforge.eventbus.api.bus;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for EventBus 7's BusGroup, the mod's own buses: here it holds the registrations that the loader runs. */
public final class BusGroup{
    private final List<Runnable> registrations=new ArrayList<>();
    public void onRegister(Runnable registration){registrations.add(registration);}
    public void register(){registrations.forEach(Runnable::run);}
}
