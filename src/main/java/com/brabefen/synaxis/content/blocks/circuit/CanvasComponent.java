/*
 * Holds the editor-side model of one node on the circuit canvas and exposes it to the generic
 * graph canvas through GraphCanvasNodeView. Static factories build the kinds: public input and
 * output nodes with one REAL port, real constants with one REAL output that carries their value,
 * and registry components whose ports come from their type's schema. fromNode rebuilds a node from
 * a saved circuit definition. Position, spans, ports and config are package fields that are
 * changed in place, and updateConfig rebuilds the ports whenever the config changes.
 */
package com.brabefen.synaxis.content.blocks.circuit;

import com.brabefen.synaxis.foundation.cimulink.core.circuit.NodeDef;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentConfig;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentSchema;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentType;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentTypeId;
import com.brabefen.synaxis.foundation.cimulink.core.component.EmptyComponentConfig;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.RealConstantComponent;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.RealConstantConfig;
import com.brabefen.synaxis.foundation.cimulink.core.signal.PortDef;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalType;
import com.brabefen.synaxis.foundation.cimulink.game.circuit.GraphLayout;
import com.brabefen.synaxis.foundation.cimulink.game.runtime.CimulinkWorldRuntimes;
import com.brabefen.synaxis.foundation.cimulink.view.graphcanvas.GraphCanvasNodeView;
import com.brabefen.synaxis.foundation.ui.SynaxisUiText;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;

final class CanvasComponent implements GraphCanvasNodeView<EndpointRef> {
    final String id;
    final ComponentKind kind;
    final ComponentTypeId type;
    final Component label;
    ComponentConfig config;
    List<CanvasPort> inputs;
    List<CanvasPort> outputs;
    int col;
    int row;
    int colSpan;
    int rowSpan;
    /**
     * This is read only when kind is REAL_CONSTANT, where it is the source for both config() and
     * the subtitle.
     */
    double realValue;

    private CanvasComponent(
            String id,
            ComponentKind kind,
            ComponentTypeId type,
            Component label,
            ComponentConfig config,
            List<CanvasPort> inputs,
            List<CanvasPort> outputs,
            int col,
            int row,
            int colSpan,
            int rowSpan,
            double realValue
    ) {
        this.id = id;
        this.kind = kind;
        this.type = type;
        // A null or blank label falls back to the kind's own label.
        this.label = label == null || label.getString().isBlank() ? kind.label() : label;
        this.config = config;
        this.inputs = List.copyOf(inputs);
        this.outputs = List.copyOf(outputs);
        this.col = col;
        this.row = row;
        // Spans are clamped to at least 1, so a span of 0 or -2 becomes 1.
        this.colSpan = Math.max(1, colSpan);
        this.rowSpan = Math.max(1, rowSpan);
        this.realValue = realValue;
    }

    static CanvasComponent create(String id, PaletteEntry entry, int col, int row, double realValue) {
        // A null palette entry becomes the fallback entry instead of failing. realValue is passed
        // on only for REAL_CONSTANT, and the entry's type and default config only for COMPONENT.
        var safeEntry = entry == null ? PaletteEntry.fallback() : entry;
        return switch (safeEntry.kind()) {
            case PUBLIC_INPUT -> publicInput(id, new GraphLayout.Position(col, row));
            case PUBLIC_OUTPUT -> publicOutput(id, new GraphLayout.Position(col, row));
            case REAL_CONSTANT -> realConstant(id, col, row, realValue);
            case COMPONENT -> component(id, safeEntry.type(), safeEntry.defaultConfig(), safeEntry.label(), col, row);
        };
    }

    /**
     * A public input has no type id and no config. Its only port is a REAL output named "out".
     */
    static CanvasComponent publicInput(String id, GraphLayout.Position position) {
        return new CanvasComponent(
                id,
                ComponentKind.PUBLIC_INPUT,
                null,
                ComponentKind.PUBLIC_INPUT.label(),
                null,
                List.of(),
                List.of(new CanvasPort("out", SignalType.REAL)),
                (int) position.x(),
                (int) position.y(),
                1,
                1,
                0d
        );
    }

    /**
     * This mirrors publicInput, with a single REAL input named "in" and no outputs.
     */
    static CanvasComponent publicOutput(String id, GraphLayout.Position position) {
        return new CanvasComponent(
                id,
                ComponentKind.PUBLIC_OUTPUT,
                null,
                ComponentKind.PUBLIC_OUTPUT.label(),
                null,
                List.of(new CanvasPort("in", SignalType.REAL)),
                List.of(),
                (int) position.x(),
                (int) position.y(),
                1,
                1,
                0d
        );
    }

    static CanvasComponent realConstant(String id, int col, int row, double value) {
        return new CanvasComponent(
                id,
                ComponentKind.REAL_CONSTANT,
                RealConstantComponent.ID,
                SynaxisUiText.text("circuit.component.real_constant"),
                new RealConstantConfig(value),
                List.of(),
                List.of(new CanvasPort("out", SignalType.REAL)),
                col,
                row,
                1,
                1,
                value
        );
    }

