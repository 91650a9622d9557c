package com.brabefen.synaxis.registry;

/**
 * Synaxis has no entity types of its own yet: the control chair seats players on Create's seat
 * entity.
 */
public final class SynaxisEntities {
    private SynaxisEntities() {
    }

    public static void register() {
    }
}
