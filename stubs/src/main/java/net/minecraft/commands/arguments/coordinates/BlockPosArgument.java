// Stand-in for Minecraft's BlockPosArgument (not the real class): "x y z" with absolute, ~relative or ^local parts.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class BlockPosArgument implements ArgumentType<Coordinates> {
    public static BlockPosArgument blockPos() { return new BlockPosArgument(); }

    public static BlockPos getBlockPos(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, Coordinates.class).getBlockPos(context.getSource());
    }

    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        boolean local = reader.canRead() && reader.peek() == '^';
        char[] prefix = new char[3];
        double[] value = new double[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                if (!reader.canRead() || reader.peek() != ' ') throw reader.error("Incomplete (expected 3 coordinates)", start);
                reader.skip();
            }
            prefix[i] = reader.canRead() && (reader.peek() == '~' || reader.peek() == '^') ? reader.read() : ' ';
            if ((prefix[i] == '^') != local) throw reader.error("Cannot mix world & local coordinates (everything must either use ^ or not)", start);
            boolean empty = !reader.canRead() || reader.peek() == ' ';
            if (empty && prefix[i] == ' ') throw reader.error("Expected a coordinate", reader.getCursor());
            value[i] = empty ? 0 : prefix[i] == ' ' ? reader.readInt() : reader.readDouble();
        }
        // Local (^) positions are measured from source.getPosition() here, whereas Minecraft
        // measures local coordinates from the source's anchor point (feet or eyes).
        return local ? source -> localToWorld(source.getPosition(), source.getRotation(), value[0], value[1], value[2])
                : source -> new Vec3(
                        prefix[0] == '~' ? source.getPosition().x + value[0] : value[0],
                        prefix[1] == '~' ? source.getPosition().y + value[1] : value[1],
                        prefix[2] == '~' ? source.getPosition().z + value[2] : value[2]);
    }

    /** ^left ^up ^forward from the source's view (rotation: x = pitch, y = yaw in degrees). */
    private static Vec3 localToWorld(Vec3 base, Vec2 rotation, double left, double up, double forward) {
        double yaw = Math.toRadians(rotation.y), pitch = Math.toRadians(rotation.x), pitchUp = Math.toRadians(rotation.x - 90.0F);
        double fx = -Math.sin(yaw) * Math.cos(pitch), fy = -Math.sin(pitch), fz = Math.cos(yaw) * Math.cos(pitch);
        double ux = -Math.sin(yaw) * Math.cos(pitchUp), uy = -Math.sin(pitchUp), uz = Math.cos(yaw) * Math.cos(pitchUp);
        double lx = uy * fz - uz * fy, ly = uz * fx - ux * fz, lz = ux * fy - uy * fx;
        return new Vec3(base.x + lx * left + ux * up + fx * forward, base.y + ly * left + uy * up + fy * forward, base.z + lz * left + uz * up + fz * forward);
    }
}
