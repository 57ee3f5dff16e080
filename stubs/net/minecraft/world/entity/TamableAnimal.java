// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

/** An animal a player can tame; it may sit on its owner's word. */
public abstract class TamableAnimal extends Animal implements OwnableEntity {
    private UUID owner;
    private boolean orderedToSit;
    private boolean inSittingPose;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    @Override
    public UUID getOwnerUUID() {
        return owner;
    }

    public void setOrderedToSit(boolean orderedToSit) {
        this.orderedToSit = orderedToSit;
    }

    public void setInSittingPose(boolean inSittingPose) {
        this.inSittingPose = inSittingPose;
    }
}
