// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Potions {
    public static final Potion WATER = register("water", new Potion("water"));
    public static final Potion AWKWARD = register("awkward", new Potion("awkward"));

    private Potions() {
    }

    private static Potion register(String name, Potion potion) {
        return Registry.register(BuiltInRegistries.POTION, Identifier.withDefaultNamespace(name), potion);
    }
}
