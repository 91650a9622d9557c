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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class LuacuitComponentTest {
    static final LuacuitBudget ROOMY = new LuacuitBudget(1_000_000, 5_000L, 1L << 30, 64 * 1024, 16, 16, 4, 16);

    @Test
    void loopFollowsInputStatePersistsConsoleFillsAndBusWritesOncePerChange() {
        String script = """
            function define()
              input("a", "real")
              output("b", "real")
            end
            function loop()
              outputs.b = inputs.a * 2
              state.runs = (state.runs or 0) + 1
              print("run", state.runs)
              bus.write("lamp", "lit", inputs.a > 1)
            end
            """;
        List<LuacuitBusWrite> delivered = new ArrayList<>();
        LuacuitHost host = new LuacuitHost() {
            @Override
            public void deliver(LuacuitBusWrite write) {
                delivered.add(write);
            }
        };
        NodeId lua = NodeId.of("lua");
        CircuitDefinition definition = new CircuitDefinition(
            List.of(PortDef.input("x", SignalType.REAL)),
            List.of(PortDef.output("y", SignalType.REAL)),
            List.of(new NodeDef(lua, LuacuitComponent.ID, LuacuitComponentConfig.of(script, host))),
            List.of(new LinkDef(PortRef.publicInput("x"), PortRef.of(lua, "a")),
                new LinkDef(PortRef.of(lua, "b"), PortRef.publicOutput("y"))));
        ComponentRegistry registry = new ComponentRegistry()
            .register(new LuacuitComponent(new LuacuitWorkerExecutionService(), ROOMY));
        CircuitRuntime runtime = new CircuitRuntime(new CircuitCompiler(registry).compile(definition));

        for (double x : new double[] {1, 3, 5}) {
            runtime.tick(EvalContext.GAME_TICK, Map.of("x", new SignalValue.Real(x)));
            assertEquals(new SignalValue.Real(2 * x), runtime.publicOutputs().get("y"));
        }
        LuacuitRuntimeSnapshot snapshot = LuacuitComponent.runtimeSnapshot(runtime.memory(lua).orElseThrow()).orElseThrow();
        assertEquals(List.of("run\t1", "run\t2", "run\t3"), snapshot.consoleLines());
        assertEquals(LuacuitExecutionStatus.READY, snapshot.status());
        assertNull(snapshot.diagnostic());
        assertEquals(List.of(new LuacuitBusWrite("lamp", "lit", SignalValue.Bool.FALSE),
            new LuacuitBusWrite("lamp", "lit", SignalValue.Bool.TRUE)), delivered);
    }

    @Test
    void syntaxErrorHaltsTheNodeWithItsDiagnostic() {
        LuacuitComponent type = new LuacuitComponent(new LuacuitWorkerExecutionService(), ROOMY);
        LuacuitComponentConfig config = LuacuitComponentConfig.of("function loop( outputs.b = 1 end", null);
        var memory = type.createMemory(config);
        assertTrue(type.evaluate(EvalContext.GAME_TICK, config, memory, Map.of()).isEmpty());
        LuacuitRuntimeSnapshot snapshot = LuacuitComponent.runtimeSnapshot(memory).orElseThrow();
        assertEquals(LuacuitExecutionStatus.FAULTED, snapshot.status());
        assertEquals(LuacuitDiagnosticKind.SYNTAX_ERROR, snapshot.diagnostic().kind());
        assertTrue(type.schema(config).inputs().isEmpty());
    }
}
