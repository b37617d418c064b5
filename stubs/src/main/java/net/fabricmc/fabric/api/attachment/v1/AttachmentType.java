// Stand-in for Fabric API's AttachmentType (not the real code): a named key for data attached to a target.
package net.fabricmc.fabric.api.attachment.v1;

import net.minecraft.resources.Identifier;

public record AttachmentType<A>(Identifier identifier) {
}
