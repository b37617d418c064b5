// Stand-in for Fabric API's transfer Storage (not the real code): the mods only test that one exists.
package net.fabricmc.fabric.api.transfer.v1.storage;

public interface Storage<T> {
}
