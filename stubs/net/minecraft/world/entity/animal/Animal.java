// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class Animal extends PathfinderMob {
    public Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }
}
