// Stand-in for Minecraft's ClientPacketListener (not the real class): the client's side of the connection.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;

public class ClientPacketListener {
    private final Minecraft minecraft;

    public ClientPacketListener(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public RegistryAccess registryAccess() {
        return minecraft.level.registryAccess();
    }
}
