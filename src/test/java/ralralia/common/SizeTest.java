/*
 * Exercises entity sizing in the running game from Game.get(): the /ralralia size command and its
 * messages, the limits in RalraliaConfig, body changes that follow a size, entity lookup around a
 * giant, and how sizes reach the client. Every test changes shared game state. The AfterEach
 * method re-applies the saved configuration, returns the player to base size 1, ticks a second so
 * that change settles, and drains game.shown() so messages do not leak into the next test. Mobs
 * come from spawn at 40, 64, 40, and each test discards what it spawned.
 */
package ralralia.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ralralia.TestSupport.config;
import static ralralia.TestSupport.size;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

import ralralia.api.IResizeableLiving;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.phys.AABB;

import standin.launch.Game;

/** Sizes: the command, the limits, the body, giant lookups and the clients' copies. */
class SizeTest {
    private final Game game = Game.get();
    /**
     * Captured when the test object is made, before any config call in the test swaps the
     * instance.
     */
    private final RalraliaConfig saved = RalraliaConfig.INSTANCE;

    @AfterEach
    void restore() {
        RalraliaConfig.apply(saved);
        ((IResizeableLiving) game.player()).setBaseSize(1);
        game.tickSecond();
        // Called only to drain messages: the refusal test shows that each shown() call returns
        // just what appeared since the previous call.
        game.shown();
    }

    private <T extends Mob> T spawn(EntityType<T> type) {
        ServerLevel level = game.server.overworld();
        T mob = type.create(level, EntitySpawnReason.COMMAND);
        mob.setPos(40, 64, 40);
        level.addFreshEntity(mob);
        return mob;
    }

    @Nested
    class Command {
        @Test
        void sizeTwoDoublesTheBodyAndShowsTheReadout() {
            game.command("/ralralia size @s 2");
            game.tickSecond();
            assertEquals(2f, size(game.player()));
            // The player's height of 1.8 doubles to 3.6, and its eye height of 1.62 doubles to
            // 3.24.
            assertEquals(3.6f, game.player().getBbHeight(), 1e-4);
            assertEquals(3.6, game.player().getBoundingBox().getYsize(), 1e-4);
            assertEquals(3.24f, game.player().getEyeHeight(), 1e-4);
            // After a second of ticks the client's copy of the player must agree with the server.
            assertEquals(3.24f, game.client.player.getEyeHeight(), 1e-4);
            assertTrue(game.shown().contains("[Action bar] Size 2×"));
        }

        @Test
        void tooLargeStopsAtTheMaximumAndAnOverrideCaps() {
            game.command("/ralralia size @s 100");
            game.tickSecond();
            // A request for 100 is clamped to general.maxEntitySize, which is 8 by default.
            assertEquals((float) RalraliaConfig.INSTANCE.general.maxEntitySize, size(game.player()));
            // A per-type override caps below the general maximum, so the same request for 100 now
            // ends at 3.
            config(c -> c.sizeLimit.maxOverrides.put("minecraft:player", 3.0));
            game.command("/ralralia size @s 100");
            game.tickSecond();
            assertEquals(3f, size(game.player()));
        }

        @Test
        void severalTargetsAreToldTheSizeGiven() {
            Mob cow = spawn(EntityTypes.COW);
            Mob pig = spawn(EntityTypes.PIG);
            game.command("/ralralia size @e[type=!player] 50");
            game.tickSecond();
            // The selector matches the cow and the pig; 50 is clamped to 8, and the message
            // reports the clamped size rather than the one typed.
            assertTrue(game.shown().contains("[Chat] Set the size of 2 entities to 8"));
            cow.discard();
            pig.discard();
        }

        @Test
        void zeroNegativeAndWordsAreRefused() {
            // The command itself refuses 0 and -1, while "big" fails earlier in the float argument
            // parser; in every case the size stays at 1.
            Map<String, String> refusals = Map.of("0", "[Chat] The size must be a number above 0",
                    "-1", "[Chat] The size must be a number above 0", "big", "[Chat] Expected float but found 'big'");
            refusals.forEach((bad, refusal) -> {
                game.command("/ralralia size @s " + bad);
                game.tickSecond();
                // The refusal must be the only message shown for that attempt.
                assertEquals(List.of(refusal), game.shown(), bad);
                assertEquals(1f, size(game.player()), bad);
            });
        }
    }

