// Stand-in for Fabric Loader and Fabric API (not the real ones): only what the mod calls, kept plain.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class EntityTrackingEvents {
    /** A player has started tracking an entity: its client now has the entity. */
    public static final Event<StartTracking> START_TRACKING = new Event<>(ls -> (trackedEntity, player) -> {
        for (StartTracking l : ls) l.onStartTracking(trackedEntity, player);
    });

    private EntityTrackingEvents() {
    }

    public interface StartTracking {
        void onStartTracking(Entity trackedEntity, ServerPlayer player);
    }
}
