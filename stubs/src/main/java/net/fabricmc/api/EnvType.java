// Stand-in for Fabric Loader's EnvType (not the real code).
package net.fabricmc.api;

public enum EnvType {
	CLIENT
}