    @Nested
    class Limits {
        @Test
        void eachClassStopsAtItsLimit() {
            // Raising both general limits to 32 makes the class limits the ones that bind: the
            // cow's 16 drops to 2, the slime's 0.125 rises to 0.5, the zombie keeps 16 because no
            // monster maximum is set, and the player's 16 drops to 4.
            config(c -> {
                c.general.maxEntitySize = 32;
                c.general.maxEntityBaseSize = 32;
                c.sizeLimit.maxAnimalSize = 2;
                c.sizeLimit.minMonsterSize = 0.5;
                c.sizeLimit.maxPlayerSize = 4;
            });
            Mob cow = spawn(EntityTypes.COW);
            Mob slime = spawn(EntityTypes.SLIME);
            Mob zombie = spawn(EntityTypes.ZOMBIE);
            ((IResizeableLiving) cow).setBaseSize(16);
            ((IResizeableLiving) slime).setBaseSize(0.125f);
            ((IResizeableLiving) zombie).setBaseSize(16);
            ((IResizeableLiving) game.player()).setBaseSize(16);
            // The sizes are read without a tick, so the limits are applied when setBaseSize is
            // called.
            assertEquals(2f, size(cow));
            assertEquals(0.5f, size(slime));
            assertEquals(16f, size(zombie));
            assertEquals(4f, size(game.player()));
            cow.discard();
            slime.discard();
            zombie.discard();
        }

        @Test
        void aConfigChangeAppliesToTheNextResize() {
            Mob cow = spawn(EntityTypes.COW);
            ((IResizeableLiving) cow).setBaseSize(4);
            assertEquals(4f, size(cow));
            // The new cap applies to the next resize: 6 becomes 3, and the cow's box height
            // becomes 1.4 × 3 = 4.2.
            config(c -> c.sizeLimit.maxAnimalSize = 3);
            ((IResizeableLiving) cow).setBaseSize(6);
            assertEquals(3f, size(cow));
            assertEquals(1.4f * 3, cow.getBbHeight(), 1e-4);
            cow.discard();
        }
    }

    @Test
    void aBoxAtAGiantsHeadFindsIt() {
        config(c -> {
            c.general.maxEntitySize = 32;
            c.general.maxEntityBaseSize = 32;
            // With maxAnimalSize at 0 the cow must still reach 32 for the head box below to hit
            // it, so 0 does not act as a cap of zero.
            c.sizeLimit.maxAnimalSize = 0;
        });
        Mob cow = spawn(EntityTypes.COW);
        RalraliaEnvoy.withoutGrowthBurst(() -> ((IResizeableLiving) cow).setBaseSize(32));
        // At size 32 the cow is 1.4 × 32 = 44.8 blocks tall, so a box 40 to 41 blocks above its
        // feet touches only the top of the body.
        AABB head = new AABB(cow.getX() - 0.5, cow.getY() + 40, cow.getZ() - 0.5, cow.getX() + 0.5, cow.getY() + 41, cow.getZ() + 0.5);
        assertTrue(game.server.overworld().getEntities(null, head).contains(cow));
        // Shifted 40 blocks along x, the box lies outside the cow's half-width of 0.45 × 32 =
        // 14.4, so the cow must not be found there.
        AABB beside = head.move(40, 0, 0);
        assertFalse(game.server.overworld().getEntities(null, beside).contains(cow));
        cow.discard();
    }

    @Nested
    class Clients {
        @Test
        void settingsReachTheClientAtJoin() {
            config(c -> c.general.maxEntitySize = 12);
            // Fires the join event directly for the current player's connection, with no packet
            // sender, to stand for a player joining.
            ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(game.player().connection, null, game.server);
            game.tickSecond();
            // The client-side copy must now hold the configured 12.
            assertEquals(12f, SyncedSettings.maxSize());
        }

        @Test
        void aCowResizedBeforeASecondPlayerJoinsIsThatSizeOnTheNewPlayersClient() {
            Mob cow = spawn(EntityTypes.COW);
            ((IResizeableLiving) cow).setBaseSize(3);
            game.tick();
            // The stand-in's one client plays the second player's: it gets the cow from its spawn, at size 1.
            Mob seen = EntityTypes.COW.create(game.client.level, EntitySpawnReason.LOAD);
            seen.setId(cow.getId());
            game.client.level.addFreshEntity(seen);
            ServerPlayer second = new ServerPlayer(game.server, game.server.overworld(), "Second");
            // The new packet listener ties the second player to the client the test reads from.
            new ServerGamePacketListenerImpl(second, game.client);
            game.server.overworld().addFreshEntity(second);
            game.tick();
            // The cow was resized before the join, so the size must be sent when the new player
            // starts seeing it.
            assertEquals(3f, size(seen));
            second.discard();
            seen.discard();
            cow.discard();
        }
    }

    @Nested
    class Body {
        @Test
        void aBigBodyJumpsHigherAndASmallOneLower() {
            Mob big = spawn(EntityTypes.ZOMBIE);
            Mob small = spawn(EntityTypes.ZOMBIE);
            ((IResizeableLiving) big).setBaseSize(4);
            ((IResizeableLiving) small).setBaseSize(0.25f);
            // The ordinary jump power is 0.42; the size-4 zombie must jump above it and the
            // size-0.25 zombie below it.
            assertTrue(big.getJumpPower() > 0.42f && small.getJumpPower() < 0.42f, big.getJumpPower() + " / " + small.getJumpPower());
            big.discard();
            small.discard();
        }

