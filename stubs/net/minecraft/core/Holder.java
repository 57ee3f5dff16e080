// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    /** Whether this is the registry entry of the key; a direct holder has no key. */
    default boolean is(ResourceKey<T> key) {
        return false;
    }

    default boolean is(TagKey<T> tag) {
        return false;
    }

    static <T> Holder<T> direct(T value) {
        return () -> value;
    }

    /** A registry entry: its key and its value. */
    record Reference<T>(ResourceKey<T> key, T value) implements Holder<T> {
        @Override
        public boolean is(ResourceKey<T> other) {
            return key.equals(other);
        }

        @Override
        public boolean is(TagKey<T> tag) {
            return tag.contains(key.location());
        }
    }
}
