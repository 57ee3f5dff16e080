// Stand-in for Fabric Loader and Fabric API (not the real ones): only what the mod calls, kept plain.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;

public final class WorldRenderEvents {
    /** A frame begins, before the world is drawn. */
    public static final Event<Start> START = new Event<>(ls -> context -> ls.forEach(l -> l.onStart(context)));

    /** The world's entities are drawn; first-person extras go here. */
    public static final Event<AfterEntities> AFTER_ENTITIES = new Event<>(ls -> context -> ls.forEach(l -> l.afterEntities(context)));

    private WorldRenderEvents() {
    }

    public interface AfterEntities {
        void afterEntities(WorldRenderContext context);
    }

    public interface Start {
        void onStart(Object context);
    }
}
