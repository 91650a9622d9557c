package com.brabefen.synaxis.foundation.cimulink.game.lua;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brabefen.synaxis.foundation.cimulink.core.circuit.CircuitCompiler;
import com.brabefen.synaxis.foundation.cimulink.core.circuit.CircuitDefinition;
import com.brabefen.synaxis.foundation.cimulink.core.circuit.CircuitRuntime;
import com.brabefen.synaxis.foundation.cimulink.core.circuit.LinkDef;
import com.brabefen.synaxis.foundation.cimulink.core.circuit.NodeDef;
import com.brabefen.synaxis.foundation.cimulink.core.circuit.NodeId;
import com.brabefen.synaxis.foundation.cimulink.core.circuit.PortRef;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentRegistry;
import com.brabefen.synaxis.foundation.cimulink.core.component.EvalContext;
import com.brabefen.synaxis.foundation.cimulink.core.signal.PortDef;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalType;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalValue;
import com.brabefen.synaxis.foundation.cimulink.game.endpoint.CimulinkEndpointContext;
import com.brabefen.synaxis.foundation.cimulink.game.endpoint.EndpointId;
import com.brabefen.synaxis.foundation.cimulink.game.runtime.CimulinkGameServices;
import com.brabefen.synaxis.foundation.physics.PhysicsSnapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.joml.Matrix3d;
import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class LuacuitComponentTest {
    static final LuacuitBudget ROOMY = new LuacuitBudget(1_000_000, 5_000L, 1L << 30, 64 * 1024, 16, 16, 4, 16);
    private final LuacuitComponent type = new LuacuitComponent(new LuacuitWorkerExecutionService(), ROOMY);

    @Test
    void loopFollowsInputStatePersistsConsoleFillsAndBusWritesOncePerChange() {
        String script = """
            function define()
              input("a", "real")
              output("b", "real")
            end
            function loop()
              outputs.b = inputs.a * 2 + bus.read("gauge", "in") + phys.mass()
              state.runs = (state.runs or 0) + 1
              print("run", state.runs)
              bus.write("lamp", "out", inputs.a > 1)
            end
            """;
        List<LuacuitBusWrite> delivered = new ArrayList<>();
        LuacuitHost host = new LuacuitHost(
            address -> new LuacuitBusSnapshot(Map.of("gauge", Map.of("in", new SignalValue.Real(100)))), (address, write) -> delivered.add(write));
        NodeId lua = NodeId.of("lua");
        CircuitDefinition definition = new CircuitDefinition(
            List.of(PortDef.input("x", SignalType.REAL)),
            List.of(PortDef.output("y", SignalType.REAL)),
            List.of(new NodeDef(lua, LuacuitComponent.ID, LuacuitComponentConfig.of(script, host))),
            List.of(new LinkDef(PortRef.publicInput("x"), PortRef.of(lua, "a")), new LinkDef(PortRef.of(lua, "b"), PortRef.publicOutput("y"))));
        CircuitRuntime runtime = new CircuitRuntime(new CircuitCompiler(new ComponentRegistry().register(type)).compile(definition));
        PhysicsSnapshot body = new PhysicsSnapshot(Optional.of(UUID.randomUUID()), new Vector3d(), new Quaterniond(), new Vector3d(),
            new Vector3d(), new Vector3d(), 1000.0, new Matrix3d());
        CimulinkGameServices services = new CimulinkGameServices() {
            @Override
            public Optional<EndpointRecord> record(EndpointId endpointId) {
                return Optional.empty();
            }

            @Override
            public PhysicsSnapshot selfPhysics(EndpointId endpointId) {
                return body;
            }
        };
        host.binding().beforeCircuitTick(new CimulinkEndpointContext(EndpointId.random(), EvalContext.GAME_TICK, null, services));

        for (double x : new double[] {1, 3, 5}) {
            runtime.tick(EvalContext.GAME_TICK, Map.of("x", new SignalValue.Real(x)));
            assertEquals(new SignalValue.Real(2 * x + 1100), runtime.publicOutputs().get("y"));
        }
        LuacuitRuntimeSnapshot snapshot = LuacuitComponent.runtimeSnapshot(runtime.memory(lua).orElseThrow()).orElseThrow();
        assertEquals(List.of("run\t1", "run\t2", "run\t3"), snapshot.consoleLines());
        assertEquals(LuacuitExecutionStatus.READY, snapshot.status());
        assertNull(snapshot.diagnostic());
        assertEquals(List.of(new LuacuitBusWrite("lamp", "out", SignalValue.Bool.FALSE),
            new LuacuitBusWrite("lamp", "out", SignalValue.Bool.TRUE)), delivered);
    }

    @Test
    void syntaxErrorHaltsTheNodeAndRuntimeErrorsHaltItLater() {
        LuacuitComponentConfig broken = LuacuitComponentConfig.of("function loop( outputs.b = 1 end", null);
        var memory = type.createMemory(broken);
        assertTrue(type.evaluate(EvalContext.GAME_TICK, broken, memory, Map.of()).isEmpty());
        LuacuitRuntimeSnapshot snapshot = LuacuitComponent.runtimeSnapshot(memory).orElseThrow();
        assertEquals(LuacuitExecutionStatus.FAULTED, snapshot.status());
        assertEquals(LuacuitDiagnosticKind.SYNTAX_ERROR, snapshot.diagnostic().kind());
        assertTrue(type.schema(broken).inputs().isEmpty());

        LuacuitComponentConfig failing = LuacuitComponentConfig.of("output('b', 'real') n = 0 function loop() n = n + 1 outputs.b = n assert(n < 2) end", null);
        var node = type.createMemory(failing);
        assertEquals(Map.of("b", new SignalValue.Real(1)), type.evaluate(EvalContext.GAME_TICK, failing, node, Map.of()));
        assertEquals(Map.of("b", new SignalValue.Real(1)), type.evaluate(EvalContext.GAME_TICK, failing, node, Map.of()));
        assertEquals(LuacuitDiagnosticKind.RUNTIME_ERROR, LuacuitComponent.runtimeSnapshot(node).orElseThrow().diagnostic().kind());
        assertEquals(Map.of("b", new SignalValue.Real(1)), type.evaluate(EvalContext.GAME_TICK, failing, node, Map.of()));
    }
}
