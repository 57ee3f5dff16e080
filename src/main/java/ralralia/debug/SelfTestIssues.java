package ralralia.debug;

import ralralia.Ralralia;
import ralralia.access.IRalraliaShoulderInternal;
import ralralia.access.IRalraliaTargeting;
import ralralia.api.IResizeableEntity;
import ralralia.api.IResizeableLiving;
import ralralia.common.Appetite;
import ralralia.common.BreathGust;
import ralralia.common.RalraliaConfig;
import ralralia.common.RalraliaEnvoy;
import ralralia.common.ShoulderHelper;
import ralralia.common.SizeScaling;
import ralralia.common.SizeSound;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.AbstractCandleBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Self-test cases for trampling, giant breath (and the fire it puts out), boats, prey and predator behaviour, pushing
 * by size, and how loud sounds play. Each case logs its result and adds a failed one to {@code failures}.
 */
final class SelfTestIssues {

    private SelfTestIssues() {}

    /**
     * "ok  " is padded to four characters to line up with "FAIL" in the log.
     */
    private static void check(List<String> failures, boolean ok, String what) {
        if (!ok) failures.add(what);
        Ralralia.LOGGER.info("selftest {} {}", ok ? "ok  " : "FAIL", what);
    }

    /**
     * Each case builds at its own spot, so leftovers from one can't reach another.
     */
    static void run(ServerLevel level, List<String> failures) {
        trampling(level, failures);
        breath(level, failures);
        boats(level, failures);
        appetite(level, failures);
        pushing(level, failures);
        soundVolume(level, failures);
    }

    /**
     * Size changes how hard one thing can shove another: full strength at equal sizes, nothing from a pusher a quarter
     * the size of the other, a little in between. Checks the real {@code push} calls between a cow and a quarter-size
     * pig, with size pushing on and off; off gives vanilla's equal push.
     */
    private static void pushing(ServerLevel level, List<String> failures) {
        check(failures, SizeScaling.pushShare(1.0f, 1.0f) == 1.0,
                "equal sizes push as in vanilla");
        check(failures, SizeScaling.pushShare(0.25f, 1.0f) == 0.0,
                "a quarter-size pusher moves nothing");
        check(failures, SizeScaling.pushShare(0.5f, 1.0f) > 0.0
                        && SizeScaling.pushShare(0.5f, 1.0f) < 0.5,
                "a half-size pusher moves a little");

        BlockPos at = new BlockPos(20, 0, 20);
        Mob cow = SelfTest.spawnMob(level, EntityTypes.COW, at);
        Mob pig = SelfTest.spawnMob(level, EntityTypes.PIG, at);
        if (cow == null || pig == null) return;
        ((IResizeableLiving) pig).setBaseSize(0.25f);

        RalraliaConfig.General g = RalraliaConfig.INSTANCE.general;
        // Saved and restored in finally, so the player's setting survives a failed or throwing
        // case.
        boolean saved = g.sizePushing;
        try {
            // Where the test spot isn't entity-ticking the mobs aren't pushable, and no push would come back; skip
            // rather than read that as a result.
            if (!cow.isPushable() || !pig.isPushable()) {
                Ralralia.LOGGER.info("selftest skip in-world pushing: the test spot is not entity-ticking");
                return;
            }
            for (boolean on : new boolean[]{ true, false }) {
                g.sizePushing = on;
                // Both velocities are reset each pass, so each reading holds only this pass's
                // push.
                pig.setPos(cow.getX() + 0.3, cow.getY(), cow.getZ()); // close enough that the two push each other
                cow.setDeltaMovement(Vec3.ZERO);
                pig.setDeltaMovement(Vec3.ZERO);
                cow.push(pig);
                pig.push(cow);
                // Only the horizontal part is measured.
                double cowMoved = cow.getDeltaMovement().horizontalDistance();
                double pigMoved = pig.getDeltaMovement().horizontalDistance();
                if (on) {
                    // the quarter-size pig can't move the cow, but is still shoved off the cow itself
                    check(failures, cowMoved == 0.0 && pigMoved > 0.0,
                            "a quarter-size pig can't push a cow, but is pushed off it ("
                                    + cowMoved + ", " + pigMoved + ")");
                } else {
                    // off: both get vanilla's equal push
                    check(failures, cowMoved > 0.0 && Math.abs(cowMoved - pigMoved) < 1.0e-9,
                            "sizePushing off: vanilla's equal push (" + cowMoved + ", " + pigMoved + ")");
                }
            }
        } finally {
            g.sizePushing = saved;
            cow.discard();
            pig.discard();
        }
    }

