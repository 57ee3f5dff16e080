/*
 * Tests a giant player picking up, carrying and setting down creatures, eating a held creature
 * over several bites, and giant hostile mobs that snatch and eat smaller prey. The player acts
 * through simulated client input: use points the client's hit result at an entity or at nothing
 * and presses use once, and chew sneaks and holds use. Carry state is read by casting entities to
 * IRalraliaShoulderInternal: a carried entity reports its holder's UUID, and the carrier reports
 * its hand entity. Appetite supplies the bite timing and whether an entity is still chewing.
 * Before each test the player is made size 8; afterwards keys, hit result, hand, size and rotation
 * are reset.
 */
package ralralia.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

import ralralia.access.IRalraliaShoulderInternal;
import ralralia.api.IResizeableLiving;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import standin.launch.Game;

/** Carrying creatures, eating them, and hungry giants. */
class CarryTest {
    private final Game game = Game.get();
    private final ServerLevel level = game.server.overworld();

    @BeforeEach
    void giantPlayer() {
        // Any open screen is closed so simulated key presses reach the player rather than a menu.
        game.client.setScreen(null);
        ((IResizeableLiving) game.player()).setBaseSize(8);
        game.tick();
    }

    @AfterEach
    void restore() {
        game.client.options.keyUse.setDown(false);
        game.client.options.keyShift.setDown(false);
        game.client.hitResult = null;
        // Whatever the player holds is let go before the size goes back to 1.
        ShoulderHelper.detachHand(game.player());
        ((IResizeableLiving) game.player()).setBaseSize(1);
        game.player().setYRot(0);
        game.tickSecond();
        game.shown();
    }

    private <T extends Mob> T spawn(EntityType<T> type, double dx) {
        T mob = type.create(level, EntitySpawnReason.COMMAND);
        // Mobs appear at height 64, three blocks in +z from the player and offset sideways by dx.
        mob.setPos(game.player().getX() + dx, 64, game.player().getZ() + 3);
        level.addFreshEntity(mob);
        return mob;
    }

    /**
     * Casts any entity to the internal shoulder interface to read its carry state. An entity
     * without it fails the test with a ClassCastException.
     */
    private static IRalraliaShoulderInternal carry(Object e) {
        return (IRalraliaShoulderInternal) e;
    }

    /** The player presses use for a tick, aiming at the entity or at nothing. */
    private void use(LivingEntity target) {
        game.client.hitResult = target == null ? null : new EntityHitResult(target);
        // Four idle ticks let the client's right-click delay from an earlier use run out. Then use
        // is held for one tick and released, giving one press.
        for (int i = 0; i < 4; i++) game.tick();
        game.client.options.keyUse.setDown(true);
        game.tick();
        game.client.options.keyUse.setDown(false);
        game.tick();
    }

    @Nested
    class Carrying {
        @Test
        void aGiantPicksUpAPigCarriesItWhileTurningAndSetsItDown() {
            Mob pig = spawn(EntityTypes.PIG, 0);
            use(pig);
            // A carried creature records its carrier's UUID.
            assertEquals(game.player().getUUID(), carry(pig).ralralia$getHoldingEntity());
            Vec3 before = pig.position();
            // A yaw of 90 faces −x, so the carried pig must swing around to that side, moving more
            // than a block.
            game.player().setYRot(90);
            game.tick();
            assertTrue(pig.position().distanceTo(before) > 1, "the pig turned with the player");
            assertTrue(pig.position().x < game.player().getX(), "a yaw of 90 faces -x");
            // Using with nothing aimed at sets the creature down, clearing both the pig's holder
            // and the player's hand.
            use(null);
            assertNull(carry(pig).ralralia$getHoldingEntity());
            assertNull(carry(game.player()).ralralia$getHandEntity());
            // The pig is set down at height 64, where it was spawned, to within 1e-9.
            assertEquals(64, pig.getY(), 1e-9);
            pig.discard();
        }

        @Test
        void aCreatureTooBigOrNeverHeldIsRefused() {
            Mob cow = spawn(EntityTypes.COW, 0);
            ((IResizeableLiving) cow).setBaseSize(4);
            assertFalse(ShoulderHelper.pickUp(game.player(), cow));
            assertTrue(ShoulderHelper.isUnholdable(EntityTypes.ARMOR_STAND.create(level, EntitySpawnReason.COMMAND)));
            cow.discard();
        }

