package com.syletro.client.godmode.render;

/** Editing view modes, each with its UI label key. */
public enum EditMode {
    VERTICAL,
    FIRST_PERSON;

    /**
     * The switch has no default, so every constant needs a key.
     */
    public String labelKey() {
        return switch (this) {
            case VERTICAL -> "god-mode.ui.mode.vertical";
            case FIRST_PERSON -> "god-mode.ui.mode.first_person";
        };
    }
}
