/*
 * Keeps the circuit editor's draft as mutable lists of canvas components and links, which the
 * graph canvas reads and edits through the Model methods. load turns a CircuitBlueprint into
 * components (public inputs, then nodes, then public outputs) and links, and blueprint() turns
 * them back. dirty() can therefore compare the draft with base by serialized tag. An apply runs
 * beginApply and then either acceptApply or rejectApply, and only acceptance moves base. Changes
 * end in select, setStatus or refresh, which run every hook the panels added; load runs none, so
 * its callers refresh.
 */
package com.brabefen.synaxis.content.blocks.circuit;

import com.brabefen.synaxis.foundation.cimulink.core.circuit.CircuitDefinition;
import com.brabefen.synaxis.foundation.cimulink.core.circuit.LinkDef;
import com.brabefen.synaxis.foundation.cimulink.core.circuit.NodeDef;
import com.brabefen.synaxis.foundation.cimulink.core.circuit.NodeId;
import com.brabefen.synaxis.foundation.cimulink.core.circuit.PortRef;
import com.brabefen.synaxis.foundation.cimulink.core.component.CircuitComponentConfig;
import com.brabefen.synaxis.foundation.cimulink.core.component.CircuitComponentType;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentType;
import com.brabefen.synaxis.foundation.cimulink.core.signal.PortDef;
import com.brabefen.synaxis.foundation.cimulink.game.circuit.CircuitBlueprint;
import com.brabefen.synaxis.foundation.cimulink.game.circuit.GraphLayout;
import com.brabefen.synaxis.foundation.cimulink.game.runtime.CimulinkWorldRuntimes;
import com.brabefen.synaxis.foundation.cimulink.view.graphcanvas.GraphCanvasElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;

/**
 * The screen's draft: canvas components and links, selection, the base that revert restores, the
 * apply in flight and a status line. Every change runs the refresh hooks.
 */
final class CircuitEditorState implements GraphCanvasElement.Model<CanvasComponent, CanvasLink, EndpointRef> {
    /**
     * Run in insertion order by refresh. Hooks are only ever added in this class.
     */
    private final List<Runnable> refreshHooks = new ArrayList<>();
    private final List<CanvasComponent> components = new ArrayList<>();
    private final List<CanvasLink> links = new ArrayList<>();
    /**
     * Holds what revert restores and what dirty compares against. It is set by the constructor, by
     * a server snapshot or by an accepted apply.
     */
    private CircuitBlueprint base;
    /**
     * Holds the draft that was sent and is awaiting a reply, and is null when no apply is pending.
     */
    private CircuitBlueprint applying;
    private String name = "";
    /**
     * Sets the starting value of real constants added later. Changing it leaves existing constants
     * alone and runs no refresh.
     */
    private double realValue = 1.0D;
    private String selectedComponentId;
    private String selectedLinkKey;
    private Component status = Component.empty();

    CircuitEditorState(CircuitBlueprint blueprint) {
        load(blueprint);
        // base is rebuilt from the loaded canvas rather than taken as given, so the positions load
        // filled in are part of it and a fresh editor is not dirty.
        base = blueprint();
    }

    String name() {
        return name;
    }

    void setName(String name) {
        // Null becomes "", so blueprint() never carries a null name.
        this.name = name == null ? "" : name;
        refresh();
    }

    double realValue() {
        return realValue;
    }

    /** The value new real constants get. */
    void setRealValue(double value) {
        realValue = value;
    }

    void addRefresh(Runnable hook) {
        refreshHooks.add(hook);
    }

    void refresh() {
        refreshHooks.forEach(Runnable::run);
    }

