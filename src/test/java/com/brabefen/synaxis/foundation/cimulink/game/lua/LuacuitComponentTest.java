/*
 * Checks how the Lua-backed component treats bad scripts. A script that fails to parse gives no
 * outputs, leaves its memory FAULTED with a SYNTAX_ERROR diagnostic, and declares no inputs. A
 * script that fails at run time keeps the outputs of its last good run.
 */
package com.brabefen.synaxis.foundation.cimulink.game.lua;

import static org.junit.jupiter.api.Assertions.*;

import com.brabefen.synaxis.foundation.cimulink.core.component.EvalContext;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalValue;

import java.util.Map;

import org.junit.jupiter.api.Test;

class LuacuitComponentTest {
    /**
     * Limits set high enough that only a script's own errors stop it. The fourth value allows 64
     * KiB of source.
     */
    private static final LuacuitBudget ROOMY = new LuacuitBudget(1_000_000, 5_000L, 1L << 30, 64 * 1024, 16, 16, 4, 16);
    private final LuacuitComponent type = new LuacuitComponent(new LuacuitWorkerExecutionService(), ROOMY);

    @Test
    void syntaxErrorHaltsTheNodeAndRuntimeErrorsHaltItLater() {
        // The missing ")" makes this a parse failure.
        LuacuitComponentConfig broken = LuacuitComponentConfig.of("function loop( outputs.b = 1 end", null);
        var memory = type.createMemory(broken);
        assertTrue(type.evaluate(EvalContext.GAME_TICK, broken, memory, Map.of()).isEmpty());
        LuacuitRuntimeSnapshot snapshot = LuacuitComponent.runtimeSnapshot(memory).orElseThrow();
        assertEquals(LuacuitExecutionStatus.FAULTED, snapshot.status());
        assertEquals(LuacuitDiagnosticKind.SYNTAX_ERROR, snapshot.diagnostic().kind());
        assertTrue(type.schema(broken).inputs().isEmpty());

        // n counts runs: the first run passes the assert, and the second sets outputs.b to 2
        // before the assert fails.
        LuacuitComponentConfig failing = LuacuitComponentConfig.of("output('b', 'real') n = 0 function loop() n = n + 1 outputs.b = n assert(n < 2) end", null);
        var node = type.createMemory(failing);
        assertEquals(Map.of("b", new SignalValue.Real(1)), type.evaluate(EvalContext.GAME_TICK, failing, node, Map.of()));
        // The failing second run reports b = 1, not 2, so writes made before the error are
        // discarded.
        assertEquals(Map.of("b", new SignalValue.Real(1)), type.evaluate(EvalContext.GAME_TICK, failing, node, Map.of()));
        assertEquals(LuacuitDiagnosticKind.RUNTIME_ERROR, LuacuitComponent.runtimeSnapshot(node).orElseThrow().diagnostic().kind());
        // A third tick still gives 1 rather than 3, so the node stays halted after the runtime
        // error.
        assertEquals(Map.of("b", new SignalValue.Real(1)), type.evaluate(EvalContext.GAME_TICK, failing, node, Map.of()));
    }
}
