/*
 * Tests the breath gust that a size-8 player blows while holding the breath key, and the key that
 * turns the sprint full-jump setting on and off for small players. Helpers spawn entities a set
 * offset from the player and place blocks, recording both so teardown can remove them. Teardown
 * also restores game mode, air and base size. blow holds the key for a number of ticks and then
 * releases it. The assertions check creatures pushed away, arrows turned back, flames put out, air
 * spent (except in creative), nothing broken in adventure mode, a throttled warning for small
 * players and the client's gust effect. The sprint-jump test measures jump height from the client
 * player's upward speed.
 */
package ralralia.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

import ralralia.api.IResizeableLiving;
import ralralia.client.BreathFx;
import ralralia.client.KeyInputHandler;
import ralralia.platform.Services;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.AbstractCandleBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;

import standin.launch.Game;

/** The breath gust and the size keys. */
class BreathGustTest {
    private final Game game = Game.get();
    private final ServerLevel level = game.server.overworld();
    /**
     * Block positions set by block(...), turned back to air after each test.
     */
    private final List<BlockPos> placed = new ArrayList<>();
    /**
     * Entities spawned by ahead(...), discarded after each test.
     */
    private final List<Entity> spawned = new ArrayList<>();

    @AfterEach
    void restore() {
        // The key is released before cleanup, so no gust keeps blowing while the world is being
        // reset.
        KeyInputHandler.BREATH.setDown(false);
        game.tickSecond();
        // Flag 3 makes the game both update neighbouring blocks and send the change to clients.
        for (BlockPos pos : placed) level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        spawned.forEach(Entity::discard);
        ServerPlayer player = game.player();
        player.setGameMode(GameType.SURVIVAL);
        // A gust costs air, so the supply is refilled for the next test.
        player.setAirSupply(player.getMaxAirSupply());
        ((IResizeableLiving) player).setBaseSize(1);
        game.tickSecond();
        game.shown();
    }

    /** Something at eye height of a size-8 player standing at the start, straight ahead (+z). */
    private <T extends Entity> T ahead(EntityType<T> type, double x, double z) {
        // The x and z offsets are relative to the player's position, but y is a fixed 76.2. The
        // helper therefore relies on the player standing where each test starts them.
        T e = type.create(level, EntitySpawnReason.COMMAND);
        e.setPos(game.player().getX() + x, 76.2, game.player().getZ() + z);
        level.addFreshEntity(e);
        spawned.add(e);
        return e;
    }

    private BlockPos block(int x, int z, BlockState state) {
        // Unlike ahead, x and z here are absolute world coordinates, all at height 76.
        BlockPos pos = new BlockPos(x, 76, z);
        level.setBlock(pos, state, 3);
        placed.add(pos);
        return pos;
    }

    private void blow(int ticks) {
        KeyInputHandler.BREATH.setDown(true);
        // Ticks with the key held, releases it, then ticks twice more so the release is handled
        // before anything is asserted.
        for (int i = 0; i < ticks; i++) game.tick();
        KeyInputHandler.BREATH.setDown(false);
        game.tick();
        game.tick();
    }

    @Nested
    class Gust {
        @Test
        void aGiantBlowsCreaturesArrowsAndFlamesAwayAndLosesAir() {
            ((IResizeableLiving) game.player()).setBaseSize(8);
            // One tick lets the new size take effect before things are placed in front of the
            // player.
            game.tick();
            Entity pig = ahead(EntityTypes.PIG, 0, 8);
            Entity zombie = ahead(EntityTypes.ZOMBIE, 1, 10);
            // The zombie is set burning so the test can check that the gust puts out fire on
            // creatures too.
            zombie.setRemainingFireTicks(200);
            Arrow arrow = ahead(EntityTypes.ARROW, -1, 8);
            // The arrow flies toward the player (-z). Turning it back means a positive z speed,
            // with the player becoming its owner.
            arrow.setDeltaMovement(0, 0, -1);
            // A fire, a lit candle and a campfire (lit in its default state), placed at increasing
            // distances ahead.
            BlockPos fire = block(0, 14, Blocks.FIRE.defaultBlockState());
            BlockPos candle = block(3, 16, Blocks.CANDLE.defaultBlockState().setValue(AbstractCandleBlock.LIT, true));
            BlockPos campfire = block(-3, 18, Blocks.CAMPFIRE.defaultBlockState());
            blow(20);
            assertTrue(pig.getDeltaMovement().z > 0.1, "pushed away: " + pig.getDeltaMovement());
            assertFalse(zombie.isOnFire());
            assertTrue(arrow.getDeltaMovement().z > 0 && arrow.getOwner() == game.player(), "turned back");
            assertTrue(level.getBlockState(fire).isAir());
            assertFalse(level.getBlockState(candle).getValue(AbstractCandleBlock.LIT));
            assertFalse(CampfireBlock.isLitCampfire(level.getBlockState(campfire)));
            assertTrue(game.player().getAirSupply() < game.player().getMaxAirSupply());
            // After the key is released, air supply must stay exactly the same across a whole
            // second.
            int air = game.player().getAirSupply();
            game.tickSecond();
            assertEquals(air, game.player().getAirSupply(), "released, the gust stops");
        }

