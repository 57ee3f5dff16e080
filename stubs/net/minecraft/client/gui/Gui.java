// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class Gui {
    private final Minecraft minecraft;
    public final Hud hud = new Hud();
    private final net.minecraft.client.gui.components.toasts.ToastManager toastManager = new net.minecraft.client.gui.components.toasts.ToastManager();
    /** The boss bars shown at the top of the screen. */
    public final java.util.Map<java.util.UUID, net.minecraft.world.BossEvent> bossBars = new java.util.LinkedHashMap<>();
    /** The message above the hotbar, or null. */
    public Component overlayMessage;
    /** The title in the middle of the screen and the line under it, or null; with their fade and stay ticks. */
    public Component title;
    public Component subtitle;
    public int titleFadeInTime = 10;
    public int titleStayTime = 70;
    public int titleFadeOutTime = 20;

    public void setTitle(Component title) {
        this.title = title;
    }

    public void setSubtitle(Component subtitle) {
        this.subtitle = subtitle;
    }

    public void setTimes(int fadeIn, int stay, int fadeOut) {
        titleFadeInTime = fadeIn;
        titleStayTime = stay;
        titleFadeOutTime = fadeOut;
    }

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Screen screen() {
        return minecraft.screen;
    }

    public net.minecraft.client.gui.components.toasts.ToastManager toastManager() {
        return toastManager;
    }

    public void setScreen(Screen screen) {
        minecraft.setScreen(screen);
    }

    public void setOverlayMessage(Component message, boolean animate) {
        overlayMessage = message;
    }
}
