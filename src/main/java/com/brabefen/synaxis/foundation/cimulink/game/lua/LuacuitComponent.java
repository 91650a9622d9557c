/*
 * Circuit component that runs a user's Lua program once per evaluation on an execution service and
 * maps the result onto its outputs. Per-instance state (outputs, script state, console, in-flight
 * run, warm VM) lives in LuacuitMemory, and the program and host come from LuacuitComponentConfig.
 * Evaluate first collects any run finished since the last call, then starts a new run only when
 * none is pending. It waits a bounded time for that run. A run that outlasts the wait is left in
 * flight and applied on a later evaluation.
 */
package com.brabefen.synaxis.foundation.cimulink.game.lua;

import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentConfig;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentMemory;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentSchema;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentType;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentTypeId;
import com.brabefen.synaxis.foundation.cimulink.core.component.EvalContext;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

public final class LuacuitComponent implements ComponentType {
    public static final ComponentTypeId ID = ComponentTypeId.of("synaxis:luacuit");
    /**
     * Extra time added to the script's wall-clock budget when waiting. With the default 50 ms
     * budget, evaluate waits up to 250 ms.
     */
    private static final long WAIT_GRACE_MILLIS = 200L;

    private final LuacuitExecutionService service;
    private final LuacuitBudget budget;

    public LuacuitComponent() {
        this(new LuacuitWorkerExecutionService(), LuacuitBudget.DEFAULT);
    }

    public LuacuitComponent(LuacuitExecutionService service, LuacuitBudget budget) {
        this.service = service;
        this.budget = budget;
    }

    /**
     * Only LuacuitMemory carries runtime status; any other memory gives an empty Optional.
     */
    public static Optional<LuacuitRuntimeSnapshot> runtimeSnapshot(ComponentMemory memory) {
        return memory instanceof LuacuitMemory node
            ? Optional.of(new LuacuitRuntimeSnapshot(node.lastStatus(), node.lastDiagnostic().orElse(null), node.consoleLines()))
            : Optional.empty();
    }

    @Override
    public ComponentTypeId id() {
        return ID;
    }

    @Override
    public ComponentConfig defaultConfig() {
        return LuacuitComponentConfig.EMPTY;
    }

    @Override
    public ComponentSchema schema(ComponentConfig config) {
        return config(config).schema();
    }

    @Override
    public ComponentMemory createMemory(ComponentConfig config) {
        // A config that failed to prepare starts halted as FAULTED with its diagnostic, so
        // evaluate never submits a run for it.
        LuacuitMemory memory = new LuacuitMemory(config(config));
        if (config(config).diagnostic() != null) {
            memory.halt(config(config).diagnostic(), LuacuitExecutionStatus.FAULTED);
        }
        return memory;
    }

    @Override
    public Map<String, SignalValue> evaluate(EvalContext ctx, ComponentConfig config, ComponentMemory memory, Map<String, SignalValue> inputs) {
        LuacuitComponentConfig luacuit = config(config);
        if (!(memory instanceof LuacuitMemory node)) {
            return Map.of();
        }
        // A run left pending by an earlier call is applied here once it has finished, before
        // deciding whether to start a new one.
        Optional<CompletableFuture<LuacuitExecutionResult>> pending = node.inFlight();
        if (pending.isPresent() && pending.get().isDone()) {
            node.clearInFlight();
            apply(luacuit, node, pending.get().join());
        }
        // With no prepared program, a halted node, or a run still pending, the last outputs are
        // returned unchanged. At most one run per instance is in flight at a time.
        if (luacuit.prepared() == null || node.halted() || node.inFlight().isPresent()) {
            return node.outputSnapshot();
        }
        LuacuitInputFrame frame = new LuacuitInputFrame(
            ctx, inputs, new LuacuitStateSnapshot(node.stateSnapshot()), luacuit.host().bus(), luacuit.host().phys());
        CompletableFuture<LuacuitExecutionResult> future = service.submit(
            node.instanceId(), luacuit.prepared(), frame, budget, node.warmVmState());
        node.setInFlight(future);
        try {
            // On a timeout or a failed future the run stays registered as in flight and the last
            // outputs are returned; the interrupt branch restores the thread's interrupt flag.
            LuacuitExecutionResult result = future.get(budget.maxWallClockMillis() + WAIT_GRACE_MILLIS, TimeUnit.MILLISECONDS);
            node.clearInFlight();
            apply(luacuit, node, result);
        } catch (InterruptedException exception) {
            Thread.currentThread().interrupt();
        } catch (Exception stillRunning) {
        }
        return node.outputSnapshot();
    }

    private void apply(LuacuitComponentConfig config, LuacuitMemory memory, LuacuitExecutionResult result) {
        if (result.status() != LuacuitExecutionStatus.COMPLETED) {
            // Any status other than COMPLETED halts the node with the first diagnostic and drops
            // the warm VM, so a later run, if one is started, rebuilds the VM from scratch.
            memory.halt(result.diagnostics().getFirst(), result.status());
            memory.clearWarmVm();
            return;
        }
        LuacuitOutputFrame frame = result.outputFrame();
        // Outputs the schema doesn't declare are ignored.
        frame.outputs().forEach((name, value) -> {
            if (config.schema().hasOutput(name)) {
                memory.setOutput(name, value);
            }
        });
        memory.applyStatePatch(frame.statePatch());
        List<String> lines = new ArrayList<>(memory.consoleLines());
        lines.addAll(frame.consoleLines());
        // Keeps only the newest maxConsoleLines lines. With 30 old lines, 5 new ones and a limit
        // of 32, the list of 35 is cut to subList(3, 35).
        memory.setConsoleLines(lines.subList(Math.max(0, lines.size() - budget.maxConsoleLines()), lines.size()));
        // Only bus writes that the memory reports as changed are passed to the host's sink.
        frame.busWrites().stream().filter(memory::busWriteChanged).forEach(config.host()::deliver);
        memory.clearDiagnostic();
        memory.setReady();
    }

    private static LuacuitComponentConfig config(ComponentConfig config) {
        return config instanceof LuacuitComponentConfig luacuit ? luacuit : LuacuitComponentConfig.EMPTY;
    }
}
