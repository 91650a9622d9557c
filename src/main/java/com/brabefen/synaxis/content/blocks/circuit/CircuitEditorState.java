package com.brabefen.synaxis.content.blocks.circuit;

import com.brabefen.synaxis.foundation.cimulink.core.circuit.CircuitDefinition;
import com.brabefen.synaxis.foundation.cimulink.core.circuit.LinkDef;
import com.brabefen.synaxis.foundation.cimulink.core.circuit.NodeDef;
import com.brabefen.synaxis.foundation.cimulink.core.circuit.NodeId;
import com.brabefen.synaxis.foundation.cimulink.core.circuit.PortRef;
import com.brabefen.synaxis.foundation.cimulink.core.component.CircuitComponentConfig;
import com.brabefen.synaxis.foundation.cimulink.core.component.CircuitComponentType;
import com.brabefen.synaxis.foundation.cimulink.core.signal.PortDef;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalType;
import com.brabefen.synaxis.foundation.cimulink.game.circuit.CircuitBlueprint;
import com.brabefen.synaxis.foundation.cimulink.game.circuit.GraphLayout;
import com.brabefen.synaxis.foundation.cimulink.game.runtime.CimulinkWorldRuntimes;
import com.brabefen.synaxis.foundation.cimulink.view.graphcanvas.GraphCanvasElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;

final class CircuitEditorState implements GraphCanvasElement.Model<CanvasComponent, CanvasLink, EndpointRef> {
    private static final String KEY_EDITOR_DRAFT = "draft";

    private final List<Runnable> refreshHooks = new ArrayList<>();
    private final List<CanvasComponent> components = new ArrayList<>();
    private final List<CanvasLink> links = new ArrayList<>();
    private CircuitBlueprint base;
    private CircuitBlueprint applying;
    private String name = "";
    private double realValue = 1.0D;
    private String selectedComponentId;
    private String selectedLinkKey;
    private Component status = Component.empty();

    CircuitEditorState(CircuitBlueprint blueprint) {
        load(blueprint);
        base = blueprint();
    }

    String name() {
        return name;
    }

    void setName(String name) {
        this.name = name == null ? "" : name;
        refresh();
    }

    double realValue() {
        return realValue;
    }

    void setRealValue(double value) {
        realValue = value;
        var selected = selectedComponent();
        if (selected != null && selected.kind == ComponentKind.REAL_CONSTANT && selected.realValue != value) {
            selected.realValue = value;
            refresh();
        }
    }

    void addRefresh(Runnable hook) {
        refreshHooks.add(hook);
    }

    void refresh() {
        refreshHooks.forEach(Runnable::run);
    }

    void addComponent(PaletteEntry entry) {
        var safe = entry == null ? PaletteEntry.fallback() : entry;
        var id = freeId(switch (safe.kind()) {
            case PUBLIC_INPUT -> "in";
            case PUBLIC_OUTPUT -> "out";
            case REAL_CONSTANT -> "constant";
            case COMPONENT -> safe.name().toLowerCase(Locale.ROOT);
        });
        var cell = freeCell(safe.kind() == ComponentKind.PUBLIC_INPUT ? 0 : safe.kind() == ComponentKind.PUBLIC_OUTPUT ? 3 : 1);
        components.add(CanvasComponent.create(id, safe, cell[0], cell[1], realValue));
        select(id, null);
    }

    void importNestedBlueprint(CircuitBlueprint blueprint) {
        var nested = blueprint == null ? CircuitBlueprint.empty() : blueprint;
        var id = freeId("circuit");
        var cell = freeCell(1);
        components.add(CanvasComponent.component(id, CircuitComponentType.DEFAULT_ID, new CircuitComponentConfig(nested.definition()), Component.literal(nested.name()), cell[0], cell[1]));
        selectedComponentId = id;
        selectedLinkKey = null;
        setStatus("Imported " + id);
    }

    void removeSelectedComponent() {
        var selected = selectedComponent();
        if (selected == null) {
            return;
        }
        components.remove(selected);
        links.removeIf(link -> link.touches(selected.id));
        selectedComponentId = null;
        selectedLinkKey = null;
        refresh();
    }

