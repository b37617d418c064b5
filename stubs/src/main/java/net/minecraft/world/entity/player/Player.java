// Stand-in for Minecraft's Player (not the real class): inventory, menus, reach and game-mode checks.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;
import java.util.UUID;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Player extends LivingEntity {
    private final String name;
    private Inventory inventory;
    public InventoryMenu inventoryMenu;
    private int containerCounter;
    public AbstractContainerMenu containerMenu;

    protected Player(Level level, UUID uuid, String name) {
        super(EntityType.PLAYER, level);
        setUUID(uuid);
        this.name = name;
        this.inventory = new Inventory(this);
        this.inventoryMenu = new InventoryMenu(inventory);
        this.containerMenu = inventoryMenu;
    }

    /** Makes this player use another player's inventory and menus (the client and server player of one integrated game). */
    public void shareInventoryWith(Player other) {
        this.inventory = other.inventory;
        this.inventoryMenu = other.inventoryMenu;
        this.containerMenu = other.containerMenu;
    }

    public String getPlainTextName() { return name; }
    public Inventory getInventory() { return inventory; }

    @Override public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelectedItem() : inventory.getItem(Inventory.SLOT_OFFHAND);
    }
    @Override public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.setSelectedItem(stack); else inventory.setItem(Inventory.SLOT_OFFHAND, stack);
    }

    /** The game mode this player is in; the server and client players answer from their own game mode holder. */
    public GameType gameMode() { return GameType.SURVIVAL; }
    public boolean isCreative() { return gameMode() == GameType.CREATIVE; }
    @Override public boolean isSpectator() { return gameMode() == GameType.SPECTATOR; }
    public boolean hasInfiniteMaterials() { return isCreative(); }
    public boolean canUseGameMasterBlocks() { return isCreative(); }
    public double blockInteractionRange() { return isCreative() ? 5.0 : 4.5; }
    public double entityInteractionRange() { return 3.0; }

    /** Throws the stack out in front of the player as an item entity. */
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        ItemEntity entity = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        entity.setDeltaMovement(getLookAngle().scale(0.3));
        level().addFreshEntity(entity);
        return entity;
    }

    public boolean isSecondaryUseActive() { return isShiftKeyDown(); }

    /** A plain hit of 1 health point; a living target left without health is removed. */
    public void attack(Entity target) {
        if (!(target instanceof LivingEntity living) || !living.isAlive()) return;
        living.setHealth(living.getHealth() - 1.0F);
        if (!living.isAlive()) living.discard();
    }

    /** Opens the provider's menu as this player's container menu; empty when the provider gives none. */
    public OptionalInt openMenu(MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        return OptionalInt.of(containerCounter);
    }

    public void closeContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    @Override public void travel(Vec3 input) { super.travel(input); }
}
