// Stand-in for Fabric API's ItemVariant (not the real code): only the type the item storage is keyed by.
package net.fabricmc.fabric.api.transfer.v1.item;

public final class ItemVariant {
}