        @Test
        void aTinyRiderSitsHigherInABoatAndABigHorseJumpsHigher() {
            net.minecraft.world.entity.Entity boat = EntityTypes.OAK_BOAT.create(game.server.overworld(), EntitySpawnReason.COMMAND);
            boat.setPos(40, 64, 40);
            game.server.overworld().addFreshEntity(boat);
            Mob normal = spawn(EntityTypes.ZOMBIE);
            Mob tiny = spawn(EntityTypes.ZOMBIE);
            ((IResizeableLiving) tiny).setBaseSize(0.125f);
            // Both zombies ride the same boat, so the only difference between their heights comes
            // from size.
            assertTrue(normal.startRiding(boat) && tiny.startRiding(boat));
            normal.rideTick();
            tiny.rideTick();
            assertTrue(tiny.getY() > normal.getY(), tiny.getY() + " / " + normal.getY());
            AbstractHorse horse = spawn(EntityTypes.HORSE);
            // The horse's jump is measured at size 1 and then compared after it is doubled.
            double plain = horse.getCustomJump();
            ((IResizeableLiving) horse).setBaseSize(2);
            assertTrue(horse.getCustomJump() > plain);
            normal.discard();
            tiny.discard();
            horse.discard();
            boat.discard();
        }

        @Test
        void aHalfSizePlayerSitsHigherOnALlamaAndOnACamel() {
            ServerPlayer player = game.player();
            for (String name : List.of("llama", "camel")) {
                Mob mount = spawn((EntityType<Mob>) BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.withDefaultNamespace(name)));
                double[] seat = new double[2];
                // The seat height is measured at size 1 and then at 0.5; stopRiding between the
                // two lets each startRiding succeed.
                for (int i = 0; i < 2; i++) {
                    ((IResizeableLiving) player).setBaseSize(i == 0 ? 1 : 0.5f);
                    assertTrue(player.startRiding(mount));
                    player.rideTick();
                    seat[i] = player.getY() - mount.getY();
                    player.stopRiding();
                }
                // At size 0.5 the rider's offset of -0.35 is drawn halfway to 0.25: -0.05.
                assertEquals(0.3, seat[1] - seat[0], 1e-9, name);
                mount.discard();
            }
            // Riding moved the player, so it is put back at its usual spot.
            player.setPos(0.5, 64, 0.5);
        }

        @Test
        void aBigPlayerEatsAndChargesACrossbowFaster() {
            ServerPlayer player = game.player();
            ((IResizeableLiving) player).setBaseSize(2);
            player.setItemSlot(net.minecraft.world.entity.EquipmentSlot.MAINHAND, new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.BREAD));
            player.startUsingItem(net.minecraft.world.InteractionHand.MAIN_HAND);
            // Bread normally takes 32 ticks to eat, and at size 2 it takes 16.
            assertEquals(16, player.getUseItemRemainingTicks());
            player.releaseUsingItem();
            net.minecraft.world.item.ItemStack crossbow = new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.CROSSBOW);
            player.setItemSlot(net.minecraft.world.entity.EquipmentSlot.MAINHAND, crossbow);
            player.startUsingItem(net.minecraft.world.InteractionHand.MAIN_HAND);
            // A crossbow normally needs 25 ticks to charge; at size 2 it needs half of that, 12.5,
            // so 13 ticks are enough.
            for (int i = 0; i < 13; i++) game.tick();
            player.releaseUsingItem();
            assertTrue(net.minecraft.world.item.CrossbowItem.isCharged(crossbow));
            // Emptying the hand keeps later tests from starting with a loaded crossbow.
            player.setItemSlot(net.minecraft.world.entity.EquipmentSlot.MAINHAND, net.minecraft.world.item.ItemStack.EMPTY);
        }

        @Test
        void aTinyPlayerPicksUpOnlyWhatTouchesItsBody() {
            ((IResizeableLiving) game.player()).setBaseSize(0.25f);
            net.minecraft.world.entity.item.ItemEntity near = new net.minecraft.world.entity.item.ItemEntity(game.server.overworld(),
                    game.player().getX(), game.player().getY(), game.player().getZ(), new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.BEEF));
            net.minecraft.world.entity.item.ItemEntity far = new net.minecraft.world.entity.item.ItemEntity(game.server.overworld(),
                    game.player().getX() + 0.8, game.player().getY(), game.player().getZ(), new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.BEEF));
            game.server.overworld().addFreshEntity(near);
            game.server.overworld().addFreshEntity(far);
            game.tick();
            assertTrue(near.isRemoved());
            assertFalse(far.isRemoved());
            far.discard();
            // Removes the picked-up beef so that it does not carry over into later tests.
            game.player().getInventory().items().clear();
        }
    }
}
