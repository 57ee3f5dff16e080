// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class Player extends LivingEntity {
    private static final EntityDimensions STANDING = EntityDimensions.scalable(0.6F, 1.8F).withEyeHeight(1.62F);
    private static final EntityDimensions CROUCHING = EntityDimensions.scalable(0.6F, 1.5F).withEyeHeight(1.27F);
    private static final EntityDimensions LYING = EntityDimensions.scalable(0.6F, 0.6F).withEyeHeight(0.4F);
    private static final EntityDimensions SLEEPING = EntityDimensions.fixed(0.2F, 0.2F).withEyeHeight(0.2F);

    private final String name;
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    private final Inventory inventory = new Inventory();
    public final InventoryMenu inventoryMenu = new InventoryMenu();
    /** The menu open now: the player's own inventory when no container is open. */
    public net.minecraft.world.inventory.AbstractContainerMenu containerMenu = inventoryMenu;

    public Player(Level level, String name) {
        super(EntityTypes.PLAYER, level);
        this.name = name;
        // As for a player offline: the id comes from the name, so the client's and the server's copies share it.
        setUUID(java.util.UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8)));
    }

    @Override
    public Component getName() {
        return Component.literal(name);
    }

    /** Each tick the player touches the items near their body. */
    @Override
    public void aiStep() {
        super.aiStep();
        if (level().isClientSide() || isSpectator()) return;
        for (ItemEntity item : level().getEntitiesOfClass(ItemEntity.class, getBoundingBox().inflate(1.0, 0.5, 1.0))) item.playerTouch(this);
    }

    /** A player crouches while sneaking, and stands again when it lets go, unless it lies, sleeps or swims. */
    @Override
    public void tick() {
        super.tick();
        Pose pose = isShiftKeyDown() ? Pose.CROUCHING : Pose.STANDING;
        if (getPose() != pose && (getPose() == Pose.STANDING || getPose() == Pose.CROUCHING)) setPose(pose);
    }

    /** A rider sits a little into the seat. */
    @Override
    public double getMyRidingOffset() {
        return -0.35;
    }

    public Inventory getInventory() {
        return inventory;
    }

    /** A melee hit with the player's attack damage. */
    public void attack(Entity target) {
        target.hurt(damageSources().playerAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    /** Eats the food: the hunger bar fills, one item is used up. */
    public ItemStack eat(Level level, ItemStack stack, FoodProperties food) {
        foodData.eat(food.nutrition(), food.saturation());
        stack.shrink(1);
        return stack;
    }

    public FoodData getFoodData() {
        return foodData;
    }

    /** No teams are kept here, so anyone may harm anyone. */
    public boolean canHarmPlayer(Player other) {
        return true;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    @Override
    public EntityDimensions getDefaultDimensions(Pose pose) {
        return switch (pose) {
            case CROUCHING -> CROUCHING;
            case SWIMMING, FALL_FLYING, SPIN_ATTACK -> LYING;
            case SLEEPING -> SLEEPING;
            default -> STANDING;
        };
    }

    /** Shows a message in chat, or above the hotbar when overlay is set; the sides say where it goes. */
    public void displayClientMessage(Component message, boolean overlay) {
    }

    /** Whether this is the client's own player. */
    public boolean isLocalPlayer() {
        return false;
    }

    public boolean mayBuild() {
        return abilities.mayBuild;
    }

    public boolean isCreative() {
        return abilities.instabuild;
    }

    /** Any tool harvests here: tools are not told apart. */
    public boolean hasCorrectToolForDrops(BlockState state) {
        return true;
    }

    /** Spectators and adventure players may not break blocks. */
    public boolean blockActionRestricted(Level level, BlockPos pos, GameType gameType) {
        return gameType == GameType.SPECTATOR || gameType == GameType.ADVENTURE;
    }
}
