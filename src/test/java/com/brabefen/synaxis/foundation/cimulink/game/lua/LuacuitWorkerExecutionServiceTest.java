/*
 * Runs Lua programs through the worker execution service and checks each result's status, first
 * diagnostic and output frame. A run submits a prepared program with an instance id, an input
 * frame, a budget and a warm VM state, then joins the returned future. The warm state carries the
 * VM from one submit to the next for the same instance. The tests cover limit faults, globals
 * hidden by the sandbox, per-run write budgets, conversion of vectors, quaternions, state and bus
 * values, and disabling, cancelling and closing instances.
 */
package com.brabefen.synaxis.foundation.cimulink.game.lua;

import static org.junit.jupiter.api.Assertions.*;

import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalValue;

import java.util.*;

import org.junit.jupiter.api.Test;

class LuacuitWorkerExecutionServiceTest {
    /**
     * A large instruction count, 5000 ms and a 64 KiB source limit.
     */
    private static final LuacuitBudget ROOMY = budget(1_000_000, 5_000L, 64 * 1024);
    /**
     * All four parts are null, so the script sees no inputs, state or bus entries.
     */
    private static final LuacuitInputFrame EMPTY_FRAME = new LuacuitInputFrame(null, null, null, null);
    private final LuacuitWorkerExecutionService service = new LuacuitWorkerExecutionService();

    private static LuacuitBudget budget(int instructions, long millis, int sourceBytes) {
        // The last four limits are the same in every budget built here. The loops below that write
        // three to five times are meant to exceed them.
        return new LuacuitBudget(instructions, millis, 1L << 30, sourceBytes, 4, 2, 2, 2);
    }

    private LuacuitExecutionResult run(String source, LuacuitBudget budget, LuacuitInputFrame frame, LuacuitWarmVmState warm) {
        // Each call gets a new random instance id and a fresh prepared program, and join blocks
        // until the worker finishes.
        return service.submit(LuacuitInstanceId.random(), LuacuitComponentConfig.of(source, null).prepared(), frame, budget, warm).join();
    }

    private LuacuitExecutionResult run(String source, LuacuitBudget budget) {
        return run(source, budget, EMPTY_FRAME, new LuacuitWarmVmState());
    }

    private static void assertFault(LuacuitExecutionStatus status, LuacuitDiagnosticKind kind, LuacuitExecutionResult result) {
        // The diagnostics are only formatted when the status check fails, and only the first
        // diagnostic's kind is compared.
        assertEquals(status, result.status(), () -> result.diagnostics().toString());
        assertEquals(kind, result.diagnostics().getFirst().kind());
    }

    private void assertFault(LuacuitDiagnosticKind kind, String source) {
        assertFault(LuacuitExecutionStatus.FAULTED, kind, run(source, ROOMY));
    }

    @Test
    void errorsAreDiagnosedByKindAndTheSandboxHidesHostLibraries() {
        String endless = "function loop() while true do end end";
        // 10,000 instructions run out first, so the status is FAULTED with INSTRUCTION_LIMIT.
        assertFault(LuacuitExecutionStatus.FAULTED, LuacuitDiagnosticKind.INSTRUCTION_LIMIT, run(endless, budget(10_000, 5_000L, 1024)));
        // With instructions unlimited, the 20 ms wall clock ends the run instead, giving the
        // TIMED_OUT status.
        assertFault(LuacuitExecutionStatus.TIMED_OUT, LuacuitDiagnosticKind.TIMEOUT, run(endless, budget(Integer.MAX_VALUE, 20L, 1024)));
        // pcall cannot swallow the limit: the next instruction outside it trips it again.
        assertFault(LuacuitExecutionStatus.FAULTED, LuacuitDiagnosticKind.INSTRUCTION_LIMIT,
            run("function loop() while true do pcall(function() while true do end end) end end", budget(10_000, 5_000L, 1024)));
        // A script that defines no loop function fails as a DEFINITION_ERROR.
        assertFault(LuacuitDiagnosticKind.DEFINITION_ERROR, "x = 1");
        LuacuitWarmVmState warm = new LuacuitWarmVmState();
        // An 8-byte source limit is below this 19-byte script.
        LuacuitExecutionResult oversized = run("function loop() end", budget(1_000, 1_000L, 8), EMPTY_FRAME, warm);
        assertFault(LuacuitExecutionStatus.FAULTED, LuacuitDiagnosticKind.DEFINITION_ERROR, oversized);
        // A program rejected at definition leaves no warm VM behind.
        assertTrue(warm.current().isEmpty());
        // The config enforces its own 65536-byte source limit, which a 70,002-byte source exceeds.
        assertEquals("Luacuit source exceeds the size limit (65536 bytes)",
            LuacuitComponentConfig.of("--" + "x".repeat(70_000), null).diagnostic().message());

        // Host libraries and loaders must be absent, even when read through rawget on _G, while
        // math stays usable. Any leak makes "ok" false.
        LuacuitExecutionResult sandbox = run("""
            output("ok", "boolean")
            function loop()
              outputs.ok = io == nil and os == nil and require == nil and load == nil and debug == nil and dofile == nil
                and loadfile == nil and package == nil and luajava == nil and rawget(_G, "io") == nil and math.sqrt(4) == 2
            end
            """, ROOMY);
        assertEquals(SignalValue.Bool.TRUE, sandbox.outputFrame().outputs().get("ok"));
    }

