// Stand-in for Minecraft's CommandSourceStack (not the real class): who runs a command, where; messages go to its entity.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final Vec3 position;
    private final Vec2 rotation;
    private final Entity entity;

    /** rotation: x = pitch (xRot), y = yaw (yRot), in degrees. */
    public CommandSourceStack(Vec3 position, Vec2 rotation, Entity entity) {
        this.position = position;
        this.rotation = rotation;
        this.entity = entity;
    }

    /** A source for a player at its own position and rotation. */
    public static CommandSourceStack forPlayer(ServerPlayer player) {
        return new CommandSourceStack(player.position(), new Vec2(player.getXRot(), player.getYRot()), player);
    }

    public Vec3 getPosition() { return position; }
    public Vec2 getRotation() { return rotation; }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException(Component.translatable("permissions.requires.player"));
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) { sendSystemMessage(message.get()); }

    public void sendFailure(Component message) { sendSystemMessage(message); }

    private void sendSystemMessage(Component message) {
        if (entity != null) entity.sendSystemMessage(message);
    }
}
