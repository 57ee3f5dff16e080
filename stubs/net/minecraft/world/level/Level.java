// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.LevelEntityGetter;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** A level: its entities and the blocks set in it (air elsewhere). */
public abstract class Level implements LevelReader, BlockGetter {
    private final LevelEntityGetter entities = new LevelEntityGetter();
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final RandomSource random = RandomSource.create();
    public final boolean isClientSide;
    private static RegistryAccess registries;
    private DamageSources damageSources;
    protected long gameTime;
    private float rainLevel;

    protected Level(boolean clientSide) {
        this.isClientSide = clientSide;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public MinecraftServer getServer() {
        return null;
    }

    public long getGameTime() {
        return gameTime;
    }

    /** The data-driven registries, the same for every level of the process. */
    public RegistryAccess registryAccess() {
        synchronized (Level.class) {
            if (registries == null) registries = new RegistryAccess();
            return registries;
        }
    }

    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources(registryAccess());
        return damageSources;
    }

    /** Nothing is heard here. */
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public RandomSource getRandom() {
        return random;
    }

    public LevelEntityGetter getEntities() {
        return entities;
    }

    public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities.getAll()) if (e instanceof Player p) out.add(p);
        return out;
    }

    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        return true;
    }

    public Entity getEntity(int id) {
        return entities.get(id);
    }

    public List<Entity> getEntities(Entity except, AABB box) {
        return getEntities(except, box, e -> true);
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        entities.get(box, e -> {
            if (e != except && filter.test(e)) out.add(e);
        });
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, e -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        entities.get(box, e -> {
            if (type.isInstance(e) && filter.test(type.cast(e))) out.add(type.cast(e));
        });
        return out;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos.asLong(), Blocks.AIR.defaultBlockState());
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (state.isAir()) blocks.remove(pos.asLong());
        else blocks.put(pos.asLong(), state);
        return true;
    }

    public boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker) {
        if (getBlockState(pos).isAir()) return false;
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    public int getMinBuildHeight() {
        return -64;
    }

    /** Walks the ray in small steps; the first cell that stops it is hit (every shape fills its cell). */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 delta = context.getTo().subtract(from);
        int steps = Math.max(1, (int) Math.ceil(delta.length() / 0.05));
        BlockPos last = BlockPos.containing(from.x, from.y, from.z);
        for (int i = 0; i <= steps; i++) {
            Vec3 at = from.add(delta.scale(i / (double) steps));
            BlockPos pos = BlockPos.containing(at.x, at.y, at.z);
            BlockState state = getBlockState(pos);
            boolean block = state.getBlock().hasCollision() || !state.getFluidState().isEmpty() && context.fluid() != ClipContext.Fluid.NONE;
            if (block) {
                Direction face = Direction.fromDelta(Integer.signum(last.getX() - pos.getX()), Integer.signum(last.getY() - pos.getY()), Integer.signum(last.getZ() - pos.getZ()));
                return new BlockHitResult(at, face != null ? face : Direction.UP, pos, false);
            }
            last = pos;
        }
        return BlockHitResult.miss(context.getTo(), BlockPos.containing(context.getTo().x, context.getTo().y, context.getTo().z));
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    /** The first y above every block the heightmap counts in the column (here any block but air). */
    public int getHeight(Heightmap.Types type, int x, int z) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int y = getMinBuildHeight() + getHeight() - 1; y >= getMinBuildHeight(); y--) {
            if (!getBlockState(pos.set(x, y, z)).isAir()) return y + 1;
        }
        return getMinBuildHeight();
    }

    public boolean hasChunkAt(BlockPos pos) {
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    /** A sound and particle event for the clients; nothing is drawn or heard here. */
    public void levelEvent(Player player, int type, BlockPos pos, int data) {
    }

    public int getHeight() {
        return 384;
    }

    /** The whole level is loaded here. */
    public boolean hasChunksAt(int x0, int y0, int z0, int x1, int y1, int z1) {
        return true;
    }

    public void setRainLevel(float rainLevel) {
        this.rainLevel = rainLevel;
    }

    public boolean isRaining() {
        return rainLevel > 0.2F;
    }

    /** Rain falls on the block when it rains and nothing stands above it. */
    public boolean isRainingAt(BlockPos pos) {
        return isRaining() && canSeeSky(pos);
    }

    public boolean canSeeSky(BlockPos pos) {
        for (int y = pos.getY() + 1; y < getMinBuildHeight() + getHeight(); y++) {
            if (!getBlockState(new BlockPos(pos.getX(), y, pos.getZ())).isAir()) return false;
        }
        return true;
    }

    /** An entity's event for the clients that see it; nothing is shown here. */
    public void broadcastEntityEvent(Entity entity, byte event) {
    }

    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    /** Whether the box is clear of every block's collision shape, as the shape is for this entity. */
    public boolean noCollision(Entity entity, AABB box) {
        net.minecraft.world.phys.shapes.CollisionContext context = entity == null
                ? net.minecraft.world.phys.shapes.CollisionContext.empty() : net.minecraft.world.phys.shapes.CollisionContext.of(entity);
        for (int x = Mth.floor(box.minX); x <= Mth.floor(box.maxX); x++)
            for (int y = Mth.floor(box.minY); y <= Mth.floor(box.maxY); y++)
                for (int z = Mth.floor(box.minZ); z <= Mth.floor(box.maxZ); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    for (AABB part : getBlockState(pos).getCollisionShape(this, pos, context).toAabbs()) {
                        if (box.intersects(part.move(x, y, z))) return false;
                    }
                }
        return true;
    }

    /** No block here keeps block-entity data. */
    public BlockEntity getBlockEntity(BlockPos pos) {
        return null;
    }

    /** Whether the entity may change the block; no spawn protection or border is kept here. */
    public boolean mayInteract(Entity entity, BlockPos pos) {
        return true;
    }

    /** Nothing is drawn here. */
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    /** Nothing is heard here. */
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
    }

    /**
     * A blast: the breakable blocks within the radius are removed, and each entity within twice the
     * radius takes explosion damage, the more the nearer it is (nothing shields it here).
     */
    public void explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        Vec3 center = new Vec3(x, y, z);
        int reach = Mth.ceil(radius);
        for (int dx = -reach; dx <= reach; dx++)
            for (int dy = -reach; dy <= reach; dy++)
                for (int dz = -reach; dz <= reach; dz++) {
                    BlockPos pos = BlockPos.containing(x + dx, y + dy, z + dz);
                    BlockState state = getBlockState(pos);
                    if (!state.isAir() && state.getDestroySpeed(this, pos) >= 0.0F && center.distanceToSqr(Vec3.atCenterOf(pos)) <= radius * radius) {
                        setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
                    }
                }
        float diameter = radius * 2.0F;
        DamageSource damage = damageSources().explosion(source, source);
        for (Entity entity : getEntities(source, new AABB(center, center).inflate(diameter))) {
            double impact = 1.0 - Math.sqrt(entity.distanceToSqr(center)) / diameter;
            if (impact >= 0.0) entity.hurt(damage, (float) ((impact * impact + impact) / 2.0 * 7.0 * diameter + 1.0));
        }
    }

    /** What an explosion may break. */
    public enum ExplosionInteraction {
        MOB
    }

    /** Ticks every entity in it, and drops the removed ones. */
    public void tickEntities() {
        gameTime++;
        for (Entity e : entities.getAll()) {
            if (!e.isRemoved()) e.tick();
        }
        for (Entity e : entities.getAll()) {
            if (e.isRemoved()) onRemoved(e);
        }
        entities.removeIf(Entity::isRemoved);
    }

    protected void onRemoved(Entity entity) {
    }
}
