// Stand-in for Fabric Loader and Fabric API (not the real ones): only what the mod calls, kept plain.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public final class ServerEntityEvents {
    /** An entity has joined a server level, freshly spawned or loaded. */
    public static final Event<Load> ENTITY_LOAD = new Event<>(ls -> (entity, level) -> {
        for (Load l : ls) l.onLoad(entity, level);
    });

    /** An entity has left a server level: removed, killed or unloaded. */
    public static final Event<Unload> ENTITY_UNLOAD = new Event<>(ls -> (entity, level) -> {
        for (Unload l : ls) l.onUnload(entity, level);
    });

    private ServerEntityEvents() {
    }

    public interface Unload {
        void onUnload(Entity entity, ServerLevel level);
    }

    public interface Load {
        void onLoad(Entity entity, ServerLevel level);
    }
}
