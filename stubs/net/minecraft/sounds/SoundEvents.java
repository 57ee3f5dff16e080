// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent CHORUS_FRUIT_TELEPORT = of("item.chorus_fruit.teleport");
    public static final SoundEvent PLAYER_ATTACK_WEAK = of("entity.player.attack.weak");
    public static final SoundEvent GENERIC_EAT = of("entity.generic.eat");
    public static final SoundEvent PLAYER_BURP = of("entity.player.burp");
    public static final SoundEvent LLAMA_SPIT = of("entity.llama.spit");
    public static final SoundEvent GENERIC_EXPLODE = of("entity.generic.explode");
    public static final SoundEvent GENERIC_HURT = of("entity.generic.hurt");
    public static final SoundEvent COW_HURT = of("entity.cow.hurt");
    public static final Holder<SoundEvent> ITEM_BREAK = Holder.direct(of("entity.item.break"));
    public static final SoundEvent BUBBLE_COLUMN_UPWARDS_INSIDE = of("block.bubble_column.upwards_inside");
    public static final SoundEvent ELYTRA_FLYING = of("item.elytra.flying");
    public static final SoundEvent HORSE_BREATHE = of("entity.horse.breathe");
    public static final SoundEvent GENERIC_EXTINGUISH_FIRE = of("entity.generic.extinguish_fire");
    public static final SoundEvent SLIME_BLOCK_STEP = of("block.slime_block.step");

    private SoundEvents() {
    }

    /**
     * Makes the event without registering it, unlike the game, which puts each sound event in the
     * sound registry and holds ITEM_BREAK as a registry reference.
     */
    private static SoundEvent of(String name) {
        return new SoundEvent(Identifier.withDefaultNamespace(name));
    }
}
