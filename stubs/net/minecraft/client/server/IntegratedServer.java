// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.client.server;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

/** The server a single-player client runs in its own process. */
public class IntegratedServer extends MinecraftServer {
    public IntegratedServer(Path worldDir) {
        super(worldDir);
    }
}
