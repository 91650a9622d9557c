/*
 * Holds a circuit block's editable draft blueprint, its deployed live blueprint and a 27-slot
 * inventory of component items, and exposes the live circuit to the Cimulink level runtime as an
 * endpoint. Players change the draft through synced state fields, commands and an editor UI
 * session; a draft is compiled and checked only when applied, while deploying checks and pays its
 * item cost before the draft becomes live. Each server tick registers or refreshes the endpoint
 * when its id, definition or address changed, then recomputes the UI text fields. Blueprints,
 * locked cost and inventory are saved only in full saves, and the endpoint is unregistered on
 * invalidate, remove or destroy.
 */
package com.brabefen.synaxis.content.blocks.circuit;

import com.lowdragmc.lowdraglib2.gui.ui.ModularUI;
import com.brabefen.synaxis.Synaxis;
import com.brabefen.synaxis.foundation.blockentity.NetworkBlockEntity;
import com.brabefen.synaxis.foundation.cimulink.core.circuit.CircuitCompiler;
import com.brabefen.synaxis.foundation.cimulink.core.circuit.CircuitDefinition;
import com.brabefen.synaxis.foundation.cimulink.core.circuit.CircuitDiagnostic;
import com.brabefen.synaxis.foundation.cimulink.core.circuit.CompiledCircuit;
import com.brabefen.synaxis.foundation.cimulink.core.component.CircuitComponentConfig;
import com.brabefen.synaxis.foundation.cimulink.core.component.CircuitComponentType;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.RealConstantConfig;
import com.brabefen.synaxis.foundation.cimulink.game.circuit.CircuitBlueprint;
import com.brabefen.synaxis.foundation.cimulink.game.circuit.CircuitCostManifest;
import com.brabefen.synaxis.foundation.cimulink.game.circuit.CircuitDraftTemplates;
import com.brabefen.synaxis.foundation.cimulink.game.endpoint.CimulinkEndpoint;
import com.brabefen.synaxis.foundation.cimulink.game.endpoint.CimulinkEndpointProvider;
import com.brabefen.synaxis.foundation.cimulink.game.endpoint.EndpointAddress;
import com.brabefen.synaxis.foundation.cimulink.game.endpoint.EndpointDefinition;
import com.brabefen.synaxis.foundation.cimulink.game.endpoint.EndpointId;
import com.brabefen.synaxis.foundation.cimulink.game.endpoint.EndpointRuntimeBinding;
import com.brabefen.synaxis.foundation.cimulink.game.endpoint.EndpointUiHints;
import com.brabefen.synaxis.foundation.cimulink.game.runtime.CimulinkLevelRuntime;
import com.brabefen.synaxis.foundation.cimulink.game.runtime.CimulinkNetworkRuntime;
import com.brabefen.synaxis.foundation.cimulink.game.runtime.CimulinkWorldRuntimes;
import com.brabefen.synaxis.foundation.command.CommandKey;
import com.brabefen.synaxis.foundation.command.CommandRegistry;
import com.brabefen.synaxis.foundation.physics.SynaxisPhysics;
import com.brabefen.synaxis.foundation.state.StateKey;
import com.brabefen.synaxis.foundation.state.StateSchema;
import com.brabefen.synaxis.foundation.state.SynaxisCodecs;
import com.brabefen.synaxis.foundation.state.SyncApplyMode;
import com.brabefen.synaxis.foundation.state.SyncTarget;
import com.brabefen.synaxis.foundation.ui.Unit;
import com.brabefen.synaxis.foundation.ui.session.UiSessionSchema;
import com.brabefen.synaxis.foundation.ui.session.UiSessionType;
import com.brabefen.synaxis.registry.SynaxisBlockEntities;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

