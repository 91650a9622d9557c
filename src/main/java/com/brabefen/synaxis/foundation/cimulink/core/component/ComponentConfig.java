package com.brabefen.synaxis.foundation.cimulink.core.component;

/**
 * Immutable per-node settings of a component type. Its type saves and loads it
 * ({@link ComponentType#saveConfig}, {@link ComponentType#loadConfig}).
 */
public interface ComponentConfig {
}
