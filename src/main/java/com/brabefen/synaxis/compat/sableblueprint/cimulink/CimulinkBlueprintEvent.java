/*
 * Saves Cimulink links between endpoint blocks into a Sable blueprint and restores them on
 * placement. Save scans every position inside each sub-level frame's storage bounds and maps each
 * endpoint provider's endpoint id to its blueprint block ref. It then keeps only the runtime links
 * whose two ends are both in that map, and writes each one under Links as a From and To ref with
 * its port names. Placement runs after block entities exist. It maps each saved ref to its placed
 * endpoint, registers the endpoint if the runtime lacks it, and reconnects the ports.
 */
package com.brabefen.synaxis.compat.sableblueprint.cimulink;

import com.brabefen.synaxis.Synaxis;
import com.brabefen.synaxis.compat.sableblueprint.SableBlueprintRefs;
import com.brabefen.synaxis.compat.sableblueprint.SynaxisBlueprintBlockRef;
import com.brabefen.synaxis.foundation.cimulink.game.endpoint.CimulinkEndpoint;
import com.brabefen.synaxis.foundation.cimulink.game.endpoint.CimulinkEndpointProvider;
import com.brabefen.synaxis.foundation.cimulink.game.endpoint.EndpointId;
import com.brabefen.synaxis.foundation.cimulink.game.graph.LinkRecord;
import com.brabefen.synaxis.foundation.cimulink.game.runtime.CimulinkLevelRuntime;
import com.brabefen.synaxis.foundation.cimulink.game.runtime.CimulinkWorldRuntimes;

import dev.rew1nd.sableschematicapi.api.blueprint.BlueprintPlaceSession;
import dev.rew1nd.sableschematicapi.api.blueprint.BlueprintSaveSession;
import dev.rew1nd.sableschematicapi.api.blueprint.SableBlueprintEvent;
import dev.rew1nd.sableschematicapi.api.blueprint.SubLevelSaveFrame;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

public final class CimulinkBlueprintEvent implements SableBlueprintEvent {
    @Override
    public ResourceLocation id() {
        return Synaxis.id("cimulink_links");
    }

    @Override
    public void onSaveAfterBlocks(BlueprintSaveSession session, CompoundTag data) {
        // Endpoint id to its saved ref tag; a link is written only when both of its ends are keys
        // here.
        Map<EndpointId, CompoundTag> refs = new HashMap<>();
        for (SubLevelSaveFrame frame : session.frames()) {
            BoundingBox3i b = frame.storageBounds();
            // Bounds are inclusive, hence the less-or-equal tests: min 0 and max 2 on an axis
            // visit three positions.
            for (int x = b.minX(); x <= b.maxX(); x++) {
                for (int y = b.minY(); y <= b.maxY(); y++) {
                    for (int z = b.minZ(); z <= b.maxZ(); z++) {
                        BlockPos pos = new BlockPos(x, y, z);
                        if (session.level().getBlockEntity(pos) instanceof CimulinkEndpointProvider provider) {
                            session.blockRef(pos).ifPresent(ref -> refs.put(provider.endpoint().id(), SableBlueprintRefs.fromApi(ref).toTag()));
                        }
                    }
                }
            }
        }
        ListTag links = new ListTag();
        for (LinkRecord link : CimulinkWorldRuntimes.forLevel(session.level()).runtime().links()) {
            // A link with an end outside the saved area is left out.
            if (refs.containsKey(link.from().endpointId()) && refs.containsKey(link.to().endpointId())) {
                CompoundTag tag = new CompoundTag();
                tag.put("From", refs.get(link.from().endpointId()));
                tag.putString("FromPort", link.from().port());
                tag.put("To", refs.get(link.to().endpointId()));
                tag.putString("ToPort", link.to().port());
                links.add(tag);
            }
        }
        data.put("Links", links);
    }

    @Override
    public void onPlaceAfterBlockEntities(BlueprintPlaceSession session, CompoundTag data) {
        CimulinkLevelRuntime runtime = CimulinkWorldRuntimes.forLevel(session.level());
        // A missing Links entry reads as an empty list, so placement connects nothing.
        ListTag links = data.getList("Links", Tag.TAG_COMPOUND);
        for (int i = 0; i < links.size(); i++) {
            CompoundTag tag = links.getCompound(i);
            Optional<CimulinkEndpoint> from = placed(session, runtime, tag.getCompound("From"));
            Optional<CimulinkEndpoint> to = placed(session, runtime, tag.getCompound("To"));
            // A link is connected only when both ends resolve; a half-resolved pair is skipped.
            if (from.isPresent() && to.isPresent()) {
                runtime.connect(from.get().id(), tag.getString("FromPort"), to.get().id(), tag.getString("ToPort"));
            }
        }
    }

    /**
     * Parses the saved ref, maps it through the session to the placed position, reads the block
     * entity there and takes its endpoint; any failing step gives empty.
     */
    private static Optional<CimulinkEndpoint> placed(BlueprintPlaceSession session, CimulinkLevelRuntime runtime, CompoundTag ref) {
        Optional<CimulinkEndpoint> endpoint = SynaxisBlueprintBlockRef.fromTag(ref)
                .map(r -> session.mapBlock(SableBlueprintRefs.toApi(r)))
                .map(pos -> session.level().getBlockEntity(pos))
                .filter(CimulinkEndpointProvider.class::isInstance)
                .map(blockEntity -> ((CimulinkEndpointProvider) blockEntity).endpoint());
        // Registers the endpoint only when the runtime's lookup for its id is empty, so connect
        // sees it and a known endpoint is not registered twice.
        endpoint.filter(e -> runtime.runtime().endpoints().get(e.id()).isEmpty()).ifPresent(runtime::registerEndpoint);
        return endpoint;
    }
}
