// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package com.mojang.blaze3d.platform;

/** The game window: its size in pixels, and in GUI units at the GUI scale. */
public class Window {
    private final int width;
    private final int height;
    private final int guiScale;

    public Window(int width, int height, int guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    public int getScreenWidth() {
        return width;
    }

    public int getScreenHeight() {
        return height;
    }

    public int getGuiScaledWidth() {
        return width / guiScale;
    }

    public int getGuiScaledHeight() {
        return height / guiScale;
    }
}
