/*
 * Exercises small-size behaviour in a running game: climbing, gliding, rafting, grappling, mounts,
 * being overlooked by mobs, small blocks, rain and honey, and tooltips. Each nested group resizes
 * the shared server player or a mob, places blocks or spawns mobs, then acts through ticks, aiStep
 * or direct block calls and asserts on motion, vehicle, targeting, block state, air or tooltip
 * text. Every test uses the same game, level and player, so the helpers record what they add and
 * restore undoes it all after each test. Restore then resends settings and ticks a second so the
 * client matches the server.
 */
package ralralia.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ralralia.TestSupport.config;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

import ralralia.access.IRalraliaHookInternal;
import ralralia.api.IResizeableLiving;
import ralralia.network.SizeSync;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.PressurePlateBlock;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

import standin.launch.Game;

/** Tiny life: climbing, gliding, rafting, grappling, mounts, small blocks, rain and tooltips. */
class TinyLifeTest {
    /**
     * One game is shared by every test; saved holds the config object active when the test
     * instance was made, so restore can reapply it after config(...) changes it.
     */
    private final Game game = Game.get();
    private final ServerLevel level = game.server.overworld();
    private final ServerPlayer player = game.player();
    private final RalraliaConfig saved = RalraliaConfig.INSTANCE;
    /**
     * Filled by block and spawn so restore knows what to clear; anything added another way, such
     * as by command, must be added to these lists by hand.
     */
    private final List<BlockPos> placed = new ArrayList<>();
    private final List<Entity> spawned = new ArrayList<>();