    @Test
    void perRunBudgetsAndBadWritesFault() {
        // Each loop writes more times than its per-run budget allows, and each must fault with the
        // matching budget kind.
        assertFault(LuacuitDiagnosticKind.OUTPUT_BUDGET, "output('b','real') function loop() for i = 1, 5 do outputs.b = i end end");
        assertFault(LuacuitDiagnosticKind.BUS_BUDGET, "function loop() for i = 1, 3 do bus.write('d', 'p', i) end end");
        assertFault(LuacuitDiagnosticKind.CONSOLE_BUDGET, "function loop() for i = 1, 3 do print(i) end end");
        assertFault(LuacuitDiagnosticKind.STATE_BUDGET, "function loop() state.a, state.b, state.c = 1, 2, 3 end");
        // The bad writes are an undeclared output, a boolean into a real output, a string into
        // state, a non-string state key, and a string of about 2^31 bytes. Each one must fail as a
        // RUNTIME_ERROR.
        for (String bad : new String[] {"outputs.missing = 1", "outputs.b = true", "state.s = 'text'", "state[1] = 1", "string.rep('ab', 2^30)"}) {
            assertFault(LuacuitDiagnosticKind.RUNTIME_ERROR, "output('b','real') function loop() " + bad + " end");
        }
    }

    @Test
    void valuesRoundTripThroughLuamlAndStatePatches() {
        // Input v = (1,2,3), so w = 2·v + (0,0,1) = (2,4,7). A half turn about z gives a
        // quaternion with z = sin(π/2) = 1. The state snapshot holds gone = 1 and same = 2, and
        // the bus holds d.p = 2.
        LuacuitExecutionResult result = run("""
            input("v", "vec3")
            output("w", "vec3")
            output("q", "quaternion")
            function loop()
              outputs.w = 2 * inputs.v + Vector3d(0, 0, 1)
              outputs.q = Quaterniond.fromAxisAngle(expectVector3d({0, 0, 1}), math.pi)
              state.keep, state.same, state.gone = Quaterniond(), state.same, nil
              assert(phys.position() == Vector3d() and Matrix3d():transform(Vector3d(1, 2, 3)) == Vector3d(1, 2, 3))
              assert(bus.read("d", "p") == 2 and bus.read("d", "q") == nil)
            end
            """, ROOMY, new LuacuitInputFrame(null, Map.of("v", new SignalValue.Vec3(1, 2, 3)),
            new LuacuitStateSnapshot(Map.of("gone", new SignalValue.Real(1), "same", new SignalValue.Real(2))),
            new LuacuitBusSnapshot(Map.of("d", Map.of("p", new SignalValue.Real(2))))), new LuacuitWarmVmState());
        LuacuitOutputFrame frame = result.outputFrame();
        assertEquals(new SignalValue.Vec3(2, 4, 7), frame.outputs().get("w"));
        assertEquals(1.0, ((SignalValue.Quaternion) frame.outputs().get("q")).z(), 1e-9);
        // Only "keep" is upserted: reassigning "same" to its unchanged value 2 is not a change.
        assertEquals(Map.of("keep", SignalValue.Quaternion.IDENTITY), frame.statePatch().upserts());
        // Assigning nil to "gone" puts it among the cleared keys.
        assertEquals(Set.of("gone"), frame.statePatch().cleared());
    }

    @Test
    void warmVmIsReusedAndInstancesCanBeDisabledCancelledAndClosed() {
        // The local n lives in the VM, so it only grows if the warm VM is reused.
        LuacuitPreparedProgram counter = LuacuitComponentConfig.of("output('n','real') local n = 0 function loop() n = n + 1 outputs.n = n end", null).prepared();
        LuacuitWarmVmState warm = new LuacuitWarmVmState();
        LuacuitInstanceId id = LuacuitInstanceId.random();
        service.submit(id, counter, EMPTY_FRAME, ROOMY, warm).join();
        // The second run returns 2, showing that n survived from the first run.
        assertEquals(new SignalValue.Real(2), service.submit(id, counter, EMPTY_FRAME, ROOMY, warm).join().outputFrame().outputs().get("n"));
        assertEquals(LuacuitExecutionStatus.COMPLETED, service.status(id).orElseThrow());
        service.disable(id);
        // A disabled instance is cancelled without running: after enable the count is 3, not 4.
        assertFault(LuacuitExecutionStatus.CANCELLED, LuacuitDiagnosticKind.CANCELLED, service.submit(id, counter, EMPTY_FRAME, ROOMY, warm).join());
        service.enable(id);
        assertEquals(new SignalValue.Real(3), service.submit(id, counter, EMPTY_FRAME, ROOMY, warm).join().outputFrame().outputs().get("n"));

        LuacuitInstanceId endless = LuacuitInstanceId.random();
        // Unlimited instructions and a 60 s limit keep this run going until it is cancelled.
        var future = service.submit(endless, LuacuitComponentConfig.of("function loop() while true do end end", null).prepared(),
            EMPTY_FRAME, budget(Integer.MAX_VALUE, 60_000L, 1024), new LuacuitWarmVmState());
        // cancel returns true while the run is in flight and false once nothing is running.
        assertTrue(service.cancel(endless));
        assertFault(LuacuitExecutionStatus.CANCELLED, LuacuitDiagnosticKind.CANCELLED, future.join());
        assertFalse(service.cancel(endless));
        service.close();
        // After close, every submit comes back cancelled.
        assertFault(LuacuitExecutionStatus.CANCELLED, LuacuitDiagnosticKind.CANCELLED, service.submit(id, counter, EMPTY_FRAME, ROOMY, warm).join());
    }
}