    /**
     * How loud a size-4 cow's sound plays at {@code soundVolumeScaling} 0, 1 and 2.
     */
    private static void soundVolume(ServerLevel level, List<String> failures) {
        Mob cow = SelfTest.spawnMob(level, EntityTypes.COW, new BlockPos(24, 0, 20));
        if (cow == null) return;
        RalraliaConfig.General g = RalraliaConfig.INSTANCE.general;
        double saved = g.soundVolumeScaling;
        try {
            ((IResizeableLiving) cow).setBaseSize(4.0f);
            IResizeableEntity sized = (IResizeableEntity) cow;
            g.soundVolumeScaling = 0.0;
            float off = SizeSound.scaleVolume(sized, 0.4f);
            g.soundVolumeScaling = 1.0;
            float normal = SizeSound.scaleVolume(sized, 0.4f);
            g.soundVolumeScaling = 2.0;
            // The expected full-strength value is 0.4 × 8 = 3.2. The off value must be the input
            // exactly, with no rounding, because it is compared with ==.
            float doubled = SizeSound.scaleVolume(sized, 0.4f);
            // off: the sound's own volume; full strength: eight times that for a size-4 cow; doubled: louder still
            check(failures, off == 0.4f && Math.abs(normal - 3.2f) < 1e-4f && doubled > normal,
                    "sound volume strength 0 / 1 / 2 ("+ off + ", " + normal + ", " + doubled + ")");
        } finally {
            g.soundVolumeScaling = saved;
            cow.discard();
        }
    }

    /**
     * Trampling smaller things underfoot: a standing zombie hurts a quarter-size pig beneath it, a sneaking or
     * crawling one doesn't, {@code trampleDamage} 3 triples the damage and 0 turns it off.
     */
    private static void trampling(ServerLevel level, List<String> failures) {
        BlockPos at = new BlockPos(8, 0, 8);
        Mob zombie = SelfTest.spawnMob(level, EntityTypes.ZOMBIE, at);
        Mob pig = SelfTest.spawnMob(level, EntityTypes.PIG, at);
        if (zombie == null || pig == null) return;
        ((IResizeableLiving) pig).setBaseSize(0.25f);
        // The pig stands in the zombie's spot so that it is underfoot.
        pig.setPos(zombie.getX(), zombie.getY(), zombie.getZ()); // the pig stands where the zombie does
        RalraliaEnvoy.noteBodySize(pig); // record the pig's new size
        // The baseline for every damage reading that follows.
        float hp = pig.getHealth();

        zombie.setShiftKeyDown(true);
        RalraliaEnvoy.stepOnSmallerEntities(zombie, 0.1);
        check(failures, pig.getHealth() == hp, "a sneaking zombie doesn't trample");
        zombie.setShiftKeyDown(false);

        // the swimming pose is the crawling pose on land
        zombie.setPose(Pose.SWIMMING);
        RalraliaEnvoy.stepOnSmallerEntities(zombie, 0.1);
        check(failures, pig.getHealth() == hp, "a crawling zombie doesn't trample");
        zombie.setPose(Pose.STANDING);

        RalraliaConfig.General g = RalraliaConfig.INSTANCE.general;
        // Only trampleDamage is restored here. The sneak and pose changes were undone inline.
        double saved = g.trampleDamage;
        try {
            g.trampleDamage = 1.0;
            RalraliaEnvoy.stepOnSmallerEntities(zombie, 0.1);
            float once = hp - pig.getHealth();

            // Full health and a cleared hurt cooldown let the next stomp land. Otherwise the pig
            // could still be immune from the last stomp and read as undamaged.
            pig.setHealth(pig.getMaxHealth());
            SelfTest.clearHurtCooldown(pig);
            hp = pig.getHealth();
            g.trampleDamage = 3.0;
            RalraliaEnvoy.stepOnSmallerEntities(zombie, 0.1);
            float thrice = hp - pig.getHealth();
            // A tolerance of 0.01 allows for float rounding in the damage.
            check(failures, once > 0 && Math.abs(thrice - 3.0f * once) < 1e-2f,
                    "trampleDamage 3 triples trample damage ("+ once + " -> " + thrice + ")");

            pig.setHealth(pig.getMaxHealth());
            SelfTest.clearHurtCooldown(pig);
            hp = pig.getHealth();
            g.trampleDamage = 0.0;
            RalraliaEnvoy.stepOnSmallerEntities(zombie, 0.1);
            check(failures, pig.getHealth() == hp, "trampleDamage 0 turns trampling off");
        } finally {
            g.trampleDamage = saved;
        }
        zombie.discard();
        pig.discard();
    }

