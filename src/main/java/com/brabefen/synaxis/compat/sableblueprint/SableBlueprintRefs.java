/*
 * Converts the Sable schematic API's block and sub-level references to and from this mod's record
 * types, copying the sub-level id and, for blocks, the local position, so blueprint events can
 * hold refs as NBT-writable records and turn them back into API refs.
 */
package com.brabefen.synaxis.compat.sableblueprint;

import dev.rew1nd.sableschematicapi.api.blueprint.BlueprintBlockRef;
import dev.rew1nd.sableschematicapi.api.blueprint.BlueprintSubLevelRef;

public final class SableBlueprintRefs {
    private SableBlueprintRefs() {
    }

    public static SynaxisBlueprintBlockRef fromApi(BlueprintBlockRef ref) {
        return new SynaxisBlueprintBlockRef(ref.subLevelId(), ref.localPos());
    }

    public static SynaxisBlueprintSubLevelRef fromApi(BlueprintSubLevelRef ref) {
        return new SynaxisBlueprintSubLevelRef(ref.subLevelId());
    }

    public static BlueprintBlockRef toApi(SynaxisBlueprintBlockRef ref) {
        return new BlueprintBlockRef(ref.subLevelId(), ref.localPos());
    }

    public static BlueprintSubLevelRef toApi(SynaxisBlueprintSubLevelRef ref) {
        return new BlueprintSubLevelRef(ref.subLevelId());
    }
}
