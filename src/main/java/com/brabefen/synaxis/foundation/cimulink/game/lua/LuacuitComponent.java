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
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import net.minecraft.nbt.CompoundTag;

/**
 * The component type of a Luacuit block. Each tick it runs the script's loop() with this tick's
 * inputs and waits for it a little longer than the wall-clock budget; a run still going after
 * that is picked up on a later tick. Any fault halts the node with its diagnostic.
 */
public final class LuacuitComponent implements ComponentType {
    public static final ComponentTypeId ID = ComponentTypeId.of("synaxis:luacuit");
    private static final long WAIT_GRACE_MILLIS = 200L;

    private final LuacuitExecutionService service;
    private final LuacuitBudget budget;

    /**
     * The type the component registry holds, with its own worker service.
     */
    public LuacuitComponent() {
        this(new LuacuitWorkerExecutionService(), LuacuitBudget.DEFAULT);
    }

    public LuacuitComponent(LuacuitExecutionService service, LuacuitBudget budget) {
        this.service = service;
        this.budget = budget == null ? LuacuitBudget.DEFAULT : budget;
    }

    /**
     * Empty when the memory is not a Luacuit node's.
     */
    public static Optional<LuacuitRuntimeSnapshot> runtimeSnapshot(ComponentMemory memory) {
        if (!(memory instanceof LuacuitMemory luacuit)) {
            return Optional.empty();
        }
        return Optional.of(new LuacuitRuntimeSnapshot(
            luacuit.lastStatus(), luacuit.lastDiagnostic().orElse(null), luacuit.consoleLines()));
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

    /**
     * A script that failed to prepare starts halted with its diagnostic.
     */
    @Override
    public ComponentMemory createMemory(ComponentConfig config) {
        LuacuitComponentConfig luacuit = config(config);
        LuacuitMemory memory = new LuacuitMemory(luacuit);
        if (luacuit.diagnostic() != null) {
            memory.halt(luacuit.diagnostic(), LuacuitExecutionStatus.FAULTED);
        }
        return memory;
    }

    @Override
    public Map<String, SignalValue> evaluate(
        EvalContext ctx,
        ComponentConfig config,
        ComponentMemory memory,
        Map<String, SignalValue> inputs
    ) {
        LuacuitComponentConfig luacuit = config(config);
        if (!(memory instanceof LuacuitMemory node)) {
            return Map.of();
        }
        if (luacuit.prepared() == null || node.halted()) {
            return node.outputSnapshot();
        }
        Optional<CompletableFuture<LuacuitExecutionResult>> pending = node.inFlight();
        if (pending.isPresent()) {
            if (!pending.get().isDone()) {
                return node.outputSnapshot();
            }
            node.clearInFlight();
            apply(luacuit, node, pending.get().join());
            if (node.halted()) {
                return node.outputSnapshot();
            }
        }
        LuacuitInputFrame frame = new LuacuitInputFrame(
            ctx, inputs, new LuacuitStateSnapshot(node.stateSnapshot()), luacuit.host().bus(), luacuit.host().phys());
        CompletableFuture<LuacuitExecutionResult> future = service.submit(
            node.instanceId(), luacuit.prepared(), frame, budget, node.warmVmState());
        node.setInFlight(future);
        LuacuitExecutionResult result;
        try {
            result = future.get(budget.maxWallClockMillis() + WAIT_GRACE_MILLIS, TimeUnit.MILLISECONDS);
        } catch (TimeoutException exception) {
            return node.outputSnapshot();
        } catch (InterruptedException exception) {
            Thread.currentThread().interrupt();
            return node.outputSnapshot();
        } catch (ExecutionException exception) {
            result = LuacuitExecutionResult.singleDiagnostic(LuacuitExecutionStatus.FAULTED,
                LuacuitDiagnosticKind.RUNTIME_ERROR, String.valueOf(exception.getCause()));
        }
        node.clearInFlight();
        apply(luacuit, node, result);
        return node.outputSnapshot();
    }

    @Override
    public CompoundTag saveConfig(ComponentConfig config) {
        CompoundTag tag = new CompoundTag();
        tag.putString("source", config(config).source());
        return tag;
    }

    @Override
    public ComponentConfig loadConfig(CompoundTag tag) {
        return tag == null ? LuacuitComponentConfig.EMPTY : LuacuitComponentConfig.of(tag.getString("source"), null);
    }

    /**
     * The console keeps the latest lines, up to the budget's per-run count. A bus write reaches the
     * host only when its value differs from the last one sent to that device port.
     */
    private void apply(LuacuitComponentConfig config, LuacuitMemory memory, LuacuitExecutionResult result) {
        if (result.status() != LuacuitExecutionStatus.COMPLETED) {
            memory.halt(result.diagnostics().isEmpty() ? null : result.diagnostics().getFirst(), result.status());
            memory.clearWarmVm();
            return;
        }
        LuacuitOutputFrame frame = result.outputFrame();
        ComponentSchema schema = config.schema();
        frame.outputs().forEach((name, value) -> {
            if (schema.hasOutput(name)) {
                memory.setOutput(name, value);
            }
        });
        memory.applyStatePatch(frame.statePatch());
        if (!frame.consoleLines().isEmpty()) {
            List<String> lines = new ArrayList<>(memory.consoleLines());
            lines.addAll(frame.consoleLines());
            memory.setConsoleLines(lines.subList(Math.max(0, lines.size() - budget.maxConsoleLines()), lines.size()));
        }
        frame.busWrites().stream().filter(memory::busWriteChanged).forEach(config.host()::deliver);
        memory.clearDiagnostic();
        memory.setReady();
    }

    private static LuacuitComponentConfig config(ComponentConfig config) {
        return config instanceof LuacuitComponentConfig luacuit ? luacuit : LuacuitComponentConfig.EMPTY;
    }
}