    // ---- giant breath ----

    /**
     * A size-8 giant's breath pushes a normal pig away, stops at water, turns an incoming arrow around and claims it,
     * and puts out fire (see {@link #fire}). Breath range is four body lengths, capped, and only giants blow a gust.
     */
    private static void breath(ServerLevel level, List<String> failures) {
        BlockPos at = new BlockPos(20, 0, 8);
        Mob giant = SelfTest.spawnMob(level, EntityTypes.ZOMBIE, at);
        Mob pig = SelfTest.spawnMob(level, EntityTypes.PIG, at);
        Entity arrow = create(level, EntityTypes.ARROW);
        if (giant == null || pig == null || arrow == null) return;
        ((IResizeableLiving) giant).setBaseSize(8f);

        // the giant stands still high in open sky, looking at a pig below and ahead of its eyes
        giant.setPos(20.5, 230, 8.5);
        giant.setDeltaMovement(Vec3.ZERO);
        Vec3 eye = giant.getEyePosition();
        // The pig is 4 blocks below the giant's eyes and 6 ahead along +z.
        pig.setPos(eye.x, eye.y - 4, eye.z + 6);
        pig.setDeltaMovement(Vec3.ZERO);
        giant.lookAt(EntityAnchorArgument.Anchor.EYES, pig.getBoundingBox().getCenter());
        Vec3 dir = giant.getLookAngle();

        int moved = BreathGust.blow(level, giant, 1);
        // A positive dot product means the pig moves along the look direction, away from the
        // giant.
        check(failures, moved >= 1 && pig.getDeltaMovement().dot(dir) > 0.05,
                "a size-8 breath pushes a normal pig away ("+ pig.getDeltaMovement().dot(dir) + ")");

        // water around the pig stops the wind, so the pig isn't blown
        BlockPos wet = BlockPos.containing(pig.position());
        // Water fills a 3x3 column around the pig, from one block below to two above. Flag 3
        // updates neighbours and sends the change to clients.
        for (BlockPos b : BlockPos.betweenClosed(wet.offset(-1, -1, -1), wet.offset(1, 2, 1))) {
            level.setBlock(b, Blocks.WATER.defaultBlockState(), 3);
        }
        pig.setDeltaMovement(Vec3.ZERO);
        BreathGust.blow(level, giant, 1);
        check(failures, pig.getDeltaMovement().lengthSqr() < 1.0e-6, "the wind stops at the water: a pig under it isn't blown (" + pig.getDeltaMovement() + ")");
        // The same box is set back to air so the arrow case runs in open sky.
        for (BlockPos b : BlockPos.betweenClosed(wet.offset(-1, -1, -1), wet.offset(1, 2, 1))) {
            level.setBlock(b, Blocks.AIR.defaultBlockState(), 3);
        }

        // an incoming arrow in front of the giant is turned around and claimed; the pig is moved out of the way first
        pig.setPos(eye.x + 30, eye.y, eye.z);
        Vec3 arrowAt = eye.add(dir.scale(8));
        arrow.setPos(arrowAt.x, arrowAt.y, arrowAt.z);
        level.addFreshEntity(arrow);
        // This is set after the arrow is added, so it flies back along the look line towards the
        // giant.
        arrow.setDeltaMovement(dir.scale(-2.0)); // flying towards the giant
        for (int i = 0; i < 8; i++) {
            BreathGust.blow(level, giant, 2 + i);
        }
        // A positive dot product means the arrow now flies away from the giant, so it was turned
        // around.
        check(failures, arrow.getDeltaMovement().dot(dir) > 0.0 && ((Projectile) arrow).getOwner() == giant,
                "a size-8 breath turns an incoming arrow around and owns it");

        // range is four body lengths, capped at 48 blocks
        check(failures, Math.abs(BreathGust.range(1f) - 4.0) < 1e-9 && BreathGust.range(32f) <= 48.0,
                "breath range is four body lengths, capped");

        arrow.discard();
        fire(level, failures, giant, pig);

        pig.setPos(eye.x + 30, eye.y, eye.z);
        check(failures, BreathGust.bigEnough(giant) && !BreathGust.bigEnough(pig),
                "only giants blow a gust (from size 4)");

        arrow.discard();
        giant.discard();
        pig.discard();
    }