    @AfterEach
    void restore() {
        // The config goes back first and is then resent to every player, so the client's copy of
        // the settings, which tooltips read, matches the server again.
        RalraliaConfig.apply(saved);
        SizeSync.sendSettingsToAll(game.server);
        // Flag 3 is the same one used when the blocks were placed, so neighbours and clients see
        // the removal.
        placed.forEach(pos -> level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3));
        spawned.forEach(Entity::discard);
        level.setRainLevel(0);
        // Player state is reset field by field because tests set flags, motion and position
        // directly instead of through input.
        player.stopRiding();
        hold(player, null);
        player.setShiftKeyDown(false);
        player.setOnGround(false);
        player.horizontalCollision = false;
        player.setDeltaMovement(Vec3.ZERO);
        player.setPos(0.5, 64, 0.5);
        // Size returns to 1 last, then a second of ticks lets size and position reach the client;
        // shown is read once so a later test's contains check sees only its own messages.
        resize(player, 1);
        game.tickSecond();
        game.shown();
    }

    /**
     * Places the block's default state and records the position for restore; the position is
     * returned so tests can read the block state back.
     */
    private BlockPos block(int x, int y, int z, Block block) {
        BlockPos pos = new BlockPos(x, y, z);
        level.setBlock(pos, block.defaultBlockState(), 3);
        placed.add(pos);
        return pos;
    }

    /**
     * Creates the mob as if by command, positions it before adding it to the level, and records it
     * so restore discards it.
     */
    private <T extends Mob> T spawn(EntityType<T> type, double x, double y, double z) {
        T mob = type.create(level, EntitySpawnReason.COMMAND);
        mob.setPos(x, y, z);
        level.addFreshEntity(mob);
        spawned.add(mob);
        return mob;
    }

    /**
     * Takes Object so both mobs and the player can be passed without a cast; it sets the base size
     * through IResizeableLiving.
     */
    private static void resize(Object entity, float size) {
        ((IResizeableLiving) entity).setBaseSize(size);
    }

    private static void hold(LivingEntity entity, Item item) {
        // A null item empties the main hand; restore relies on this to clear whatever a test held.
        entity.setItemSlot(EquipmentSlot.MAINHAND, item == null ? ItemStack.EMPTY : new ItemStack(item));
    }

    /** The player, resized, holding the item, with its feet at the point. */
    private void playerAt(float size, Item item, double x, double y, double z) {
        resize(player, size);
        hold(player, item);
        player.setPos(x, y, z);
    }

    @Nested
    class Climbing {
        /** A size-0.25 player (0.15 wide) whose east face is 0.01 from a block at (101, 64, 100). */
        private void againstWall(Block wall, Item item) {
            // The player is 0.15 wide at size 0.25, so its half width is 0.075, and feet at x =
            // 101 − 0.075 − 0.01 = 100.915 put its east face at 100.99.
            block(101, 64, 100, wall);
            playerAt(0.25f, item, 101 - 0.075 - 0.01, 64, 100.5);
        }

        @Test
        void aTinyHoldingASlimeBallClimbsAWall() {
            againstWall(Blocks.STONE, Items.SLIME_BALL);
            // Emptying the hand alone ends the climb, so the held slime ball is what makes the
            // stone wall climbable.
            assertTrue(player.onClimbable());
            hold(player, null);
            assertFalse(player.onClimbable());
        }

        @Test
        void sneakingAgainstWoolClimbsAtItsRateButNotAgainstStone() {
            againstWall(Blocks.WHITE_WOOL, null);
            player.setShiftKeyDown(true);
            assertTrue(player.onClimbable());
            // An upward speed well above the climb rate, so the single step shows the rate limit
            // rather than the speed given.
            player.setDeltaMovement(0, 0.3, 0);
            player.aiStep();
            // Rate 1 at size 0.25 (root 0.5): 0.2 × 1 × 0.5 × 0.5.
            assertEquals(0.05, player.getDeltaMovement().y, 1e-6);
            // The same spot becomes stone without moving the player, so only the block's kind
            // changes the sneak climb.
            level.setBlock(new BlockPos(101, 64, 100), Blocks.STONE.defaultBlockState(), 3);
            assertFalse(player.onClimbable());
        }

        @Test
        void aPlayerHoldingStringOrALeadClimbsAWallTheyPushInto() {
            block(101, 64, 100, Blocks.STONE);
            // At size 1 the half width is 0.3, so feet at x = 100.69 leave the same 0.01 gap to
            // the wall as the tiny case.
            playerAt(1, Items.STRING, 101 - 0.3 - 0.01, 64, 100.5);
            assertFalse(player.onClimbable(), "standing beside it is no climb");
            // Setting the collision flag by hand takes the place of walking into the wall.
            player.horizontalCollision = true;
            assertTrue(player.onClimbable());
            hold(player, Items.LEAD);
            assertTrue(player.onClimbable());
        }
    }

    @Nested
    class GlidingAndRafting {
        @Test
        void aTinyHoldingPaperFallsSlowly() {
            playerAt(0.25f, Items.PAPER, 100.5, 70, 100.5);
            // A fast fall and some fall distance, so one step shows both the cap on sinking and
            // the reset.
            player.setDeltaMovement(0, -0.5, 0);
            player.fallDistance = 3;
            player.aiStep();
            // It sinks at a tenth of its size a tick, and its fall starts over.
            assertEquals(-0.025, player.getDeltaMovement().y, 1e-9);
            assertEquals(0, player.fallDistance);
        }

        @Test
        void warmAirOverALitCampfireLiftsAGlider() {
            // The campfire is two blocks below the feet at y 68; its default state is lit, which
            // the lift needs.
            block(100, 66, 100, Blocks.CAMPFIRE);
            playerAt(0.25f, Items.PAPER, 100.5, 68, 100.5);
            player.setDeltaMovement(0, -0.5, 0);
            player.aiStep();
            // Only the sign is checked: the same −0.5 fall becomes a rise above warm air.
            assertTrue(player.getDeltaMovement().y > 0);
        }

        @Test
        void aTinyWithALilyPadFloatsOnWater() {
            // Water fills y 63 to 64; the player starts 0.3 below the surface and moving down.
            block(100, 63, 100, Blocks.WATER);
            playerAt(0.25f, Items.LILY_PAD, 100.5, 63.7, 100.5);
            player.setDeltaMovement(0, -0.2, 0);
            // One step lifts the feet from 63.7 to 64 − 0.4 × 0.25 = 63.9 and cancels the −0.2
            // downward speed.
            player.aiStep();
            // The surface is at 64; the raft rides 0.4 × size below it.
            assertEquals(63.9, player.getY(), 1e-9);
            assertEquals(0, player.getDeltaMovement().y);
        }
    }

    @Nested
    class Grappling {
        /** A hook cast from the player that hit a wall at x = 106; the client holds a copy of it. */
        private FishingHook hookAtWall() {
            // The hook sits 0.1 short of the stone face at x 106, with its collision flag set by
            // hand so it counts as stuck in the wall; it goes into spawned so restore discards it.
            block(106, 64, 100, Blocks.STONE);
            FishingHook hook = new FishingHook(player, level, 0, 0);
            hook.setPos(105.9, 64.5, 100.5);
            hook.horizontalCollision = true;
            level.addFreshEntity(hook);
            spawned.add(hook);
            return hook;
        }

        @Test
        void aTinyThrowerIsPulledToTheWallWhenReelingIn() {
            playerAt(0.25f, Items.FISHING_ROD, 100.5, 64, 100.5);
            FishingHook hook = hookAtWall();
            // A client-side hook with the same id lets the test check that the anchor set on the
            // server reaches the client's copy.
            FishingHook copy = new FishingHook(game.client.player, game.client.level, 0, 0);
            copy.setId(hook.getId());
            game.client.level.addFreshEntity(copy);
            game.tick();
            Vec3 anchor = ((IRalraliaHookInternal) hook).ralralia$getAnchor();
            assertEquals(0, anchor.distanceTo(((IRalraliaHookInternal) copy).ralralia$getAnchor()), 1e-9);
            // Reeling in returns 1 and removes the hook, and the player's x speed afterwards
            // exceeds 0.5 toward the wall at x 106.
            assertEquals(1, hook.retrieve(new ItemStack(Items.FISHING_ROD)));
            assertTrue(hook.isRemoved());
            assertTrue(player.getDeltaMovement().x > 0.5, "toward the wall");
            game.tick();
            // A further tick lets the advancement message reach the chat log.
            assertTrue(game.shown().contains("[Chat] Player has made the advancement [Up We Go]"));
            // The client copy is not in spawned, so it is discarded here.
            copy.discard();
        }

        @Test
        void aThrowerAboveTheGrappleSizeIsNotPulled() {
            playerAt(1, Items.FISHING_ROD, 100.5, 64, 100.5);
            FishingHook hook = hookAtWall();
            // At size 1 no anchor is set and reeling in returns 0; the player's motion stays at
            // the zero restore left.
            game.tick();
            assertNull(((IRalraliaHookInternal) hook).ralralia$getAnchor());
            assertEquals(0, hook.retrieve(new ItemStack(Items.FISHING_ROD)));
            assertEquals(0, player.getDeltaMovement().length());
        }
    }

    @Nested
    class Mounts {
        @Test
        void aTinyPlayerUsesAChickenThreeTimesTheirSizeAndRidesIt() {
            playerAt(0.25f, null, 100.5, 64, 100.5);
            Mob chicken = spawn(EntityTypes.CHICKEN, 100.5, 64, 102.5);
            // The client aims at the chicken two blocks away; use is then held for a single tick
            // and the aim cleared, so only one interaction happens.
            game.client.hitResult = new EntityHitResult(chicken);
            for (int i = 0; i < 4; i++) game.tick();
            game.client.options.keyUse.setDown(true);
            game.tick();
            game.client.options.keyUse.setDown(false);
            game.client.hitResult = null;
            game.tick();
            assertSame(chicken, player.getVehicle());
            assertSame(player, chicken.getControllingPassenger(), "the rider steers");
            assertTrue(game.shown().contains("[Chat] Player has made the advancement [Tiny Rider]"));
        }

        @Test
        void aPlayerTooBigForAMountIsRefusedAndOneThatOutgrowsItIsLetOff() {
            Mob chicken = spawn(EntityTypes.CHICKEN, 100.5, 64, 102.5);
            // Size 4 is refused; at size 1 the ride starts; growing back to 4 puts the player off
            // on the next tick, while a forced ride survives a tick at that size.
            resize(player, 4);
            assertFalse(player.startRiding(chicken));
            resize(player, 1);
            assertTrue(player.startRiding(chicken));
            resize(player, 4);
            game.tick();
            assertNull(player.getVehicle());
            assertTrue(player.startRiding(chicken, true));
            game.tick();
            assertSame(chicken, player.getVehicle(), "a forced ride stays");
        }

        /** A mount of the type in the client's level, ridden by the client's player for two ticks of the jump key. */
        private Mob riddenOnTheClient(EntityType<? extends Mob> type) {
            // The mount exists only in the client's level and is set on the ground so the jump key
            // acts at once; after two ticks the ride ends and the mount is discarded, but the
            // returned object keeps the vertical speed that callers check.
            Mob mount = type.create(game.client.level, EntitySpawnReason.COMMAND);
            mount.setPos(100.5, 64, 100.5);
            mount.setOnGround(true);
            game.client.level.addFreshEntity(mount);
            assertTrue(game.client.player.startRiding(mount));
            game.client.options.keyJump.setDown(true);
            game.tick();
            game.tick();
            game.client.options.keyJump.setDown(false);
            game.client.player.stopRiding();
            mount.discard();
            return mount;
        }

        @Test
        void aTinyRidersJumpKeyJumpsAChickenAndLeapsARabbitOnTheClient() {
            // The tick carries the tiny size to the client's player before it mounts.
            resize(player, 0.25f);
            game.tick();
            // The chicken jumps at 0.42, the game's normal jump speed.
            assertEquals(0.42, riddenOnTheClient(EntityTypes.CHICKEN).getDeltaMovement().y, 1e-6);
            // A hopper with no steering leaps straight up: 0.72 at size 1.
            assertEquals(0.72, riddenOnTheClient(EntityTypes.RABBIT).getDeltaMovement().y, 1e-6);
        }
    }

    @Nested
    class Hiding {
        @Test
        void aMobOverlooksATinyPlayerInAFight() {
            Mob zombie = spawn(EntityTypes.ZOMBIE, 100.5, 64, 102.5);
            playerAt(0.25f, null, 100.5, 64, 100.5);
            // Between the two checks only the player's size changes, from 0.25 to 1.
            assertFalse(TargetingConditions.forCombat().test(level, zombie, player));
            resize(player, 1);
            assertTrue(TargetingConditions.forCombat().test(level, zombie, player));
        }
    }

    @Nested
    class SmallBlocks {
        @Test
        void aTinyPlayerStandsOnAPressurePlateWithoutPressingIt() {
            BlockPos plate = block(100, 64, 100, Blocks.STONE_PRESSURE_PLATE);
            playerAt(0.25f, null, 100.5, 64, 100.5);
            // entityInside is called directly rather than by ticking, so only the size differs
            // between the two calls.
            level.getBlockState(plate).entityInside(level, plate, player);
            assertFalse(level.getBlockState(plate).getValue(PressurePlateBlock.POWERED));
            resize(player, 1);
            level.getBlockState(plate).entityInside(level, plate, player);
            assertTrue(level.getBlockState(plate).getValue(PressurePlateBlock.POWERED));
        }

        @Test
        void aReleasedPlateThrowsTheTinyOnItUp() {
            BlockPos plate = block(100, 64, 100, Blocks.STONE_PRESSURE_PLATE);
            Mob zombie = spawn(EntityTypes.ZOMBIE, 100.5, 64, 100.5);
            // The zombie powers the plate; the tiny player is then put on it and the zombie moved
            // ten blocks away, so the scheduled tick finds only the tiny, releases the plate and
            // throws it.
            level.getBlockState(plate).entityInside(level, plate, zombie);
            playerAt(0.25f, null, 100.7, 64, 100.7);
            zombie.setPos(100.5, 64, 110.5);
            level.getBlockState(plate).tick(level, plate, level.getRandom());
            assertFalse(level.getBlockState(plate).getValue(PressurePlateBlock.POWERED));
            // A stone plate's throw at size 0.25: 0.55 × 1.
            assertEquals(0.55, player.getDeltaMovement().y, 1e-9);
        }

        @Test
        void smallBlocksAreSolidForATinyWhenTheSettingIsOn() {
            BlockPos plate = block(100, 64, 100, Blocks.STONE_PRESSURE_PLATE);
            Mob zombie = spawn(EntityTypes.ZOMBIE, 100.5, 64, 100.5);
            playerAt(0.25f, null, 100.5, 64, 100.5);
            // The same plate is solid under the tiny player's collision context and empty under
            // the full-size zombie's; with the setting off it is empty for the tiny too.
            assertFalse(level.getBlockState(plate).getCollisionShape(level, plate, CollisionContext.of(player)).isEmpty());
            assertTrue(level.getBlockState(plate).getCollisionShape(level, plate, CollisionContext.of(zombie)).isEmpty());
            config(cfg -> cfg.general.smallBlockCollision = false);
            assertTrue(level.getBlockState(plate).getCollisionShape(level, plate, CollisionContext.of(player)).isEmpty());
        }

        @Test
        void aCobwebHoldsANormalPlayerButNotATinyOne() {
            // Set by command rather than the block helper, so its position is added to placed by
            // hand for restore.
            game.command("/setblock 100 64 100 minecraft:cobweb");
            placed.add(new BlockPos(100, 64, 100));
            playerAt(0.25f, null, 100.5, 64, 100.5);
            player.setDeltaMovement(0.2, 0, 0.2);
            game.tick();
            // At size 0.25 a tick leaves the 0.2 x speed as it was; at size 1 the web cuts it to
            // 0.2 × 0.25 = 0.05.
            assertEquals(0.2, player.getDeltaMovement().x, 1e-9);
            resize(player, 1);
            game.tick();
            assertEquals(0.05, player.getDeltaMovement().x, 1e-9);
        }
    }

    @Nested
    class Hazards {
        @Test
        void anExtraTinyPigInTheRainLosesAirAndTakesRainDamage() {
            // With rain on, a pig at 1/8 size loses air in one step; once its air is forced to
            // −15, the next step sets it back to 0 and hurts it.
            level.setRainLevel(1);
            Mob pig = spawn(EntityTypes.PIG, 100.5, 64, 100.5);
            resize(pig, 0.125f);
            pig.aiStep();
            assertTrue(pig.getAirSupply() < pig.getMaxAirSupply());
            pig.setAirSupply(-15);
            pig.aiStep();
            assertEquals(0, pig.getAirSupply());
            assertTrue(pig.getHealth() < pig.getMaxHealth());
        }

        @Test
        void anUndeadOneAndOneUnderALilyPadKeepTheirAir() {
            // Same rain and size for both: the zombie keeps full air though it holds nothing, and
            // the pig keeps it because of the lily pad in its hand.
            level.setRainLevel(1);
            Mob zombie = spawn(EntityTypes.ZOMBIE, 100.5, 64, 100.5);
            Mob pig = spawn(EntityTypes.PIG, 102.5, 64, 100.5);
            resize(zombie, 0.125f);
            resize(pig, 0.125f);
            hold(pig, Items.LILY_PAD);
            zombie.aiStep();
            pig.aiStep();
            assertEquals(zombie.getMaxAirSupply(), zombie.getAirSupply());
            assertEquals(pig.getMaxAirSupply(), pig.getAirSupply());
        }

        @Test
        void aTinyOnHoneyMovesAtHalfSpeed() {
            // The honey block is under the feet at y 64; one step on the ground halves the 0.2 x
            // speed to 0.1.
            block(100, 63, 100, Blocks.HONEY_BLOCK);
            playerAt(0.25f, null, 100.5, 64, 100.5);
            player.setOnGround(true);
            player.setDeltaMovement(0.2, 0, 0);
            player.aiStep();
            assertEquals(0.1, player.getDeltaMovement().x, 1e-9);
        }
    }

    @Nested
    class Tooltips {
        private List<String> added(Item item) {
            // Builds the tooltip as the client's player sees it and drops the first line, the item
            // name, leaving only the lines added after it.
            List<Component> lines = new ItemStack(item).getTooltipLines(Item.TooltipContext.EMPTY, game.client.player, TooltipFlag.NORMAL);
            return lines.subList(1, lines.size()).stream().map(Component::getString).toList();
        }

        @Test
        void forATinyPlayerTheItemsOfTinyLifeGetTheirLines() {
            assertEquals(List.of(), added(Items.PAPER), "not at normal size");
            resize(player, 0.25f);
            // A tick after resizing lets the client see the new size before the lines are read
            // again.
            game.tick();
            assertEquals(List.of("Hold while falling to glide"), added(Items.PAPER));
            assertEquals(List.of("Hold to float on water and shade from rain"), added(Items.LILY_PAD));
            assertEquals(List.of("Hold to climb walls"), added(Items.SLIME_BALL));
            assertEquals(List.of("Hold to climb up and down walls"), added(Items.STRING));
            assertEquals(List.of("Cast and reel in to pull yourself along"), added(Items.FISHING_ROD));
            assertEquals(List.of("Pointy: hurts even at your size"), added(Items.IRON_SWORD));
        }

        @Test
        void dyesAndMushroomsGetTheirsWhenTheServerHasDyeResizingOn() {
            assertEquals(List.of("Use to shrink"), added(Items.CYAN_DYE));
            assertEquals(List.of("Use to grow"), added(Items.BROWN_MUSHROOM));
            // The setting is turned off and sent, a tick carries it to the client, then it is
            // turned back on only on the server without resending; the empty cyan line shows that
            // tooltips read the client's synced copy.
            config(c -> c.general.enableDyeResizing = false);
            SizeSync.sendSettingsToAll(game.server);
            game.tick();
            config(c -> c.general.enableDyeResizing = true);
            assertEquals(List.of(), added(Items.CYAN_DYE));
        }
    }
}
