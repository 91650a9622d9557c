// Stand-in for the Sable schematic API's block reference.
package dev.rew1nd.sableschematicapi.api.blueprint;

import net.minecraft.core.BlockPos;

public record BlueprintBlockRef(int subLevelId, BlockPos localPos) {
}
