// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.camel.Camel;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.animal.horse.Llama;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;

/** The entity types, with their vanilla dimensions. */
public final class EntityTypes {
    public static final EntityType<Player> PLAYER = of("player", null,
            EntityDimensions.scalable(0.6F, 1.8F).withEyeHeight(1.62F));
    // The mobs the showcase's summon commands name; a plain zombie, mob and animal stand in for their kinds.
    public static final EntityType<Zombie> HUSK = of("husk", Zombie::new,
            EntityDimensions.scalable(0.6F, 1.95F).withEyeHeight(1.74F));
    public static final EntityType<PathfinderMob> VILLAGER = of("villager", PathfinderMob::new,
            EntityDimensions.scalable(0.6F, 1.95F).withEyeHeight(1.62F));
    public static final EntityType<Animal> SHEEP = of("sheep", Animal::new,
            EntityDimensions.scalable(0.9F, 1.3F).withEyeHeight(1.235F), 8.0F);
    public static final EntityType<Chicken> CHICKEN = of("chicken", Chicken::new,
            EntityDimensions.scalable(0.4F, 0.7F).withEyeHeight(0.644F), 4.0F);
    public static final EntityType<Cow> COW = of("cow", Cow::new,
            EntityDimensions.scalable(0.9F, 1.4F).withEyeHeight(1.3F), 10.0F);
    public static final EntityType<Pig> PIG = of("pig", Pig::new,
            EntityDimensions.scalable(0.9F, 0.9F), 10.0F);
    public static final EntityType<Rabbit> RABBIT = of("rabbit", Rabbit::new, EntityDimensions.scalable(0.4F, 0.5F), 3.0F);
    /**
     * With a null factory, create gives null in this stub for cat, ocelot, wolf, fox, spider, cave
     * spider, silverfish, endermite and bee; Minecraft makes a new mob of each.
     */
    public static final EntityType<TamableAnimal> CAT = of("cat", null, EntityDimensions.scalable(0.6F, 0.7F), 10.0F);
    public static final EntityType<Animal> OCELOT = of("ocelot", null, EntityDimensions.scalable(0.6F, 0.7F), 10.0F);
    public static final EntityType<TamableAnimal> WOLF = of("wolf", null, EntityDimensions.scalable(0.6F, 0.85F), 8.0F);
    public static final EntityType<Animal> FOX = of("fox", null, EntityDimensions.scalable(0.6F, 0.7F), 10.0F);
    public static final EntityType<Monster> SPIDER = of("spider", null, EntityDimensions.scalable(1.4F, 0.9F), 16.0F);
    public static final EntityType<Monster> CAVE_SPIDER = of("cave_spider", null, EntityDimensions.scalable(0.7F, 0.5F), 12.0F);
    public static final EntityType<Monster> SILVERFISH = of("silverfish", null, EntityDimensions.scalable(0.4F, 0.3F), 8.0F);
    public static final EntityType<Monster> ENDERMITE = of("endermite", null, EntityDimensions.scalable(0.4F, 0.3F), 8.0F);
    public static final EntityType<Animal> BEE = of("bee", null, EntityDimensions.scalable(0.7F, 0.6F), 10.0F);
    public static final EntityType<Slime> SLIME = of("slime", Slime::new,
            EntityDimensions.scalable(0.52F, 0.52F).withEyeHeight(0.325F));
    public static final EntityType<Zombie> ZOMBIE = of("zombie", Zombie::new,
            EntityDimensions.scalable(0.6F, 1.95F).withEyeHeight(1.74F));
    public static final EntityType<Drowned> DROWNED = of("drowned", Drowned::new,
            EntityDimensions.scalable(0.6F, 1.95F).withEyeHeight(1.74F));
    public static final EntityType<ArmorStand> ARMOR_STAND = of("armor_stand", ArmorStand::new,
            EntityDimensions.scalable(0.5F, 1.975F).withEyeHeight(1.7775F));
    public static final EntityType<Creeper> CREEPER = of("creeper", Creeper::new,
            EntityDimensions.scalable(0.6F, 1.7F));
    public static final EntityType<Arrow> ARROW = of("arrow", Arrow::new, EntityDimensions.scalable(0.5F, 0.5F).withEyeHeight(0.13F));
    public static final EntityType<FishingHook> FISHING_BOBBER = of("fishing_bobber", null, EntityDimensions.scalable(0.25F, 0.25F));
    public static final EntityType<ItemEntity> ITEM = of("item", ItemEntity::new, EntityDimensions.scalable(0.25F, 0.25F).withEyeHeight(0.2125F));
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = of("experience_orb", ExperienceOrb::new, EntityDimensions.scalable(0.5F, 0.5F).withEyeHeight(0.425F));
    public static final EntityType<PrimedTnt> TNT = of("tnt", PrimedTnt::new, EntityDimensions.fixed(0.98F, 0.98F).withEyeHeight(0.15F));
    /**
     * Fixed at 20 health here; Minecraft rolls each horse's maximum health between 15 and 30.
     */
    public static final EntityType<AbstractHorse> HORSE = of("horse", AbstractHorse::new, EntityDimensions.scalable(1.3964844F, 1.6F), 20.0F);
    public static final EntityType<Boat> OAK_BOAT = of("oak_boat", Boat::new, EntityDimensions.scalable(1.375F, 0.5625F));
    /**
     * Starts at 20 health here through the three-argument of; Minecraft gives the dragon 200
     * maximum health.
     */
    public static final EntityType<EnderDragon> ENDER_DRAGON = of("ender_dragon", EnderDragon::new,
            EntityDimensions.fixed(16.0F, 8.0F));

    static {
        of("llama", Llama::new, EntityDimensions.scalable(0.9F, 1.87F), 20.0F);
        of("camel", Camel::new, EntityDimensions.scalable(1.7F, 2.375F), 32.0F);
    }

    private EntityTypes() {
    }

    /**
     * Every type without a given health gets 20 here, arrows, items, boats and TNT too; in
     * Minecraft maximum health comes from a living entity's attributes, not from its type.
     */
    private static <T extends Entity> EntityType<T> of(String name, EntityType.EntityFactory<T> factory, EntityDimensions dimensions) {
        return of(name, factory, dimensions, 20.0F);
    }

    private static <T extends Entity> EntityType<T> of(String name, EntityType.EntityFactory<T> factory, EntityDimensions dimensions, float maxHealth) {
        Identifier id = Identifier.withDefaultNamespace(name);
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, id, new EntityType<>(id, factory, dimensions, maxHealth));
    }
}
