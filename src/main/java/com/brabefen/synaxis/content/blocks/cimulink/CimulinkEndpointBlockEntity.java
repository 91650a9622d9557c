/*
 * Registers the block entity as an endpoint in the level's Cimulink runtime and keeps that
 * registration in step with its id, its definition and its address. On the server, the first tick
 * registers the endpoint. Later ticks refresh it when the definition was marked dirty or the
 * address differs from the one recorded at the last registration. Each tick then rebuilds the
 * preview and diagnostics text shown in the UI. State, commands, UI, the definition, the binding
 * and per-tick work are handed to the kind of the attached block. Invalidate, remove and destroy
 * each drop the registration.
 */
package com.brabefen.synaxis.content.blocks.cimulink;

import com.brabefen.synaxis.Synaxis;
import com.brabefen.synaxis.foundation.blockentity.NetworkBlockEntity;
import com.brabefen.synaxis.foundation.blockentity.OnPhysicsBodyBlockEntity;
import com.brabefen.synaxis.foundation.cimulink.core.signal.PortDef;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalValue;
import com.brabefen.synaxis.foundation.cimulink.game.endpoint.CimulinkEndpoint;
import com.brabefen.synaxis.foundation.cimulink.game.endpoint.CimulinkEndpointProvider;
import com.brabefen.synaxis.foundation.cimulink.game.endpoint.EndpointAddress;
import com.brabefen.synaxis.foundation.cimulink.game.endpoint.EndpointDefinition;
import com.brabefen.synaxis.foundation.cimulink.game.endpoint.EndpointId;
import com.brabefen.synaxis.foundation.cimulink.game.endpoint.EndpointRuntimeBinding;
import com.brabefen.synaxis.foundation.cimulink.game.runtime.CimulinkLevelRuntime;
import com.brabefen.synaxis.foundation.cimulink.game.runtime.CimulinkNetworkRuntime;
import com.brabefen.synaxis.foundation.cimulink.game.runtime.CimulinkWorldRuntimes;
import com.brabefen.synaxis.foundation.command.CommandRegistry;
import com.brabefen.synaxis.foundation.physics.SynaxisPhysics;
import com.brabefen.synaxis.foundation.state.StateField;
import com.brabefen.synaxis.foundation.state.StateKey;
import com.brabefen.synaxis.foundation.state.StateSchema;
import com.brabefen.synaxis.foundation.state.SyncApplyMode;
import com.brabefen.synaxis.foundation.state.SyncTarget;
import com.brabefen.synaxis.foundation.ui.SynaxisUiText;
import com.brabefen.synaxis.foundation.ui.UiSchema;
import com.brabefen.synaxis.registry.SynaxisBlockEntities;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class CimulinkEndpointBlockEntity extends NetworkBlockEntity implements CimulinkEndpoint, CimulinkEndpointProvider {

    /**
     * Default value of the persisted UUID key. applyEndpointUuid replaces it with a random id, and
     * requiresNewEndpointId always treats it as needing a new id.
     */
    private static final UUID NIL_UUID = new UUID(0L, 0L);
    private static final StateKey<UUID> ENDPOINT_UUID = StateKey.uuid(Synaxis.id("cimulink/endpoint_uuid"), NIL_UUID);
    private static final StateKey<String> PREVIEW = StateKey.string(Synaxis.id("cimulink/preview"), "");
    private static final StateKey<String> DIAGNOSTICS = StateKey.string(Synaxis.id("cimulink/diagnostics"), "");

    /**
     * Values are keyed by StateKey and cast back to the key's type on read, and an absent key
     * reads as the key's fallback. Config values feed the endpoint definition and mark it dirty
     * when they change, while local values never do.
     */
    private final Map<StateKey<?>, Object> configValues = new HashMap<>();
    private final Map<StateKey<?>, Object> localValues = new HashMap<>();

    /**
     * A random id is chosen at construction and replaced when a persisted UUID is applied.
     */
    private EndpointId endpointId = EndpointId.random();
    /**
     * This is the id the runtime currently holds this endpoint under. It can differ from
     * endpointId after a load or a regeneration, and refreshEndpoint uses that difference to swap
     * the registration.
     */
    private EndpointId registeredEndpointId;
    /**
     * The address recorded at the last register or refresh, compared on every tick to detect
     * movement. A null value counts as changed.
     */
    private EndpointAddress registeredAddress;
    private String preview = "";
    private String diagnostics = "";
    private boolean endpointRegistered;
    private boolean endpointDirty = true;

    public CimulinkEndpointBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public CimulinkEndpointBlockEntity(BlockPos pos, BlockState state) {
        this(SynaxisBlockEntities.CIMULINK_ENDPOINT.get(), pos, state);
    }

    @Override
    protected final void defineState(StateSchema.Builder builder) {
        // Only the UUID is persistent; shouldWriteBlueprintState keeps it out of blueprint state.
        builder.field(ENDPOINT_UUID)
                .persistent()
                .bind(this::endpointUuid, this::applyEndpointUuid);
        // Preview and diagnostics exist only at runtime and sync to the UI as read-only fields
        // that only replicas apply.
        builder.field(PREVIEW)
                .runtime()
                .sync(SyncTarget.UI)
                .syncApply(SyncApplyMode.REPLICA_ONLY)
                .readOnly(this::preview);
        builder.field(DIAGNOSTICS)
                .runtime()
                .sync(SyncTarget.UI)
                .syncApply(SyncApplyMode.REPLICA_ONLY)
                .readOnly(this::diagnostics);
        // The kind appends its own fields after the common ones. kind() throws if the block is not
        // a CimulinkEndpointBlock.
        kind().defineState(this, builder);
    }

    @Override
    protected final void defineCommands(CommandRegistry commands) {
        kind().defineCommands(this, commands);
    }

    @Override
    protected final void defineUi(UiSchema.Builder ui) {
        kind().defineUi(this, ui);
        ui.page("cimulink", SynaxisUiText.text("cimulink.common.page.cimulink"))
                .group("runtime", SynaxisUiText.text("common.group.runtime"))
                .readonly(PREVIEW)
                .id("preview")
                .label(SynaxisUiText.text("cimulink.common.field.preview"))
                .readonly(DIAGNOSTICS)
                .id("diagnostics")
                .label(SynaxisUiText.text("cimulink.common.field.diagnostics"));
    }

    @Override
    protected final void serverTick() {
        // Registration and previews run only on the server; on the client this returns at once.
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        CimulinkLevelRuntime levelRuntime = CimulinkWorldRuntimes.forLevel(serverLevel);
        // Registration comes before the preview so that networkContaining searches with the id
        // just registered, which ensureRegisterableEndpointId may have regenerated.
        if (!endpointRegistered) {
            registerEndpoint(levelRuntime);
            endpointRegistered = true;
            endpointDirty = false;
        } else if (endpointDirty || registeredAddressChanged()) {
            refreshEndpoint(levelRuntime);
            endpointDirty = false;
        }
        refreshRuntimePreview(levelRuntime);
        kind().serverTick(this);
    }

    @Override
    public CimulinkEndpoint endpoint() {
        return this;
    }

    @Override
    public EndpointId id() {
        return endpointId;
    }

    @Override
    public EndpointAddress address() {
        // With no level yet, the address falls back to the overworld at this position, with no
        // body attached.
        if (level == null) {
            return EndpointAddress.of(Level.OVERWORLD, worldPosition);
        }
        // The address carries whatever body SynaxisPhysics reports at this position, so
        // registeredAddressChanged compares it along with the dimension and position.
        return EndpointAddress.of(level, worldPosition)
                .withBody(SynaxisPhysics.bodyAt(level, worldPosition));
    }

    @Override
    public String displayName() {
        // The device name is used only if the kind's schema declares that field. A null or blank
        // name falls back to the kind's display name.
        if (state().schema().field(OnPhysicsBodyBlockEntity.DEVICE_NAME).isPresent()) {
            String configured = getState(OnPhysicsBodyBlockEntity.DEVICE_NAME);
            if (configured != null && !configured.isBlank()) {
                return configured;
            }
        }
        return kind().displayName();
    }

    @Override
    public EndpointDefinition definition() {
        return kind().definition(this);
    }

    @Override
    public EndpointRuntimeBinding binding() {
        return kind().binding(this);
    }

    public CimulinkEndpointBlockKind kind() {
        if (getBlockState().getBlock() instanceof CimulinkEndpointBlock block) {
            return block.kind();
        }
        throw new IllegalStateException("Cimulink endpoint block entity is attached to a non-endpoint block");
    }

    @SuppressWarnings("unchecked")
    public <T> T configValue(StateKey<T> key) {
        // An absent key returns key.fallback() through castConfigValue.
        return castConfigValue(key, configValues.get(key));
    }

    @SuppressWarnings("unchecked")
    public <T> T configValueOr(StateKey<T> key, T fallback) {
        Object value = configValues.get(key);
        return value == null ? fallback : castConfigValue(key, value);
    }

    public boolean hasConfigValue(StateKey<?> key) {
        return configValues.containsKey(key);
    }

    /**
     * Writes go through setConfigValue, so a changed value marks the endpoint definition dirty.
     */
    public <T> StateSchema.Builder bindConfig(StateField.Builder<T> field, StateKey<T> key) {
        return field.bind(() -> configValue(key), value -> setConfigValue(key, value));
    }

    /**
     * This matches bindConfig but applies synced values only on replicas.
     */
    public <T> StateSchema.Builder bindReplicaConfig(StateField.Builder<T> field, StateKey<T> key) {
        return field.syncApply(SyncApplyMode.REPLICA_ONLY)
                .bind(() -> configValue(key), value -> setConfigValue(key, value));
    }

    @SuppressWarnings("unchecked")
    public <T> T localValue(StateKey<T> key) {
        return castConfigValue(key, localValues.get(key));
    }

    @SuppressWarnings("unchecked")
    public <T> T localValueOr(StateKey<T> key, T fallback) {
        Object value = localValues.get(key);
        return value == null ? fallback : castConfigValue(key, value);
    }

    public boolean hasLocalValue(StateKey<?> key) {
        return localValues.containsKey(key);
    }

    /**
     * Writes go through setLocalValue, which marks nothing dirty.
     */
    public <T> StateSchema.Builder bindLocal(StateField.Builder<T> field, StateKey<T> key) {
        return field.bind(() -> localValue(key), value -> setLocalValue(key, value));
    }

    public <T> StateSchema.Builder bindReplicaLocal(StateField.Builder<T> field, StateKey<T> key) {
        return field.syncApply(SyncApplyMode.REPLICA_ONLY)
                .bind(() -> localValue(key), value -> setLocalValue(key, value));
    }

    /**
     * The next server tick refreshes the registration, and setChanged flags the block entity as
     * modified.
     */
    public void markEndpointDefinitionDirty() {
        endpointDirty = true;
        setChanged();
    }

    /**
     * This registers or refreshes at once instead of waiting for the tick, then flushes pending
     * networks. Unlike serverTick, it refreshes whether or not anything is dirty or has moved.
     */
    public void syncEndpointRuntimeNow() {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        CimulinkLevelRuntime levelRuntime = CimulinkWorldRuntimes.forLevel(serverLevel);
        if (!endpointRegistered) {
            registerEndpoint(levelRuntime);
            endpointRegistered = true;
        } else {
            refreshEndpoint(levelRuntime);
        }
        endpointDirty = false;
        levelRuntime.flushPendingNetworks();
    }

    /**
     * The three lifecycle hooks each unregister. unregisterEndpoint returns early when not
     * registered, so repeated calls do nothing.
     */
    @Override
    public void invalidate() {
        unregisterEndpoint();
        super.invalidate();
    }

    @Override
    public void remove() {
        unregisterEndpoint();
        super.remove();
    }

    @Override
    public void destroy() {
        unregisterEndpoint();
        super.destroy();
    }

    @Override
    protected boolean shouldWriteBlueprintState(StateKey<?> key) {
        // The endpoint UUID is never written to blueprint state; every other key defers to the
        // superclass.
        return !ENDPOINT_UUID.equals(key) && super.shouldWriteBlueprintState(key);
    }

    private UUID endpointUuid() {
        return endpointId.value();
    }

    private void applyEndpointUuid(UUID uuid) {
        // A null or nil UUID becomes a fresh random id. Marking the entity dirty makes the next
        // tick call refreshEndpoint, which sees the id mismatch and re-registers.
        endpointId = EndpointId.of(uuid == null || NIL_UUID.equals(uuid) ? UUID.randomUUID() : uuid);
        endpointDirty = true;
    }

    private String preview() {
        return preview;
    }

    private String diagnostics() {
        return diagnostics;
    }

    public <T> void setConfigValue(StateKey<T> key, T value) {
        // A null value is stored as the key's fallback. Only a real change, judged by
        // Objects.equals, marks the definition dirty; for example, setting 5 twice triggers one
        // refresh.
        T sanitized = value == null ? key.fallback() : value;
        Object previous = configValues.put(key, sanitized);
        if (!Objects.equals(previous, sanitized)) {
            markEndpointDefinitionDirty();
        }
    }

    public <T> void setLocalValue(StateKey<T> key, T value) {
        // Local values are stored without marking the definition dirty or calling setChanged.
        T sanitized = value == null ? key.fallback() : value;
        localValues.put(key, sanitized);
    }

    /**
     * Builds text such as "in: a=…, b=…" followed by "out: y=…", one line each. The text is
     * "offline" when this id is in no network or the network cannot run, and "idle" when both port
     * lists are empty. Diagnostics keep at most the first three entries, one "severity: message"
     * per line.
     */
    private void refreshRuntimePreview(CimulinkLevelRuntime levelRuntime) {
        CimulinkNetworkRuntime network = levelRuntime.runtime().networkContaining(id()).orElse(null);
        if (network == null || !network.runnable()) {
            setPreviewText("offline");
            setDiagnosticsText("");
            return;
        }
        EndpointDefinition currentDefinition = definition();
        String nextPreview = previewSummary("in", currentDefinition.schema().inputs(), true, network)
                + previewSummary("out", currentDefinition.schema().outputs(), false, network);
        String nextDiagnostics = network.diagnostics().stream()
                .map(diagnostic -> diagnostic.severity() + ": " + diagnostic.message())
                .limit(3L)
                .collect(Collectors.joining("\n"));
        // trim drops the trailing newline that previewSummary adds after its last line.
        setPreviewText(nextPreview.isBlank() ? "idle" : nextPreview.trim());
        setDiagnosticsText(nextDiagnostics);
    }

    /**
     * An empty port list adds no line at all.
     */
    private String previewSummary(String label, List<PortDef> ports, boolean inputs, CimulinkNetworkRuntime network) {
        if (ports.isEmpty()) {
            return "";
        }
        String joined = ports.stream()
                .map(port -> {
                    SignalValue value;
                    // If the network rejects a port lookup with IllegalArgumentException, or has
                    // no value for it, the port's default value is shown.
                    try {
                        value = inputs
                                ? network.input(id(), port.name()).orElse(port.defaultValue())
                                : network.output(id(), port.name()).orElse(port.defaultValue());
                    } catch (IllegalArgumentException ignored) {
                        value = port.defaultValue();
                    }
                    return port.name() + "=" + SignalPreviewFormatter.format(value);
                })
                .collect(Collectors.joining(", "));
        return label + ": " + joined + "\n";
    }

    private void setPreviewText(String nextPreview) {
        String sanitized = nextPreview == null ? "" : nextPreview;
        // UI sync is queued only when the text actually changes, so repeated ticks with the same
        // preview send nothing.
        if (preview.equals(sanitized)) {
            return;
        }
        preview = sanitized;
        queueDirty(PREVIEW);
    }

    private void setDiagnosticsText(String nextDiagnostics) {
        String sanitized = nextDiagnostics == null ? "" : nextDiagnostics;
        if (diagnostics.equals(sanitized)) {
            return;
        }
        diagnostics = sanitized;
        queueDirty(DIAGNOSTICS);
    }

    private void registerEndpoint(CimulinkLevelRuntime levelRuntime) {
        // The id is checked first, so registration never happens under a nil id or one held by
        // another endpoint.
        ensureRegisterableEndpointId(levelRuntime);
        levelRuntime.registerEndpoint(this);
        registeredEndpointId = endpointId;
        recordRegisteredAddress();
    }

    private void refreshEndpoint(CimulinkLevelRuntime levelRuntime) {
        // This may change endpointId, in which case the mismatch branch below moves the
        // registration from the old id to the new one. Otherwise the endpoint is refreshed in
        // place.
        ensureRegisterableEndpointId(levelRuntime);
        if (registeredEndpointId != null && !registeredEndpointId.equals(endpointId)) {
            levelRuntime.unregisterEndpoint(registeredEndpointId);
            levelRuntime.registerEndpoint(this);
            registeredEndpointId = endpointId;
            recordRegisteredAddress();
            return;
        }
        levelRuntime.refreshEndpoint(this);
        registeredEndpointId = endpointId;
        recordRegisteredAddress();
    }

    private boolean registeredAddressChanged() {
        return registeredAddress == null || !Objects.equals(registeredAddress, address());
    }

    private void recordRegisteredAddress() {
        registeredAddress = address();
    }

    // Copied blocks carry the original's id; pick a fresh one if it is nil or taken by another endpoint.
    private void ensureRegisterableEndpointId(CimulinkLevelRuntime levelRuntime) {
        if (levelRuntime == null) {
            return;
        }
        EndpointId previous = endpointId;
        if (!requiresNewEndpointId(levelRuntime, previous)) {
            return;
        }
        EndpointId next;
        // Draws random ids until one is neither nil nor registered to another endpoint. setChanged
        // lets the new id be saved.
        do {
            next = EndpointId.random();
        } while (requiresNewEndpointId(levelRuntime, next));
        endpointId = next;
        endpointDirty = true;
        setChanged();
        Synaxis.LOGGER.warn("Regenerated copied or duplicate Cimulink endpoint id {} -> {} at {}",
                previous, endpointId, getBlockPos());
    }

    private boolean requiresNewEndpointId(CimulinkLevelRuntime levelRuntime, EndpointId candidate) {
        // A candidate registered to this same entity is accepted, so an endpoint that is already
        // registered keeps its id on refresh.
        if (candidate == null || NIL_UUID.equals(candidate.value())) {
            return true;
        }
        return levelRuntime.runtime().endpoints().get(candidate)
                .filter(endpoint -> endpoint != this)
                .isPresent();
    }

    private void unregisterEndpoint() {
        // Unregisters under the id the runtime actually holds and falls back to the current id.
        // All tracking is then cleared, so the next tick registers from scratch.
        if (!(level instanceof ServerLevel serverLevel) || !endpointRegistered) {
            return;
        }
        CimulinkWorldRuntimes.forLevel(serverLevel).unregisterEndpoint(registeredEndpointId != null ? registeredEndpointId : id());
        registeredEndpointId = null;
        registeredAddress = null;
        endpointRegistered = false;
    }

    @SuppressWarnings("unchecked")
    private static <T> T castConfigValue(StateKey<T> key, Object value) {
        return value == null ? key.fallback() : (T) value;
    }
}
