/*
 * Keeps one EditSession per player UUID in a concurrent map, creating it on first request; remove
 * drops that player's whole history.
 */
package com.syletro.godmode.core.edit;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class HistoryManager {
    private static final Map<UUID, EditSession> SESSIONS = new ConcurrentHashMap<>();

    private HistoryManager() {
    }

    public static EditSession session(UUID playerId) {
        return SESSIONS.computeIfAbsent(playerId, (id) -> new EditSession());
    }

    public static void remove(UUID playerId) {
        SESSIONS.remove(playerId);
    }
}
