// Stand-in for the Sable schematic API's save frame.
package dev.rew1nd.sableschematicapi.api.blueprint;

import java.util.UUID;

import dev.ryanhcode.sable.companion.math.BoundingBox3i;

public record SubLevelSaveFrame(int subLevelId, UUID subLevelUuid, BoundingBox3i storageBounds) {
}
