/*
 * Accepts a name only if it is non-null, one to 64 characters long, and made entirely of
 * characters Identifier allows in a path.
 */
package com.syletro.client.godmode.curve;

import net.minecraft.resources.Identifier;

final class ServerShapeManagerBridge {
    private ServerShapeManagerBridge() {}

    /** 校验名称：非空、最多 64 个字符，且只含 Identifier 路径合法字符。 */
    static boolean isValidName(String name) {
        if (name == null || name.isEmpty() || name.length() > 64) return false;
        for (char c : name.toCharArray()) {
            if (!Identifier.validPathChar(c)) return false;
        }
        return true;
    }
}
