// Stand-in for Brigadier's Message (not the real class): text of an error or message.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