    void addComponent(PaletteEntry entry) {
        // A null palette entry falls back to PaletteEntry.fallback().
        var safe = entry == null ? PaletteEntry.fallback() : entry;
        // freeId adds a suffix on a clash, so a second public input becomes in_2. Palette
        // components are named after their lower-cased name.
        var id = freeId(switch (safe.kind()) {
            case PUBLIC_INPUT -> "in";
            case PUBLIC_OUTPUT -> "out";
            case REAL_CONSTANT -> "constant";
            case COMPONENT -> safe.name().toLowerCase(Locale.ROOT);
        });
        // Public inputs start in column 0, public outputs in column 3 and everything else in
        // column 1, matching the columns load uses.
        var cell = freeCell(safe.kind() == ComponentKind.PUBLIC_INPUT ? 0 : safe.kind() == ComponentKind.PUBLIC_OUTPUT ? 3 : 1);
        components.add(CanvasComponent.create(id, safe, cell[0], cell[1], realValue));
        // Selecting the new component also clears any selected link and runs the refresh.
        select(id, null);
    }

    /** One nested circuit component whose ports are the blueprint's public ports. */
    void importNestedBlueprint(CircuitBlueprint blueprint) {
        // Nested circuits are named circuit, circuit_2 and so on, and start in column 1. The
        // blueprint's definition is wrapped as the component's config.
        var id = freeId("circuit");
        var cell = freeCell(1);
        components.add(CanvasComponent.component(id, CircuitComponentType.DEFAULT_ID, new CircuitComponentConfig(blueprint.definition()), Component.literal(blueprint.name()), cell[0], cell[1]));
        // Assigned directly rather than through select, so the link selection stays. setStatus
        // then runs the refresh.
        selectedComponentId = id;
        setStatus("Imported " + id);
    }

    void removeSelectedComponent() {
        // With no existing component selected nothing happens, not even a refresh. Otherwise the
        // links into and out of that component go with it, so no link is left naming a missing
        // component.
        if (component(selectedComponentId) != null) {
            components.remove(component(selectedComponentId));
            links.removeIf(link -> link.touches(selectedComponentId));
            select(null, null);
        }
    }

    void deleteSelectedLink() {
        // Removes only the link whose key is selected, then keeps the component selection and
        // clears the link selection. With no link selected nothing matches.
        links.removeIf(link -> link.key().equals(selectedLinkKey));
        select(selectedComponentId, null);
    }

    String selectedComponentId() {
        return selectedComponentId;
    }

    @Override
    public String selectedNodeId() {
        return selectedComponentId;
    }

    @Override
    public String selectedLinkKey() {
        return selectedLinkKey;
    }

    /** The selected component's config as SNBT; null when nothing with a config is selected. */
    String selectedConfigText() {
        var type = selectedType();
        // A component whose type the registry lacks counts as having no config, so this returns
        // null.
        return type == null ? null : type.saveConfig(component(selectedComponentId).config()).toString();
    }

    /** Reads the text as the selected config; links to ports it no longer has are dropped. */
    void setSelectedConfigText(String text) {
        var type = selectedType();
        if (type == null) {
            return;
        }
        try {
            // Any parse or load exception leaves the config and the links untouched and puts the
            // exception message in the status.
            component(selectedComponentId).updateConfig(type, type.loadConfig(TagParser.parseTag(text)));
        } catch (Exception exception) {
            setStatus("Config rejected: " + exception.getMessage());
            return;
        }
        // A new config can change the component's ports, so links whose ends no longer exist are
        // removed here.
        links.removeIf(link -> !hasEndpoint(link.from()) || !hasEndpoint(link.to()));
        setStatus("Config updated: " + selectedComponentId);
    }

    boolean dirty() {
        // Builds a fresh blueprint on each call and compares serialized tags, so separate objects
        // with equal content count as clean.
        return !blueprint().toTag().equals(base.toTag());
    }

    boolean applyPending() {
        return applying != null;
    }

    void beginApply() {
        // The snapshot is taken now, so edits made while waiting do not change what acceptApply
        // records as base.
        applying = blueprint();
        setStatus("Applying draft...");
    }

    void acceptApply() {
        // With no apply pending, base is left as it was.
        base = applying == null ? base : applying;
        applying = null;
        setStatus("Draft applied.");
    }

    void rejectApply(String message) {
        applying = null;
        setStatus("Draft rejected: " + message);
    }

    void revert() {
        // Rebuilds the canvas from base, dropping the draft and the selection. setStatus then
        // refreshes.
        load(base);
        setStatus("Draft reverted.");
    }