    void deleteSelectedLink() {
        if (selectedLinkKey != null && links.removeIf(link -> link.key().equals(selectedLinkKey))) {
            selectedLinkKey = null;
            refresh();
        }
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

    CanvasComponent selectedComponent() {
        return component(selectedComponentId);
    }

    String selectedConfigText() {
        var selected = selectedComponent();
        if (selected == null || selected.type == null) {
            return null;
        }
        return CimulinkWorldRuntimes.componentRegistry().get(selected.type)
                .map(type -> type.saveConfig(selected.config()).toString())
                .orElse(null);
    }

    boolean setSelectedConfigText(String text) {
        var selected = selectedComponent();
        if (selected == null || selected.type == null) {
            return false;
        }
        var type = CimulinkWorldRuntimes.componentRegistry().get(selected.type).orElse(null);
        if (type == null) {
            return false;
        }
        try {
            selected.updateConfig(type, type.loadConfig(TagParser.parseTag(text)));
        } catch (CommandSyntaxException | RuntimeException exception) {
            setStatus("Config rejected: " + exception.getMessage());
            return false;
        }
        links.removeIf(link -> !hasEndpoint(link.from()) || !hasEndpoint(link.to()));
        setStatus("Config updated: " + selected.id);
        return true;
    }

    boolean dirty() {
        return !blueprint().toTag().equals(base.toTag());
    }

    boolean applyPending() {
        return applying != null;
    }

    void beginApply() {
        applying = blueprint();
        setStatus("Applying draft...");
    }

    void acceptApply() {
        if (applying != null) {
            base = applying;
        }
        applying = null;
        setStatus("Draft applied.");
    }

    void rejectApply(String message) {
        applying = null;
        setStatus("Draft rejected: " + (message == null || message.isBlank() ? "unknown error" : message));
    }

    void revert() {
        load(base);
        setStatus("Draft reverted.");
    }

    void loadSnapshot(CompoundTag payload) {
        var blueprint = payload == null || payload.isEmpty()
                ? CircuitBlueprint.empty()
                : CircuitBlueprint.fromTag(payload.contains(KEY_EDITOR_DRAFT, Tag.TAG_COMPOUND) ? payload.getCompound(KEY_EDITOR_DRAFT) : payload);
        load(blueprint);
        base = blueprint();
        refresh();
    }

    void loadLocalBlueprint(CircuitBlueprint blueprint, String label) {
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
    public EndpointRef linkSource(CanvasLink link) {
        return link.from();
    }

    @Override
    public EndpointRef linkTarget(CanvasLink link) {
        return link.to();
    }

    @Override
    public String linkKey(CanvasLink link) {
        return link.key();
    }

    @Override
    public void selectNode(String nodeId) {
        var selected = component(nodeId);
        if (selected != null && selected.kind == ComponentKind.REAL_CONSTANT) {
            realValue = selected.realValue;
        }
        select(selected == null ? null : nodeId, null);
    }

    @Override
    public void selectLink(String linkKey) {
        select(selectedComponentId, links.stream().anyMatch(link -> link.key().equals(linkKey)) ? linkKey : null);
    }

    @Override
    public void moveNode(String nodeId, int col, int row) {
        var component = component(nodeId);
        if (component != null) {
            component.col = Math.max(0, col);
            component.row = Math.max(0, row);
            refresh();
        }
    }

    @Override
    public boolean connect(EndpointRef output, EndpointRef input) {
        if (output == null || input == null || !output.output() || input.output() || !hasEndpoint(output) || !hasEndpoint(input)) {
            return false;
        }
        links.removeIf(link -> link.to().equals(input));
        var link = new CanvasLink(output, input);
        links.add(link);
        select(selectedComponentId, link.key());
        return true;
    }

    private void load(CircuitBlueprint blueprint) {
        var source = blueprint == null ? CircuitBlueprint.empty() : blueprint;
        var definition = source.definition();
        var layout = source.layout();
        components.clear();
        links.clear();
        selectedComponentId = null;
        selectedLinkKey = null;
        name = source.name();
        for (var port : definition.publicInputs()) {
            var component = CanvasComponent.publicInput(port.name(), position(layout, port.name(), 0));
            component.outputs = List.of(new CanvasPort("out", port.type()));
            components.add(component);
        }
        for (var node : definition.nodes()) {
            var at = position(layout, node.id().value(), 1);
            components.add(CanvasComponent.fromNode(node, (int) at.x(), (int) at.y()));
        }
        for (var port : definition.publicOutputs()) {
            var component = CanvasComponent.publicOutput(port.name(), position(layout, port.name(), 3));
            component.inputs = List.of(new CanvasPort("in", port.type()));
            components.add(component);
        }
        for (var link : definition.links()) {
            var from = link.from().isPublicInput()
                    ? new EndpointRef(link.from().port(), "out", true)
                    : new EndpointRef(link.from().node().value(), link.from().port(), true);
            var to = link.to().isPublicOutput()
                    ? new EndpointRef(link.to().port(), "in", false)
                    : new EndpointRef(link.to().node().value(), link.to().port(), false);
            links.add(new CanvasLink(from, to));
        }
    }

    private GraphLayout.Position position(GraphLayout layout, String id, int column) {
        return layout.position(id).orElseGet(() -> {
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
        return id == null ? null : components.stream().filter(component -> component.id.equals(id)).findFirst().orElse(null);
    }

    private boolean hasEndpoint(EndpointRef ref) {
        var component = component(ref.nodeId());
        return component != null && component.hasEndpoint(ref);
    }

    private PortRef portRef(EndpointRef ref) {
        var component = component(ref.nodeId());
        if (component != null && component.kind == ComponentKind.PUBLIC_INPUT) {
            return PortRef.publicInput(ref.nodeId());
        }
        if (component != null && component.kind == ComponentKind.PUBLIC_OUTPUT) {
            return PortRef.publicOutput(ref.nodeId());
        }
        return PortRef.of(NodeId.of(ref.nodeId()), ref.port());
    }

    private String freeId(String base) {
        var id = base;
        for (int n = 2; component(id) != null; n++) {
            id = base + "_" + n;
        }
        return id;
    }

    private int[] freeCell(int column) {
        for (int col = column; ; col++) {
            for (int row = 0; row < 4; row++) {
                if (!occupied(col, row)) {
                    return new int[] {col, row};
                }
            }
        }
    }

    private boolean occupied(int col, int row) {
        return components.stream().anyMatch(component -> col >= component.col && col < component.col + component.colSpan
                && row >= component.row && row < component.row + component.rowSpan);
    }
}
