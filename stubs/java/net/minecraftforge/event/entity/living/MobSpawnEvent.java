package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.Mob;
import net.minecraftforge.common.util.Result;
import net.minecraftforge.eventbus.api.bus.EventBus;

/** Stand-in for Forge's MobSpawnEvent: AllowDespawn asks whether a mob may despawn now. */
public final class MobSpawnEvent{
    public static final class AllowDespawn{
        public static final EventBus<AllowDespawn> BUS=EventBus.create();
        private final Mob mob;
        private Result result=Result.DEFAULT;
        public AllowDespawn(Mob mob){this.mob=mob;}
        public Mob getEntity(){return mob;}
        public Result getResult(){return result;}
        public void setResult(Result result){this.result=result;}
    }
    private MobSpawnEvent(){}
}
