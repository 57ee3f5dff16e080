// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.server.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;

/** One player's link to its client; client and server share one process, so it hands tasks across. */
public class ServerGamePacketListenerImpl {
    public ServerPlayer player;
    private final Minecraft client;
    private boolean clientIsFloating;
    private int aboveGroundTickCount;

    public ServerGamePacketListenerImpl(ServerPlayer player, Minecraft client) {
        this.player = player;
        this.client = client;
        player.connection = this;
    }

    /** The client moved its player: the server takes the position and rotation over. */
    public void handleMovePlayer(ServerboundMovePlayerPacket packet) {
        player.setPos(packet.getX(player.getX()), packet.getY(player.getY()), packet.getZ(player.getZ()));
        player.setYRot(packet.getYRot(player.getYRot()));
        player.setXRot(packet.getXRot(player.getXRot()));
        clientIsFloating = !player.onGround();
        aboveGroundTickCount = clientIsFloating ? aboveGroundTickCount + 1 : 0;
    }

    public void tick() {
    }

    /** The client used its hand on an entity. */
    public void handleInteract(int entityId, InteractionHand hand) {
        Entity target = player.level().getEntity(entityId);
        if (target != null) player.gameMode.interactOn(player, target, hand);
    }

    /** The client's sneak key went down or up. */
    public void handlePlayerInput(boolean shiftKeyDown) {
        player.setShiftKeyDown(shiftKeyDown);
    }

    /** The client started or stopped sprinting. */
    public void handlePlayerCommand(boolean sprinting) {
        player.setSprinting(sprinting);
    }

    /** The client used the item in its hand on nothing. */
    public void handleUseItem(InteractionHand hand) {
        player.gameMode.useItem(player, player.level(), player.getItemInHand(hand), hand);
    }

    /** Moves the player, and its client's copy with it. */
    public void teleport(double x, double y, double z, float yRot, float xRot) {
        player.setPos(x, y, z);
        player.setYRot(yRot);
        player.setXRot(xRot);
        sendToClient(() -> {
            if (client.player != null) client.player.setPos(x, y, z);
        });
    }

    /** The boss bars the client shows. */
    public java.util.Map<java.util.UUID, net.minecraft.world.BossEvent> clientBossBars() {
        return client.gui.bossBars;
    }

    /** The client's screen overlay: titles and the action bar. */
    public net.minecraft.client.gui.Gui clientGui() {
        return client.gui;
    }

    /** The client's copy of the player. */
    public LocalPlayer clientPlayer() {
        return client.player;
    }

    /** Runs the task on the client, as a packet's handling would be. */
    public void sendToClient(Runnable task) {
        client.execute(task);
    }

    /** A sound the player hears: its client plays it where it is, as a sound packet would have it do. */
    public void playSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sendToClient(() -> {
            if (client.level != null) client.level.playLocalSound(x, y, z, sound, source, volume, pitch, false);
        });
    }

    public void showMessage(Component message, boolean overlay) {
        sendToClient(() -> {
            if (client.player != null) client.player.displayClientMessage(message, overlay);
        });
    }
}
