package ralralia.debug;

import ralralia.Ralralia;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/**
 * The in-game self-test: runs every suite against the real game in a level, logs one line per
 * check and the failures at the end.
 */
public final class SelfTest {
    private SelfTest() {
    }

    /** Runs the suites in order; returns the checks that failed. */
    public static List<String> run(ServerLevel level) {
        List<String> failures = new ArrayList<>();
        SelfTestCore.run(level, failures);
        SelfTestCombat.run(level, failures);
        SelfTestCarry.run(level, failures);
        SelfTestMovement.run(level, failures);
        SelfTestIssues.run(level, failures);
        Ralralia.LOGGER.info("selftest done: {} failure(s)", failures.size());
        for (String failure : failures) Ralralia.LOGGER.info("selftest failed: {}", failure);
        return failures;
    }

    /** A new mob of the type standing in the middle of the block, or null when none can be made. */
    public static Mob spawnMob(ServerLevel level, EntityType<? extends Mob> type, BlockPos pos) {
        Mob mob = type.create(level, EntitySpawnReason.COMMAND);
        if (mob == null) return null;
        mob.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        return level.addFreshEntity(mob) ? mob : null;
    }

    /** Runs a command as the server, in the level, with operator rights. */
    public static void runCommand(ServerLevel level, String command) {
        MinecraftServer server = level.getServer();
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack().withLevel(level).withPermission(4), command);
    }

    /** Lets the next hit land at once. */
    public static void clearHurtCooldown(LivingEntity entity) {
        entity.invulnerableTime = 0;
    }
}
