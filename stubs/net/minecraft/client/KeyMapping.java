// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.client;

/** A key binding: its name and whether it is held. Nothing here reads its key or category. */
public class KeyMapping {
    private final String name;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, int defaultKey, String category) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isDown() {
        return down;
    }

    /** Presses or releases the key; a press counts as a click. */
    public void setDown(boolean down) {
        if (down && !this.down) clickCount++;
        this.down = down;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
