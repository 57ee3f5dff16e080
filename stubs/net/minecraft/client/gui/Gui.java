// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Gui {
    public final Hud hud = new Hud();
    /** The message above the hotbar, or null. */
    public Component overlayMessage;

    public void setOverlayMessage(Component message, boolean animate) {
        overlayMessage = message;
    }
}
