// Stand-in for the Sable schematic API's sub-level reference: a saved sub-level by its id in the blueprint.
package dev.rew1nd.sableschematicapi.api.blueprint;

public record BlueprintSubLevelRef(int subLevelId) {
}
