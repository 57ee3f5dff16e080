// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final Registry<DamageType> types;

    public DamageSources(RegistryAccess access) {
        this.types = access.lookupOrThrow(Registries.DAMAGE_TYPE);
    }

    public DamageSource source(ResourceKey<DamageType> key) {
        return new DamageSource(types.getOrThrow(key));
    }

    public DamageSource generic() {
        return source(DamageTypes.GENERIC);
    }

    public DamageSource fall() {
        return source(DamageTypes.FALL);
    }

    /**
     * Always the explosion type in this stub; Minecraft picks player_explosion when both the
     * source and the causer are given.
     */
    public DamageSource explosion(Entity source, Entity causer) {
        return new DamageSource(types.getOrThrow(DamageTypes.EXPLOSION), source, causer);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return new DamageSource(types.getOrThrow(DamageTypes.MOB_ATTACK), mob);
    }

    public DamageSource playerAttack(Player player) {
        return new DamageSource(types.getOrThrow(DamageTypes.PLAYER_ATTACK), player);
    }
}
