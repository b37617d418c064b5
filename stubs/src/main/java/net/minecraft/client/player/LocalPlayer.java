// Stand-in for Minecraft's LocalPlayer (not the real class): the client player, moved by its input each tick.
package net.minecraft.client.player;

import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec2;

public class LocalPlayer extends net.minecraft.world.entity.player.Player {
    private final Minecraft minecraft;
    public ClientInput input = new ClientInput();

    public LocalPlayer(Minecraft minecraft, ClientLevel level, UUID uuid, String name) {
        super(level, uuid, name);
        this.minecraft = minecraft;
    }

    @Override
    public GameType gameMode() {
        return minecraft.gameMode == null ? GameType.SURVIVAL : minecraft.gameMode.getPlayerMode();
    }

    @Override
    public void aiStep() {
        input.tick();
        setShiftKeyDown(input.keyPresses.shift());
        Vec2 move = input.getMoveVector();
        // Sneaking slows the walk as it does in the game.
        float factor = input.keyPresses.shift() ? 0.3F : 1.0F;
        xxa = move.x * factor;
        zza = move.y * factor;
        yya = input.keyPresses.jump() ? 1.0F : 0.0F;
        super.aiStep();
    }

    /** Closes the open menu on both sides (the server player shares it) and the screen showing it. */
    @Override
    public void closeContainer() {
        if (minecraft.gameMode != null) minecraft.gameMode.closeContainer();
        else super.closeContainer();
        containerMenu = inventoryMenu;
        if (minecraft.screen instanceof AbstractContainerScreen<?>) minecraft.setScreen(null);
    }
}
