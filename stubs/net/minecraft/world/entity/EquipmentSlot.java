// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD
}
