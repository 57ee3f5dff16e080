// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.client.multiplayer;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;

/** The client's side of the player's actions; the use key already asks the server here, so this adds nothing. */
public class MultiPlayerGameMode {
    public InteractionResult useItem(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }
}