public class CircuitBlockEntity
        extends NetworkBlockEntity
        implements CimulinkEndpoint, CimulinkEndpointProvider {
    /**
     * Default of ENDPOINT_UUID; a loaded id equal to this is treated as no saved id and is
     * replaced, and requiresNewEndpointId never lets it be registered.
     */
    private static final UUID NIL_UUID = new UUID(0L, 0L);
    private static final String KEY_DRAFT_BLUEPRINT = "draft_blueprint";
    private static final String KEY_LIVE_BLUEPRINT = "live_blueprint";
    private static final String KEY_LIVE_COST = "live_cost";
    private static final String KEY_INVENTORY = "inventory";
    /**
     * Wrapper key for the draft in editor session payloads; package-visible so the editor side
     * builds and reads the same shape.
     */
    static final String KEY_EDITOR_DRAFT = "draft";
    private static final int INVENTORY_SLOTS = 27;

    /**
     * Persistent so the endpoint keeps its id across reloads; shouldWriteBlueprintState leaves it
     * out of blueprint-written state.
     */
    private static final StateKey<UUID> ENDPOINT_UUID = StateKey.uuid(Synaxis.id("circuit/endpoint_uuid"), NIL_UUID);
    /**
     * These four texts are computed on the server, never saved, synced to the UI and applied only
     * on replicas, so clients cannot write them.
     */
    static final StateKey<String> PREVIEW = StateKey.string(Synaxis.id("circuit/preview"), "");
    static final StateKey<String> DIAGNOSTICS = StateKey.string(Synaxis.id("circuit/diagnostics"), "");
    static final StateKey<String> INVENTORY_SUMMARY = StateKey.string(Synaxis.id("circuit/inventory_summary"), "");
    static final StateKey<String> DRAFT_COST_SUMMARY = StateKey.string(Synaxis.id("circuit/draft_cost_summary"), "");
    /**
     * Defaults match the field initialisers and the fallbacks in setDraftName and
     * setDraftRealValue.
     */
    static final StateKey<String> DRAFT_NAME = StateKey.string(Synaxis.id("circuit/draft_name"), "Circuit");
    static final StateKey<Double> DRAFT_REAL_VALUE = StateKey.doubleKey(Synaxis.id("circuit/draft_real_value"), 1.0D);

    public static final CommandKey<Unit> DEPLOY_DRAFT = CommandKey.of(Synaxis.id("circuit/deploy_draft"), SynaxisCodecs.UNIT);
    public static final CommandKey<Unit> RETURN_LIVE = CommandKey.of(Synaxis.id("circuit/return_live"), SynaxisCodecs.UNIT);
    /**
     * The tag may be a wrapped editor payload or a bare blueprint tag; blueprintFromEditorPayload
     * accepts both.
     */
    public static final CommandKey<CompoundTag> APPLY_DRAFT_BLUEPRINT =
            CommandKey.of(Synaxis.id("circuit/apply_draft_blueprint"), SynaxisCodecs.COMPOUND_TAG);
    public static final CommandKey<Unit> CREATE_REAL_CONSTANT_DRAFT =
            CommandKey.of(Synaxis.id("circuit/create_real_constant_draft"), SynaxisCodecs.UNIT);
    public static final CommandKey<Unit> CREATE_REAL_PASSTHROUGH_DRAFT =
            CommandKey.of(Synaxis.id("circuit/create_real_passthrough_draft"), SynaxisCodecs.UNIT);
    /**
     * Commands built from a state key are registered with registerSetField, so they write through
     * the field's binding and validation.
     */
    public static final CommandKey<String> SET_DRAFT_NAME =
            CommandKey.fromState(Synaxis.id("circuit/set_draft_name"), DRAFT_NAME);
    public static final CommandKey<Double> SET_DRAFT_REAL_VALUE =
            CommandKey.fromState(Synaxis.id("circuit/set_draft_real_value"), DRAFT_REAL_VALUE);

    public static final UiSessionType<CompoundTag> CIRCUIT_EDITOR_SESSION =
            UiSessionType.of(Synaxis.id("circuit/editor_session"), SynaxisCodecs.COMPOUND_TAG);

    /**
     * A random id until loading overwrites it through applyEndpointUuid.
     */
    private EndpointId endpointId = EndpointId.random();
    /**
     * The id the runtime currently knows this endpoint by; it can lag behind endpointId after
     * regeneration or a load, which lets refreshEndpoint unregister the old id.
     */
    private EndpointId registeredEndpointId;
    /**
     * Address at the last register or refresh; serverTick compares it with the current address to
     * notice moves.
     */
    private EndpointAddress registeredAddress;
    /**
     * Calling setChanged on every slot change marks the block to be saved after any inventory
     * edit.
     */
    private final ItemStackHandler inventory = new ItemStackHandler(INVENTORY_SLOTS) {
        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
        }
    };
    private CircuitBlueprint draftBlueprint = CircuitBlueprint.empty();
    private CircuitBlueprint liveBlueprint = CircuitBlueprint.empty();
    /**
     * Items taken from the inventory for the live circuit; they are not in any slot, and are
     * reused on the next deploy or handed back by returnLive.
     */
    private CircuitCostManifest liveCost = CircuitCostManifest.empty();
    private String draftName = "Circuit";
    private double draftRealValue = 1.0D;
    private String preview = "";
    private String diagnostics = "";
    private String inventorySummary = "";
    private String draftCostSummary = "";
    /**
     * Whether the runtime holds this endpoint; endpointDirty separately asks for a refresh of an
     * already registered endpoint.
     */
    private boolean endpointRegistered;
    private boolean endpointDirty = true;

    public CircuitBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public CircuitBlockEntity(BlockPos pos, BlockState state) {
        this(SynaxisBlockEntities.CIRCUIT.get(), pos, state);
    }

    @Override
    protected void defineState(StateSchema.Builder builder) {
        builder.field(ENDPOINT_UUID).persistent().bind(this::endpointUuid, this::applyEndpointUuid);
        builder.field(PREVIEW).runtime().sync(SyncTarget.UI).syncApply(SyncApplyMode.REPLICA_ONLY).readOnly(this::preview);
        builder.field(DIAGNOSTICS).runtime().sync(SyncTarget.UI).syncApply(SyncApplyMode.REPLICA_ONLY).readOnly(this::diagnostics);
        builder.field(INVENTORY_SUMMARY).runtime().sync(SyncTarget.UI).syncApply(SyncApplyMode.REPLICA_ONLY).readOnly(this::inventorySummary);
        builder.field(DRAFT_COST_SUMMARY).runtime().sync(SyncTarget.UI).syncApply(SyncApplyMode.REPLICA_ONLY).readOnly(this::draftCostSummary);
        builder.field(DRAFT_NAME).persistent().editable().sync(SyncTarget.UI).bind(this::draftName, this::setDraftName);
        // Validation rejects null and non-finite values before the setter runs; the setter also
        // falls back to 1.0 for direct calls.
        builder.field(DRAFT_REAL_VALUE).persistent().editable().sync(SyncTarget.UI).validate(value -> value != null && Double.isFinite(value)).bind(this::draftRealValue, this::setDraftRealValue);
    }

    @Override
    protected void defineCommands(CommandRegistry commands) {
        commands.registerSetField(SET_DRAFT_NAME, DRAFT_NAME);
        commands.registerSetField(SET_DRAFT_REAL_VALUE, DRAFT_REAL_VALUE);
        // applyDraftBlueprint and deployDraft report rejection by setting the diagnostics text and
        // then throwing IllegalStateException.
        commands.register(APPLY_DRAFT_BLUEPRINT, (context, tag) -> applyDraftBlueprint(tag));
        commands.register(CREATE_REAL_CONSTANT_DRAFT, (context, ignored) -> createRealConstantDraft());
        commands.register(CREATE_REAL_PASSTHROUGH_DRAFT, (context, ignored) -> createRealPassthroughDraft());
        // The command's player decides whether costs apply; a null player is charged like a
        // survival player.
        commands.register(DEPLOY_DRAFT, (context, ignored) -> deployDraft(context.player()));
        commands.register(RETURN_LIVE, (context, ignored) -> returnLive(context.player()));
    }

    @Override
    protected void defineUiSessions(UiSessionSchema.Builder uiSessions) {
        uiSessions.session(CIRCUIT_EDITOR_SESSION, context -> editorSessionSnapshot());
    }

    @Override
    public ModularUI createModularUI(Player player) {
        ensureNetworkInfrastructure();
        return CircuitBlockUiRenderer.render(this, player);
    }

    @Override
    protected void serverTick() {
        // Only the server keeps the endpoint and the summaries up to date.
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        CimulinkLevelRuntime runtime = CimulinkWorldRuntimes.forLevel(serverLevel);
        // The first tick always registers; later ticks touch the runtime only when the definition,
        // id or address changed.
        if (!endpointRegistered) {
            registerEndpoint(runtime);
            endpointRegistered = true;
            endpointDirty = false;
        } else if (endpointDirty || registeredAddressChanged()) {
            refreshEndpoint(runtime);
            endpointDirty = false;
        }
        // Recomputed every tick, but the setters drop unchanged text, so UI sync is queued only
        // when a value changes.
        refreshRuntimePreview(runtime);
        refreshInventorySummary();
        refreshDraftCostSummary();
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
        // Without a level, the address falls back to the overworld at this position, with no
        // physics body.
        if (level == null) {
            return EndpointAddress.of(Level.OVERWORLD, worldPosition);
        }
        // Attaching the body found at this position means moving onto or off a body changes the
        // address, which serverTick treats as a reason to refresh.
        return EndpointAddress.of(level, worldPosition).withBody(SynaxisPhysics.bodyAt(level, worldPosition));
    }

    @Override
    public String displayName() {
        // A blank live name shows as "Circuit".
        return liveBlueprint.name().isBlank() ? "Circuit" : liveBlueprint.name();
    }

    @Override
    public EndpointDefinition definition() {
        // Built from the live blueprint only, so draft edits do not reach the runtime until
        // deployDraft.
        CircuitComponentConfig config = new CircuitComponentConfig(liveBlueprint.definition());
        return new EndpointDefinition(
                CircuitComponentType.DEFAULT_ID,
                config,
                CimulinkWorldRuntimes.componentRegistry().require(CircuitComponentType.DEFAULT_ID).schema(config),
                EndpointUiHints.EMPTY
        );
    }

    @Override
    public EndpointRuntimeBinding binding() {
        return EndpointRuntimeBinding.NONE;
    }

    public CircuitBlueprint draftBlueprint() {
        return draftBlueprint;
    }

    public CircuitBlueprint liveBlueprint() {
        return liveBlueprint;
    }

    public CircuitCostManifest liveCost() {
        return liveCost;
    }

    public ItemStackHandler inventory() {
        return inventory;
    }

    /**
     * Accepts only non-empty stacks whose registry id the default material table knows;
     * submitHeldStack uses this to filter held items.
     */
    public boolean acceptsInventoryStack(ItemStack stack) {
        return stack != null
                && !stack.isEmpty()
                && CircuitMaterials.defaults().isKnownItem(BuiltInRegistries.ITEM.getKey(stack.getItem()));
    }

    /**
     * A null draft becomes the empty blueprint; the endpoint is not marked dirty because the
     * runtime sees only the live blueprint.
     */
    public void setDraftBlueprint(CircuitBlueprint draftBlueprint) {
        this.draftBlueprint = draftBlueprint == null ? CircuitBlueprint.empty() : draftBlueprint;
        setChanged();
    }

    /**
     * The payload is parsed and compiled first, and validateDraft throws before any field changes,
     * so a rejected draft leaves the old draft, name and value in place.
     */
    public void applyDraftBlueprint(CompoundTag blueprint) {
        CircuitBlueprint nextDraft = blueprintFromEditorPayload(blueprint);
        validateDraft(nextDraft);
        setDraftBlueprint(nextDraft);
        setDraftName(nextDraft.name());
        // For a blueprint whose first RealConstantConfig node holds 2.5, the draft value becomes
        // 2.5; with no such node the previous value stays.
        extractTemplateRealValue(nextDraft);
        // The name and value were set through the plain setters rather than the state fields, so
        // these calls queue their UI sync explicitly.
        markStateDirty(DRAFT_NAME);
        markStateDirty(DRAFT_REAL_VALUE);
        refreshDraftCostSummary();
        setDiagnosticsText("Draft applied.");
    }

    public void deployDraft(ServerPlayer player) {
        // The cost is computed from the draft before anything changes, and stored as the new
        // liveCost at the end.
        CircuitCostManifest required = CircuitMaterials.defaults().cost(draftBlueprint.definition());
        // Creative players deploy without any item check or consumption.
        if (player == null || !player.isCreative()) {
            // Locked items count as available because they come back when the live circuit is
            // replaced: with 3 of an item locked and 1 in the inventory, a draft needing 4 is
            // covered.
            CircuitCostManifest available = inventoryManifest().plus(liveCost);
            if (!available.covers(required)) {
                CircuitCostManifest missing = available.missing(required);
                setDiagnosticsText("Missing items: " + manifestText(missing));
                // Throws only after setting the diagnostics text; no items or blueprints have
                // changed at this point.
                throw new IllegalStateException("Missing items: " + manifestText(missing));
            }
            consumeDeploymentCost(required, player);
        }
        this.liveBlueprint = draftBlueprint == null ? CircuitBlueprint.empty() : draftBlueprint;
        this.liveCost = required;
        // Marks the definition dirty and then syncs at once, so the runtime sees the new live
        // circuit in this call rather than on the next tick.
        markEndpointDefinitionDirty();
        syncEndpointRuntimeNow();
    }

    /**
     * Survival or null players get the locked items back through insertManifest; for creative
     * players they are simply cleared.
     */
    public void returnLive(ServerPlayer player) {
        if (player == null || !player.isCreative()) {
            insertManifest(liveCost, player);
        }
        this.liveBlueprint = CircuitBlueprint.empty();
        this.liveCost = CircuitCostManifest.empty();
        markEndpointDefinitionDirty();
        syncEndpointRuntimeNow();
    }

    /**
     * Returns true only when at least one item moved into the inventory.
     */
    public boolean submitHeldStack(Player player, InteractionHand hand) {
        if (player == null || hand == null) {
            return false;
        }
        ItemStack held = player.getItemInHand(hand);
        if (held.isEmpty()) {
            return false;
        }
        if (!acceptsInventoryStack(held)) {
            setDiagnosticsText("Only Cimulink component blocks can be submitted.");
            return false;
        }
        // A copy is inserted so the held stack stays untouched until the leftover is known.
        ItemStack remaining = insertStack(held.copy());
        // An unchanged count means nothing fit, so the player's hand is left as it was.
        if (remaining.getCount() == held.getCount()) {
            return false;
        }
        // In creative the hand keeps its stack while the items still enter the inventory.
        if (!player.isCreative()) {
            player.setItemInHand(hand, remaining);
        }
        setChanged();
        return true;
    }

    /**
     * Picked up by the next serverTick, or at once by syncEndpointRuntimeNow.
     */
    public void markEndpointDefinitionDirty() {
        endpointDirty = true;
        setChanged();
    }

    /**
     * Same register-or-refresh choice as serverTick, but the refresh happens even when nothing is
     * dirty, and pending networks are flushed so the change takes effect immediately.
     */
    public void syncEndpointRuntimeNow() {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        CimulinkLevelRuntime runtime = CimulinkWorldRuntimes.forLevel(serverLevel);
        if (!endpointRegistered) {
            registerEndpoint(runtime);
            endpointRegistered = true;
        } else {
            refreshEndpoint(runtime);
        }
        endpointDirty = false;
        runtime.flushPendingNetworks();
    }

    @Override
    public void invalidate() {
        // Each lifecycle hook unregisters first; repeated calls return early because
        // endpointRegistered is already false.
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
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        // Blueprints, locked cost and inventory go only into full saves, not client packets;
        // clients see the synced state fields instead.
        if (!clientPacket) {
            tag.put(KEY_DRAFT_BLUEPRINT, draftBlueprint.toTag());
            tag.put(KEY_LIVE_BLUEPRINT, liveBlueprint.toTag());
            tag.put(KEY_LIVE_COST, liveCost.toTag());
            tag.put(KEY_INVENTORY, inventory.serializeNBT(registries));
        }
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        if (!clientPacket) {
            this.draftBlueprint = CircuitBlueprint.fromTag(tag.getCompound(KEY_DRAFT_BLUEPRINT));
            this.liveBlueprint = CircuitBlueprint.fromTag(tag.getCompound(KEY_LIVE_BLUEPRINT));
            this.liveCost = CircuitCostManifest.fromTag(tag.getCompound(KEY_LIVE_COST));
            inventory.deserializeNBT(registries, tag.getCompound(KEY_INVENTORY));
            // Loaded blueprints change the endpoint definition, so the next tick refreshes it.
            this.endpointDirty = true;
        }
    }

    @Override
    protected boolean shouldWriteBlueprintState(StateKey<?> key) {
        // Keeps this block's endpoint id out of blueprint-written state; any id collision that
        // still occurs is caught by ensureRegisterableEndpointId.
        return !ENDPOINT_UUID.equals(key) && super.shouldWriteBlueprintState(key);
    }

    private UUID endpointUuid() {
        return endpointId.value();
    }

    private void applyEndpointUuid(UUID value) {
        // A null or nil id becomes a random one; marking dirty makes the next tick re-register
        // under the new id through refreshEndpoint.
        this.endpointId = EndpointId.of(value == null || NIL_UUID.equals(value) ? UUID.randomUUID() : value);
        this.endpointDirty = true;
    }

    private String preview() {
        return preview;
    }

    private String diagnostics() {
        return diagnostics;
    }

    private String inventorySummary() {
        return inventorySummary;
    }

    private String draftCostSummary() {
        return draftCostSummary;
    }

    private String draftName() {
        return draftName;
    }

    private void setDraftName(String name) {
        // Blank or null names become "Circuit"; others are trimmed, so "  Relay " is stored as
        // "Relay".
        this.draftName = name == null || name.isBlank() ? "Circuit" : name.trim();
        setChanged();
    }

    private double draftRealValue() {
        return draftRealValue;
    }

    private void setDraftRealValue(Double value) {
        this.draftRealValue = value == null || !Double.isFinite(value) ? 1.0D : value;
        setChanged();
    }

    private void createRealConstantDraft() {
        // The template takes the current name and real value; it is not compiled here, and the
        // cost summary catches up on the next tick.
        setDraftBlueprint(CircuitDraftTemplates.realConstant(draftName, draftRealValue));
        setDiagnosticsText("Draft created: real constant -> out");
    }

    private void createRealPassthroughDraft() {
        setDraftBlueprint(CircuitDraftTemplates.realPassthrough(draftName));
        setDiagnosticsText("Draft created: in -> out");
    }

    private CompoundTag editorSessionSnapshot() {
        return editorPayload(draftBlueprint);
    }

    /**
     * Wraps the draft under KEY_EDITOR_DRAFT; a null draft is sent as the empty blueprint.
     */
    static CompoundTag editorPayload(CircuitBlueprint draft) {
        CompoundTag compound = new CompoundTag();
        compound.put(KEY_EDITOR_DRAFT, (draft == null ? CircuitBlueprint.empty() : draft).toTag());
        return compound;
    }

    /**
     * A null or empty payload gives the empty blueprint; a payload without a compound under the
     * wrapper key is read as a bare blueprint tag.
     */
    static CircuitBlueprint blueprintFromEditorPayload(CompoundTag payload) {
        if (payload == null || payload.isEmpty()) {
            return CircuitBlueprint.empty();
        }
        if (payload.contains(KEY_EDITOR_DRAFT, Tag.TAG_COMPOUND)) {
            return CircuitBlueprint.fromTag(payload.getCompound(KEY_EDITOR_DRAFT));
        }
        return CircuitBlueprint.fromTag(payload);
    }

    private void validateDraft(CircuitBlueprint blueprint) {
        // Compiles against the world's component registry only to find errors; the compiled result
        // is dropped.
        CircuitCompiler compiler = new CircuitCompiler(CimulinkWorldRuntimes.componentRegistry());
        CompiledCircuit compiled = compiler.compile(blueprint.definition());
        if (!compiled.hasErrors()) {
            return;
        }
        // Reports the first ERROR-severity message, or a generic text when errors are flagged
        // without an ERROR entry.
        String message = compiled.diagnostics().stream()
                .filter(diagnostic -> diagnostic.severity() == CircuitDiagnostic.Severity.ERROR)
                .map(CircuitDiagnostic::message)
                .findFirst()
                .orElse("Invalid circuit draft");
        setDiagnosticsText("Draft rejected: " + message);
        throw new IllegalStateException(message);
    }

    private void extractTemplateRealValue(CircuitBlueprint blueprint) {
        // Only the first RealConstantConfig node in definition order is used.
        blueprint.definition().nodes().stream()
                .map(node -> node.config())
                .filter(RealConstantConfig.class::isInstance)
                .map(RealConstantConfig.class::cast)
                .findFirst()
                .ifPresent(config -> setDraftRealValue(config.value()));
    }

    /**
     * Builds a text such as "draft nodes=2, live nodes=1, in=0, out=1, locked items=3", where
     * locked items sums every count in liveCost.
     */
    private void refreshRuntimePreview(CimulinkLevelRuntime runtime) {
        CimulinkNetworkRuntime cimulinkNetwork = runtime.runtime()
                .networkContaining(id())
                .orElse(null);
        CircuitDefinition live = liveBlueprint.definition();
        String previewText = "draft nodes=" + draftBlueprint.definition().nodes().size()
                + ", live nodes=" + live.nodes().size()
                + ", in=" + live.publicInputs().size()
                + ", out=" + live.publicOutputs().size()
                + ", locked items=" + liveCost.itemCounts().values().stream().mapToInt(Integer::intValue).sum();
        setPreviewText(previewText);
        // Outside a runnable network the diagnostics are cleared, which also replaces any message
        // set by a command on the next tick.
        if (cimulinkNetwork == null || !cimulinkNetwork.runnable()) {
            setDiagnosticsText("");
            return;
        }
        // Shows at most the first three network diagnostics, one "SEVERITY: message" per line.
        String diagnostics = cimulinkNetwork.diagnostics().stream()
                .map(diagnostic -> diagnostic.severity() + ": " + diagnostic.message())
                .limit(3L)
                .collect(Collectors.joining("\n"));
        setDiagnosticsText(diagnostics);
    }

    private void refreshInventorySummary() {
        String summary = manifestText(inventoryManifest());
        // manifestText answers "none" for an empty manifest, which is shown here as "empty".
        setInventorySummary(summary.equals("none") ? "empty" : summary);
    }

    private void refreshDraftCostSummary() {
        CircuitCostManifest required = CircuitMaterials.defaults().cost(draftBlueprint.definition());
        // Uses the same available total as deployDraft, so the missing part shown matches what a
        // deploy would reject.
        CircuitCostManifest available = inventoryManifest().plus(liveCost);
        CircuitCostManifest missing = available.missing(required);
        String summary = "required: " + manifestText(required);
        if (!missing.isEmpty()) {
            summary += " | missing: " + manifestText(missing);
        }
        setDraftCostSummary(summary);
    }

    /**
     * Sums counts per item id across all slots in first-seen order; slots of 64 and 10 of one item
     * give 74.
     */
    private CircuitCostManifest inventoryManifest() {
        Map<ResourceLocation, Integer> counts = new LinkedHashMap<>();
        for (int slot = 0; slot < inventory.getSlots(); slot++) {
            ItemStack stack = inventory.getStackInSlot(slot);
            if (!stack.isEmpty()) {
                counts.merge(BuiltInRegistries.ITEM.getKey(stack.getItem()), stack.getCount(), Integer::sum);
            }
        }
        return new CircuitCostManifest(counts);
    }

    // Items locked by the current live circuit are reused first; only the rest is taken from the
    // inventory, and any locked items the new draft does not need are handed back.
    private void consumeDeploymentCost(CircuitCostManifest required, ServerPlayer player) {
        // Tracks what is still needed from the inventory and what stays of the old locked cost;
        // both start as copies so the manifests are not changed.
        Map<ResourceLocation, Integer> remainingRequired = new LinkedHashMap<>(required.itemCounts());
        Map<ResourceLocation, Integer> releasedRemainder = new LinkedHashMap<>(liveCost.itemCounts());
        // With X×3 and Y×2 locked and X×5 required, 3 X are reused, leaving X×2 to extract and Y×2
        // to hand back.
        liveCost.itemCounts().forEach((item, releasedCount) -> {
            int reused = Math.min(remainingRequired.getOrDefault(item, 0), releasedCount);
            if (reused <= 0) {
                return;
            }
            remainingRequired.computeIfPresent(item, (ignored, count) -> count - reused);
            releasedRemainder.computeIfPresent(item, (ignored, count) -> count - reused);
        });
        // Entries brought to zero are removed so nothing is extracted or returned for them.
        remainingRequired.entrySet().removeIf(entry -> entry.getValue() <= 0);
        releasedRemainder.entrySet().removeIf(entry -> entry.getValue() <= 0);
        remainingRequired.forEach(this::extractFromInventory);
        insertManifest(new CircuitCostManifest(releasedRemainder), player);
    }

    /**
     * Takes the count from slots in order and throws if the inventory holds too few, which the
     * covers check in deployDraft is meant to rule out.
     */
    private void extractFromInventory(ResourceLocation itemId, int count) {
        int remaining = count;
        for (int slot = 0; slot < inventory.getSlots() && remaining > 0; slot++) {
            ItemStack stack = inventory.getStackInSlot(slot);
            if (stack.isEmpty() || !BuiltInRegistries.ITEM.getKey(stack.getItem()).equals(itemId)) {
                continue;
            }
            int removed = Math.min(remaining, stack.getCount());
            stack.shrink(removed);
            // Setting the shrunk stack back through the handler fires onContentsChanged.
            inventory.setStackInSlot(slot, stack);
            remaining -= removed;
        }
        if (remaining > 0) {
            throw new IllegalStateException("Inventory changed while deploying circuit");
        }
    }

    private void insertManifest(CircuitCostManifest manifest, ServerPlayer player) {
        if (manifest == null || manifest.isEmpty()) {
            return;
        }
        manifest.itemCounts().forEach((itemId, count) -> insertReturnedStack(itemId, count, player));
    }

    private void insertReturnedStack(ResourceLocation itemId, int count, ServerPlayer player) {
        // An id that is no longer registered has no item: get would answer the registry's default.
        Item item = BuiltInRegistries.ITEM.getOptional(itemId).orElse(null);
        if (item == null || count <= 0) {
            return;
        }
        int remaining = count;
        while (remaining > 0) {
            // Returns in batches no larger than the item's max stack size: 100 of a 64-stack item
            // go in as 64 and then 36.
            int batch = Math.min(item.getDefaultMaxStackSize(), remaining);
            ItemStack overflow = insertStack(new ItemStack(item, batch));
            // Whatever does not fit goes to the player's inventory or is dropped at the player;
            // with a null player it is discarded.
            if (!overflow.isEmpty() && player != null && !player.getInventory().add(overflow)) {
                player.drop(overflow, false);
            }
            remaining -= batch;
        }
    }

    private ItemStack insertStack(ItemStack stack) {
        ItemStack remaining = stack;
        for (int slot = 0; slot < inventory.getSlots() && !remaining.isEmpty(); slot++) {
            // Inserts for real, filling slots in order, and keeps the part that did not fit.
            remaining = inventory.insertItem(slot, remaining, false);
        }
        return remaining;
    }

    /**
     * Gives text such as "ns:item x3, ns:other x1", or "none" for a null or empty manifest.
     */
    private static String manifestText(CircuitCostManifest manifest) {
        if (manifest == null || manifest.isEmpty()) {
            return "none";
        }
        return manifest.itemCounts().entrySet().stream()
                .map(entry -> entry.getKey() + " x" + entry.getValue())
                .collect(Collectors.joining(", "));
    }

    /**
     * Each text setter maps null to an empty string and queues UI sync only when the value really
     * changed.
     */
    private void setPreviewText(String value) {
        String sanitized = value == null ? "" : value;
        if (Objects.equals(preview, sanitized)) {
            return;
        }
        preview = sanitized;
        queueDirty(PREVIEW);
    }

    private void setDiagnosticsText(String value) {
        String sanitized = value == null ? "" : value;
        if (Objects.equals(diagnostics, sanitized)) {
            return;
        }
        diagnostics = sanitized;
        queueDirty(DIAGNOSTICS);
    }

    private void setInventorySummary(String value) {
        String sanitized = value == null ? "" : value;
        if (Objects.equals(inventorySummary, sanitized)) {
            return;
        }
        inventorySummary = sanitized;
        queueDirty(INVENTORY_SUMMARY);
    }

    private void setDraftCostSummary(String value) {
        String sanitized = value == null ? "" : value;
        if (Objects.equals(draftCostSummary, sanitized)) {
            return;
        }
        draftCostSummary = sanitized;
        queueDirty(DRAFT_COST_SUMMARY);
    }

    private void registerEndpoint(CimulinkLevelRuntime runtime) {
        // The id is checked first so the runtime never receives a nil or already taken id.
        ensureRegisterableEndpointId(runtime);
        runtime.registerEndpoint(this);
        registeredEndpointId = endpointId;
        recordRegisteredAddress();
    }

    private void refreshEndpoint(CimulinkLevelRuntime runtime) {
        ensureRegisterableEndpointId(runtime);
        // With an unchanged id, or none recorded, the endpoint is refreshed in place; otherwise
        // the old id is unregistered and this endpoint registered under the new one.
        if (registeredEndpointId == null || registeredEndpointId.equals(endpointId)) {
            runtime.refreshEndpoint(this);
            registeredEndpointId = endpointId;
            recordRegisteredAddress();
            return;
        }
        runtime.unregisterEndpoint(registeredEndpointId);
        runtime.registerEndpoint(this);
        registeredEndpointId = endpointId;
        recordRegisteredAddress();
    }

    private boolean registeredAddressChanged() {
        // A missing recorded address counts as changed, forcing a refresh.
        return registeredAddress == null || !Objects.equals(registeredAddress, address());
    }

    private void recordRegisteredAddress() {
        registeredAddress = address();
    }

    // Picks a fresh id when the current one is nil or already owned by another endpoint (e.g. a copied block).
    private void ensureRegisterableEndpointId(CimulinkLevelRuntime runtime) {
        if (runtime == null) {
            return;
        }
        EndpointId previous = endpointId;
        if (!requiresNewEndpointId(runtime, previous)) {
            return;
        }
        EndpointId next;
        // Draws random ids until one is neither nil nor held by another endpoint.
        do {
            next = EndpointId.random();
        } while (requiresNewEndpointId(runtime, next));
        endpointId = next;
        // Marking dirty and changed gets the new id refreshed in the runtime and saved.
        endpointDirty = true;
        setChanged();
        Synaxis.LOGGER.warn(
                "Regenerated copied or duplicate Circuit endpoint id {} -> {} at {}",
                previous,
                endpointId,
                getBlockPos()
        );
    }

    private boolean requiresNewEndpointId(CimulinkLevelRuntime runtime, EndpointId candidate) {
        // Answers true for null, nil or an id registered to a different endpoint object; this
        // endpoint's own registration does not count.
        if (candidate == null || NIL_UUID.equals(candidate.value())) {
            return true;
        }
        return runtime.runtime().endpoints().get(candidate).filter(endpoint -> endpoint != this).isPresent();
    }

    private void unregisterEndpoint() {
        if (!(level instanceof ServerLevel serverLevel) || !endpointRegistered) {
            return;
        }
        // Unregisters under the id the runtime knows, falling back to the current id when none was
        // recorded.
        CimulinkWorldRuntimes.forLevel(serverLevel).unregisterEndpoint(registeredEndpointId == null ? id() : registeredEndpointId);
        registeredEndpointId = null;
        registeredAddress = null;
        endpointRegistered = false;
    }
}
