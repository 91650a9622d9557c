/*
 * Names a blueprint sub-level by its integer id alone.
 */
package com.brabefen.synaxis.compat.sableblueprint;

public record SynaxisBlueprintSubLevelRef(int subLevelId) {
}
