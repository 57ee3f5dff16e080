package ralralia.common;

import ralralia.Ralralia;
import ralralia.access.IRalraliaShoulderInternal;
import ralralia.api.IResizeableEntity;
import ralralia.init.RalraliaDamageTypes;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * The size rules that the rest of the mod asks about: which limits an entity falls under, when a
 * body may break terrain, and the guard that keeps a resize from bursting through blocks.
 */
public final class RalraliaEnvoy {
    /** How deep the current thread is inside {@link #withoutGrowthBurst}. */
    private static final ThreadLocal<int[]> BURST_GUARD = ThreadLocal.withInitial(() -> new int[1]);

    /** A plain decimal number, without sign, exponent or the hex and suffix forms Java also parses. */
    private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d*)?|\\.\\d+");
    private static final RandomSource RANDOM = RandomSource.create();
    /** How many blocks above a fire or a lit campfire its warm air still rises. */
    private static final int UPDRAFT_HEIGHT = 8;
    /** The lift just above the heat; it fades to none at {@link #UPDRAFT_HEIGHT}. */
    private static final double UPDRAFT_LIFT = 0.1;
    /** The size each body was last seen at, for the trampling underfoot. */
    private static final Map<LivingEntity, Float> BODY_SIZES = Collections.synchronizedMap(new WeakHashMap<>());

    private RalraliaEnvoy() {
    }

    /** A first-join player's base size, rolled from {@code spawnSize.basePlayerSize}. */
    public static float getNewBasePlayerSize() {
        return getSizeFromRangeString(RalraliaConfig.INSTANCE.spawnSize.basePlayerSize, true);
    }

    /**
     * A newly spawned entity's base size: its override by full id or by path first, then
     * {@code spawnSize.baseAnimalSize} for animals; anything else spawns at normal size.
     */
    public static float getNewBaseEntitySize(LivingEntity entity) {
        RalraliaConfig.SpawnSize spawn = RalraliaConfig.INSTANCE.spawnSize;
        Identifier id = EntityType.getKey(entity.getType());
        String range = spawn.overrides.get(id.toString());
        if (range == null) range = spawn.overrides.get(id.getPath());
        if (range == null && isAnimal(entity)) range = spawn.baseAnimalSize;
        return range == null ? 1.0F : getSizeFromRangeString(range, true);
    }

    public static boolean isInvalidSize(float size) {
        return !(size > 0) || Float.isInfinite(size);
    }

    /**
     * A size rolled from {@code "a"} (always a) or {@code "a-b"} (in (a, b], so a range starting at 0
     * never rolls 0). A string that cannot be read gives 1, and is logged when {@code log} is set.
     */
    public static float getSizeFromRangeString(String range, boolean log) {
        double[] bounds = parseRange(range);
        if (bounds == null) {
            if (log) Ralralia.LOGGER.warn("Unreadable size range '{}', using 1", range);
            return 1.0F;
        }
        return (float) (bounds[1] - RANDOM.nextDouble() * (bounds[1] - bounds[0]));
    }

    /** True for {@code "a"} with a positive a, or {@code "a-b"} with 0 <= a <= b and b positive. */
    public static boolean isValidSizeString(String range, boolean log) {
        boolean valid = parseRange(range) != null;
        if (!valid && log) Ralralia.LOGGER.warn("Unreadable size range '{}'", range);
        return valid;
    }

    /** The bounds of a range string, or null. */
    private static double[] parseRange(String range) {
        if (range == null) return null;
        String[] parts = range.trim().split("-", -1);
        if (parts.length > 2) return null;
        Double a = plainNumber(parts[0]);
        Double b = parts.length == 2 ? plainNumber(parts[1]) : a;
        if (a == null || b == null || !(b > 0) || a > b) return null;
        return new double[] {a, b};
    }

    /** The value of a plain decimal number, or null. */
    private static Double plainNumber(String s) {
        String t = s.trim();
        if (!NUMBER.matcher(t).matches()) return null;
        double v = Double.parseDouble(t);
        return Double.isFinite(v) ? v : null;
    }

    /** Monsters (a slime among them) fall under the monster limits. */
    public static boolean isMonster(LivingEntity entity) {
        return entity instanceof Enemy;
    }

    /** Animals fall under the animal limits. */
    public static boolean isAnimal(LivingEntity entity) {
        return entity instanceof Animal;
    }

    public static boolean isDragonEntity(Entity entity) {
        return entity instanceof EnderDragon;
    }

    /** Runs the action with the growth burst held back, so a resize inside it breaks no terrain. */
    public static void withoutGrowthBurst(Runnable action) {
        int[] depth = BURST_GUARD.get();
        depth[0]++;
        try {
            action.run();
        } finally {
            depth[0]--;
        }
    }

    public static boolean isGrowthBurstSuppressed() {
        return BURST_GUARD.get()[0] > 0;
    }

    /** Swords and tridents: a point that hurts even from a tiny hand. */
    public static boolean isItemPointy(ItemStack stack) {
        return stack.is(ItemTags.SWORDS) || stack.is(Items.TRIDENT);
    }

    public static boolean holdingPointyItem(LivingEntity entity) {
        return isItemPointy(entity.getMainHandItem());
    }

    /** Records the body's size as it is now. */
    public static void noteBodySize(LivingEntity entity) {
        BODY_SIZES.put(entity, ((IResizeableEntity) entity).getSizeMultiplier());
    }

    /**
     * A standing body hurts the living things under its feet (within {@code depth} of them) whose
     * noted size is at most {@code general.trampleSizeRatio} of its own: passive damage of a quarter
     * of the size ratio, times {@code general.trampleDamage}. Sneaking or crawling bodies tread softly.
     */
    public static void stepOnSmallerEntities(LivingEntity stepper, double depth) {
        RalraliaConfig.General general = RalraliaConfig.INSTANCE.general;
        if (general.trampleDamage <= 0 || !(stepper.level() instanceof ServerLevel level)) return;
        if (stepper.isShiftKeyDown() || stepper.getPose() == Pose.SWIMMING || stepper.isPassenger() || stepper.isSpectator()) return;
        float size = ((IResizeableEntity) stepper).getSizeMultiplier();
        AABB feet = stepper.getBoundingBox();
        AABB under = new AABB(feet.minX, feet.minY - depth, feet.minZ, feet.maxX, feet.minY + depth, feet.maxZ);
        for (LivingEntity victim : level.getEntitiesOfClass(LivingEntity.class, under, e -> e != stepper && e.isAlive())) {
            Float noted = BODY_SIZES.get(victim);
            float victimSize = noted != null ? noted : ((IResizeableEntity) victim).getSizeMultiplier();
            if (victimSize > size * general.trampleSizeRatio || GiantAoe.spares(stepper, victim)
                    || stepper.getUUID().equals(((IRalraliaShoulderInternal) victim).ralralia$getHoldingEntity())) continue;
            float amount = (float) (0.25 * size / victimSize * general.trampleDamage);
            DamageSource source = new DamageSource(level.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE)
                    .getOrThrow(RalraliaDamageTypes.PASSIVE), stepper);
            if (victim.hurtServer(level, source, amount) && stepper instanceof ServerPlayer player) {
                RalraliaAdvancements.award(player, RalraliaAdvancements.WATCH_YOUR_STEP);
            }
        }
    }

    /**
     * How fast a sneaking tiny climbs the block: soft blocks give claws a hold, wool fully and
     * leaves half; anything else gives none.
     */
    public static float blockClimbingRateForTiny(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.is(BlockTags.WOOL)) return 1.0F;
        return state.is(BlockTags.LEAVES) ? 0.5F : 0.0F;
    }

    /** The arm holding an item the test accepts, the main arm first; null when neither does. */
    public static HumanoidArm armHolding(LivingEntity entity, Predicate<ItemStack> test) {
        if (test.test(entity.getMainHandItem())) return entity.getMainArm();
        if (test.test(entity.getOffhandItem())) return entity.getMainArm().getOpposite();
        return null;
    }

    /** A lily pad: a tiny's raft on water and its shade from rain. */
    public static boolean isItemUmbrella(ItemStack stack) {
        return stack.is(Items.LILY_PAD);
    }

    /** Paper: a tiny holding it glides. */
    public static boolean isGlideableItem(ItemStack stack) {
        return stack.is(Items.PAPER);
    }

    /** String and a lead are rope, for a body of any size, in either hand. */
    public static boolean isHoldingStringOrLeash(LivingEntity entity) {
        return armHolding(entity, stack -> stack.is(Items.STRING) || stack.is(Items.LEAD)) != null;
    }

    /**
     * Falling through open air: not riding or carried, not in water or lava, not climbing and not
     * flying. Only then does a glider's sheet hold the air.
     */
    public static boolean isMovingFreely(LivingEntity entity) {
        return !entity.isPassenger() && !ShoulderHelper.isCarried(entity)
                && !entity.isInWater() && !entity.isInLava() && !entity.onClimbable()
                && !entity.isFallFlying() && !(entity instanceof Player player && player.getAbilities().flying);
    }

    /**
     * The warm air rising from a fire or a lit campfire below the body, through nothing but air:
     * strongest just above the heat, fading to none {@link #UPDRAFT_HEIGHT} blocks up.
     */
    public static double getRisingUpdraft(LivingEntity entity) {
        Level level = entity.level();
        BlockPos feet = entity.blockPosition();
        for (int down = 0; down <= UPDRAFT_HEIGHT; down++) {
            BlockPos pos = feet.offset(0, -down, 0);
            BlockState state = level.getBlockState(pos);
            if (state.isAir()) continue;
            if (!state.is(BlockTags.FIRE) && !CampfireBlock.isLitCampfire(state)) return 0.0;
            double height = entity.getY() - pos.getY();
            return Math.max(0.0, UPDRAFT_LIFT * (1.0 - height / UPDRAFT_HEIGHT));
        }
        return 0.0;
    }

    /** Rain falls on the body where it stands, and it holds no lily pad over its head. */
    public static boolean tinyCaughtInRain(LivingEntity entity) {
        return entity.level().isRainingAt(entity.blockPosition())
                && armHolding(entity, RalraliaEnvoy::isItemUmbrella) == null;
    }

    /**
     * Rain drowns only a body that needs air: not one that breathes under water (the undead
     * among them), one with Water Breathing, or an invulnerable player.
     */
    public static boolean rainCanDrown(LivingEntity entity) {
        return !entity.canBreatheUnderwater() && !entity.hasEffect(MobEffects.WATER_BREATHING)
                && !(entity instanceof Player player && player.getAbilities().invulnerable);
    }

    /**
     * Standing on a honey block, whose top holds a small body fast. The block is the one under
     * the feet that the walk goes over, up to half a block down, as a honey block is less than
     * a block tall.
     */
    public static boolean alongStickySurface(LivingEntity entity) {
        BlockPos under = BlockPos.containing(entity.getX(), entity.getY() - 0.5, entity.getZ());
        return entity.onGround() && entity.level().getBlockState(under).is(Blocks.HONEY_BLOCK);
    }

    /** A player breaks terrain by size where they may build; a mob where mobs may grief. */
    public static boolean canSizeGrief(Entity entity) {
        if (entity instanceof Player player) return player.mayBuild();
        return entity.level() instanceof ServerLevel level && level.getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING);
    }
}
