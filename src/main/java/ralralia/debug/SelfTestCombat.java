/*
 * Runs the combat and loot self-checks on a server level, adding each failed description to the
 * shared failures list and logging every result. It tests the SizeScaling clamps and the
 * AttackContext frame stack. It checks the brittle block tag and CollateralBreaking on a test
 * block placed above the terrain. It then tests loot scaling twice: directly, through LootScaling
 * calls averaged over many runs, and end to end, by killing resized cows and counting the beef on
 * the ground. Last come the giant boss bars. The global lootScaling and giantBossBars options are
 * changed along the way, and their earlier values are saved and restored at the end.
 */
package ralralia.debug;

import ralralia.Ralralia;
import ralralia.api.IResizeableLiving;
import ralralia.common.AttackContext;
import ralralia.common.CollateralBreaking;
import ralralia.common.GiantBossBars;
import ralralia.common.RalraliaConfig;
import ralralia.common.RalraliaEnvoy;
import ralralia.common.LootScaling;
import ralralia.common.SizeScaling;
import ralralia.init.RalraliaTags;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

// hit ratios, use times, attack frames, brittle blocks, collateral breaking,
// size-scaled loot and giant boss bars
final class SelfTestCombat {

    private SelfTestCombat() { }

    private static void check(List<String> failures, boolean ok, String what) {
        if (!ok) {
            failures.add(what);
        }
        Ralralia.LOGGER.info("selftest {} {}", ok ? "ok  " : "FAIL", what);
    }

    // kills count cows of the given size in the air and returns the average beef
    // per cow that actually landed on the ground
    private static double killCows(ServerLevel level, int top, float size, int count) {
        // Drops from every cow pile up and are only counted after the loop, so one area scan
        // covers all kills.
        int beef = 0;
        // The box spans from 4 below the surface column to 40 above it, around (8.5, 8.5), so
        // drops still falling from the kill height are counted too.
        AABB area = new AABB(-8.0, top - 4.0, -8.0, 24.0, top + 40.0, 24.0);
        for (int i = 0; i < count; i++) {
            Mob cow = SelfTest.spawnMob(level, EntityTypes.COW, new BlockPos(8, 0, 8));
            if (cow == null) {
                continue;
            }
            // resize without the growth burst
            RalraliaEnvoy.withoutGrowthBurst(() -> ((IResizeableLiving) cow).setBaseSize(size));
            // The cow is killed 20 blocks above the surface, so its drops fall and settle inside
            // the counting area.
            cow.setPos(8.5, top + 20.0, 8.5);
            cow.hurt(level.damageSources().generic(), 10000.0F);
            cow.discard();
        }
        for (ItemEntity drop : level.getEntitiesOfClass(ItemEntity.class, area)) {
            if (drop.getItem().is(Items.BEEF)) {
                beef += drop.getItem().getCount();
            }
            // Every item entity in the area is discarded, not just beef, so the next call counts
            // only its own drops.
            drop.discard();
        }
        // Divides by count even when spawns returned null, so failed spawns lower the average.
        return (double) beef / count;
    }

