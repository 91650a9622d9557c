/*
 * Declares one circuit node by its id, component type id and config.
 */
package com.brabefen.synaxis.foundation.cimulink.core.circuit;

import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentConfig;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentTypeId;
import com.brabefen.synaxis.foundation.cimulink.core.component.EmptyComponentConfig;

public record NodeDef(NodeId id, ComponentTypeId type, ComponentConfig config) {
    /**
     * A null config is replaced by the shared EmptyComponentConfig instance, so config() never
     * returns null.
     */
    public NodeDef {
        if (config == null)
            config = EmptyComponentConfig.INSTANCE;
    }
}
