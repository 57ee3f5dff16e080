// Stand-in for Fabric Loader and Fabric API (not the real ones): only what the mod calls, kept plain.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.entity.ConversionParams;
import net.minecraft.world.entity.Mob;

public final class ServerLivingEntityEvents {
    /** A mob has turned into another, which is in the level now. */
    public static final Event<MobConversion> MOB_CONVERSION = new Event<>(ls -> (previous, converted, params) -> {
        for (MobConversion l : ls) l.onConversion(previous, converted, params);
    });

    private ServerLivingEntityEvents() {
    }

    public interface MobConversion {
        void onConversion(Mob previous, Mob converted, ConversionParams conversionContext);
    }
}
