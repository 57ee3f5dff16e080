// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class Gui {
    private final Minecraft minecraft;
    public final Hud hud = new Hud();
    /** The boss bars shown at the top of the screen. */
    public final java.util.Map<java.util.UUID, net.minecraft.world.BossEvent> bossBars = new java.util.LinkedHashMap<>();
    /** The message above the hotbar, or null. */
    public Component overlayMessage;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void setScreen(Screen screen) {
        minecraft.setScreen(screen);
    }

    public void setOverlayMessage(Component message, boolean animate) {
        overlayMessage = message;
    }
}
