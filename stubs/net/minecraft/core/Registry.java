// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.core;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** Values by id, and ids by value. */
public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> ids = new HashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        if (registry.byId.putIfAbsent(id, value) != null) throw new IllegalStateException("Duplicate id " + id);
        registry.ids.put(value, id);
        return value;
    }

    /** Registers the value and hands back a holder of it. */
    public static <T> Holder<T> registerForHolder(Registry<T> registry, Identifier id, T value) {
        return new Holder.Reference<>(ResourceKey.create(registry.key, id), register(registry, id, value));
    }

    /** The entry of the key, or an error when the registry lacks it. */
    public Holder.Reference<T> getOrThrow(ResourceKey<T> key) {
        T value = byId.get(key.location());
        if (value == null) throw new IllegalStateException("Missing registry entry " + key.location());
        return new Holder.Reference<>(key, value);
    }

    public Holder.Reference<T> wrapAsHolder(T value) {
        return new Holder.Reference<>(ResourceKey.create(key, ids.get(value)), value);
    }

    public Identifier getKey(T value) {
        return ids.get(value);
    }

    public T getValue(Identifier id) {
        return byId.get(id);
    }

    public boolean containsKey(Identifier id) {
        return byId.containsKey(id);
    }

    public Iterable<T> values() {
        return byId.values();
    }
}
