// Stand-in for Minecraft's MultiPlayerGameMode (not the real class): each action acts at once on the server world
// through the host's ServerPlayer, as the integrated server would.
package net.minecraft.client.multiplayer;

import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.BlockHitResult;

public class MultiPlayerGameMode {
    private final ServerPlayer serverPlayer;

    public MultiPlayerGameMode(Minecraft minecraft, ServerPlayer serverPlayer) {
        this.serverPlayer = serverPlayer;
    }

    /** The server-side player these actions go through. */
    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    public GameType getPlayerMode() {
        return serverPlayer.gameMode.getGameModeForPlayer();
    }

    public InteractionResult useItemOn(Player player, InteractionHand hand, BlockHitResult hit) {
        return serverPlayer.gameMode.useItemOn(serverPlayer, serverPlayer.level(), serverPlayer.getItemInHand(hand), hand, hit);
    }

    /** Fabric's use-item event runs on the client first (as it does in the game); after PASS or SUCCESS the server uses the item. */
    public InteractionResult useItem(Player player, InteractionHand hand) {
        InteractionResult result = UseItemCallback.EVENT.invoker().interact(player, player.level(), hand);
        if (result != InteractionResult.PASS && result != InteractionResult.SUCCESS) return result;
        InteractionResult server = serverPlayer.gameMode.useItem(serverPlayer, serverPlayer.level(), serverPlayer.getItemInHand(hand), hand);
        return result == InteractionResult.PASS ? server : result;
    }

    public void attack(Player player, Entity target) {
        serverPlayer.attack(target);
    }

    /** A click in the open menu; ignored when that menu is no longer the one open on the server. */
    public void handleContainerInput(int containerId, int slot, int button, ContainerInput input, Player player) {
        if (serverPlayer.containerMenu.containerId != containerId) return;
        serverPlayer.containerMenu.clicked(slot, button, input, serverPlayer);
    }

    public void closeContainer() {
        serverPlayer.closeContainer();
    }
}
