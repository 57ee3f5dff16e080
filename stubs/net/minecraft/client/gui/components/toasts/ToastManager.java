// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.client.gui.components.toasts;

/** The pop-ups in the screen's corner; none are shown here. */
public class ToastManager {
    public void clear() {
    }
}