    /** The server's draft, wrapped under "draft" or bare: it becomes the canvas and the base. */
    void loadSnapshot(CompoundTag payload) {
        // A payload holding a "draft" compound is unwrapped. Any other payload is read as the
        // blueprint itself.
        load(CircuitBlueprint.fromTag(payload.contains("draft", Tag.TAG_COMPOUND) ? payload.getCompound("draft") : payload));
        // Taken from the canvas just loaded, so the editor is clean right after a snapshot.
        base = blueprint();
        refresh();
    }

    /** A file opened for editing; the base stays, so the draft shows as changed. */
    void loadLocalBlueprint(CircuitBlueprint blueprint, String label) {
        // Replaces the canvas and clears the selection. setStatus provides the refresh.
        load(blueprint);
        setStatus("Loaded " + label);
    }

    void markFileSaved(String fileName) {
        setStatus("Saved " + fileName);
    }

    void markFileMissing(Component action) {
        setStatus(action.getString() + ": file not found");
    }

    void markFileError(Component action, String message) {
        setStatus(action.getString() + " failed: " + message);
    }

    Component statusComponent() {
        return status;
    }

    /**
     * Public input components become input ports typed by their first output, and public outputs
     * become output ports typed by their first input. All other components become nodes. Every
     * component's cell is stored in the layout under its id.
     */
    CircuitBlueprint blueprint() {
        var inputs = new ArrayList<PortDef>();
        var outputs = new ArrayList<PortDef>();
        var nodes = new ArrayList<NodeDef>();
        var positions = new LinkedHashMap<String, GraphLayout.Position>();
        for (var component : components) {
            switch (component.kind) {
                case PUBLIC_INPUT -> inputs.add(PortDef.input(component.id, component.outputs.getFirst().type()));
                case PUBLIC_OUTPUT -> outputs.add(PortDef.output(component.id, component.inputs.getFirst().type()));
                default -> nodes.add(new NodeDef(NodeId.of(component.id), component.type, component.config()));
            }
            positions.put(component.id, new GraphLayout.Position(component.col, component.row));
        }
        // portRef looks up the component at each end, so it relies on links naming only existing
        // components. connect, removeSelectedComponent and setSelectedConfigText keep that rule.
        var linkDefs = links.stream().map(link -> new LinkDef(portRef(link.from()), portRef(link.to()))).toList();
        return new CircuitBlueprint(name, new CircuitDefinition(inputs, outputs, nodes, linkDefs), new GraphLayout(positions));
    }

    @Override
    public List<CanvasComponent> nodes() {
        return components;
    }

    @Override
    public List<CanvasLink> links() {
        return links;
    }

    @Override
    public void selectNode(String nodeId) {
        // An unknown node id clears the selection rather than storing an id with no component.
        select(component(nodeId) == null ? null : nodeId, null);
    }

    @Override
    public void selectLink(String linkKey) {
        // The component selection stays, so a link and a component can be selected together.
        select(selectedComponentId, linkKey);
    }

    @Override
    public void moveNode(String nodeId, int col, int row) {
        var component = component(nodeId);
        // Negative cells are clamped to 0, so a drag past the top-left edge parks the node at
        // column or row 0.
        component.col = Math.max(0, col);
        component.row = Math.max(0, row);
        refresh();
    }

    /** An input takes one link, so a link already feeding it is replaced. */
    @Override
    public boolean connect(EndpointRef output, EndpointRef input) {
        // The first argument must be an output endpoint and the second an input, both on ports
        // that exist.
        if (!output.output() || input.output() || !hasEndpoint(output) || !hasEndpoint(input)) {
            return false;
        }
        // Any link already feeding the input is dropped first, so connecting a.out to b.in twice
        // still leaves one link.
        links.removeIf(link -> link.to().equals(input));
        var link = new CanvasLink(output, input);
        links.add(link);
        select(selectedComponentId, link.key());
        return true;
    }

