/*
 * Tests how size changes a giant's life and the world's response to it: landing shocks, growth
 * breaking blocks, sinking into snow, trampling, size-scaled damage and misses, creeper blasts,
 * pushing, boss bars, priming TNT, tearing cobwebs, loot, item rules by size and food. spawn sets
 * each mob's size inside RalraliaEnvoy.withoutGrowthBurst, so reaching that size breaks nothing
 * around it. Spawned mobs and placed blocks are recorded for teardown. Teardown also restores the
 * config and clears every dropped item. It then moves the player to 0.5, 64, 0.5, heals them,
 * empties all equipment and sets size 1. Tests work at mostly different coordinates, so leftovers
 * from one stay away from the others.
 */
package ralralia.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ralralia.TestSupport.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

import ralralia.api.IResizeableLiving;
import ralralia.client.TremorHandler;
import ralralia.init.RalraliaTags;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.TntBlock;
import net.minecraft.world.level.block.WebBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

import standin.launch.Game;

/** Giant life, combat and the world's answers to size. */
class GiantTest {
    private final Game game = Game.get();
    private final ServerLevel level = game.server.overworld();
    /**
     * The config as it was before any test's config(...) call, handed back in restore.
     */
    private final RalraliaConfig saved = RalraliaConfig.INSTANCE;
    /**
     * Blocks set by block(...) or by commands, turned back to air after each test.
     */
    private final List<BlockPos> placed = new ArrayList<>();
    private final List<Entity> spawned = new ArrayList<>();

