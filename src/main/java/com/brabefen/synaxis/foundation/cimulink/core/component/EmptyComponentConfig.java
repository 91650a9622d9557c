package com.brabefen.synaxis.foundation.cimulink.core.component;

/** The config of types that have no settings. */
public enum EmptyComponentConfig implements ComponentConfig {
    INSTANCE
}
