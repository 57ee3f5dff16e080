// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.server.level;

/** The loaded chunks; the whole level is loaded here, so moving a player changes nothing. */
public class ServerChunkCache {
    public void move(ServerPlayer player) {
    }
}
