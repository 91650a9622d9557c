// Stand-in for the Sable schematic API's block reference: a block of a saved sub-level, by position relative to its saved bounds.
package dev.rew1nd.sableschematicapi.api.blueprint;

import net.minecraft.core.BlockPos;

public record BlueprintBlockRef(int subLevelId, BlockPos localPos) {
}
