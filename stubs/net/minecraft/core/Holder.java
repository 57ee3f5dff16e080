// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.core;

public interface Holder<T> {
    T value();

    static <T> Holder<T> direct(T value) {
        return () -> value;
    }
}
