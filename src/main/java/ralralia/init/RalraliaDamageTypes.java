package ralralia.init;

import ralralia.Ralralia;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * The mod's damage types; their data is in data/ralralia/damage_type.
 */
public final class RalraliaDamageTypes {
    /** Being chewed by a bigger creature. */
    public static final ResourceKey<DamageType> EATEN = ResourceKey.create(Registries.DAMAGE_TYPE, Ralralia.id("eaten"));
    /** Harm that comes from a body's size rather than a blow, so the attacker's size is not counted again. */
    public static final ResourceKey<DamageType> PASSIVE = ResourceKey.create(Registries.DAMAGE_TYPE, Ralralia.id("passive"));
    /** Rain that an extra-tiny body has no air left against. */
    public static final ResourceKey<DamageType> RAIN = ResourceKey.create(Registries.DAMAGE_TYPE, Ralralia.id("rain"));

    private RalraliaDamageTypes() {
    }

    public static DamageSource eaten(ServerLevel level, LivingEntity eater) {
        return new DamageSource(level.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE).getOrThrow(EATEN), eater);
    }

    public static DamageSource rain(Level level) {
        return new DamageSource(level.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE).getOrThrow(RAIN));
    }
}
