/*
 * Marker type for the configuration value that each component type reads.
 */
package com.brabefen.synaxis.foundation.cimulink.core.component;

public interface ComponentConfig {
}
