// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.component.SwingAnimation;

/** The client's own copy of the player. */
public class LocalPlayer extends AbstractClientPlayer {
    private final Minecraft minecraft;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, String name) {
        super(level, name);
        this.minecraft = minecraft;
    }

    @Override
    public boolean isLocalPlayer() {
        return true;
    }

    /**
     * The keys held: jump (a mount it steers reads that too), sneak, and sprint while forward is held. The server's
     * copy is told when sneaking or sprinting changes, as the player-input and player-command packets tell it.
     */
    @Override
    public void aiStep() {
        jumping = minecraft.options.keyJump.isDown();
        boolean sneak = minecraft.options.keyShift.isDown();
        boolean sprint = minecraft.options.keySprint.isDown() && minecraft.options.keyUp.isDown();
        if (sneak != isShiftKeyDown()) minecraft.getConnection().send(server -> server.handlePlayerInput(sneak));
        if (sprint != isSprinting()) minecraft.getConnection().send(server -> server.handlePlayerCommand(sprint));
        setShiftKeyDown(sneak);
        setSprinting(sprint);
        super.aiStep();
    }

    /** Closes the open container screen; the player's own inventory is the open menu again. */
    public void closeContainer() {
        containerMenu = inventoryMenu;
        minecraft.setScreen(null);
    }

    /** Swings the arm; nothing is drawn here. */
    public void swing(InteractionHand hand, SwingAnimation animation, boolean fromServer) {
    }

    @Override
    public void displayClientMessage(Component message, boolean overlay) {
        if (overlay) minecraft.gui.setOverlayMessage(message, false);
        else minecraft.gui.hud.getChat().addMessage(message);
    }
}
