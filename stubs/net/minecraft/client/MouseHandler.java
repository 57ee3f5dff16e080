// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.client;

/** Where the cursor is, in window pixels; nothing moves it here. */
public class MouseHandler {
    private double xpos;
    private double ypos;

    public double xpos() {
        return xpos;
    }

    public double ypos() {
        return ypos;
    }
}
