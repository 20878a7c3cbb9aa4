package net.minecraftforge.eventbus.api.bus;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

/** Stand-in for EventBus 7's per-event bus: listeners run highest priority first, then in the order they were added. */
public final class EventBus<E>{
    private record Listener<E>(byte priority,Consumer<E> consumer){}
    private final List<Listener<E>> listeners=new ArrayList<>();
    public static <E> EventBus<E> create(){return new EventBus<>();}
    public void addListener(Consumer<E> listener){addListener((byte)0,listener);}
    public synchronized void addListener(byte priority,Consumer<E> listener){
        listeners.add(new Listener<>(priority,listener));
        listeners.sort(Comparator.comparingInt(l->-l.priority()));
    }
    public void post(E event){
        List<Listener<E>> now;
        synchronized(this){now=List.copyOf(listeners);}
        for(var l:now)l.consumer().accept(event);
    }
}