    static CanvasComponent component(
            String id,
            ComponentTypeId type,
            ComponentConfig config,
            Component label,
            int col,
            int row
    ) {
        // A null config becomes the empty config before the schema is asked for ports. A type
        // missing from the registry gets an empty schema, so the node has neither inputs nor
        // outputs.
        var safeConfig = config == null ? EmptyComponentConfig.INSTANCE : config;
        var schema = schema(type, safeConfig);
        return new CanvasComponent(
                id,
                ComponentKind.COMPONENT,
                type,
                label,
                safeConfig,
                ports(schema.inputs()),
                ports(schema.outputs()),
                col,
                row,
                1,
                1,
                0d
        );
    }

    static CanvasComponent fromNode(NodeDef node, int col, int row) {
        if (node.type().equals(RealConstantComponent.ID)) {
            // A constant node whose config is not a RealConstantConfig gets the value 0. Every
            // other node takes its label from the palette lookup for its type.
            var value = node.config() instanceof RealConstantConfig config ? config.value() : 0d;
            return realConstant(node.id().value(), col, row, value);
        }
        return component(node.id().value(), node.type(), node.config(), PaletteEntry.labelFor(node.type()), col, row);
    }

    Component title() {
        return switch (kind) {
            // Public ports always show their kind's label; only constants and components show the
            // stored label.
            case REAL_CONSTANT, COMPONENT -> label;
            default -> kind.label();
        };
    }

    @Override
    public String nodeId() {
        return id;
    }

    @Override
    public Component nodeTitle() {
        return title();
    }

    @Override
    public String nodeSubtitle() {
        // The value is formatted to three decimals with Locale.ROOT, so 1.5 shows as "1.500" with
        // a dot in every locale. Other kinds get an empty subtitle.
        return kind == ComponentKind.REAL_CONSTANT
                ? String.format(Locale.ROOT, "%.3f", realValue)
                : "";
    }

    @Override
    public List<CanvasPort> inputPorts() {
        return inputs;
    }

    @Override
    public List<CanvasPort> outputPorts() {
        return outputs;
    }

    @Override
    public List<EndpointRef> portRefs() {
        return refs();
    }

    @Override
    public int col() {
        return col;
    }

    @Override
    public int row() {
        return row;
    }

    @Override
    public int colSpan() {
        return colSpan;
    }

    @Override
    public int rowSpan() {
        return rowSpan;
    }

    ComponentConfig config() {
        if (kind == ComponentKind.REAL_CONSTANT) {
            // A new config is built from realValue on every call, so the result always matches the
            // shown value, even if the config field is stale.
            return new RealConstantConfig(realValue);
        }
        return config == null ? EmptyComponentConfig.INSTANCE : config;
    }

    void updateConfig(ComponentType componentType, ComponentConfig nextConfig) {
        // Public ports and calls with a null type leave the node unchanged. A null config resets
        // to the type's default config.
        if (kind == ComponentKind.PUBLIC_INPUT || kind == ComponentKind.PUBLIC_OUTPUT || componentType == null) {
            return;
        }
        config = nextConfig == null ? componentType.defaultConfig() : nextConfig;
        // This keeps realValue in step with the new constant config, because config() and the
        // subtitle both read realValue.
        if (kind == ComponentKind.REAL_CONSTANT && config instanceof RealConstantConfig realConstant) {
            realValue = realConstant.value();
        }
        // The ports are rebuilt from the new schema, so a config change can add, remove or retype
        // ports. The new lists replace the old ones instead of being edited.
        var schema = componentType.schema(config);
        inputs = ports(schema.inputs());
        outputs = ports(schema.outputs());
    }

    boolean hasEndpoint(EndpointRef ref) {
        // ref.output() picks which side is searched. Only the port name is compared, not the node
        // id held in ref.
        var ports = ref.output() ? outputs : inputs;
        return ports.stream().anyMatch(port -> port.name().equals(ref.port()));
    }

    List<EndpointRef> refs() {
        // A new list is built on each call, with inputs first (output false) and then outputs
        // (output true). For example, a real constant yields the single ref (id, "out", true).
        var refs = new ArrayList<EndpointRef>();
        inputs.forEach(port -> refs.add(new EndpointRef(id, port.name(), false)));
        outputs.forEach(port -> refs.add(new EndpointRef(id, port.name(), true)));
        return refs;
    }

    private static ComponentSchema schema(ComponentTypeId type, ComponentConfig config) {
        // A type that is not in the component registry yields a schema with no inputs and no
        // outputs.
        return CimulinkWorldRuntimes.componentRegistry().get(type)
                .map(componentType -> componentType.schema(config))
                .orElseGet(() -> ComponentSchema.of(List.of(), List.of()));
    }

    private static List<CanvasPort> ports(List<PortDef> ports) {
        return ports.stream()
                .map(port -> new CanvasPort(port.name(), port.type()))
                .toList();
    }
}