    @AfterEach
    void restore() {
        RalraliaConfig.apply(saved);
        placed.forEach(pos -> level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3));
        spawned.forEach(Entity::discard);
        // Kills, creeper blasts and item rules leave item entities around; every one in the level
        // is discarded.
        for (Entity e : level.getEntities().getAll()) if (e instanceof ItemEntity) e.discard();
        ServerPlayer player = game.player();
        player.setPos(0.5, 64, 0.5);
        player.setHealth(player.getMaxHealth());
        // Every equipment slot is emptied, since the TNT and restriction tests put items in hand
        // or armour slots.
        for (EquipmentSlot slot : EquipmentSlot.values()) player.setItemSlot(slot, ItemStack.EMPTY);
        ((IResizeableLiving) player).setBaseSize(1);
        game.tickSecond();
        game.shown();
    }

    private <T extends Mob> T spawn(EntityType<T> type, double x, double z, float size) {
        T mob = type.create(level, EntitySpawnReason.COMMAND);
        mob.setPos(x, 64, z);
        level.addFreshEntity(mob);
        // The size is set inside withoutGrowthBurst so the new body does not break the blocks
        // around it, as growingIntoBlocks shows an unguarded growth does.
        RalraliaEnvoy.withoutGrowthBurst(() -> ((IResizeableLiving) mob).setBaseSize(size));
        spawned.add(mob);
        return mob;
    }

    private void block(int x, int y, int z, net.minecraft.world.level.block.Block block) {
        BlockPos pos = new BlockPos(x, y, z);
        level.setBlock(pos, block.defaultBlockState(), 3);
        placed.add(pos);
    }

    @Test
    void aLandingGiantShakesTheGroundKnocksSmallThingsBackAndCrushesSoftBlocks() {
        ServerPlayer player = game.player();
        // The player grows to 4 without a burst, so only the landing can break the floor.
        RalraliaEnvoy.withoutGrowthBurst(() -> ((IResizeableLiving) player).setBaseSize(4));
        // A 5 by 5 dirt floor at height 63, under the player's start.
        for (int x = -2; x <= 2; x++) for (int z = -2; z <= 2; z++) block(x, 63, z, Blocks.DIRT);
        Mob pig = spawn(EntityTypes.PIG, 4.5, 0.5, 1);
        // Calls fall damage directly with a distance of 10 and multiplier 1, instead of really
        // dropping the player.
        player.causeFallDamage(10, 1, level.damageSources().fall());
        game.tick();
        // The pig, four blocks in +x, must be thrown up at least 0.15 and away from the player.
        assertTrue(pig.getDeltaMovement().y >= 0.15 && pig.getDeltaMovement().x > 0, "knocked back: " + pig.getDeltaMovement());
        assertTrue(level.getBlockState(new BlockPos(0, 63, 0)).isAir(), "crushed");
        assertTrue(TremorHandler.shakeAmount(0) > 0, "the client felt it");
    }

    @Test
    void growingIntoBlocksBreaksThemUnlessTheBurstIsHeldOff() {
        // Two dirt columns four blocks high, one beside each cow.
        for (int y = 64; y < 68; y++) block(20, y, 20, Blocks.DIRT);
        for (int y = 64; y < 68; y++) block(40, y, 20, Blocks.DIRT);
        Mob cow = spawn(EntityTypes.COW, 19.5, 20.5, 1);
        Mob held = spawn(EntityTypes.COW, 39.5, 20.5, 1);
        ((IResizeableLiving) cow).setBaseSize(4);
        RalraliaEnvoy.withoutGrowthBurst(() -> ((IResizeableLiving) held).setBaseSize(4));
        assertTrue(level.getBlockState(new BlockPos(20, 66, 20)).isAir());
        assertFalse(level.getBlockState(new BlockPos(40, 66, 20)).isAir());
        // Glass, glass panes and tinted glass must carry the BRITTLE tag, while an end portal
        // frame and ice must not.
        assertTrue(Blocks.GLASS.defaultBlockState().is(RalraliaTags.BRITTLE) && Blocks.GLASS_PANE.defaultBlockState().is(RalraliaTags.BRITTLE)
                && Blocks.TINTED_GLASS.defaultBlockState().is(RalraliaTags.BRITTLE));
        assertFalse(Blocks.END_PORTAL_FRAME.defaultBlockState().is(RalraliaTags.BRITTLE) || Blocks.ICE.defaultBlockState().is(RalraliaTags.BRITTLE));
    }

    @Test
    void aGiantSinksIntoEightLayersOfSnowThatACommandPlaced() {
        BlockPos pos = new BlockPos(100, 64, 100);
        placed.add(pos);
        // Placed by command, as the test's name requires. One tick lets it land before the layer
        // count is read.
        game.command("/setblock 100 64 100 minecraft:snow[layers=8]");
        game.tick();
        BlockState snow = level.getBlockState(pos);
        assertEquals(8, snow.getValue(SnowLayerBlock.LAYERS));
        // A normal body stands one layer low, at 7/8; a size-4 one sinks five layers more (4 × 1.25).
        Mob giant = spawn(EntityTypes.ZOMBIE, 100.5, 100.5, 4);
        // The shape is asked for with the giant's collision context, because its height depends on
        // who stands on it.
        assertEquals(2 / 8.0, snow.getCollisionShape(level, pos, CollisionContext.of(giant)).max(Direction.Axis.Y));
    }

    @Nested
    class Trampling {
        @Test
        void aStandingGiantHurtsSmallThingsUnderfootButNotWhenSneaking() {
            Mob zombie = spawn(EntityTypes.ZOMBIE, 60.5, 60.5, 1);
            Mob pig = spawn(EntityTypes.PIG, 60.5, 60.5, 0.25f);
            // The zombie stands on the pig's spot, marked on the ground. Sneaking and the swimming
            // pose each spare the pig; only the plain standing pose hurts it.
            zombie.setOnGround(true);
            zombie.setShiftKeyDown(true);
            game.tick();
            assertEquals(pig.getMaxHealth(), pig.getHealth());
            zombie.setShiftKeyDown(false);
            zombie.setPose(Pose.SWIMMING);
            game.tick();
            assertEquals(pig.getMaxHealth(), pig.getHealth());
            zombie.setPose(Pose.STANDING);
            game.tick();
            assertTrue(pig.getHealth() < pig.getMaxHealth());
        }

        @Test
        void trampleDamageZeroTurnsItOff() {
            // Zero trample damage switches trampling off; a whole second of standing must leave
            // the pig unhurt.
            config(c -> c.general.trampleDamage = 0);
            Mob zombie = spawn(EntityTypes.ZOMBIE, 62.5, 60.5, 1);
            Mob pig = spawn(EntityTypes.PIG, 62.5, 60.5, 0.25f);
            zombie.setOnGround(true);
            game.tickSecond();
            assertEquals(pig.getMaxHealth(), pig.getHealth());
        }

        @Test
        void aGiantTramplesFarmlandOnEveryLandingAndASmallZombieNever() {
            Mob giant = spawn(EntityTypes.ZOMBIE, 30.5, 40.5, 4);
            Mob small = spawn(EntityTypes.ZOMBIE, 34.5, 40.5, 0.125f);
            BlockPos field = new BlockPos(32, 63, 44);
            placed.add(field);
            // Twenty rounds, so any chance in trampling would show. A size-4 zombie landing from 1
            // turns the farmland to dirt every time, and a size-0.125 zombie landing from 5 never
            // does.
            for (int i = 0; i < 20; i++) {
                level.setBlock(field, Blocks.FARMLAND.defaultBlockState(), 3);
                Blocks.FARMLAND.fallOn(level, Blocks.FARMLAND.defaultBlockState(), field, giant, 1);
                assertTrue(level.getBlockState(field).is(Blocks.DIRT));
                level.setBlock(field, Blocks.FARMLAND.defaultBlockState(), 3);
                Blocks.FARMLAND.fallOn(level, Blocks.FARMLAND.defaultBlockState(), field, small, 5);
                assertTrue(level.getBlockState(field).is(Blocks.FARMLAND));
            }
        }
    }

    @Nested
    class Combat {
        @Test
        void damageFollowsTheSizeRatioAndATinyAttackerDoesNothing() {
            ServerPlayer big = game.player();
            RalraliaEnvoy.withoutGrowthBurst(() -> ((IResizeableLiving) big).setBaseSize(4));
            Mob target = spawn(EntityTypes.ZOMBIE, 81.5, 80.5, 1);
            Mob tiny = spawn(EntityTypes.ZOMBIE, 82.5, 80.5, 0.1f);
            // a hit from a size-4 body counts twice (the square root of the ratio)
            target.hurtServer(level, level.damageSources().playerAttack(big), 3);
            // Three damage doubled is six health lost, checked to 1e-4.
            assertEquals(target.getMaxHealth() - 6, target.getHealth(), 1e-4);
            float health = big.getHealth();
            // hurtServer returns false for a size-0.1 attacker and the player's health is
            // untouched.
            assertFalse(big.hurtServer(level, level.damageSources().mobAttack(tiny), 3));
            assertEquals(health, big.getHealth());
        }

        @Test
        void aBiggerMobSometimesMissesASmallTarget() {
            Mob big = spawn(EntityTypes.ZOMBIE, 84.5, 80.5, 8);
            int missed = 0;
            // Forty hits, each on a fresh size-4 zombie so earlier damage doesn't matter. Some
            // must miss but not all, which allows for a random miss.
            for (int i = 0; i < 40; i++) {
                Mob small = spawn(EntityTypes.ZOMBIE, 85.5, 80.5, 4);
                if (!small.hurtServer(level, level.damageSources().mobAttack(big), 1)) missed++;
            }
            assertTrue(missed > 0 && missed < 40, missed + " misses");
        }

        /** A creeper of the size lit over a dirt floor, a cow 4.8 blocks off: the floor blocks blasted away and the cow's hurt. */
        private float[] blast(int x, float size) {
            // A 15 by 15 dirt floor at height 63 around the creeper. Two seconds of ticks let its
            // fuse run out and the blast settle.
            for (int dx = -7; dx <= 7; dx++) for (int dz = -7; dz <= 7; dz++) block(x + dx, 63, 200 + dz, Blocks.DIRT);
            Mob cow = spawn(EntityTypes.COW, x + 4.8, 200, 1);
            spawn(EntityTypes.CREEPER, x, 200, size).ignite();
            game.tickSecond();
            game.tickSecond();
            int crater = 0;
            // The crater is the number of floor blocks turned to air. The cow's hurt is its
            // missing health; both are returned as floats.
            for (int dx = -7; dx <= 7; dx++) for (int dz = -7; dz <= 7; dz++) if (level.getBlockState(new BlockPos(x + dx, 63, 200 + dz)).isAir()) crater++;
            return new float[] {crater, cow.getMaxHealth() - cow.getHealth()};
        }

        @Test
        void aSizeTwoCreeperBlastsAWiderCraterAndHurtsMoreButNotWithScalingOff() {
            // Each blast is 40 blocks from the last, so the floors and craters don't overlap.
            float[] normal = blast(200, 1), big = blast(240, 2);
            assertTrue(big[0] > normal[0] && big[1] > normal[1], Arrays.toString(normal) + " and " + Arrays.toString(big));
            config(c -> c.general.creeperExplosionScaling = false);
            // With scaling off, a size-2 creeper leaves the same crater as a size-1 one.
            assertEquals(normal[0], blast(280, 2)[0]);
        }

        @Test
        void aBiggerPigPushesHarderAndAQuarterOneNotAtAll() {
            Mob normal = spawn(EntityTypes.PIG, 100.5, 100.5, 1);
            // Each pusher stands half a block in −x of the pig, so a push shows as +x speed. The
            // speed is zeroed between pushes.
            Mob bigger = spawn(EntityTypes.PIG, 100.0, 100.5, 2);
            bigger.push(normal);
            double shoved = normal.getDeltaMovement().x;
            normal.setDeltaMovement(0, 0, 0);
            Mob same = spawn(EntityTypes.PIG, 100.0, 100.5, 1);
            same.push(normal);
            assertTrue(shoved > normal.getDeltaMovement().x && normal.getDeltaMovement().x > 0);
            normal.setDeltaMovement(0, 0, 0);
            Mob quarter = spawn(EntityTypes.PIG, 100.0, 100.5, 0.25f);
            quarter.push(normal);
            // A size-0.25 pig gives no push at all.
            assertEquals(0, normal.getDeltaMovement().x);
        }
    }

    @Test
    void aGiantZombieShowsABossBarUntilItDies() {
        game.shown();
        Mob zombie = spawn(EntityTypes.ZOMBIE, 8.5, 8.5, 4);
        game.tickSecond();
        assertTrue(game.shown().contains("[Boss bar] Zombie"));
        // Exactly one boss bar reaches the client: the giant zombie's.
        assertEquals(1, game.client.gui.bossBars.size());
        BossEvent bar = game.client.gui.bossBars.values().iterator().next();
        float before = bar.getProgress();
        zombie.hurtServer(level, level.damageSources().generic(), 10);
        game.tickSecond();
        // 10 of a size-4 zombie's 40 health.
        assertEquals(before - 0.25f, bar.getProgress(), 1e-6);
        zombie.hurtServer(level, level.damageSources().generic(), 1000);
        game.tickSecond();
        // Once the zombie dies, the client has no boss bars left.
        assertTrue(game.client.gui.bossBars.isEmpty());
    }

    @Test
    void aGiantPrimesTntBareHandedButNotSneakingOrWithABlockInHand() {
        ServerPlayer player = game.player();
        BlockPos pos = new BlockPos(20, 64, 20);
        placed.add(pos);
        game.command("/setblock 20 64 20 minecraft:tnt");
        game.tick();
        BlockState tnt = level.getBlockState(pos);
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        // Calls the TNT block's use directly with the player and a hit on its top face. The result
        // shows whether it was primed.
        Supplier<InteractionResult> use = () -> ((TntBlock) tnt.getBlock()).use(tnt, level, pos, player, InteractionHand.MAIN_HAND, hit);
        player.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        // At size 1, a bare hand leaves the TNT unprimed.
        assertEquals(InteractionResult.PASS, use.get());
        assertFalse(level.getBlockState(pos).isAir());
        ((IResizeableLiving) player).setBaseSize(4);
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Blocks.DIRT.asItem()));
        // At size 4 with a dirt block in hand, it still passes.
        assertEquals(InteractionResult.PASS, use.get());
        player.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        // Sneak is set on the client, then two ticks pass for the sneaking state to reach the
        // server player before trying again.
        game.client.options.keyShift.setDown(true);
        game.tick();
        game.tick();
        assertEquals(InteractionResult.PASS, use.get());
        game.client.options.keyShift.setDown(false);
        game.tick();
        game.tick();
        // Bare-handed and not sneaking, a size-4 player primes it: the block goes and one primed
        // TNT appears in its space. That entity is recorded for removal.
        assertEquals(InteractionResult.SUCCESS, use.get());
        assertTrue(level.getBlockState(pos).isAir());
        List<PrimedTnt> primed = level.getEntitiesOfClass(PrimedTnt.class, new AABB(pos));
        spawned.addAll(primed);
        assertEquals(1, primed.size());
    }

    @Test
    void aGiantZombieInCobwebsTearsThemButNotWithMobGriefingOff() {
        spawn(EntityTypes.ZOMBIE, 30.5, 30.5, 8);
        game.command("/fill 28 64 28 32 65 32 minecraft:cobweb");
        // The fill covers 5 × 2 × 5 = 50 cobwebs, all recorded in placed.
        BlockPos.betweenClosed(new BlockPos(28, 64, 28), new BlockPos(32, 65, 32)).forEach(placed::add);
        Supplier<Long> webs = () -> placed.stream().filter(pos -> level.getBlockState(pos).getBlock() instanceof WebBlock).count();
        game.command("/gamerule mobGriefing false");
        // With mobGriefing off, all 50 webs must remain after ten seconds. With it on, fewer than
        // 25 must remain after ten more.
        for (int i = 0; i < 10; i++) game.tickSecond();
        assertEquals(50, webs.get());
        game.command("/gamerule mobGriefing true");
        for (int i = 0; i < 10; i++) game.tickSecond();
        assertTrue(webs.get() < 25);
    }

    @Nested
    class Loot {
        private int beefFrom(float size) {
            Mob cow = spawn(EntityTypes.COW, 120.5, 120.5, size);
            // Kills the cow at once, then counts and discards the beef items in a 20-block box
            // around it. The test expects exactly 3 from a size-1 cow.
            cow.hurtServer(level, level.damageSources().generic(), 1000);
            int beef = 0;
            for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, new AABB(110, 54, 110, 130, 74, 130))) {
                if (item.getItem().is(Items.BEEF)) beef += item.getItem().getCount();
                item.discard();
            }
            return beef;
        }

        @Test
        void aBigCowDropsMoreAndASmallOneLess() {
            assertEquals(3, beefFrom(1));
            int big = beefFrom(2), small = beefFrom(0.5f);
            assertTrue(big > 3 && small < 3, big + " and " + small);
        }

        @Test
        void anEatenMobDropsNothing() {
            Mob giant = spawn(EntityTypes.ZOMBIE, 140.5, 140.5, 8);
            Mob pig = spawn(EntityTypes.PIG, 141.5, 140.5, 1);
            // Attacks until the giant starts chewing, with at most 400 tries. The pig is then
            // eaten, and no item must land nearby.
            for (int tries = 0; tries < 400 && !Appetite.isChewing(giant); tries++) giant.doHurtTarget(level, pig);
            for (int i = 0; i < Appetite.lastBite(giant) + 2 && !pig.isRemoved(); i++) game.tick();
            assertTrue(pig.isRemoved());
            assertTrue(level.getEntitiesOfClass(ItemEntity.class, new AABB(130, 54, 130, 150, 74, 150)).isEmpty());
        }
    }

    @Nested
    class Restrictions {
        private void rules() {
            config(c -> {
                // Sets up two rules. Anything in the swords tag gets maxSize 0.5. The iron
                // chestplate gets minSize 2 with the "break" penalty. With these, a size-0.25
                // player loses a sword and a size-4 wearer breaks the chestplate.
                c.itemRestrictions.enabled = true;
                RalraliaConfig.ItemRule swords = new RalraliaConfig.ItemRule();
                swords.items.add("#minecraft:swords");
                swords.maxSize = 0.5;
                RalraliaConfig.ItemRule plates = new RalraliaConfig.ItemRule();
                plates.items.add("minecraft:iron_chestplate");
                plates.minSize = 2;
                plates.penalty = "break";
                c.itemRestrictions.rules.add(swords);
                c.itemRestrictions.rules.add(plates);
            });
        }

        private void hold(EquipmentSlot slot, Item item, float size) {
            rules();
            // The size is set before the item goes into the slot, without a growth burst.
            RalraliaEnvoy.withoutGrowthBurst(() -> ((IResizeableLiving) game.player()).setBaseSize(size));
            game.player().setItemSlot(slot, new ItemStack(item));
        }

        @Test
        void aTinyPlayerDropsASwordWithTheMessage() {
            hold(EquipmentSlot.MAINHAND, Items.IRON_SWORD, 0.25f);
            game.shown();
            game.tickSecond();
            // The sword leaves the hand, the size message is shown, and the sword is dropped
            // within four blocks.
            assertTrue(game.player().getMainHandItem().isEmpty());
            assertTrue(game.shown().contains("[Action bar] You cannot use this item at your size"));
            assertTrue(level.getEntitiesOfClass(ItemEntity.class, game.player().getBoundingBox().inflate(4)).stream()
                    .anyMatch(e -> e.getItem().is(Items.IRON_SWORD)));
        }

        @Test
        void aChestplateWornByAGiantBreaks() {
            hold(EquipmentSlot.CHEST, Items.IRON_CHESTPLATE, 4);
            game.tickSecond();
            // The chestplate is broken rather than dropped: the slot empties and no item entity
            // lies within eight blocks.
            assertTrue(game.player().getItemBySlot(EquipmentSlot.CHEST).isEmpty());
            assertTrue(level.getEntitiesOfClass(ItemEntity.class, game.player().getBoundingBox().inflate(8)).isEmpty());
        }

        @Test
        void useOfADeniedItemIsRefused() {
            hold(EquipmentSlot.MAINHAND, Items.IRON_SWORD, 0.25f);
            ServerPlayer player = game.player();
            // Using a denied item returns FAIL.
            assertEquals(InteractionResult.FAIL, player.gameMode.useItem(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND));
        }
    }

    @Test
    void aSmallPlayerIsFedMoreByTheSameFood() {
        ServerPlayer player = game.player();
        RalraliaEnvoy.withoutGrowthBurst(() -> ((IResizeableLiving) player).setBaseSize(0.5f));
        player.getFoodData().setFoodLevel(0);
        // Beef worth 3 food fills a size-0.5 player by 6, twice as much.
        player.eat(level, new ItemStack(Items.BEEF), new FoodProperties(3, 0.3f));
        assertEquals(6, player.getFoodData().getFoodLevel());
    }
}