    static void run(ServerLevel level, List<String> failures) {
        BlockPos at = new BlockPos(8, 0, 8);
        // The highest motion-blocking height at column (8, 8) is used as the base for the test
        // block and the kill height.
        int top = level.getHeight(Heightmap.Types.MOTION_BLOCKING, 8, 8);

        // hit ratios, use times and draw factors stay within their caps
        check(failures, SizeScaling.clampRatio(64.0F) == 8.0F && SizeScaling.clampRatio(1.0F / 64) == 0.125F, "hit ratios are capped at 8x either way");
        // The expected values follow base divided by ratio, held between 4 ticks and 8 × base:
        // 32/32 = 1 is raised to 4, 32 × 32 = 1024 is cut to 256, and 32/0.5 = 64.
        check(failures, SizeScaling.scaledTicks(32, 32.0F) == 4 && SizeScaling.scaledTicks(32, 1.0F / 32) == 256 && SizeScaling.scaledTicks(32, 0.5F) == 64, "use times stay within 4 ticks .. 8x vanilla");
        // Expected draw factors are 20 over the clamped time: 20/4 = 5, and 20/160 = 0.125 when
        // 0.125 stretches 20 ticks to 160.
        check(failures, SizeScaling.chargeFactor(32.0F, 20) == 5.0F && SizeScaling.chargeFactor(0.125F, 20) == 0.125F, "draw factors follow the clamped use times");

        // attack frames are looked up by their victim
        Mob a = SelfTest.spawnMob(level, EntityTypes.ZOMBIE, at);
        Mob b = SelfTest.spawnMob(level, EntityTypes.ZOMBIE, at);
        Mob c = SelfTest.spawnMob(level, EntityTypes.PIG, at);
        if (a != null && b != null && c != null) {
            // Frames are pushed as (attacker, victim): a hits b, b hits c, then a frame with no
            // attacker for b sits on top.
            AttackContext.push(a, b);
            AttackContext.push(b, c);
            AttackContext.push(null, b);
            check(failures, AttackContext.get(c) == b && AttackContext.get(a) == null, "attack frames match their victim");
            // Popping c's frame must also drop the attackerless b frame pushed after it, so b's
            // lookup falls back to the first frame, where a is the attacker.
            AttackContext.pop(c);
            check(failures, AttackContext.get(c) == null && AttackContext.get(b) == a, "closing a frame drops leaks above it");
            AttackContext.reset();
            check(failures, AttackContext.get(b) == null, "reset forgets every frame");
            a.discard();
            b.discard();
            c.discard();
        }

        // the brittle tag: glass yes, the other blocks no
        check(failures, Blocks.GLASS.defaultBlockState().is(RalraliaTags.BRITTLE)
                && Blocks.GLASS_PANE.defaultBlockState().is(RalraliaTags.BRITTLE)
                && Blocks.TINTED_GLASS.defaultBlockState().is(RalraliaTags.BRITTLE), "glass and panes are brittle");
        check(failures, !Blocks.END_PORTAL_FRAME.defaultBlockState().is(RalraliaTags.BRITTLE)
                && !Blocks.ICE.defaultBlockState().is(RalraliaTags.BRITTLE)
                && !Blocks.GLOWSTONE.defaultBlockState().is(RalraliaTags.BRITTLE)
                && !Blocks.REDSTONE_LAMP.defaultBlockState().is(RalraliaTags.BRITTLE), "portal frames, ice and lamps are not");

        // collateral breaking skips unbreakable blocks and breaks glass
        BlockPos pos = new BlockPos(8, top + 6, 8);
        // Bedrock stands in for an unbreakable block; it must come back SKIPPED and stay in place.
        level.setBlockAndUpdate(pos, Blocks.BEDROCK.defaultBlockState());
        check(failures, CollateralBreaking.breakBlock(level, pos, null, CollateralBreaking.Mode.BODY) == CollateralBreaking.Result.SKIPPED && level.getBlockState(pos).is(Blocks.BEDROCK), "collateral breaking leaves unbreakable blocks alone");
        level.setBlockAndUpdate(pos, Blocks.GLASS.defaultBlockState());
        check(failures, CollateralBreaking.breakBlock(level, pos, null, CollateralBreaking.Mode.BODY) == CollateralBreaking.Result.BROKEN && level.getBlockState(pos).isAir(), "collateral breaking removes glass");
        level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState()); // clear the test block

