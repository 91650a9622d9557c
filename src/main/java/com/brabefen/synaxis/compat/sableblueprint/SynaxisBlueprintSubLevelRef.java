package com.brabefen.synaxis.compat.sableblueprint;

/**
 * A saved sub-level, by its id in the blueprint.
 */
public record SynaxisBlueprintSubLevelRef(int subLevelId) {
}
