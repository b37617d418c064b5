// Stand-in for Minecraft's CommandSourceStack (not the real class): who runs a command, where; keeps the messages sent back.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Vec3 position;
    private final Vec2 rotation;
    private final Entity entity;
    private final List<Component> successes = new ArrayList<>(), failures = new ArrayList<>();

    /** rotation: x = pitch (xRot), y = yaw (yRot), in degrees. */
    public CommandSourceStack(MinecraftServer server, ServerLevel level, Vec3 position, Vec2 rotation, Entity entity) {
        this.server = server;
        this.level = level;
        this.position = position;
        this.rotation = rotation;
        this.entity = entity;
    }

    /** A source for a player at its own position and rotation. */
    public static CommandSourceStack forPlayer(MinecraftServer server, ServerPlayer player) {
        return new CommandSourceStack(server, (ServerLevel) player.level(), player.position(), new Vec2(player.getXRot(), player.getYRot()), player);
    }

    public MinecraftServer getServer() { return server; }
    public ServerLevel getLevel() { return level; }
    public Vec3 getPosition() { return position; }
    public Vec2 getRotation() { return rotation; }
    public Entity getEntity() { return entity; }
    public ServerPlayer getPlayer() { return entity instanceof ServerPlayer player ? player : null; }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException(Component.translatable("permissions.requires.player"));
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) { sendSystemMessage(message.get(), successes); }

    public void sendFailure(Component message) { sendSystemMessage(message, failures); }

    public void sendSystemMessage(Component message) { sendSystemMessage(message, successes); }

    private void sendSystemMessage(Component message, List<Component> into) {
        into.add(message);
        if (entity != null) entity.sendSystemMessage(message);
    }

    /** The success (and system) messages sent to this source, in order. */
    public List<Component> getSuccesses() { return successes; }

    /** The failure messages sent to this source, in order. */
    public List<Component> getFailures() { return failures; }
}
