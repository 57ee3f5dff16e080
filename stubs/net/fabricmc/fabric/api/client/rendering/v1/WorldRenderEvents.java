// Stand-in for Fabric Loader and Fabric API (not the real ones): only what the mod calls, kept plain.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;

public final class WorldRenderEvents {
    /** A frame begins, before the world is drawn. */
    public static final Event<Start> START = new Event<>(ls -> context -> ls.forEach(l -> l.onStart(context)));

    private WorldRenderEvents() {
    }

    public interface Start {
        void onStart(Object context);
    }
}
