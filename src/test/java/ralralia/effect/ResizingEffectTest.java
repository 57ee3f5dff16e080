/*
 * Checks that the huge effect, its two brewed potions and the dyes change entity sizes within the
 * configured limits. Tests spawn cows in the overworld or use the shared game's server player.
 * After each test, restore reapplies the saved config, sets the player's item multiplier and base
 * size back to 1, empties the main hand, ticks a second so the sizes settle, and drains the shown
 * log.
 */
package ralralia.effect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static ralralia.TestSupport.config;
import static ralralia.TestSupport.size;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

import ralralia.Ralralia;
import ralralia.access.IRalraliaEntityInternal;
import ralralia.api.IResizeableLiving;
import ralralia.common.RalraliaConfig;
import ralralia.init.RalraliaEffects;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.alchemy.Potions;

import standin.launch.Game;

/** Potions and dyes change sizes. */
class ResizingEffectTest {
    private final Game game = Game.get();
    /**
     * Kept so restore can reapply the config this test started with after config(...) changes it.
     */
    private final RalraliaConfig saved = RalraliaConfig.INSTANCE;

    @AfterEach
    void restore() {
        RalraliaConfig.apply(saved);
        ((IRalraliaEntityInternal) game.player()).ralralia$setSizeItemMultiplier(1);
        ((IResizeableLiving) game.player()).setBaseSize(1);
        // Dye use leaves a stack in the main hand, so it is emptied along with the size reset.
        game.player().setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        game.tickSecond();
        game.shown();
    }

    private Mob cow() {
        // The cow is not tracked anywhere, so tests that need it gone discard it themselves.
        Mob cow = EntityTypes.COW.create(game.server.overworld(), EntitySpawnReason.COMMAND);
        cow.setPos(60, 64, 60);
        game.server.overworld().addFreshEntity(cow);
        return cow;
    }

    @Nested
    class Huge {
        @Test
        void theStrongEffectGrowsToItsMultiplierUntilItEnds() {
            Mob cow = cow();
            // Amplifier 1 for 5 ticks gives a potion multiplier of 8 at once, so the size is 8 and
            // the height is 1.4 × 8 = 11.2.
            cow.addEffect(new MobEffectInstance(RalraliaEffects.huge(), 5, 1));
            assertEquals(8f, ((IRalraliaEntityInternal) cow).ralralia$getSizePotionMultiplier());
            assertEquals(8f, size(cow));
            assertEquals(1.4f * 8, cow.getBbHeight(), 1e-4);
            // Six ticks outlast the five-tick effect, so size and height fall back to 1 and 1.4.
            for (int i = 0; i < 6; i++) game.tick();
            assertEquals(1f, size(cow));
            assertEquals(1.4f, cow.getBbHeight(), 1e-4);
            cow.discard();
        }

        @Test
        void theAnimalLimitStopsItAndRemovalEndsIt() {
            config(c -> c.sizeLimit.maxAnimalSize = 2);
            Mob cow = cow();
            cow.addEffect(new MobEffectInstance(RalraliaEffects.huge(), 200, 1));
            game.tick();
            // With the animal limit at 2 the multiplier stays 8 but the size is capped at 2;
            // removing the effect brings it back to 1 by the next tick.
            assertEquals(8f, ((IRalraliaEntityInternal) cow).ralralia$getSizePotionMultiplier());
            assertEquals(2f, size(cow));
            cow.removeEffect(RalraliaEffects.huge());
            game.tick();
            assertEquals(1f, size(cow));
            cow.discard();
        }

        @Test
        void thePotionsBrewFromTheirIngredients() {
            Potion huge = BuiltInRegistries.POTION.getValue(Ralralia.id("huge"));
            Potion strong = BuiltInRegistries.POTION.getValue(Ralralia.id("strong_huge"));
            // A brown mushroom turns awkward into huge, glowstone turns huge into strong huge, and
            // the mushroom does nothing to plain water.
            assertEquals(huge, PotionBrewing.mix(Items.BROWN_MUSHROOM, Potions.AWKWARD));
            assertEquals(strong, PotionBrewing.mix(Items.GLOWSTONE_DUST, huge));
            assertNull(PotionBrewing.mix(Items.BROWN_MUSHROOM, Potions.WATER));
        }
    }

    @Nested
    class Dyes {
        /**
         * Puts four of the item in the main hand and uses it through the server game mode, then
         * returns the player's size.
         */
        private float use(net.minecraft.world.item.Item item) {
            ServerPlayer player = game.player();
            player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(item, 4));
            player.gameMode.useItem(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND);
            return size(player);
        }

        @Test
        void cyanShrinksAndPurpleGrows() {
            // Cyan halves 1 to 0.5 and uses one of the four dyes; purple doubles 0.5 to 1, then 1
            // to 2.
            assertEquals(0.5f, use(Items.CYAN_DYE));
            assertEquals(3, game.player().getMainHandItem().getCount());
            assertEquals(1f, use(Items.PURPLE_DYE));
            assertEquals(2f, use(Items.PURPLE_DYE));
        }

        @Test
        void atTheLimitAUseTakesNothing() {
            config(c -> c.sizeLimit.maxPlayerSize = 1);
            // With the player limit at 1 purple cannot grow the player, and the count stays at 4.
            assertEquals(1f, use(Items.PURPLE_DYE));
            assertEquals(4, game.player().getMainHandItem().getCount());
        }

        @Test
        void offNothingHappens() {
            // With dye resizing off, neither colour moves the size from 1.
            config(c -> c.general.enableDyeResizing = false);
            assertEquals(1f, use(Items.CYAN_DYE));
            assertEquals(1f, use(Items.PURPLE_DYE));
        }
    }
}
