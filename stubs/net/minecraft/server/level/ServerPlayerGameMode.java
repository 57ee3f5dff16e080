// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.server.level;

import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

public class ServerPlayerGameMode {
    private final ServerPlayer player;
    private GameType gameType = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public GameType getGameModeForPlayer() {
        return gameType;
    }

    /** The player uses the item in the hand: the loader's use event first; items do nothing more here. */
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        return UseItemCallback.EVENT.invoker().interact(player, level, hand);
    }

    /** The player uses the hand on an entity: the loader's use event decides. */
    public InteractionResult interactOn(ServerPlayer player, Entity target, InteractionHand hand) {
        EntityHitResult hit = new EntityHitResult(target);
        return UseEntityCallback.EVENT.invoker().interact(player, player.level(), hand, target, hit);
    }

    /** Sets the mode and the abilities that come with it, and tells the player's client. */
    public boolean changeGameModeForPlayer(GameType gameType) {
        if (this.gameType == gameType) return false;
        this.gameType = gameType;
        boolean instabuild = gameType == GameType.CREATIVE;
        boolean mayBuild = gameType == GameType.SURVIVAL || gameType == GameType.CREATIVE;
        boolean invulnerable = gameType == GameType.CREATIVE || gameType == GameType.SPECTATOR;
        Abilities abilities = player.getAbilities();
        abilities.instabuild = instabuild;
        abilities.mayBuild = mayBuild;
        abilities.invulnerable = invulnerable;
        ServerGamePacketListenerImpl link = player.connection;
        if (link != null) link.sendToClient(() -> {
            Abilities client = link.clientPlayer().getAbilities();
            client.instabuild = instabuild;
            client.mayBuild = mayBuild;
            client.invulnerable = invulnerable;
        });
        return true;
    }
}