    /**
     * The gust puts out fire beside and ahead of the giant's look line, a lit campfire and candle, and a burning pig,
     * while fire behind a stone wall keeps burning. The giant looks along +z over a stone floor.
     */
    private static void fire(ServerLevel level, List<String> failures, Mob giant, Mob pig) {
        Vec3 eye = giant.getEyePosition();
        giant.lookAt(EntityAnchorArgument.Anchor.EYES, eye.add(0.0, 0.0, 10.0));
        Vec3 dir = giant.getLookAngle();

        BlockPos base = BlockPos.containing(eye.x, eye.y - 2, eye.z + 10);
        BlockPos side = base.offset(3, 0, 0);   // three blocks off the look line
        // Soul fire only stands on soul soil or soul sand. The soil replaces a floor block that is
        // already in touched, so it is cleared with the floor.
        BlockPos ahead = base.offset(0, 0, 2);  // ahead on the look line, with soul soil under it
        BlockPos camp = base.offset(-2, 0, 0);
        BlockPos candle = base.offset(1, 0, -3);
        BlockPos hidden = base.offset(0, 0, 6); // behind the wall
        BlockPos wall = hidden.offset(0, 0, -1);

        List<BlockPos> touched = new ArrayList<>();
        try {
            // The floor is one block under base, from x -4 to 4 and z -4 to 8. It covers
            // everything placed, the wall and the hidden fire included.
            for (BlockPos p : BlockPos.betweenClosed(base.offset(-4, -1, -4), base.offset(4, -1, 8))) {
                level.setBlock(p, Blocks.STONE.defaultBlockState(), 3);
                // betweenClosed hands back one mutable position that it moves on each step, so
                // only an immutable copy can be kept in the list for clearing later.
                touched.add(p.immutable());
            }
            level.setBlock(ahead.below(), Blocks.SOUL_SOIL.defaultBlockState(), 3);
            level.setBlock(side, Blocks.FIRE.defaultBlockState(), 3);
            level.setBlock(ahead, Blocks.SOUL_FIRE.defaultBlockState(), 3);
            // The "put out" check needs both fires to have been placed first. Otherwise an empty
            // spot would read as air and pass without any gust.
            boolean placed = level.getBlockState(side).is(Blocks.FIRE)
                    && level.getBlockState(ahead).is(Blocks.SOUL_FIRE);
            level.setBlock(camp, Blocks.CAMPFIRE.defaultBlockState(), 3);
            level.setBlock(candle, Blocks.CANDLE.defaultBlockState().setValue(AbstractCandleBlock.LIT, true), 3);

            // stone standing between the giant and the fire behind it
            for (BlockPos p : BlockPos.betweenClosed(wall.offset(-1, 0, 0), wall.offset(1, 3, 0))) {
                level.setBlock(p, Blocks.STONE.defaultBlockState(), 3);
                touched.add(p.immutable());
            }
            level.setBlock(hidden, Blocks.FIRE.defaultBlockState(), 3);

            touched.add(side);
            touched.add(ahead);
            touched.add(camp);
            touched.add(candle);
            touched.add(hidden);

            // The "keeps burning" check likewise needs the hidden fire to have been placed.
            boolean hiddenPlaced = level.getBlockState(hidden).is(Blocks.FIRE);
            boolean campLit = CampfireBlock.isLitCampfire(level.getBlockState(camp));

            // a burning pig in front of the giant
            pig.setPos(eye.x + 1, eye.y - 1.5, eye.z + 6);
            pig.setDeltaMovement(Vec3.ZERO);
            pig.setRemainingFireTicks(200);
            boolean pigBurning = pig.isOnFire();

            for (int i = 0; i < 5; i++) {
                BreathGust.blow(level, giant, i);
            }

            check(failures,
                    placed
                            && level.getBlockState(side).isAir()
                            && level.getBlockState(ahead).isAir(),
                    "a size-8 breath puts out fire beside its look line and soul fire ahead (#34)");
            check(failures,
                    campLit && !CampfireBlock.isLitCampfire(level.getBlockState(camp))
                            && !level.getBlockState(candle).getValue(AbstractCandleBlock.LIT),
                    "a size-8 breath puts out a campfire and a candle (#34)");
            check(failures,
                    hiddenPlaced && level.getBlockState(hidden).is(Blocks.FIRE),
                    "fire behind a wall keeps burning (#34)");
            check(failures,
                    pigBurning && !pig.isOnFire(),
                    "a size-8 breath puts out a burning pig (#34)");
            // Confirms the look line, since every position above is laid out along +z.
            check(failures, dir.z > 0.99, "fire test looks along +z");
        } finally {
            // clear what was built, even on a throw, so it doesn't spoil the next test
            for (BlockPos p : touched) level.setBlock(p, Blocks.AIR.defaultBlockState(), 3);
            pig.clearFire();
        }
    }

