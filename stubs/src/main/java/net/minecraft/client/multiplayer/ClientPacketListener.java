// Stand-in for Minecraft's ClientPacketListener (not the real class): the client's side of the connection.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;

public class ClientPacketListener {
    public ClientPacketListener(Minecraft minecraft) {
    }
}
