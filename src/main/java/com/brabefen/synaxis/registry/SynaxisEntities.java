/*
 * Offers an entity registration hook whose body does nothing.
 */
package com.brabefen.synaxis.registry;

public final class SynaxisEntities {
    private SynaxisEntities() {
    }

    public static void register() {
    }
}
