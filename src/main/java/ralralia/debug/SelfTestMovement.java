package ralralia.debug;

import ralralia.Ralralia;
import ralralia.api.IResizeableLiving;
import ralralia.common.Climb;
import ralralia.common.RalraliaEnvoy;
import ralralia.common.Movement;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.TripWireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;

final class SelfTestMovement {

    private SelfTestMovement() {
    }

    private static void check(List<String> failures, boolean ok, String what) {
        if (!ok) failures.add(what);
        // Every result is logged, but only failing labels reach the failures list; "ok  " is
        // padded to the width of "FAIL" so log lines align.
        Ralralia.LOGGER.info("selftest {} {}", ok ? "ok  " : "FAIL", what);
    }

    static void run(ServerLevel level, List<String> failures) {
        {
            // ---- pure formula checks, no world. ----
            check(failures, Movement.sneakBoost(1f) == 1f
                            && Movement.sneakBoost(0.99f) < 1.001f
                            && Math.abs(Movement.sneakBoost(0.5f) - 1.5f) < 1.0e-5f
                            && Math.abs(Movement.sneakBoost(8f) - 1.5f) < 1.0e-5f,
                    "sneak-jump boost is continuous at size 1");
            // Step height scales linearly with size: 0.6 x 0.125 = 0.075 and 0.6 x 32 = 19.2.
            boolean stepsOk = Movement.stepHeight(0.6f, 1f) == 0.6f
                    && Math.abs(Movement.stepHeight(0.6f, 0.125f) - 0.075f) < 1.0e-5f
                    && Math.abs(Movement.stepHeight(0.6f, 32f) - 19.2f) < 1.0e-3f;
            // degenerate sizes must still give a finite step height
            for (float bad : new float[] {0f, -1f, Float.NaN, Float.POSITIVE_INFINITY, Float.MIN_VALUE, Float.MAX_VALUE}) {
                float h = Movement.stepHeight(0.6f, bad);
                stepsOk &= !Float.isNaN(h) && !Float.isInfinite(h);
            }
            check(failures, stepsOk, "step height terminates and stays finite for any size");
            // The unweighted multiplier is the square root of size, about 5.657 at 32, while the
            // weighted one must stay near 12 there; NaN falls back to 1.
            check(failures, Movement.speedMultiplier(8f, true) == 8f
                            && Movement.speedMultiplier(32f, true) <= 12.01f
                            && Math.abs(Movement.speedMultiplier(32f, false) - (float) Math.sqrt(32)) < 1.0e-4f
                            && Movement.speedMultiplier(Float.NaN, true) == 1f,
                    "weighted speed is capped at the top of the size range");
        }
        {
            // ---- climbing. ----
            // clear the test area
            BlockPos o = new BlockPos(8, 200, 8);
            for (int x = -4; x <= 6; x++) for (int y = -3; y <= 8; y++) for (int z = -4; z <= 6; z++)
                level.setBlock(o.offset(x, y, z), Blocks.AIR.defaultBlockState(), 2);
            double reach = 0.01;
            level.setBlock(o.offset(1, 0, 0), Blocks.STONE_SLAB.defaultBlockState(), 2);
            // a slime-ball tiny touching a slab can climb it
            {
                // Half the 0.075-wide body plus 0.0001 keeps its face just short of the slab's
                // west face at x = o+1, touching but not overlapping it.
                Mob tiny = tinyAt(level,
                        o.getX() + 1.0 - 0.5 * 0.075 - 0.0001, o.getY() + 0.1, o.getZ() + 0.5);
                if (tiny != null) {
                    tiny.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.SLIME_BALL));
                    check(failures, tiny.onClimbable(), "slime-ball tiny beside a bottom slab can climb");
                    check(failures, !Climb.touchingWall(tiny, 0), "an empty reach touches nothing");
                    // near the top of the slab, a climbing tiny pushing into it hops over the lip
                    tiny.setPos(tiny.getX(), o.getY() + 0.45, tiny.getZ());
                    tiny.horizontalCollision = true;
                    // Setting the collision flag stands in for pushing into the slab, which the
                    // hop requires.
                    boolean hopped = Climb.hopOverLedge(tiny, Climb.probe(tiny, reach, false), reach);
                    check(failures, hopped && tiny.getDeltaMovement().y > 0.05, "climbing tiny hops over a slab lip");
                    // Velocity is zeroed so the upward push from the hop cannot leak into the next
                    // check.
                    tiny.setDeltaMovement(0, 0, 0);
                    // ...but not while the top is far above.
                    tiny.setPos(tiny.getX(), o.getY() + 0.1, tiny.getZ());
                    check(failures, !Climb.hopOverLedge(tiny, Climb.probe(tiny, reach, false), reach),
                            "no hop while the top is far above");
                    // The flag is reset so the no-item check below depends only on the empty hand.
                    tiny.horizontalCollision = false;
                    // and nothing in hand means no climb
                    tiny.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
                    check(failures, !tiny.onClimbable(), "no slime ball, no climb");
                    tiny.discard();
                }
            }
            // A tiny standing on soul sand (its surface is 0.875 above the block below) in the open
            // has no wall beside it and must not climb.
            {
                level.setBlock(o.offset(-3, -1, -3), Blocks.SOUL_SAND.defaultBlockState(), 2);
                // x = o - 2.5 centres the tiny over the soul sand block at o - 3, and its feet
                // rest on the 0.875 surface.
                Mob open = tinyAt(level, o.getX() - 2.5, o.getY() - 1 + 0.875, o.getZ() - 2.5);
                if (open != null) {
                    open.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.SLIME_BALL));
                    check(failures, !open.onClimbable(), "slime-ball tiny on soul sand in the open does not climb");
                    open.discard();
                }
            }
            // a snow layer beside a tiny counts as a wall to climb
            {
                BlockPos snowPos = o.offset(3, 0, 3);
                level.setBlock(snowPos, Blocks.SNOW.defaultBlockState()
                        .setValue(SnowLayerBlock.LAYERS, 3), 2);
                Mob snowClimber = tinyAt(level,
                        o.getX() + 3.0 - 0.5 * 0.075 - 0.0001, o.getY(), o.getZ() + 3.5);
                if (snowClimber != null) {
                    snowClimber.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.SLIME_BALL));
                    check(failures, snowClimber.onClimbable(), "slime-ball tiny beside a snow layer can climb");
                    snowClimber.discard();
                }
            }
            // A lead is a rope for a normal body as well, but it only climbs while pushing into the wall.
            {
                level.setBlock(o.offset(-1, 0, 2), Blocks.STONE.defaultBlockState(), 2);
                Mob roper = SelfTest.spawnMob(level, EntityTypes.ZOMBIE, o);
                if (roper != null) {
                    // The wall block spans x from o-1 to o, so a 0.3 half-width plus 0.001 leaves
                    // the body's face 0.001 from it.
                    roper.setPos(o.getX() + 0.3 + 0.001, o.getY(), o.getZ() + 2.5);
                    roper.setNoGravity(true);
                    roper.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.LEAD));
                    check(failures, RalraliaEnvoy.isHoldingStringOrLeash(roper),
                            "a lead is a rope for a normal body");
                    // Holding a lead flush against the wall must not climb on its own; only the
                    // collision flag below turns it on.
                    roper.horizontalCollision = false;
                    check(failures, !roper.onClimbable(),
                            "standing beside a wall with a lead is no climb");
                    roper.horizontalCollision = true; // pushing into the wall is the climb
                    check(failures, roper.onClimbable(), "pushing into a wall with a lead climbs");
                    roper.discard();
                }
            }
            // The climbing fixtures are removed so the step-up and walk cases start in cleared
            // space.
            level.setBlock(o.offset(1, 0, 0), Blocks.AIR.defaultBlockState(), 2);
            level.setBlock(o.offset(-3, -1, -3), Blocks.AIR.defaultBlockState(), 2);
            level.setBlock(o.offset(3, 0, 3), Blocks.AIR.defaultBlockState(), 2);
            level.setBlock(o.offset(-1, 0, 2), Blocks.AIR.defaultBlockState(), 2);
            // step-up: a bigger body steps higher.
            {
                Mob climber = SelfTest.spawnMob(level, EntityTypes.ZOMBIE, o);
                if (climber != null) {
                    ((IResizeableLiving) climber).setBaseSize(2f);
                    // The step height read from the body must equal the formula applied once to
                    // size 2; scaling twice would give a larger value.
                    float step = climber.maxUpStep();
                    check(failures, Math.abs(step - Movement.stepHeight(0.6f, 2f)) < 1.0e-4f,
                            "a size-2 body's step height is scaled once (" + step + ")");
                    climber.discard();
                }
            }
            // ---- scripted walks: each climb case ends ON the entity's goal, proving it went over. ----
            walks(level, failures);
        }
        {
            // ---- a tiny in a tripped wire lets it go; a normal body keeps it powered. ----
            BlockPos wire = new BlockPos(8, 200, 8).offset(0, 0, -3);
            BlockState tripped = Blocks.TRIPWIRE.defaultBlockState().setValue(TripWireBlock.POWERED, true);
            for (boolean tinyInside : new boolean[] {true, false}) {
                // The wire is reset to tripped on each pass so both passes start from the same
                // state.
                level.setBlock(wire, tripped, 2);
                Mob visitor = tinyAt(level, wire.getX() + 0.5, wire.getY(), wire.getZ() + 0.5);
                if (visitor != null) {
                    if (!tinyInside) {
                        ((IResizeableLiving) visitor).setBaseSize(1f); // a normal body keeps it triggered
                    }
                    // The visitor is placed again after any resize so both passes stand at the
                    // wire's centre.
                    visitor.setPos(wire.getX() + 0.5, wire.getY(), wire.getZ() + 0.5);
                    // tick the wire so it re-checks what stands in it
                    level.getBlockState(wire).tick(level, wire, level.getRandom());
                    boolean powered = level.getBlockState(wire).getValue(TripWireBlock.POWERED);
                    // powered must end up the opposite of whether a tiny stood in it
                    check(failures, powered != tinyInside, tinyInside
                            ? "a tiny in a tripped wire lets it go"
                            : "a normal body keeps a tripped wire powered");
                    visitor.discard();
                }
            }
            level.setBlock(wire, Blocks.AIR.defaultBlockState(), 2);
        }
        {
            jumpsAndFalls(level, failures);
        }
        {
            // ---- snow: an extra-tiny stands on the full layer height, a normal body one layer lower. ----
            BlockPos snowPos = new BlockPos(8, 200, 8).offset(0, 0, 4);
            // Spawned 3 above the snow so the tiny body does not start inside the layer being
            // measured.
            Mob extraTiny = tinyAt(level, snowPos.getX() + 0.5, snowPos.getY() + 3, snowPos.getZ() + 0.5);
            Mob regular = SelfTest.spawnMob(level, EntityTypes.PIG, new BlockPos(8, 200, 8));
            if (extraTiny != null && regular != null) {
                for (int layers : new int[] {3, 8}) {
                    BlockState snow = Blocks.SNOW.defaultBlockState()
                            .setValue(SnowLayerBlock.LAYERS, layers);
                    level.setBlock(snowPos, snow, 2);
                    double tall = snow.getCollisionShape(level, snowPos,
                                    CollisionContext.of(extraTiny))
                            .max(Direction.Axis.Y);
                    double normal = snow.getCollisionShape(level, snowPos,
                                    CollisionContext.of(regular))
                            .max(Direction.Axis.Y);
                    // With 3 layers the extra-tiny stands at 0.375 and the normal body at 0.25;
                    // with 8 layers they stand at 1.0 and 0.875.
                    check(failures, Math.abs(tall - Math.min(1, layers / 8.0)) < 1.0e-6
                                    && Math.abs(normal - (layers - 1) / 8.0) < 1.0e-6,
                            "snow with " + layers + " layers: extra-tiny stands at " + tall
                                    + ", normal body at " + normal);
                }
                level.setBlock(snowPos, Blocks.AIR.defaultBlockState(), 2);
            }
            if (extraTiny != null) extraTiny.discard();
            if (regular != null) regular.discard();

            // rain: it can drown a pig, but not an undead body or one with Water Breathing.
            {
                Mob pig = SelfTest.spawnMob(level, EntityTypes.PIG, new BlockPos(8, 200, 8));
                Mob undead = SelfTest.spawnMob(level, EntityTypes.ZOMBIE, new BlockPos(8, 200, 8));
                if (pig != null && undead != null) {
                    check(failures, RalraliaEnvoy.rainCanDrown(pig), "rain can drown a pig");
                    check(failures, !RalraliaEnvoy.rainCanDrown(undead),
                            "rain can't drown an undead breather");
                    // 100 ticks of Water Breathing are enough to cover the check that follows.
                    pig.addEffect(new MobEffectInstance(MobEffects.WATER_BREATHING, 100));
                    check(failures, !RalraliaEnvoy.rainCanDrown(pig),
                            "Water Breathing stops rain drowning");
                }
                if (pig != null) pig.discard();
                if (undead != null) undead.discard();
            }

            // ---- the stomp: a giant's real fall crushes the dirt under it, a hop or a slime landing does not. ----
            {
                BlockPos g = new BlockPos(8, 200, 8);
                Mob giant = SelfTest.spawnMob(level, EntityTypes.ZOMBIE, g);
                if (giant != null) {
                    ((IResizeableLiving) giant).setBaseSize(4f);
                    // With gravity off the giant cannot land on the dirt by itself; only the
                    // scripted falls below can crush it.
                    giant.setNoGravity(true);
                    giant.setPos(g.getX() + 0.5, g.getY(), g.getZ() + 0.5);
                    fillDirt(level, g, true);
                    // an ordinary hop is not a stomp
                    fall(giant, 3.5, 1f);
                    // fillDirt places 5 x 2 x 5 = 50 dirt blocks, so 50 means nothing was crushed
                    // and 0 means the whole footprint was.
                    check(failures, countDirt(level, g) == 50, "a giant's ordinary hop crushes nothing");
                    // a zero damage multiplier (slime) crushes nothing either
                    fall(giant, 8, 0f);
                    check(failures, countDirt(level, g) == 50, "a giant landing on slime crushes nothing");
                    // The same body and multiplier as the hop, so only the distance, 8 against
                    // 3.5, separates a stomp from a hop.
                    fall(giant, 8, 1f);
                    check(failures, countDirt(level, g) == 0,
                            "a giant's real fall crushes its footprint (left " + countDirt(level, g) + ")");

                    // farmland: a giant tramples it, a tiny does not.
                    BlockPos field = g.offset(5, -1, 0);
                    BlockState farm = Blocks.FARMLAND.defaultBlockState();
                    level.setBlock(field, farm, 2);
                    farm.getBlock().fallOn(level, farm, field, giant, fallArg(1));
                    check(failures, level.getBlockState(field).is(Blocks.DIRT), "a giant tramples farmland");
                    // The farmland is restored, since the giant's trample changed it to dirt.
                    level.setBlock(field, farm, 2);
                    Mob smallFry = tinyAt(level, field.getX() + 0.5, field.getY() + 1, field.getZ() + 0.5);
                    if (smallFry != null) {
                        // The tiny gets a larger fall distance than the giant's 1, so its farmland
                        // surviving depends on size, not on distance.
                        farm.getBlock().fallOn(level, farm, field, smallFry, fallArg(5));
                        check(failures, level.getBlockState(field).is(Blocks.FARMLAND), "a tiny never tramples farmland");
                        smallFry.discard();
                    }
                    level.setBlock(field, Blocks.AIR.defaultBlockState(), 2);
                    giant.discard();
                }
            }
        }
    }

    /** One walk attempt's evidence, so every failure can print how the entity actually moved. */
    private static final class Walk {
        /**
         * -1 means the goal was never reached, which is also what a failed spawn returns.
         */
        int reached = -1;
        int climbTicks;
        /**
         * A very low start value lets any real height replace it on the first counted tick.
         */
        double maxY = -1.0e9;
        StringBuilder trace = new StringBuilder();
    }

    private static Walk walk(ServerLevel level, float size, Item held, int wallHeight, boolean slabTop,
                           boolean soulSand, double sx, double sy, double sz,
                           double gx, double gy, double gz, int maxTicks) {
        BlockPos o = new BlockPos(8, 200, 8);
        // x and z are absolute here while y is relative to o; the y = -1 row is the floor, either
        // stone or soul sand.
        for (int x = 4; x <= 14; x++) for (int y = -1; y <= 6; y++) for (int z = 4; z <= 12; z++) {
            level.setBlock(new BlockPos(x, o.getY() + y, z), y == -1
                    ? (soulSand ? Blocks.SOUL_SAND : Blocks.STONE).defaultBlockState()
                    : Blocks.AIR.defaultBlockState(), 2);
        }
        // the wall column at x = o+3, optionally topped by a slab
        for (int y = 0; y < wallHeight; y++) {
            level.setBlock(new BlockPos(o.getX() + 3, o.getY() + y, o.getZ()),
                    Blocks.STONE.defaultBlockState(), 2);
        }
        if (slabTop) {
            level.setBlock(new BlockPos(o.getX() + 3, o.getY() + wallHeight, o.getZ()),
                    Blocks.STONE_SLAB.defaultBlockState(), 2);
        }
        Walk w = new Walk();
        Mob mob = SelfTest.spawnMob(level, EntityTypes.ZOMBIE, o);
        if (mob == null) {
            return w;
        }
        ((IResizeableLiving) mob).setBaseSize(size);
        mob.setInvulnerable(true);
        // Every candidate is accepted by this predicate.
        mob.removeAllGoals(g -> true);
        if (held != null) {
            mob.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(held));
        }
        mob.setPos(sx, sy, sz);
        // The move target is set again before every tick so the body keeps heading for the goal.
        for (int t = 0; t < maxTicks; t++) {
            mob.getMoveControl().setWantedPosition(gx, gy, gz, 1.0);
            mob.tick();
            boolean climbing = mob.onClimbable();
            if (climbing) {
                w.climbTicks++;
            }
            // The first six ticks are left out of maxY.
            if (t >= 6) {
                w.maxY = Math.max(w.maxY, mob.getY());
            }
            // The trace records every tick for the first 24, then every 8th tick, to keep failure
            // logs short.
            if (t % 8 == 0 || t < 24) {
                w.trace.append(String.format("t%d x=%.3f y=%.3f vy=%.3f ground=%b hc=%b climb=%b%n",
                        t, mob.getX(), mob.getY(), mob.getDeltaMovement().y, mob.onGround(),
                        mob.horizontalCollision, climbing));
            }
            double dx = mob.getX() - gx, dz = mob.getZ() - gz;
            // Reached means within 0.2 horizontally (0.2 squared is 0.04), within 0.05 vertically
            // and on the ground, so hanging on the wall beside the goal does not count.
            if (dx * dx + dz * dz < 0.04 && Math.abs(mob.getY() - gy) < 0.05 && mob.onGround()) {
                w.reached = t;
                break;
            }
        }
        mob.discard();
        // The floor row is cleared too, so the next walk starts from an empty area.
        for (int x = 4; x <= 14; x++) for (int y = -1; y <= 6; y++) for (int z = 4; z <= 12; z++) {
            level.setBlock(new BlockPos(x, o.getY() + y, z), Blocks.AIR.defaultBlockState(), 2);
        }
        return w;
    }

    /** Run every walk case, logging the trace of each one that fails. */
    private static void walks(ServerLevel level, List<String> failures) {
        double y0 = 200;
        // The 0.125 body is 0.075 wide, so with x = 10.9525 its east face sits at 10.99, leaving
        // the 0.01 probe reach to the wall face at x = 11.
        double tinyFlush = 10.9525; // a 0.125 body hugging the wall's near face
        {
            // slab-topped wall: the tiny climbs up and stands on the slab.
            Walk a = walk(level, 0.125f, Items.SLIME_BALL, 3, true, false, tinyFlush, y0, 8.5, 11.5, y0 + 3.5, 8.5, 600);
            check(failures, a.reached >= 0, "walk: slime-ball tiny climbs a slab-topped wall and stands on it");
            if (a.reached < 0) Ralralia.LOGGER.info("walk trace\n{}", a.trace);
            // plain wall: the tiny must end up standing on top of it.
            Walk b = walk(level, 0.125f, Items.SLIME_BALL, 3,
                    false, false, tinyFlush, y0, 8.5, 11.5, y0 + 3, 8.5, 600);
            check(failures, b.reached >= 0, "walk: slime-ball tiny climbs a plain wall and stands on it");
            if (b.reached < 0) Ralralia.LOGGER.info("walk trace\n{}", b.trace);
            // a slab on the floor, the tiny starting against its near face.
            Walk c = walk(level, 0.125f, Items.SLIME_BALL, 0, true, false, tinyFlush, y0, 8.5, 11.5, y0 + 0.5, 8.5, 600);
            check(failures, c.reached >= 0, "walk: slime-ball tiny climbs a slab on the floor and stands on it");
            if (c.reached < 0) Ralralia.LOGGER.info("walk trace\n{}", c.trace);
            // No wall in this fixture, so any climbing tick means the soul sand floor was read as a wall.
            double sand = y0 - 1 + 0.875;
            Walk d = walk(level, 0.125f, Items.SLIME_BALL, 0, false, true, 5.5, sand, 5.5, 9.5, sand, 5.5, 900);
            // The soul sand surface is at 199.875; a 0.03 margin on maxY means any hop or climb
            // above the floor fails the case.
            check(failures, d.reached >= 0 && d.climbTicks == 0 && d.maxY < sand + 0.03,
                    "walk: slime-ball tiny crosses soul sand without climbing or hopping (maxY "
                            + (d.maxY - sand) + ")");
            if (d.reached < 0 || d.climbTicks > 0) Ralralia.LOGGER.info("walk trace\n{}", d.trace);
            // a lead is a rope for a normal-size body too.
            Walk e = walk(level, 1f, Items.LEAD, 3, true, false, 10.69, y0, 8.5, 11.5, y0 + 3.5, 8.5, 600);
            check(failures, e.reached >= 0, "walk: lead-holding body climbs a slab-topped wall and stands on it");
            if (e.reached < 0) Ralralia.LOGGER.info("walk trace\n{}", e.trace);
            // ...but walking along a wall without pushing into it is no climb.
            Walk f = walk(level, 1f, Items.LEAD, 3, false, false, 10.7, y0, 5.5, 10.7, y0, 11.5, 600);
            check(failures, f.reached >= 0 && f.climbTicks == 0,
                    "walk: lead-holding body walks past a wall without climbing it (" + f.climbTicks + " climb ticks)");
            if (f.reached < 0 || f.climbTicks > 0) Ralralia.LOGGER.info("walk trace\n{}", f.trace);
            // a normal body steps up onto a slab without jumping.
            Walk s = walk(level, 1f, null, 0, true, false, 9.5, y0, 8.5, 11.5, y0 + 0.5, 8.5, 200);
            // The slab top is at y0 + 0.5, so a maxY past y0 + 0.55 means the body jumped instead
            // of stepping.
            check(failures, s.reached >= 0 && s.maxY < y0 + 0.55,
                    "walk: a normal body steps up onto a slab without jumping (maxY " + (s.maxY - y0) + ")");
            if (s.reached < 0) Ralralia.LOGGER.info("walk trace\n{}", s.trace);
        }
    }

    private static void jumpsAndFalls(ServerLevel level, List<String> failures) {
        new BlockPos(8, 200, 8);
    }

    /** Fills (or clears) the 5x2x5 of ground under {@code at}. */
    private static void fillDirt(ServerLevel level, BlockPos at, boolean dirt) {
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                for (int y = 1; y <= 2; y++) {
                    level.setBlock(at.offset(x, -y, z), dirt
                            ? Blocks.DIRT.defaultBlockState() : Blocks.AIR.defaultBlockState(), 2);
                }
            }
        }
    }

    /** How many blocks of the 5x2x5 of ground under {@code at} are still dirt. */
    private static int countDirt(ServerLevel level, BlockPos at) {
        int n = 0;
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                for (int y = 1; y <= 2; y++) {
                    if (level.getBlockState(at.offset(x, -y, z)).is(Blocks.DIRT)) {
                        n++;
                    }
                }
            }
        }
        return n;
    }

    private static float fallArg(double distance) {
        return (float) distance;
    }

    /** Applies fall damage for a fall of the given distance with the given damage multiplier. */
    private static void fall(Mob entity, double distance, float multiplier) {
        entity.causeFallDamage(fallArg(distance), multiplier, entity.damageSources().fall());
    }

    /** Spawns a gravity-free 0.125-size mob and places it at the given position. */
    private static Mob tinyAt(ServerLevel level, double x, double y, double z) {
        Mob mob = SelfTest.spawnMob(level, EntityTypes.ZOMBIE,
                new BlockPos(8, 200, 8));
        if (mob == null) {
            return null;
        }
        ((IResizeableLiving) mob).setBaseSize(0.125f);
        mob.setNoGravity(true);
        mob.setPos(x, y, z);
        return mob;
    }

}