        // size-scaled loot: about half the beef at size 0.5, about 3.5x at size 8
        boolean lootBefore = RalraliaConfig.INSTANCE.general.lootScaling;
        RalraliaConfig.INSTANCE.general.lootScaling = true;
        Mob cow = SelfTest.spawnMob(level, EntityTypes.COW, at);
        if (cow != null) {
            // scaleDrop is averaged over 400 runs because the expected results are averages, not
            // exact counts.
            final int runs = 400;
            double[] sums = new double[3];
            float[] sizes = { 0.5F, 1.0F, 8.0F };
            for (int s = 0; s < sizes.length; s++) {
                ((IResizeableLiving) cow).setBaseSize(sizes[s]);
                // Scaling applies only between begin and end for the mob passed to begin.
                LootScaling.begin(cow);
                for (int i = 0; i < runs; i++) {
                    sums[s] += LootScaling.scaleDrop(cow, new ItemStack(Items.BEEF, 2)).getCount();
                }
                LootScaling.end();
            }
            // A stack of 2 at size 0.5 is expected to average about 1.
            check(failures, Math.abs(sums[0] / runs - 1.0) < 0.2, "half-size cow drops half the beef (avg " + sums[0] / runs + ")");
            check(failures, sums[1] / runs == 2.0, "normal cow drops its beef untouched");
            // At size 8 a stack of 2 is expected to average between 6 and 8, about 3.5 × 2 = 7.
            check(failures, sums[2] / runs > 6.0 && sums[2] / runs < 8.0, "size-8 cow drops about 3.5x (avg " + sums[2] / runs + ")");

            // only the mob currently dying is scaled
            if (a != null) {
                LootScaling.begin(cow);
                // The stack belongs to a, not the cow passed to begin, so it must stay at 2.
                check(failures, LootScaling.scaleDrop(a, new ItemStack(Items.BEEF, 2)).getCount() == 2, "only the dying mob's own spawns are scaled");
                LootScaling.end();
            }

            // The cow is still at size 8 from the last loop pass, so 10 experience is expected to
            // average between 30 and 40.
            long xp = 0L;
            for (int i = 0; i < runs; i++) {
                xp += LootScaling.scaleExperience(cow, 10);
            }
            check(failures, xp / (double) runs > 30.0 && xp / (double) runs < 40.0, "size-8 cow gives about 3.5x experience (avg " + xp / (double) runs + ")");

            // the option switches the scaling off
            RalraliaConfig.INSTANCE.general.lootScaling = false;
            check(failures, LootScaling.scaleExperience(cow, 10) == 10, "loot scaling can be switched off");
            cow.discard();
        }

        // ...end to end through real kills: size 8 really multiplies the beef on the ground
        RalraliaConfig.INSTANCE.general.lootScaling = true;
        // Size-1 kills give the baseline that the other runs are compared with.
        double normalBeef = killCows(level, top, 1.0F, 60);
        double giantBeef = killCows(level, top, 8.0F, 60);
        double tinyBeef = killCows(level, top, 0.25F, 60);
        check(failures, normalBeef > 1.5 && giantBeef / normalBeef > 2.6 && giantBeef / normalBeef < 4.4, "size-8 cows really drop about 3.5x the beef (" + giantBeef + " vs " + normalBeef + ")");
        check(failures, tinyBeef / normalBeef > 0.12 && tinyBeef / normalBeef < 0.40, "quarter-size cows really drop about a quarter of the beef (" + tinyBeef + " vs " + normalBeef + ")");
        RalraliaConfig.INSTANCE.general.lootScaling = false;
        // With scaling off, size-8 cows are expected to land within 30% of the baseline.
        double unscaled = killCows(level, top, 8.0F, 60);
        check(failures, Math.abs(unscaled / normalBeef - 1.0) < 0.3, "no scaling with the option off (" + unscaled + ")");
        RalraliaConfig.INSTANCE.general.lootScaling = lootBefore;

        // giant boss bars: eligibility follows the size (and the option)
        boolean barsBefore = RalraliaConfig.INSTANCE.general.giantBossBars;
        Mob giant = SelfTest.spawnMob(level, EntityTypes.ZOMBIE, at);
        if (giant != null) {
            RalraliaConfig.INSTANCE.general.giantBossBars = true;
            ((IResizeableLiving) giant).setBaseSize(4.0F);
            check(failures, GiantBossBars.wants(giant), "a size-4 mob wants a boss bar");
            // Passing null asks update to create a bar; passing an existing bar after shrinking to
            // size 2 is expected to return null, meaning the bar is dropped.
            ServerBossEvent bar = GiantBossBars.update(giant, null);
            check(failures, bar != null, "the boss bar is created");
            ((IResizeableLiving) giant).setBaseSize(2.0F);
            check(failures, GiantBossBars.update(giant, bar) == null, "shrinking below 4 drops the bar");
            ((IResizeableLiving) giant).setBaseSize(8.0F);
            // Size 8 is well above the threshold, so a false result can only come from the option.
            RalraliaConfig.INSTANCE.general.giantBossBars = false;
            check(failures, !GiantBossBars.wants(giant), "no bar while the option is off");
            giant.discard();
        }
        // Restores the saved option, leaving the config as it was for later runs.
        RalraliaConfig.INSTANCE.general.giantBossBars = barsBefore;
    }
}
