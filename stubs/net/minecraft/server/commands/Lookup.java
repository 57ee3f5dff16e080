// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.server.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** What a command names by id ("pig" or "minecraft:pig"), looked up in the registries. */
final class Lookup {
    private Lookup() {
    }

    static Block block(String id) throws CommandSyntaxException {
        return find(BuiltInRegistries.BLOCK, Blocks.AIR, id, "Unknown block type '" + id + "'");
    }

    static Item item(String id) throws CommandSyntaxException {
        return find(BuiltInRegistries.ITEM, Items.AIR, id, "Unknown item '" + id + "'");
    }

    static EntityType<?> entityType(String id) throws CommandSyntaxException {
        return find(BuiltInRegistries.ENTITY_TYPE, EntityTypes.PLAYER, id, "Can't find element '" + id + "' of type 'minecraft:entity_type'");
    }

    static Holder<MobEffect> effect(String id) throws CommandSyntaxException {
        MobEffect effect = find(BuiltInRegistries.MOB_EFFECT, MobEffects.RESISTANCE.value(), id, "Can't find element '" + id + "' of type 'minecraft:mob_effect'");
        return BuiltInRegistries.MOB_EFFECT.wrapAsHolder(effect);
    }

    /** The entry of the id; {@code loaded} is one constant of the registry's constants class, named so that the class has registered its entries. */
    private static <T> T find(Registry<T> registry, T loaded, String id, String unknown) throws CommandSyntaxException {
        Identifier key = Identifier.tryParse(id);
        T value = key == null || loaded == null ? null : registry.getValue(key);
        if (value == null) throw new CommandSyntaxException(unknown);
        return value;
    }
}
