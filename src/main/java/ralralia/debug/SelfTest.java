package ralralia.debug;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/** The in-game self-test's helpers. */
public final class SelfTest {
    private SelfTest() {
    }

    /** Spawns a mob standing on the block position; null when the spawn fails. */
    public static Mob spawnMob(ServerLevel level, EntityType<? extends Mob> type, BlockPos pos) {
        Mob mob = type.create(level, EntitySpawnReason.COMMAND);
        if (mob == null) return null;
        mob.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        return level.addFreshEntity(mob) ? mob : null;
    }

    /** Runs a command as the server, in that level, with operator rights. */
    public static void runCommand(ServerLevel level, String command) {
        MinecraftServer server = level.getServer();
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack().withLevel(level).withPermission(4), command);
    }

    /** Lets the entity be hurt again at once. */
    public static void clearHurtCooldown(LivingEntity entity) {
        entity.damageCooldownTime = 0;
    }
}
