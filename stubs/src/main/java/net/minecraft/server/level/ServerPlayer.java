// Stand-in for Minecraft's ServerPlayer (not the real class): the server side of the one player, with game mode, menus and messages.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerPlayer extends Player {
    private static final Logger LOGGER = LoggerFactory.getLogger("ServerPlayer");
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    public ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    /** Chat and action-bar messages sent to this player, oldest first. */
    public final List<Component> systemMessages = new ArrayList<>();
    public Component overlayMessage;
    /** Operator level: the integrated server's host, with commands allowed, has the owner's 4; a player without op has 0. */
    public int permissionLevel = 4;

    public ServerPlayer(ServerLevel level, UUID uuid, String name) {
        super(level, uuid, name);
    }

    @Override public ServerLevel level() { return (ServerLevel) super.level(); }

    /** The chunks around a player stay loaded wherever it moves, as the server's chunk map keeps them. */
    @Override public void setPos(double x, double y, double z) {
        super.setPos(x, y, z);
        level().loadChunksAround((int) Math.floor(x) >> 4, (int) Math.floor(z) >> 4, 2);
    }
    @Override public GameType gameMode() { return gameMode.getGameModeForPlayer(); }
    public boolean setGameMode(GameType gameType) { return gameMode.changeGameModeForPlayer(gameType); }
    public CommandSourceStack createCommandSourceStack() { return CommandSourceStack.forPlayer(this); }
    public boolean hasPermissions(int level) { return permissionLevel >= level; }

    @Override public void sendSystemMessage(Component message) { sendSystemMessage(message, false); }
    public void sendSystemMessage(Component message, boolean overlay) {
        if (overlay) overlayMessage = message; else systemMessages.add(message);
        LOGGER.info("[{}{}] {}", getPlainTextName(), overlay ? " action bar" : "", message.getString());
    }
    public void sendOverlayMessage(Component message) { sendSystemMessage(message, true); }
}
