/*
 * Tests the sizes entities get outside the command: ranges rolled at spawn from spawnSize, sizes
 * saved in and loaded from entity tags, sizes carried through conversion and respawn, and how a
 * player who grows into blocks is moved, or shrunk and told. Mobs are spawned with the NATURAL
 * reason so that rolls apply. fill places bedrock and records each position, so the AfterEach
 * method can turn it back into air. That method also re-applies the saved configuration, removes
 * the Huge effect, returns the player to 0.5, 64, 0.5 at base size 1, ticks a second and drains
 * shown messages.
 */
package ralralia.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ralralia.TestSupport.config;
import static ralralia.TestSupport.size;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

import ralralia.api.IResizeableLiving;
import ralralia.init.RalraliaEffects;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ConversionParams;
import net.minecraft.world.level.block.Blocks;

import standin.launch.Game;

/** Spawn rolls, saved sizes, inherited sizes, and room to grow. */
class SpawnSizesTest {
    private final Game game = Game.get();
    private final ServerLevel level = game.server.overworld();
    private final RalraliaConfig saved = RalraliaConfig.INSTANCE;
    private final List<BlockPos> placed = new ArrayList<>();

    @AfterEach
    void restore() {
        RalraliaConfig.apply(saved);
        // Flag 3 updates neighbours and sends the change to clients.
        for (BlockPos pos : placed) level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        game.player().removeEffect(RalraliaEffects.huge());
        game.player().setPos(0.5, 64, 0.5);
        ((IResizeableLiving) game.player()).setBaseSize(1);
        game.tickSecond();
        game.shown();
    }

    private <T extends Mob> T spawn(EntityType<T> type) {
        T mob = type.create(level, EntitySpawnReason.NATURAL);
        mob.setPos(-40, 64, -40);
        level.addFreshEntity(mob);
        return mob;
    }

    private void fill(int x0, int y0, int z0, int x1, int y1, int z1) {
        for (int x = x0; x <= x1; x++)
            for (int y = y0; y <= y1; y++)
                for (int z = z0; z <= z1; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    level.setBlock(pos, Blocks.BEDROCK.defaultBlockState(), 3);
                    placed.add(pos);
                }
    }

    @Nested
    class Rolls {
        @Test
        void animalsRollInsideTheRangeOnce() {
            // "0.5-2" is a range, so every cow must roll a size from 0.5 to 2.
            config(c -> c.spawnSize.baseAnimalSize = "0.5-2");
            boolean varied = false;
            for (int i = 0; i < 20; i++) {
                Mob cow = spawn(EntityTypes.COW);
                float first = size(cow);
                assertTrue(first >= 0.5f && first <= 2f, "rolled " + first);
                // A second call on a cow that has already rolled must not roll again.
                SpawnSizes.initIfNeeded(cow);
                assertEquals(first, size(cow));
                varied |= first != 1f;
                cow.discard();
            }
            // Across 20 cows at least one size must differ from 1, so the roll is not stuck at 1.
            assertTrue(varied);
        }

        @Test
        void overridesWinAndDragonsAreNeverRolled() {
            config(c -> {
                c.spawnSize.baseAnimalSize = "0.5";
                // The cow's override of 2 beats the 0.5 for animals, while the pig falls back to
                // 0.5; the dragon stays at 1 despite its override.
                c.spawnSize.overrides.put("minecraft:cow", "2");
                c.spawnSize.overrides.put("ender_dragon", "2");
            });
            Mob cow = spawn(EntityTypes.COW);
            Mob pig = spawn(EntityTypes.PIG);
            Mob dragon = spawn(EntityTypes.ENDER_DRAGON);
            assertEquals(2f, size(cow));
            assertEquals(0.5f, size(pig));
            assertEquals(1f, size(dragon));
            cow.discard();
            pig.discard();
            dragon.discard();
        }

        @Test
        void newPlayersFollowThePlayerRange() {
            // A player added to the level takes the player range, here the fixed value 3.
            config(c -> c.spawnSize.basePlayerSize = "3");
            ServerPlayer newcomer = new ServerPlayer(game.server, level, "Newcomer");
            newcomer.setPos(-60, 64, -60);
            level.addFreshEntity(newcomer);
            assertEquals(3f, size(newcomer));
            newcomer.discard();
        }
    }

    @Nested
    class Saves {
        @Test
        void aSavedSizeLoadsBack() {
            Mob cow = spawn(EntityTypes.COW);
            ((IResizeableLiving) cow).setBaseSize(3);
            // Saving and loading carry the base size of 3, and the copy's box is rebuilt as 1.4 ×
            // 3 = 4.2.
            CompoundTag tag = cow.saveWithoutId(new CompoundTag());
            Mob copy = EntityTypes.COW.create(level, EntitySpawnReason.LOAD);
            copy.load(tag);
            assertEquals(3f, size(copy));
            assertEquals(1.4f * 3, copy.getBbHeight(), 1e-4);
            cow.discard();
        }

