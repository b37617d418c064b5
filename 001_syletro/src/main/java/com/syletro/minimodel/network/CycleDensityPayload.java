/*
 * Network payload carrying one boolean that picks the direction for stepping the density setting.
 * STREAM_CODEC writes and reads that single BOOL field, and TYPE identifies the payload under the
 * "cycle_density" id, which type() returns for every instance.
 */
package com.syletro.minimodel.network;

import com.syletro.MiniModel;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** 切换密度档位的数据包；forward 表示切换方向。 */
public record CycleDensityPayload(boolean forward) implements CustomPacketPayload {
    public static final Type<CycleDensityPayload> TYPE = new Type<>(MiniModel.id("cycle_density"));
    public static final StreamCodec<RegistryFriendlyByteBuf, CycleDensityPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, CycleDensityPayload::forward, CycleDensityPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
