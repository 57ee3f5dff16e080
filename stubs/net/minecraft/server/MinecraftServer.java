// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Queue;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.LevelResource;

/** A server with one level, ticked by whoever runs it. */
public class MinecraftServer {
    private final Path worldDir;
    private final ServerLevel overworld = new ServerLevel(this);
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    private final ServerAdvancementManager advancements = new ServerAdvancementManager();

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        // Passes a null build context and always the integrated selection, unlike Fabric, which
        // passes a real context and the server's own environment.
        CommandRegistrationCallback.EVENT.invoker().register(commands.getDispatcher(), null, Commands.CommandSelection.INTEGRATED);
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    private final ServerTickRateManager tickRateManager = new ServerTickRateManager();

    public ServerTickRateManager tickRateManager() {
        return tickRateManager;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public Path getWorldPath(LevelResource resource) {
        return worldDir.resolve(resource.getId()).normalize();
    }

    /** The server's own command source: operator rights, in the overworld. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, overworld, null, 4);
    }

    /** Server and client share one thread here. */
    public boolean isSameThread() {
        // Always true here, while the game compares the calling thread with the server's.
        return true;
    }

    public synchronized void execute(Runnable task) {
        tasks.add(task);
    }

    public void tickServer() {
        Runnable task;
        while ((task = poll()) != null) task.run();
        ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
        // Fabric's START_WORLD_TICK event is not fired here, only the end one.
        overworld.tick();
        ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(overworld);
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    private synchronized Runnable poll() {
        return tasks.poll();
    }

    /** The server console. */
    public void log(String line) {
        System.out.println("[Server] " + line);
    }
}