    /**
     * Clears the selection and rebuilds everything without running refresh hooks, so each caller
     * refreshes.
     */
    private void load(CircuitBlueprint source) {
        var definition = source.definition();
        components.clear();
        links.clear();
        selectedComponentId = null;
        selectedLinkKey = null;
        name = source.name();
        // Order matters here. Each group is added before the next group's positions are resolved,
        // so a missing position lands in a free cell after the components already placed.
        for (var port : definition.publicInputs()) {
            var component = CanvasComponent.publicInput(port.name(), position(source, port.name(), 0));
            // A public input shows as one output port named out with the port's type, and
            // blueprint() reads that first port's type back.
            component.outputs = List.of(new CanvasPort("out", port.type()));
            components.add(component);
        }
        for (var node : definition.nodes()) {
            var at = position(source, node.id().value(), 1);
            components.add(CanvasComponent.fromNode(node, (int) at.x(), (int) at.y()));
        }
        for (var port : definition.publicOutputs()) {
            var component = CanvasComponent.publicOutput(port.name(), position(source, port.name(), 3));
            component.inputs = List.of(new CanvasPort("in", port.type()));
            components.add(component);
        }
        // Public ports have no node, so their endpoints use the port name as node id with the
        // fixed port out or in. These match the ids that load gave those components.
        for (var link : definition.links()) {
            var from = link.from();
            var to = link.to();
            links.add(new CanvasLink(
                    from.isPublicInput() ? new EndpointRef(from.port(), "out", true) : new EndpointRef(from.node().value(), from.port(), true),
                    to.isPublicOutput() ? new EndpointRef(to.port(), "in", false) : new EndpointRef(to.node().value(), to.port(), false)));
        }
    }

    private GraphLayout.Position position(CircuitBlueprint source, String id, int column) {
        // A stored position takes precedence. Without one, the first free cell from the given
        // column is used.
        return source.layout().position(id).orElseGet(() -> {
            var cell = freeCell(column);
            return new GraphLayout.Position(cell[0], cell[1]);
        });
    }

    private void select(String componentId, String linkKey) {
        selectedComponentId = componentId;
        selectedLinkKey = linkKey;
        refresh();
    }

    private void setStatus(String text) {
        status = Component.literal(text);
        refresh();
    }

    private CanvasComponent component(String id) {
        // Scans linearly, and a null or unknown id gives null.
        return components.stream().filter(component -> component.id.equals(id)).findFirst().orElse(null);
    }

    private ComponentType selectedType() {
        var selected = component(selectedComponentId);
        // Looks the type up in the world runtime's component registry. No selection or an unknown
        // type gives null.
        return selected == null ? null : CimulinkWorldRuntimes.componentRegistry().get(selected.type).orElse(null);
    }

    private boolean hasEndpoint(EndpointRef ref) {
        var component = component(ref.nodeId());
        return component != null && component.hasEndpoint(ref);
    }

    private PortRef portRef(EndpointRef ref) {
        var kind = component(ref.nodeId()).kind;
        return kind == ComponentKind.PUBLIC_INPUT ? PortRef.publicInput(ref.nodeId())
                : kind == ComponentKind.PUBLIC_OUTPUT ? PortRef.publicOutput(ref.nodeId())
                : PortRef.of(NodeId.of(ref.nodeId()), ref.port());
    }

    private String freeId(String base) {
        var id = base;
        // Tries base, then base_2, base_3 and so on, so with constant and constant_2 present it
        // returns constant_3.
        for (int n = 2; component(id) != null; n++) {
            id = base + "_" + n;
        }
        return id;
    }

    /** The first cell no component covers, down the column, then on to the next column. */
    private int[] freeCell(int column) {
        // Each column is searched in rows 0 to 3 only. The outer loop has no end test, so it moves
        // right until a cell is free, for example returning {2, 0} when column 1 holds one
        // component with rowSpan 4 from row 0.
        for (int col = column; ; col++) {
            for (int row = 0; row < 4; row++) {
                final int c = col;
                final int r = row;
                // A cell is taken when it lies inside any component's span, so a component at
                // column 1, row 0 with colSpan 2 also covers column 2, row 0.
                if (components.stream().noneMatch(x -> c >= x.col && c < x.col + x.colSpan && r >= x.row && r < x.row + x.rowSpan)) {
                    return new int[] {col, row};
                }
            }
        }
    }
}
