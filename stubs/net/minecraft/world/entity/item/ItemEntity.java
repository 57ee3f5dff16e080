// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        this(net.minecraft.world.entity.EntityTypes.ITEM, level);
        setPos(x, y, z);
        this.item = item;
    }

    private int pickupDelay;

    public void setPickUpDelay(int ticks) {
        pickupDelay = ticks;
    }

    /** A player touches the item: once its pickup delay is over, it goes into their inventory. */
    public void playerTouch(Player player) {
        if (level().isClientSide() || pickupDelay > 0 || item.isEmpty()) return;
        if (player.getInventory().add(item)) discard();
    }

    @Override
    public void tick() {
        super.tick();
        if (pickupDelay > 0) pickupDelay--;
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack item) {
        this.item = item;
    }
}
