// Stand-in for Fabric Loader and Fabric API (not the real ones): only what the mod calls, kept plain.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

/**
 * Unlike Fabric API, this stub has no START_WORLD_TICK event, only the server start, server end
 * and world end ticks.
 */
public final class ServerTickEvents {
    public static final Event<StartTick> START_SERVER_TICK = new Event<>(ls -> server -> ls.forEach(l -> l.onStartTick(server)));
    public static final Event<EndTick> END_SERVER_TICK = new Event<>(ls -> server -> ls.forEach(l -> l.onEndTick(server)));

    public static final Event<EndWorldTick> END_WORLD_TICK = new Event<>(ls -> level -> ls.forEach(l -> l.onEndTick(level)));

    private ServerTickEvents() {
    }

    public interface StartTick {
        void onStartTick(MinecraftServer server);
    }

    public interface EndWorldTick {
        void onEndTick(ServerLevel level);
    }

    public interface EndTick {
        void onEndTick(MinecraftServer server);
    }
}