    // ---- boats ----

    /**
     * A 1/8-size zombie and pig seated in a normal-size boat keep their eyes out of the water and their air full, and
     * sit no lower than the boat. Run in a stone-walled pool of water.
     */
    private static void boats(ServerLevel level, List<String> failures) {
        BlockPos o = new BlockPos(24, 210, 24);
        // a 5x5 stone-walled pool with floor and water, air above
        for (int x = -2; x <= 2; x++) for (int z = -2; z <= 2; z++) {
            // Flag 2 sends the change to clients without neighbour updates.
            level.setBlock(o.offset(x, -1, z), Blocks.STONE.defaultBlockState(), 2);
            for (int y = 0; y <= 1; y++) {
                boolean wall = Math.abs(x) == 2 || Math.abs(z) == 2;
                level.setBlock(o.offset(x, y, z), wall ? Blocks.STONE.defaultBlockState() : Blocks.WATER.defaultBlockState(), 2);
            }
            // Three layers of air above the pool give the boat and rider room.
            for (int y = 2; y <= 4; y++) level.setBlock(o.offset(x, y, z), Blocks.AIR.defaultBlockState(), 2);
        }
        try {
            List<EntityType<? extends Mob>> riders = List.of(EntityTypes.ZOMBIE, EntityTypes.PIG);
            for (var riderType : riders) {
                Entity boat = create(level, boatType());
                Mob rider = SelfTest.spawnMob(level, riderType, o);
                // A failed spawn skips only this rider, not the other.
                if (boat == null || rider == null) continue;
                // a full-size boat on the water, with a tiny rider seated in it
                boat.setPos(o.getX() + 0.5, o.getY() + 1.5, o.getZ() + 0.5);
                level.addFreshEntity(boat);
                ((IResizeableLiving) rider).setBaseSize(0.125f);
                boolean seated = rider.startRiding(boat);
                for (int i = 0; i < 60; i++) {
                    boat.tick(); // the boat settles onto the surface
                    // A rider that was thrown off gets no passenger tick.
                    if (rider.getVehicle() == boat) rider.rideTick(); // a passenger tick, as the server runs it
                }
                String name = EntityType.getKey(riderType).getPath();
                check(failures, seated && rider.getVehicle() == boat
                                        && !rider.isEyeInFluid(FluidTags.WATER)
                                        && rider.getAirSupply() == rider.getMaxAirSupply()
                                        && rider.getY() >= boat.getY() - 0.05,
                        "a 1/8 "+ name + " sits in a boat with dry eyes (y "
                                + (rider.getY() - boat.getY()) + ", air " + rider.getAirSupply() + ")");
                rider.discard();
                boat.discard();
            }
        } finally {
            // clear the pool even on a throw, so it doesn't spoil the next test
            for (int x = -2; x <= 2; x++) for (int z = -2; z <= 2; z++) for (int y = -1; y <= 1; y++) {
                level.setBlock(o.offset(x, y, z), Blocks.AIR.defaultBlockState(), 2);
            }
        }
    }

