// Stand-in for Minecraft's ServerGamePacketListenerImpl (not the real class): the player's connection on the server.
package net.minecraft.server.network;

import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
	public final ServerPlayer player;
	private boolean connected = true;

	public ServerGamePacketListenerImpl(ServerPlayer player) {
		this.player = player;
	}

	public boolean isAcceptingMessages() {
		return connected;
	}

	public void onDisconnect() {
		connected = false;
	}
}