        @Test
        void theClientsSeeTheGustWhileItBlows() {
            ((IResizeableLiving) game.player()).setBaseSize(8);
            KeyInputHandler.BREATH.setDown(true);
            // Ten ticks with the key held, long enough for the client to learn of the gust.
            // BreathFx keys the gusts it shows by entity id.
            for (int i = 0; i < 10; i++) game.tick();
            assertTrue(BreathFx.gusts().containsKey(game.player().getId()));
            KeyInputHandler.BREATH.setDown(false);
            game.tickSecond();
            assertFalse(BreathFx.gusts().containsKey(game.player().getId()));
        }

        @Test
        void aCreativeGiantBlowsWithoutLosingAir() {
            game.command("/gamemode creative");
            ((IResizeableLiving) game.player()).setBaseSize(8);
            game.tick();
            Entity pig = ahead(EntityTypes.PIG, 0, 8);
            blow(40);
            assertTrue(pig.getDeltaMovement().z > 0.1, "pushed away: " + pig.getDeltaMovement());
            assertEquals(game.player().getMaxAirSupply(), game.player().getAirSupply());
        }

        @Test
        void noFlameGoesOutWhereThePlayerMayNotBreakBlocks() {
            ((IResizeableLiving) game.player()).setBaseSize(8);
            // Adventure mode cannot break blocks, so the fire must survive the gust.
            game.player().setGameMode(GameType.ADVENTURE);
            game.tick();
            BlockPos fire = block(0, 14, Blocks.FIRE.defaultBlockState());
            blow(20);
            assertFalse(level.getBlockState(fire).isAir());
        }

        @Test
        void aSmallPlayerIsToldAtMostOnceEveryTwoSeconds() {
            // The player is size 1 here, too small to blow. The log is drained so only warnings
            // from this loop are counted.
            game.shown();
            KeyInputHandler.BREATH.setDown(true);
            int told = 0;
            // Sixty ticks are three seconds at 20 ticks per second. A warning at most every two
            // seconds fits one at the start and one 40 ticks later, so exactly 2.
            for (int i = 0; i < 60; i++) {
                game.tick();
                told += game.shown().stream().filter(s -> s.startsWith("[Action bar] You are too small to blow a gust")).count();
            }
            KeyInputHandler.BREATH.setDown(false);
            assertEquals(2, told);
            // A failed gust costs no air.
            assertEquals(game.player().getMaxAirSupply(), game.player().getAirSupply());
        }
    }

    /** How high the client's player rises from a sprint jump, by the game's gravity and drag on its jump speed. */
    private double sprintJump() {
        // The movement keys are held for one tick from the ground, then released. The player is
        // marked airborne so the rise can be computed from its vertical speed alone.
        game.client.player.setOnGround(true);
        game.client.options.keyUp.setDown(true);
        game.client.options.keySprint.setDown(true);
        game.client.options.keyJump.setDown(true);
        game.tick();
        game.client.options.keyUp.setDown(false);
        game.client.options.keySprint.setDown(false);
        game.client.options.keyJump.setDown(false);
        game.client.player.setOnGround(false);
        double rise = 0;
        // Adds each tick's upward speed until the speed stops being positive, applying gravity
        // (−0.08) and drag (×0.98) each step. A plain jump speed of 0.42 adds up to about 1.25
        // blocks this way.
        for (double speed = game.client.player.getDeltaMovement().y; speed > 0; speed = (speed - 0.08) * 0.98) rise += speed;
        // Zeroing the motion lets the next call start from rest.
        game.client.player.setDeltaMovement(0, 0, 0);
        return rise;
    }

    @Test
    void aSprintingTinyJumpsAFullBlockUntilTheKeyFlipsTheSettingAndSavesIt() throws Exception {
        // The setting starts on; the test flips it twice and ends with it on again.
        assertTrue(RalraliaConfig.INSTANCE.client.sprintFullJump);
        game.command("/ralralia size @s 0.25");
        game.tickSecond();
        assertTrue(sprintJump() > 1);
        // A press and release before a single tick is enough to flip the setting.
        KeyInputHandler.SPRINT_JUMP.setDown(true);
        KeyInputHandler.SPRINT_JUMP.setDown(false);
        game.tick();
        assertFalse(RalraliaConfig.INSTANCE.client.sprintFullJump);
        // Flipping the setting also writes ralralia.json in the config folder, with the new value
        // false.
        String saved = Files.readString(Services.platform().configDir().resolve("ralralia.json"));
        assertTrue(saved.contains("\"sprintFullJump\": false"), saved);
        // With the setting off, the same sprint jump rises less than a block.
        assertTrue(sprintJump() < 1);
        KeyInputHandler.SPRINT_JUMP.setDown(true);
        KeyInputHandler.SPRINT_JUMP.setDown(false);
        game.tick();
        assertTrue(RalraliaConfig.INSTANCE.client.sprintFullJump);
    }
}
