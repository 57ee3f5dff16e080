// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.Item;

/** The brewing recipes: a potion and an ingredient make another potion. No brewing stand is kept. */
public class PotionBrewing {
    private record Mix(Potion from, Item ingredient, Potion to) {
    }

    private static final List<Mix> MIXES = new ArrayList<>();

    private static void addMix(Potion from, Item ingredient, Potion to) {
        MIXES.add(new Mix(from, ingredient, to));
    }

    /** What the ingredient brews the potion into, or null when no recipe takes them. */
    public static Potion mix(Item ingredient, Potion potion) {
        for (Mix mix : MIXES) {
            if (mix.from == potion && mix.ingredient == ingredient) return mix.to;
        }
        return null;
    }
}
