package net.minecraftforge.eventbus.api.listener;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Stand-in for EventBus 7's SubscribeEvent: a static listener on its parameter's event bus. */
@Retention(RetentionPolicy.RUNTIME)@Target(ElementType.METHOD)
public @interface SubscribeEvent{byte priority() default 0;}