        @Test
        void aBareTagLoadsAndNonsenseLoadsAsOne() {
            CompoundTag bare = new CompoundTag();
            // A tag holding only this key is enough to load a size of 2.
            bare.putFloat("ralralia.sizeBase", 2);
            Mob cow = EntityTypes.COW.create(level, EntitySpawnReason.LOAD);
            cow.load(bare);
            assertEquals(2f, size(cow));
            CompoundTag nonsense = new CompoundTag();
            // A NaN base together with a negative value under "ralralia.sizeItem" loads as size 1.
            nonsense.putFloat("ralralia.sizeBase", Float.NaN);
            nonsense.putFloat("ralralia.sizeItem", -4);
            Mob other = EntityTypes.COW.create(level, EntitySpawnReason.LOAD);
            other.load(nonsense);
            assertEquals(1f, size(other));
        }
    }

    @Nested
    class Inheritance {
        @Test
        void aConvertedZombieKeepsItsBaseSizeAndFollowsItsOwnEffects() {
            Mob zombie = spawn(EntityTypes.ZOMBIE);
            ((IResizeableLiving) zombie).setBaseSize(3);
            zombie.addEffect(new MobEffectInstance(RalraliaEffects.huge(), 600));
            // One level of Huge doubles the base, taking 3 to 6.
            assertEquals(6f, size(zombie));
            Mob drowned = zombie.convertTo(EntityTypes.DROWNED, ConversionParams.single(zombie, true, true), d -> { });
            // The drowned reads 3, which is the base without the doubling, and its box is 1.95 × 3
            // = 5.85.
            assertEquals(3f, size(drowned));
            assertEquals(1.95f * 3, drowned.getBbHeight(), 1e-4);
            drowned.discard();
        }

        @Test
        void aRespawnedPlayerKeepsTheirBaseSizeButNotTheirEffects() {
            ServerPlayer before = game.player();
            ((IResizeableLiving) before).setBaseSize(2);
            before.addEffect(new MobEffectInstance(RalraliaEffects.huge(), 600, 1));
            // With amplifier 1, Huge takes a base of 2 to 8, four times the base.
            assertEquals(8f, size(before));
            // Respawn returns a new player object; only the base of 2 carries over to it, and the
            // client copy must agree.
            ServerPlayer after = game.server.getPlayerList().respawn(before, false);
            game.tickSecond();
            assertNotEquals(before, after);
            assertEquals(2f, size(after));
            assertEquals(2f, size(game.client.player));
        }
    }

    @Nested
    class Room {
        @Test
        void aGrownPlayerUnderACeilingIsMovedToTheNearestFreeSpot() {
            ServerPlayer player = game.player();
            player.setPos(100.5, 64, 100.5);
            // A 41 × 41 floor at y 63 and a 7 × 7 ceiling at y 66 surround the player. At size 4
            // the body is 7.2 tall and hits the ceiling, so the nearest spot that fits is on top
            // of it, at y 67.
            fill(80, 63, 80, 120, 63, 120);
            fill(97, 66, 97, 103, 66, 103);
            ((IResizeableLiving) player).setBaseSize(4);
            game.tick();
            assertEquals(4f, size(player));
            assertTrue(BodyFit.fits(player));
            // The nearest free spot is on top of the ceiling.
            assertEquals(67.0, player.getY(), 1e-9);
        }

        @Test
        void aSpotStillDroppingWhenTheChecksRunOutIsNotTaken() {
            ServerPlayer player = game.player();
            player.setPos(300.5, 150, 300.5);
            // One block in a top corner of the size-8 body in the air: the free spots near it fall
            // further than the drop is followed, and their checks use up the search's budget.
            fill(298, 164, 298, 298, 164, 298);
            ((IResizeableLiving) player).setBaseSize(8);
            game.tick();
            // The player must end exactly where it started.
            assertEquals(0, player.distanceToSqr(300.5, 150, 300.5), 1e-9);
        }

        /** How many ticks of the next three show the no-room message. */
        private int toldNoRoom() {
            int told = 0;
            for (int i = 0; i < 3; i++) {
                game.tick();
                // Counting the ticks that show the message tells one notice apart from a notice
                // repeated on every tick.
                if (game.shown().stream().anyMatch(s -> s.contains("There was no room for your size here"))) told++;
            }
            return told;
        }

        @Test
        void aGrownPlayerWithNoRoomAnywhereIsShrunkAndToldOnce() {
            ServerPlayer player = game.player();
            player.setPos(200.5, 64, 200.5);
            // A solid 41-block cube of bedrock leaves no spot that fits; the shown() call after it
            // clears older messages.
            fill(180, 60, 180, 220, 100, 220);
            game.shown();
            ((IResizeableLiving) player).setBaseSize(4);
            assertEquals(1, toldNoRoom());
            // The base is shrunk back to 1.
            assertEquals(1f, size(player));
            // The Huge effect grows it past a base that can shrink no further: it stays at 2, told once.
            player.addEffect(new MobEffectInstance(RalraliaEffects.huge(), 600));
            assertEquals(1, toldNoRoom());
            assertEquals(2f, size(player));
        }
    }
}
