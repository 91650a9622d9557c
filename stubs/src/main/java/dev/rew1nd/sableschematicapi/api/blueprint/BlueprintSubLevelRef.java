// Stand-in for the Sable schematic API's sub-level reference.
package dev.rew1nd.sableschematicapi.api.blueprint;

public record BlueprintSubLevelRef(int subLevelId) {
}
