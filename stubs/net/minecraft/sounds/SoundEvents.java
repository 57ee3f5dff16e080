// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent CHORUS_FRUIT_TELEPORT = of("item.chorus_fruit.teleport");

    private SoundEvents() {
    }

    private static SoundEvent of(String name) {
        return new SoundEvent(Identifier.withDefaultNamespace(name));
    }
}
