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

    /** The player holds jump while the jump key is down; a mount it steers reads that. */
    @Override
    public void aiStep() {
        jumping = minecraft.options.keyJump.isDown();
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
