/*
 * Executes prepared Luacuit programs on one daemon thread and reports each run as a result future.
 * Per-instance statuses decide whether a submission runs; a cancel marks the instance and
 * interrupts its watcher if a call is under way. The first run of a program loads the source and
 * runs its top level, then keeps the VM in the caller's warm state; each run then calls the loop
 * function under the watcher and collects outputs through the runtime API. Errors and budget
 * overruns become diagnostics in the result rather than exceptions.
 */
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

import synaxis.luaj.vm2.Globals;
import synaxis.luaj.vm2.LuaError;
import synaxis.luaj.vm2.LuaValue;

// Runs one program at a time on a daemon thread; a warm VM runs its top level once and is kept while the prepared program stays.
public final class LuacuitWorkerExecutionService implements LuacuitExecutionService {
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "synaxis-luacuit");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Last known status of each instance; DISABLED blocks new submissions until enable.
     */
    private final Map<LuacuitInstanceId, LuacuitExecutionStatus> statuses = new ConcurrentHashMap<>();
    /**
     * Watcher of the call currently under monitor, per instance, so an interrupt can reach it.
     */
    private final Map<LuacuitInstanceId, LuacuitWatcherLib> running = new ConcurrentHashMap<>();
    /**
     * Instances asked to stop; the mark is checked when a monitored call starts and removed when
     * the run ends.
     */
    private final Set<LuacuitInstanceId> cancelled = ConcurrentHashMap.newKeySet();
    /**
     * Runtime API for each VM's globals, held weakly so an entry goes away once its globals are no
     * longer used.
     */
    private final Map<Globals, LuacuitRuntimeApi> apis = Collections.synchronizedMap(new WeakHashMap<>());
    private volatile boolean closed;

    @Override
    public CompletableFuture<LuacuitExecutionResult> submit(LuacuitInstanceId instanceId, LuacuitPreparedProgram program, ComponentSchema schemaAtDispatch,
                                                            LuacuitInputFrame inputFrame, LuacuitBudget budget, LuacuitWarmVmState warmVmState) {
        // Closed service or disabled instance: an already completed CANCELLED result, with no task
        // queued.
        if (closed || statuses.get(instanceId) == LuacuitExecutionStatus.DISABLED) {
            return CompletableFuture.completedFuture(cancelled());
        }
        statuses.put(instanceId, LuacuitExecutionStatus.RUNNING);
        // After close the queued runs still complete, as CANCELLED.
        return CompletableFuture.supplyAsync(() -> {
            // A missing schema, frame or budget falls back to the program's schema, an empty frame
            // or the default budget.
            LuacuitExecutionResult result = closed ? cancelled() : run(instanceId, program, schemaAtDispatch == null ? program.schema() : schemaAtDispatch,
                inputFrame == null ? new LuacuitInputFrame(null, null, null, null) : inputFrame, budget == null ? LuacuitBudget.DEFAULT : budget, warmVmState);
            // Clears the cancel mark so it affects only the run in progress, not later
            // submissions.
            cancelled.remove(instanceId);
            // A disable that arrived during the run keeps DISABLED instead of being overwritten
            // with the result's status.
            statuses.computeIfPresent(instanceId, (id, old) -> old == LuacuitExecutionStatus.DISABLED ? old : result.status());
            return result;
        }, executor);
    }

    @Override
    public Optional<LuacuitExecutionStatus> status(LuacuitInstanceId instanceId) {
        return Optional.ofNullable(statuses.get(instanceId));
    }

    @Override
    public void disable(LuacuitInstanceId instanceId) {
        // Interrupts only when the instance was marked RUNNING before this call.
        if (statuses.put(instanceId, LuacuitExecutionStatus.DISABLED) == LuacuitExecutionStatus.RUNNING) {
            interrupt(instanceId);
        }
    }

    @Override
    public void enable(LuacuitInstanceId instanceId) {
        // Only a DISABLED instance becomes READY; any other status is left as it is.
        statuses.replace(instanceId, LuacuitExecutionStatus.DISABLED, LuacuitExecutionStatus.READY);
    }

    @Override
    public boolean cancel(LuacuitInstanceId instanceId) {
        // Returns whether the instance was marked RUNNING; nothing is interrupted otherwise.
        boolean active = statuses.get(instanceId) == LuacuitExecutionStatus.RUNNING;
        if (active) {
            interrupt(instanceId);
        }
        return active;
    }

    @Override
    public void close() {
        closed = true;
        running.keySet().forEach(this::interrupt);
        // shutdown lets queued tasks still run.
        executor.shutdown();
    }

    private void interrupt(LuacuitInstanceId instanceId) {
        cancelled.add(instanceId);
        Optional.ofNullable(running.get(instanceId)).ifPresent(LuacuitWatcherLib::interruptExecution);
    }

    private LuacuitExecutionResult run(LuacuitInstanceId id, LuacuitPreparedProgram program, ComponentSchema schema,
                                       LuacuitInputFrame frame, LuacuitBudget budget, LuacuitWarmVmState warmVmState) {
        try {
            // The warm VM is reused only when it matches this program; otherwise it is dropped and
            // rebuilt.
            LuacuitWarmVm vm = warmVmState.current().filter(current -> current.matches(program)).orElse(null);
            if (vm == null) {
                warmVmState.clear();
                // Checked against the run's budget, which may differ from the default used at
                // preparation.
                if (program.program().sourceSizeBytes() > budget.maxSourceBytes()) {
                    return fault(LuacuitDiagnosticKind.DEFINITION_ERROR, "Luacuit source exceeds the size limit (" + budget.maxSourceBytes() + " bytes)");
                }
                LuacuitWatcherLib watcher = new LuacuitWatcherLib();
                Globals globals = LuacuitLuaSupport.createRestrictedGlobals(budget, watcher);
                // The API is created once per VM, and run looks it up from the VM's globals on
                // later runs.
                apis.put(globals, LuacuitApiInstaller.installRuntimeApis(globals));
                LuaValue chunk;
                try {
                    chunk = globals.load(program.program().source(), "luacuit");
                } catch (LuaError error) {
                    return fault(LuacuitDiagnosticKind.SYNTAX_ERROR, error);
                }
                vm = new LuacuitWarmVm(program, globals, watcher);
                // The top level runs under the monitor; if it throws, the VM is never installed,
                // so the next run loads it again.
                monitored(id, watcher, chunk);
                warmVmState.install(vm);
            }
            // Limits are reapplied on every run, because the budget may change between runs.
            vm.watcher().configure(budget);
            LuacuitRuntimeApi api = apis.get(vm.globals());
            // Resets per-run outputs, console and bus writes and installs this frame's inputs and
            // state tables.
            api.begin(frame, schema, budget);
            if (!vm.loop().isfunction()) {
                return fault(LuacuitDiagnosticKind.DEFINITION_ERROR, "Luacuit script defines no loop function");
            }
            monitored(id, vm.watcher(), vm.loop());
            return LuacuitExecutionResult.completed(api.finish());
        } catch (LuacuitBudgetExceededError error) {
            // A TIMEOUT overrun becomes TIMED_OUT; any other budget overrun becomes FAULTED with
            // its own kind.
            return LuacuitExecutionResult.singleDiagnostic(error.kind() == LuacuitDiagnosticKind.TIMEOUT ? LuacuitExecutionStatus.TIMED_OUT : LuacuitExecutionStatus.FAULTED,
                error.kind(), error.getMessage());
        } catch (LuacuitInterruptedError error) {
            return cancelled();
        } catch (RuntimeException | StackOverflowError error) {
            // Caught after the budget error, which is itself a LuaError, so that handler takes
            // precedence for budget overruns.
            return fault(LuacuitDiagnosticKind.RUNTIME_ERROR, error);
        } catch (OutOfMemoryError error) {
            return fault(LuacuitDiagnosticKind.MEMORY_LIMIT, error);
        }
    }

    // A cancel that came before the monitor started still stops the call.
    private void monitored(LuacuitInstanceId id, LuacuitWatcherLib watcher, LuaValue function) {
        running.put(id, watcher);
        watcher.startMonitor();
        try {
            if (cancelled.contains(id)) {
                throw new LuacuitInterruptedError("Luacuit execution interrupted");
            }
            function.call();
        } finally {
            watcher.stopMonitor();
            running.remove(id);
        }
    }

    private static LuacuitExecutionResult fault(LuacuitDiagnosticKind kind, Throwable error) {
        String message = error.getMessage();
        // Falls back to toString when the message is null or blank, e.g. a bare StackOverflowError
        // reports "java.lang.StackOverflowError".
        return fault(kind, message == null || message.isBlank() ? error.toString() : message);
    }

    private static LuacuitExecutionResult fault(LuacuitDiagnosticKind kind, String message) {
        return LuacuitExecutionResult.singleDiagnostic(LuacuitExecutionStatus.FAULTED, kind, message);
    }

    private static LuacuitExecutionResult cancelled() {
        return LuacuitExecutionResult.singleDiagnostic(LuacuitExecutionStatus.CANCELLED, LuacuitDiagnosticKind.CANCELLED, "Luacuit run cancelled");
    }
}
