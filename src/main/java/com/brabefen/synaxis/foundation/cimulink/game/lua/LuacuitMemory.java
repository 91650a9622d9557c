/*
 * Mutable per-component memory for one Luacuit instance. It owns a random instance id, the warm VM
 * state, persisted script state, current output values, console lines and the last value sent to
 * each bus port, and it tracks the single in-flight run with its status and last diagnostic.
 * Output values start at the schema defaults. Once halt is called, the halted flag stays set,
 * since none of the methods shown here clears it, and setReady no longer resets the status.
 */
package com.brabefen.synaxis.foundation.cimulink.game.lua;

import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentMemory;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalValue;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

final class LuacuitMemory implements ComponentMemory {
    /**
     * Each memory draws its own id, so a new memory appears to the execution service as a new
     * instance.
     */
    private final LuacuitInstanceId instanceId = LuacuitInstanceId.random();
    private final LuacuitWarmVmState warmVmState = new LuacuitWarmVmState();
    private final Map<String, SignalValue> state = new LinkedHashMap<>();
    private final Map<String, SignalValue> outputs = new LinkedHashMap<>();
    /**
     * Holds the last value sent per device and port, keyed as built in busWriteChanged.
     */
    private final Map<String, SignalValue> lastBusWrites = new LinkedHashMap<>();

    /**
     * Null whenever no run is pending; inFlight() reports that as an empty Optional.
     */
    private CompletableFuture<LuacuitExecutionResult> inFlight;
    private LuacuitExecutionStatus lastStatus = LuacuitExecutionStatus.READY;
    private LuacuitDiagnostic lastDiagnostic;
    private List<String> consoleLines = List.of();
    private boolean halted;

    /**
     * A null config leaves the outputs empty; otherwise each schema output starts at its declared
     * default.
     */
    LuacuitMemory(LuacuitComponentConfig config) {
        if (config != null) {
            config.schema().outputs().forEach(output -> outputs.put(output.name(), output.defaultValue()));
        }
    }

    LuacuitInstanceId instanceId() {
        return instanceId;
    }

    LuacuitWarmVmState warmVmState() {
        return warmVmState;
    }

    /**
     * Snapshots are unmodifiable copies, so later changes to the memory never show through a
     * snapshot already handed out.
     */
    Map<String, SignalValue> stateSnapshot() {
        return Map.copyOf(state);
    }

    Map<String, SignalValue> outputSnapshot() {
        return Map.copyOf(outputs);
    }

    void setOutput(String name, SignalValue value) {
        outputs.put(name, value);
    }

    Optional<CompletableFuture<LuacuitExecutionResult>> inFlight() {
        return Optional.ofNullable(inFlight);
    }

    /**
     * Registering a future also marks the status RUNNING.
     */
    void setInFlight(CompletableFuture<LuacuitExecutionResult> future) {
        this.inFlight = future;
        lastStatus = LuacuitExecutionStatus.RUNNING;
    }

    /**
     * Only the future is dropped; the status keeps its value until setReady or halt changes it.
     */
    void clearInFlight() {
        inFlight = null;
    }

    boolean halted() {
        return halted;
    }

    /**
     * A null status records FAULTED, so a halted memory always has a non-null status.
     */
    void halt(LuacuitDiagnostic diagnostic, LuacuitExecutionStatus status) {
        halted = true;
        lastDiagnostic = diagnostic;
        lastStatus = status == null ? LuacuitExecutionStatus.FAULTED : status;
    }

    /**
     * A halted memory keeps its fault status rather than going back to READY.
     */
    void setReady() {
        if (!halted) {
            lastStatus = LuacuitExecutionStatus.READY;
        }
    }

    LuacuitExecutionStatus lastStatus() {
        return lastStatus;
    }

    Optional<LuacuitDiagnostic> lastDiagnostic() {
        return Optional.ofNullable(lastDiagnostic);
    }

    void clearDiagnostic() {
        lastDiagnostic = null;
    }

    void clearWarmVm() {
        warmVmState.clear();
    }

    List<String> consoleLines() {
        return consoleLines;
    }

    /**
     * A null list is stored as an empty list, and the stored copy is unmodifiable.
     */
    void setConsoleLines(List<String> lines) {
        consoleLines = List.copyOf(lines == null ? List.of() : lines);
    }

    /**
     * Clears run before upserts, so a key that is both cleared and upserted ends with the upserted
     * value. A null patch changes nothing.
     */
    void applyStatePatch(LuacuitStatePatch patch) {
        if (patch == null) {
            return;
        }
        patch.cleared().forEach(state::remove);
        patch.upserts().forEach(state::put);
    }

    /**
     * Reports whether a bus write differs from the last value recorded for its device and port,
     * and records it if so. For example, writing 5, then 5 again, then 6 yields true, false and
     * true.
     */
    boolean busWriteChanged(LuacuitBusWrite write) {
        // The NUL separator keeps device "a" with port "bc" apart from device "ab" with port "c".
        String key = write.deviceName() + "\0" + write.portName();
        SignalValue previous = lastBusWrites.get(key);
        // Objects.equals also treats a null value as unchanged when nothing was recorded yet, so
        // that first write returns false.
        if (Objects.equals(previous, write.value())) {
            return false;
        }
        lastBusWrites.put(key, write.value());
        return true;
    }
}
