// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location) {
}
