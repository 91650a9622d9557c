package com.brabefen.synaxis.foundation.cimulink.game.lua;

import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentSchema;
import com.brabefen.synaxis.foundation.cimulink.game.lua.api.LuacuitApiInstaller;
import com.brabefen.synaxis.foundation.cimulink.game.lua.api.LuacuitRuntimeApi;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import synaxis.luaj.vm2.Globals;
import synaxis.luaj.vm2.LuaError;
import synaxis.luaj.vm2.LuaValue;

/**
 * Runs Luacuit programs one at a time on a daemon worker thread. A program's warm VM is built on
 * its first run (top-level code once, under the budget) and reused while the prepared program
 * stays the same; each run calls loop() with the frame's inputs under the budget watcher.
 */
public final class LuacuitWorkerExecutionService implements LuacuitExecutionService {
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "synaxis-luacuit");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<LuacuitInstanceId, LuacuitExecutionStatus> statuses = new ConcurrentHashMap<>();
    private final Map<LuacuitInstanceId, LuacuitWatcherLib> running = new ConcurrentHashMap<>();
    private final Set<LuacuitInstanceId> cancelled = ConcurrentHashMap.newKeySet();
    private final Map<Globals, LuacuitRuntimeApi> apis = Collections.synchronizedMap(new WeakHashMap<>());
    private volatile boolean closed;

    @Override
    public CompletableFuture<LuacuitExecutionResult> submit(
        LuacuitInstanceId instanceId,
        LuacuitPreparedProgram program,
        ComponentSchema schemaAtDispatch,
        LuacuitInputFrame inputFrame,
        LuacuitBudget budget,
        LuacuitWarmVmState warmVmState
    ) {
        if (instanceId == null || program == null || warmVmState == null) {
            throw new IllegalArgumentException("Luacuit submit requires an instance, a program and a warm VM slot");
        }
        ComponentSchema schema = schemaAtDispatch == null ? program.schema() : schemaAtDispatch;
        LuacuitInputFrame frame = inputFrame == null ? new LuacuitInputFrame(null, null, null, null) : inputFrame;
        LuacuitBudget safeBudget = budget == null ? LuacuitBudget.DEFAULT : budget;
        if (closed || statuses.get(instanceId) == LuacuitExecutionStatus.DISABLED) {
            return CompletableFuture.completedFuture(cancelled(closed ? "service closed" : "instance disabled"));
        }
        statuses.put(instanceId, LuacuitExecutionStatus.RUNNING);
        CompletableFuture<LuacuitExecutionResult> future = new CompletableFuture<>();
        try {
            executor.execute(() -> {
                LuacuitExecutionResult result = run(instanceId, program, schema, frame, safeBudget, warmVmState);
                cancelled.remove(instanceId);
                statuses.computeIfPresent(instanceId, (id, status) ->
                    status == LuacuitExecutionStatus.DISABLED ? status : result.status());
                future.complete(result);
            });
        } catch (RejectedExecutionException exception) {
            future.complete(cancelled("service closed"));
        }
        return future;
    }

    @Override
    public Optional<LuacuitExecutionStatus> status(LuacuitInstanceId instanceId) {
        return Optional.ofNullable(statuses.get(instanceId));
    }

    /**
     * Also interrupts a run in progress; later submits complete CANCELLED until enable.
     */
    @Override
    public void disable(LuacuitInstanceId instanceId) {
        if (statuses.put(instanceId, LuacuitExecutionStatus.DISABLED) == LuacuitExecutionStatus.RUNNING) {
            interrupt(instanceId);
        }
    }

    @Override
    public void enable(LuacuitInstanceId instanceId) {
        statuses.replace(instanceId, LuacuitExecutionStatus.DISABLED, LuacuitExecutionStatus.READY);
    }

    /**
     * True when a run was submitted and not yet finished; that run completes CANCELLED.
     */
    @Override
    public boolean cancel(LuacuitInstanceId instanceId) {
        if (statuses.get(instanceId) != LuacuitExecutionStatus.RUNNING) {
            return false;
        }
        interrupt(instanceId);
        return true;
    }

    /**
     * Queued runs still complete, as CANCELLED.
     */
    @Override
    public void close() {
        closed = true;
        running.keySet().forEach(this::interrupt);
        executor.shutdown();
    }

    private void interrupt(LuacuitInstanceId instanceId) {
        cancelled.add(instanceId);
        LuacuitWatcherLib watcher = running.get(instanceId);
        if (watcher != null) {
            watcher.interruptExecution();
        }
    }

    private LuacuitExecutionResult run(
        LuacuitInstanceId instanceId,
        LuacuitPreparedProgram program,
        ComponentSchema schema,
        LuacuitInputFrame frame,
        LuacuitBudget budget,
        LuacuitWarmVmState warmVmState
    ) {
        if (closed) {
            return cancelled("service closed");
        }
        try {
            LuacuitWarmVm vm = warmVmState.current().filter(current -> current.matches(program)).orElse(null);
            if (vm == null) {
                warmVmState.clear();
                if (program.program().sourceSizeBytes() > budget.maxSourceBytes()) {
                    return fault(LuacuitDiagnosticKind.DEFINITION_ERROR,
                        "Luacuit source exceeds the size limit (" + budget.maxSourceBytes() + " bytes)");
                }
                LuacuitWatcherLib watcher = new LuacuitWatcherLib();
                Globals globals = LuacuitLuaSupport.createRestrictedGlobals(budget, watcher);
                apis.put(globals, LuacuitApiInstaller.installRuntimeApis(globals));
                LuaValue chunk;
                try {
                    chunk = globals.load(program.program().source(), "luacuit");
                } catch (LuaError error) {
                    return fault(LuacuitDiagnosticKind.SYNTAX_ERROR, message(error));
                }
                vm = new LuacuitWarmVm(program, globals, watcher);
                monitored(instanceId, watcher, chunk);
                warmVmState.install(vm);
            }
            vm.watcher().configure(budget);
            LuacuitRuntimeApi api = apis.get(vm.globals());
            api.begin(frame, schema, budget);
            LuaValue loop = vm.loop();
            if (!loop.isfunction()) {
                return fault(LuacuitDiagnosticKind.DEFINITION_ERROR, "Luacuit script defines no loop function");
            }
            monitored(instanceId, vm.watcher(), loop);
            return LuacuitExecutionResult.completed(api.finish());
        } catch (LuacuitBudgetExceededError error) {
            return LuacuitExecutionResult.singleDiagnostic(
                error.kind() == LuacuitDiagnosticKind.TIMEOUT ? LuacuitExecutionStatus.TIMED_OUT : LuacuitExecutionStatus.FAULTED,
                error.kind(), message(error));
        } catch (LuacuitInterruptedError error) {
            return cancelled("interrupted");
        } catch (LuaError | IllegalArgumentException error) {
            return fault(LuacuitDiagnosticKind.RUNTIME_ERROR, message(error));
        } catch (StackOverflowError error) {
            return fault(LuacuitDiagnosticKind.RUNTIME_ERROR, "Luacuit stack overflow");
        }
    }

    /**
     * A cancel that came before the monitor started still stops the call.
     */
    private void monitored(LuacuitInstanceId instanceId, LuacuitWatcherLib watcher, LuaValue function) {
        running.put(instanceId, watcher);
        watcher.startMonitor();
        try {
            if (cancelled.contains(instanceId)) {
                throw new LuacuitInterruptedError("Luacuit execution interrupted");
            }
            function.call();
        } finally {
            watcher.stopMonitor();
            running.remove(instanceId);
        }
    }

    private static LuacuitExecutionResult fault(LuacuitDiagnosticKind kind, String message) {
        return LuacuitExecutionResult.singleDiagnostic(LuacuitExecutionStatus.FAULTED, kind, message);
    }

    private static LuacuitExecutionResult cancelled(String why) {
        return LuacuitExecutionResult.singleDiagnostic(
            LuacuitExecutionStatus.CANCELLED, LuacuitDiagnosticKind.CANCELLED, "Luacuit run cancelled: " + why);
    }

    private static String message(Throwable error) {
        String message = error.getMessage();
        return message == null || message.isBlank() ? error.getClass().getSimpleName() : message;
    }
}