        @Test
        void aPlayerWhoLeavesSetsDownWhatTheyCarry() {
            // A second player is built by hand, added to the player list and the level, given size
            // 8 and made to pick up a pig.
            ServerPlayer visitor = new ServerPlayer(game.server, level, "Visitor");
            visitor.setPos(30, 64, 30);
            game.server.getPlayerList().getPlayers().add(visitor);
            level.addFreshEntity(visitor);
            ((IResizeableLiving) visitor).setBaseSize(8);
            Mob pig = spawn(EntityTypes.PIG, 0);
            assertTrue(ShoulderHelper.pickUp(visitor, pig));
            // Removing them from the player list, as on leaving, must set the pig down and remove
            // the visitor's entity.
            game.server.getPlayerList().remove(visitor);
            assertNull(carry(pig).ralralia$getHoldingEntity());
            assertTrue(visitor.isRemoved());
            pig.discard();
        }
    }

    @Nested
    class Eating {
        /** The player sneaks and holds use, aiming at nothing, for the ticks. */
        private void chew(int ticks) {
            game.client.hitResult = null;
            // Sneak is pressed a tick before use, so the player is already sneaking when use
            // begins.
            game.client.options.keyShift.setDown(true);
            game.tick();
            game.client.options.keyUse.setDown(true);
            for (int i = 0; i < ticks; i++) game.tick();
            game.client.options.keyUse.setDown(false);
            game.client.options.keyShift.setDown(false);
        }

        @Test
        void sneakingAndUsingEatsAHeldPigOverAFewBites() {
            Mob pig = spawn(EntityTypes.PIG, 0);
            use(pig);
            // Hunger is lowered to 5 so being fed shows as a rise above it.
            game.player().getFoodData().setFoodLevel(5);
            game.shown();
            // Chews for the number of ticks Appetite.lastBite gives for this player, plus four
            // spare ticks.
            chew(Appetite.lastBite(game.player()) + 4);
            assertTrue(pig.isRemoved(), "swallowed");
            assertTrue(game.player().getFoodData().getFoodLevel() > 5, "fed");
            // Eating a creature also grants this advancement, announced in chat.
            assertTrue(game.shown().contains("[Chat] Player has made the advancement [Fee-Fi-Fo-Fum]"));
            assertFalse(Appetite.isChewing(game.player()));
        }

        @Test
        void aPigThatSurvivesEveryBiteIsSpatOut() {
            Mob pig = spawn(EntityTypes.PIG, 0);
            // Resistance at amplifier 3 (level IV) for 600 ticks cuts damage enough that the pig
            // survives every bite. It is then hurt but spat out, and no longer held.
            pig.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 600, 3));
            use(pig);
            chew(Appetite.lastBite(game.player()) + 4);
            assertTrue(pig.isAlive());
            assertTrue(pig.getHealth() < pig.getMaxHealth());
            assertNull(carry(pig).ralralia$getHoldingEntity());
            pig.discard();
        }
    }

    @Nested
    class HungryGiants {
        private Mob giant;

        @BeforeEach
        void zombie() {
            // A size-8 zombie, six blocks to the side like the prey spawned next to it.
            giant = spawn(EntityTypes.ZOMBIE, 6);
            ((IResizeableLiving) giant).setBaseSize(8);
        }

        @AfterEach
        void gone() {
            giant.discard();
        }

        private void snatch(Mob prey) {
            // Attacks up to 400 times until the prey is held, so a snatch that happens only on
            // some attacks still happens. The cap keeps a failing test from looping forever.
            for (int tries = 0; tries < 400 && carry(prey).ralralia$getHoldingEntity() == null; tries++) {
                giant.doHurtTarget(level, prey);
            }
            assertEquals(giant.getUUID(), carry(prey).ralralia$getHoldingEntity());
        }

        @Test
        void aHostileGiantSnatchesAndEatsSmallerPrey() {
            Mob pig = spawn(EntityTypes.PIG, 6);
            snatch(pig);
            // The snatch itself does no damage; all harm comes from the bites.
            assertEquals(pig.getMaxHealth(), pig.getHealth());
            // Ticks until the last bite plus two spare ticks, stopping early once the pig is gone.
            for (int i = 0; i < Appetite.lastBite(giant) + 2 && !pig.isRemoved(); i++) game.tick();
            assertTrue(pig.isRemoved());
            assertFalse(Appetite.isChewing(giant));
        }

        @Test
        void hurtingTheGiantMakesItDropThePrey() {
            Mob pig = spawn(EntityTypes.PIG, 6);
            snatch(pig);
            for (int i = 0; i < 5; i++) game.tick();
            // Two damage to the giant after a few ticks of chewing makes it drop the pig alive and
            // stop chewing.
            giant.hurtServer(level, level.damageSources().generic(), 2);
            assertTrue(pig.isAlive());
            assertNull(carry(pig).ralralia$getHoldingEntity());
            assertFalse(Appetite.isChewing(giant));
            pig.discard();
        }
    }
}
