// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.network.chat;

public interface Component {
    /** The text as a player reads it, translations resolved. */
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }
}
