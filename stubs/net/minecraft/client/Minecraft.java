// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.Queue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/** The client: its player, level, screen and HUD. Nothing is drawn. */
public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public final Gui gui = new Gui(this);
    public final Font font = new Font();
    public final Options options = new Options();
    private final SoundManager soundManager = new SoundManager();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final TextureManager textureManager = new TextureManager();
    /** The game folder: where the game was started. */
    public final java.io.File gameDirectory = new java.io.File("").getAbsoluteFile();
    private final com.mojang.blaze3d.platform.Window window = new com.mojang.blaze3d.platform.Window(854, 480, 2);
    public final MouseHandler mouseHandler = new MouseHandler();
    public final net.minecraft.client.multiplayer.MultiPlayerGameMode gameMode = new net.minecraft.client.multiplayer.MultiPlayerGameMode();
    public final GameRenderer gameRenderer = new GameRenderer(this);
    public final ParticleEngine particleEngine = new ParticleEngine();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final ClientPacketListener connection = new ClientPacketListener();
    private final Thread thread = Thread.currentThread();
    /** What the crosshair is on; null for nothing. */
    public HitResult hitResult;
    private int rightClickDelay;
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private IntegratedServer singleplayerServer;

    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** The entity the view is drawn from: the player here. */
    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public Entity getCameraEntity() {
        return player;
    }

    public com.mojang.blaze3d.platform.Window getWindow() {
        return window;
    }

    /** One frame is drawn each tick, twenty ticks a second. */
    public int getFps() {
        return 20;
    }

    /** Nothing pauses the game here. */
    public boolean isPaused() {
        return false;
    }

    public DeltaTracker getDeltaTracker() {
        return DeltaTracker.ONE;
    }

    /** Whether the caller runs on the client's own thread. */
    public boolean isSameThread() {
        return Thread.currentThread() == thread;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public void setSingleplayerServer(IntegratedServer server) {
        this.singleplayerServer = server;
    }

    /** Queues a task for the next client tick, as the game queues packet handling. */
    public synchronized void execute(Runnable task) {
        tasks.add(task);
    }

    public void setScreen(Screen screen) {
        if (this.screen != null) this.screen.removed();
        this.screen = screen;
        if (screen != null) screen.init(this, 427, 240);
    }

    /** The use key: a hand used on the entity aimed at, or the item in it used on nothing. */
    private void startUseItem() {
        rightClickDelay = 4;
        HitResult hit = hitResult;
        connection.send(server -> {
            if (hit instanceof EntityHitResult e) server.handleInteract(e.getEntity().getId(), InteractionHand.MAIN_HAND);
            else server.handleUseItem(InteractionHand.MAIN_HAND);
        });
    }

    public void tick() {
        Runnable task;
        while ((task = poll()) != null) task.run();
        if (rightClickDelay > 0) rightClickDelay--;
        if (options.keyUse.isDown() && rightClickDelay == 0) startUseItem();
        if (screen != null) screen.tick();
        gameRenderer.tick();
        if (level != null) level.tickEntities();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        soundManager.tick();
        gameRenderer.render(1.0F);
    }

    private synchronized Runnable poll() {
        return tasks.poll();
    }
}
