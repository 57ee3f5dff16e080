// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.client;

/** One option's value. */
public class OptionInstance<T> {
    private T value;

    public OptionInstance(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
