// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.entity;

/** How a mob turns into another: whether it keeps its equipment and its loot pickup. */
public record ConversionParams(boolean keepEquipment, boolean preserveCanPickUpLoot) {
    public static ConversionParams single(Mob mob, boolean keepEquipment, boolean preserveCanPickUpLoot) {
        return new ConversionParams(keepEquipment, preserveCanPickUpLoot);
    }

    public interface AfterConversion<T extends Mob> {
        void finalizeConversion(T converted);
    }
}