    // ---- appetite (prey and predator) ----

    /**
     * Prey and predator behaviour from the two bodies' sizes: who may eat whom, when a fight turns into a snatch, which
     * small creatures are overlooked, how often a mob misses something much smaller, and the meal itself — grab, chew,
     * swallow and heal, dropping the prey when hurt, armored meals taking more than one bite, and a meal that survives
     * every bite being spat out.
     */
    private static void appetite(ServerLevel level, List<String> failures) {
        BlockPos at = new BlockPos(32, 0, 8);
        Mob giant = SelfTest.spawnMob(level, EntityTypes.ZOMBIE, at);
        Mob pig = SelfTest.spawnMob(level, EntityTypes.PIG, at);
        Mob normal = SelfTest.spawnMob(level, EntityTypes.ZOMBIE, at);
        if (giant == null || pig == null || normal == null) return;

        // a meal must be at most a quarter of the eater's size
        ((IResizeableLiving) giant).setBaseSize(8f);
        check(failures, Appetite.canEat(giant, pig), "a size-8 giant may eat a normal pig");
        check(failures, !Appetite.canEat(normal, pig), "a zombie can't eat a pig its own size");
        ((IResizeableLiving) pig).setBaseSize(0.25f);
        // The ratio is exactly 1/4 here, so the size limit must include the quarter itself.
        check(failures, Appetite.canEat(normal, pig), "a normal zombie may eat a quarter-size pig (size difference)");
        ((IResizeableLiving) pig).setBaseSize(4f);
        // At size 4 against size 8 the ratio is 1/2, which is too big to eat.
        check(failures, !Appetite.canEat(giant, pig), "a meal must be a quarter of the eater's size");
        ((IResizeableLiving) pig).setBaseSize(0.25f);

        // fight or snatch: a healthy quarter-size pig is fought, a weakened one snatched
        check(failures, !Appetite.swallowsInFight(normal, pig), "a normal zombie fights a healthy quarter-size pig");
        pig.setHealth(pig.getMaxHealth() * 0.33333334f);
        check(failures, Appetite.swallowsInFight(normal, pig), "...and snatches it once it is weakened");
        pig.setHealth(pig.getMaxHealth());
        // much smaller creatures are overlooked
        ((IResizeableLiving) pig).setBaseSize(0.125f);
        check(failures, !sees(level, normal, pig), "a normal zombie overlooks a size-1/8 pig (Ralralia's tiny rule)");
        ((IResizeableLiving) pig).setBaseSize(1f);
        // The size-1 pig is an eighth of the size-8 giant, the same ratio as the 1/8 pig against
        // the normal zombie.
        check(failures, !sees(level, giant, pig), "a size-8 giant overlooks a normal-size creature");
        check(failures, !looksAt(level, giant, pig), "...and doesn't even look at it");
        check(failures, looksAt(level, normal, pig), "a creature its own size is worth a look");
        giant.setLastHurtByMob(pig); // being hurt by it makes the giant notice it
        check(failures, sees(level, giant, pig) && looksAt(level, giant, pig),
                "...until it gets hurt by it");
        // Cleared so the snatch check below runs without the hurt-by link.
        giant.setLastHurtByMob(null);
        check(failures, Appetite.swallowsInFight(giant, pig),
                "a giant fighting small prey snatches it at any health");

        // a mob misses something much smaller more often, at most nine times in ten
        check(failures, Math.abs(SizeScaling.mobMissChance(8f, 1f) - 0.875f) < 1e-6f
                        && SizeScaling.mobMissChance(1f, 1f) == 0f
                        && SizeScaling.mobMissChance(32f, 0.125f) == 0.9f,
                "a mob misses something an eighth its size seven times in eight, at most nine in ten");

        // ---- the snatch: grab, chew, swallow ----
        pig.setHealth(3f);
        giant.setHealth(50f);
        Vec3 where = pig.position();
        int tries = grab(level, giant, pig);
        IRalraliaShoulderInternal carried = (IRalraliaShoulderInternal) pig;
        boolean held = giant.getUUID().equals(carried.ralralia$getHoldingEntity());
        // A health of exactly 3 shows that the grab tries, hits and misses alike, did no damage.
        check(failures, held && Appetite.isChewing(giant) && pig.isAlive() && pig.getHealth() == 3f,
                "a hostile giant snatches a pig into its hand first (missed grabs don't hurt)");
        // chew it until it is swallowed
        int misses = tries - 1; // every try but the one that landed
        // Up to two ticks past the last bite, stopping as soon as the pig is gone.
        for (int i = 0; i < Appetite.lastBite(giant) + 2 && !pig.isRemoved(); i++) {
            Appetite.tick(giant);
            ShoulderHelper.positionPassengers(giant); // as the server would each tick
        }
        // Searches 16 blocks around the pig's starting spot. Swallowed whole, it must leave no
        // porkchop.
        List<ItemEntity> loot = level.getEntitiesOfClass(ItemEntity.class, new AABB(where, where).inflate(16.0));
        boolean noLoot = loot.stream().noneMatch(d -> d.getItem().is(Items.PORKCHOP));
        check(failures, pig.isRemoved() && giant.getHealth() > 50f && noLoot && !Appetite.isChewing(giant),
                "...then lifts it to its mouth and swallows it whole, healing (removed "+ pig.isRemoved()
                        + ", health " + giant.getHealth() + ", no pork " + noLoot + ")");

        // a giant hurt mid-meal drops what it holds
        Mob second = SelfTest.spawnMob(level, EntityTypes.PIG, at);
        if (second != null) {
            second.setHealth(3f);
            misses += grab(level, giant, second) - 1;
            for (int i = 0; i < 5; i++) Appetite.tick(giant);
            // Two damage is enough to count as being hurt mid-meal.
            giant.hurtServer(level, level.damageSources().generic(), 2f); // hurt it mid-meal: it drops what it held
            check(failures, second.isAlive() && !Appetite.isChewing(giant)
                            && ((IRalraliaShoulderInternal) second).ralralia$getHoldingEntity() == null,
                    "a giant that gets hurt drops the creature it was about to eat");
            second.discard();
        }

        // an armored meal takes more than one bite
        Mob tank = SelfTest.spawnMob(level, EntityTypes.PIG, at);
        if (tank != null) {
            tank.getAttribute(Attributes.ARMOR).setBaseValue(20.0);
            tank.getAttribute(Attributes.ARMOR_TOUGHNESS).setBaseValue(12.0);
            tank.setHealth(2.5f);
            misses += grab(level, giant, tank) - 1;
            // Ticks only up to the first bite, so a meal still alive here has outlasted one bite.
            for (int i = 0; i < Appetite.firstBite(giant); i++) Appetite.tick(giant);
            boolean afterFirst = tank.isAlive(); // still alive after the first bite
            for (int i = 0; i < Appetite.lastBite(giant) && !tank.isRemoved(); i++) Appetite.tick(giant);
            check(failures, afterFirst && tank.isRemoved(), "an armored meal takes more than one bite");
            if (!tank.isRemoved()) tank.discard();
        }

        // a meal that comes through every bite is spat out, hurt
        Mob tough = SelfTest.spawnMob(level, EntityTypes.PIG, at);
        if (tough != null) {
            tough.getAttribute(Attributes.ARMOR).setBaseValue(20.0);
            tough.getAttribute(Attributes.ARMOR_TOUGHNESS).setBaseValue(12.0);
            // Amplifiers count from 0, so 3 gives level IV.
            tough.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 600, 3)); // resistance IV
            tough.setHealth(3f);
            misses += grab(level, giant, tough) - 1;
            // Runs two ticks past the last bite so the spit-out has time to happen.
            for (int i = 0; i < Appetite.lastBite(giant) + 2; i++) Appetite.tick(giant);
            check(failures, tough.isAlive() && !Appetite.isChewing(giant) && tough.getHealth() < 3f
                            && ((IRalraliaShoulderInternal) tough).ralralia$getHoldingEntity() == null,
                    "a meal that comes through every bite is spat out, hurt (health " + tough.getHealth() + ")");
            tough.discard();
        }

        // across all the grabs above, at least one should have missed
        check(failures, misses > 0, "grabs at something an eighth the giant's size miss now and then ("+ misses + " misses)");
        giant.discard();
        normal.discard();
        if (!pig.isRemoved()) pig.discard();
    }

    /** Attacks the prey until the giant holds it, at most 400 times. Returns the number of tries. */
    private static int grab(ServerLevel level, Mob giant, Mob prey) {
        int tries = 0;
        // Capped at 400 tries so a grab that never lands can't loop forever. In that case 400
        // comes back, and the caller counts 399 misses.
        while (tries < 400 && !giant.getUUID().equals(((IRalraliaShoulderInternal) prey).ralralia$getHoldingEntity())) {
            attack(level, giant, prey);
            tries++;
        }
        return tries;
    }

    /** Would {@code mob} look at {@code target}, with small things overlooked? */
    private static boolean looksAt(ServerLevel level, Mob mob, LivingEntity target) {
        // Sixty-four blocks is far enough that distance never decides the result.
        TargetingConditions look = TargetingConditions.forNonCombat().range(64.0);
        ((IRalraliaTargeting) look).ralralia$setOverlooksSmall(true);
        return look.test(level, mob, target);
    }

    /** Would {@code attacker} take {@code target} as a combat target, line of sight aside? */
    private static boolean sees(ServerLevel level, Mob attacker, LivingEntity target) {
        // Line of sight is ignored so that blocks between the two don't decide the result.
        TargetingConditions combat = TargetingConditions.forCombat().ignoreLineOfSight();
        return combat.test(level, attacker, target);
    }

    /** One melee attack by {@code attacker} on {@code target}. */
    private static boolean attack(ServerLevel level, Mob attacker, Entity target) {
        return attacker.doHurtTarget(level, target);
    }

    private static EntityType<?> boatType() {
        return EntityTypes.OAK_BOAT;
    }

    private static Entity create(ServerLevel level, EntityType<?> type) {
        // May give null. Callers skip their case when it does.
        return type.create(level, EntitySpawnReason.COMMAND);
    }

}
