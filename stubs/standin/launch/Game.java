// Stand-in loader (not the real Fabric Loader or game): loads the mod as Fabric Loader would, then
// starts the game stand-in with an integrated server, one level and one joined player.
package standin.launch;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

/**
 * Loads the mod much as Fabric Loader would: it reads fabric.mod.json from the class path, runs
 * the "main" entrypoints before the client exists and the "client" ones after it, then joins one
 * server player and a local player with the same id and position, and fires the join event. Unlike
 * Fabric Loader, each entrypoint here must be a plain class name with a public no-argument
 * constructor, so an object entry or a Class::member reference fails instead of loading.
 */
public final class Game {
    private static Game instance;

    public final Minecraft client;
    public final IntegratedServer server;
    private int chatShown;
    private int soundsHeard;
    private Component overlayShown;
    private Component titleShown;
    private Screen screenShown;
    private final java.util.Set<java.util.UUID> barsShown = new java.util.HashSet<>();

    /** The one game of this process, started on first use. */
    public static synchronized Game get() {
        if (instance == null) instance = new Game();
        return instance;
    }

    private Game() {
        JsonObject mod = readModJson();
        for (Object e : entrypoints(mod, "main")) ((ModInitializer) e).onInitialize();
        client = new Minecraft();
        for (Object e : entrypoints(mod, "client")) ((ClientModInitializer) e).onInitializeClient();

        Path gameDir = FabricLoader.getInstance().getGameDir();
        server = new IntegratedServer(gameDir.resolve("saves").resolve("world"));
        client.setSingleplayerServer(server);
        ServerPlayer player = new ServerPlayer(server, server.overworld(), "Player");
        player.setPos(0.5, 64, 0.5);
        new ServerGamePacketListenerImpl(player, client);
        client.level = new ClientLevel();
        client.player = new LocalPlayer(client, client.level, "Player");
        client.player.setId(player.getId());
        client.player.setPos(0.5, 64, 0.5);
        client.level.addFreshEntity(client.player);
        server.getPlayerList().getPlayers().add(player);
        server.overworld().addFreshEntity(player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, null, server);
    }

    /** The server's copy of the joined player; a respawn makes a new one. */
    public ServerPlayer player() {
        return server.getPlayerList().getPlayers().get(0);
    }

    private static JsonObject readModJson() {
        try (InputStream in = Game.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            if (in == null) throw new IllegalStateException("No fabric.mod.json on the class path");
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Object> entrypoints(JsonObject mod, String kind) {
        List<Object> out = new ArrayList<>();
        JsonObject all = mod.getAsJsonObject("entrypoints");
        if (all == null || !all.has(kind)) return out;
        for (JsonElement name : all.getAsJsonArray(kind)) {
            try {
                out.add(Class.forName(name.getAsString()).getConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create entrypoint " + name, e);
            }
        }
        return out;
    }

    /** One game tick: the server, then the client. */
    public void tick() {
        server.tickServer();
        client.tick();
    }

    /** Twenty ticks, one second of play. */
    public void tickSecond() {
        for (int i = 0; i < 20; i++) tick();
    }

    /** The player types a chat command. */
    public void command(String line) {
        server.execute(() -> server.getCommands().performPrefixedCommand(player().createCommandSourceStack(), line));
    }

    /** What the player was shown since the last call: new chat lines, the action bar, a title, an opened screen; and the sounds heard. */
    public List<String> shown() {
        List<String> out = new ArrayList<>();
        List<Component> chat = client.gui.hud.getChat().messages();
        if (chatShown > chat.size()) chatShown = 0;
        for (; chatShown < chat.size(); chatShown++) out.add("[Chat] " + chat.get(chatShown).getString());
        List<SoundInstance> sounds = client.level.sounds;
        if (soundsHeard > sounds.size()) soundsHeard = 0;
        for (; soundsHeard < sounds.size(); soundsHeard++) {
            SoundInstance sound = sounds.get(soundsHeard);
            out.add(String.format(Locale.ROOT, "[Sound] %s, volume %.2f", sound.getLocation(), sound.getVolume()));
        }
        if (client.gui.overlayMessage != null && client.gui.overlayMessage != overlayShown) {
            out.add("[Action bar] " + client.gui.overlayMessage.getString());
        }
        overlayShown = client.gui.overlayMessage;
        if (client.gui.title != null && client.gui.title != titleShown) {
            Component sub = client.gui.subtitle;
            out.add("[Title] " + client.gui.title.getString() + (sub == null ? "" : " / " + sub.getString()));
        }
        titleShown = client.gui.title;
        for (var bar : client.gui.bossBars.values()) {
            if (barsShown.add(bar.getId())) out.add("[Boss bar] " + bar.getName().getString());
        }
        barsShown.retainAll(client.gui.bossBars.keySet());
        if (client.screen != null && client.screen != screenShown) {
            StringBuilder line = new StringBuilder("[Screen] " + client.screen.getTitle().getString() + ":");
            for (AbstractWidget widget : client.screen.renderables()) line.append(" [").append(widget.getMessage().getString()).append(']');
            out.add(line.toString());
        }
        screenShown = client.screen;
        return out;
    }
}
