// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** A level's game rules: named switches, each at its default until set. */
public class GameRules {
    /** Every rule's key by name, vanilla's and those the loader registers. */
    public static final Map<String, Key<BooleanValue>> KEYS = new LinkedHashMap<>();
    public static final Key<BooleanValue> RULE_MOBGRIEFING = register("mobGriefing", Category.MOBS, new Type<>(true));

    private final Map<Key<BooleanValue>, BooleanValue> values = new HashMap<>();

    public static Key<BooleanValue> register(String name, Category category, Type<BooleanValue> type) {
        Key<BooleanValue> key = new Key<>(name, type.defaultValue());
        if (KEYS.putIfAbsent(name, key) != null) throw new IllegalStateException("Duplicate game rule " + name);
        return key;
    }

    public BooleanValue getRule(Key<BooleanValue> key) {
        return values.computeIfAbsent(key, k -> new BooleanValue(k.defaultValue));
    }

    public boolean getBoolean(Key<BooleanValue> key) {
        return getRule(key).get();
    }

    /** Rules that have no key here, as /gamerule set them: each a Boolean or an Integer. */
    private final Map<String, Object> plainValues = new HashMap<>();

    /** The value /gamerule gave a rule that has no key here; null while it was never set. */
    public Object getPlainValue(String name) {
        return plainValues.get(name);
    }

    public void setPlainValue(String name, Object value) {
        plainValues.put(name, value);
    }

    public enum Category {
        PLAYER, MOBS, SPAWNING, DROPS, UPDATES, CHAT, MISC
    }

    public record Type<T>(boolean defaultValue) {
    }

    public static final class Key<T> {
        private final String id;
        private final boolean defaultValue;

        Key(String id, boolean defaultValue) {
            this.id = id;
            this.defaultValue = defaultValue;
        }

        public String getId() {
            return id;
        }
    }

    public static final class BooleanValue {
        private boolean value;

        BooleanValue(boolean value) {
            this.value = value;
        }

        public boolean get() {
            return value;
        }

        public void set(boolean value) {
            this.value = value;
        }
    }
}
