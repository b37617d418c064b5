// Stand-in for Fabric API's AttachmentRegistry (not the real code): only what the mods use.
package net.fabricmc.fabric.api.attachment.v1;

import net.minecraft.resources.Identifier;

public final class AttachmentRegistry {
	public static <A> AttachmentType<A> create(Identifier id) {
		return new AttachmentType<>(id);
	}
}
