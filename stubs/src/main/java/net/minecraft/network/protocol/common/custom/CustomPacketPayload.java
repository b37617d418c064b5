// Stand-in for Minecraft's CustomPacketPayload (not the real class): a mod payload with its type id.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.Identifier;

public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    static <T extends CustomPacketPayload> Type<T> createType(String id) { return new Type<>(Identifier.withDefaultNamespace(id)); }

    record Type<T extends CustomPacketPayload>(Identifier id) { }

}
