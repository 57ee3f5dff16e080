package ralralia.init;

import ralralia.Ralralia;
import ralralia.effect.ResizingEffect;
import ralralia.mixin.PotionBrewingInvoker;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.Potions;

/**
 * The mod's effects and their potions.
 */
public final class RalraliaEffects {
    private static Holder<MobEffect> huge;

    private RalraliaEffects() {
    }

    /** Grows the body: level I doubles the size, level II (the strong potion) makes it eight times. */
    public static Holder<MobEffect> huge() {
        return huge;
    }

    /** Registers the effects, their potions, and how the potions brew. */
    public static void register() {
        huge = Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, Ralralia.id("huge"),
                new ResizingEffect(MobEffectCategory.NEUTRAL, 0x9B6BDB, 2.0F));
        Potion hugePotion = Registry.register(BuiltInRegistries.POTION, Ralralia.id("huge"),
                new Potion("huge", new MobEffectInstance(huge, 3600)));
        Potion strongHugePotion = Registry.register(BuiltInRegistries.POTION, Ralralia.id("strong_huge"),
                new Potion("huge", new MobEffectInstance(huge, 1800, 1)));
        PotionBrewingInvoker.ralralia$addMix(Potions.AWKWARD, Items.BROWN_MUSHROOM, hugePotion);
        PotionBrewingInvoker.ralralia$addMix(hugePotion, Items.GLOWSTONE_DUST, strongHugePotion);
    }
}
