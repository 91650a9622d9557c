package com.brabefen.synaxis.foundation.cimulink.game.lua.api;

import com.brabefen.synaxis.foundation.cimulink.core.CimulinkNames;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentSchema;
import com.brabefen.synaxis.foundation.cimulink.core.signal.PortDef;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalType;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalValue;
import com.brabefen.synaxis.foundation.cimulink.game.lua.LuacuitBudget;
import com.brabefen.synaxis.foundation.cimulink.game.lua.LuacuitBudgetExceededError;
import com.brabefen.synaxis.foundation.cimulink.game.lua.LuacuitBusWrite;
import com.brabefen.synaxis.foundation.cimulink.game.lua.LuacuitDiagnosticKind;
import com.brabefen.synaxis.foundation.cimulink.game.lua.LuacuitInputFrame;
import com.brabefen.synaxis.foundation.cimulink.game.lua.LuacuitOutputFrame;
import com.brabefen.synaxis.foundation.cimulink.game.lua.LuacuitStatePatch;
import com.brabefen.synaxis.foundation.cimulink.game.lua.LuacuitValueCodec;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import synaxis.luaj.vm2.Globals;
import synaxis.luaj.vm2.LuaError;
import synaxis.luaj.vm2.LuaTable;
import synaxis.luaj.vm2.LuaValue;
import synaxis.luaj.vm2.Varargs;

/**
 * The run-time tables of one warm VM. Each run starts with begin, which publishes the frame's
 * inputs and state, and ends with finish, which gathers what loop() wrote.
 */
public final class LuacuitRuntimeApi {
    private final Globals globals;
    private final Map<String, SignalValue> outputs = new LinkedHashMap<>();
    private final List<String> console = new ArrayList<>();
    private final List<LuacuitBusWrite> busWrites = new ArrayList<>();
    private LuacuitInputFrame frame = new LuacuitInputFrame(null, null, null, null);
    private ComponentSchema schema = ComponentSchema.of(List.of(), List.of());
    private LuacuitBudget budget = LuacuitBudget.DEFAULT;
    private int outputWrites;

    LuacuitRuntimeApi(Globals globals) {
        this.globals = globals;
    }

    void install() {
        LuaTable outputTable = new LuaTable();
        LuaTable meta = new LuaTable();
        meta.set("__index", LuacuitApiInstaller.function(args -> {
            SignalValue value = outputs.get(args.checkjstring(2));
            return value == null ? LuaValue.NIL : LuacuitValueCodec.toLua(globals, value);
        }));
        meta.set("__newindex", LuacuitApiInstaller.function(args -> {
            writeOutput(args.checkjstring(2), args.arg(3));
            return LuaValue.NONE;
        }));
        outputTable.setmetatable(meta);
        globals.set("outputs", outputTable);
        LuaTable bus = new LuaTable();
        bus.set("read", LuacuitApiInstaller.function(args -> frame.bus()
            .read(args.checkjstring(1), args.checkjstring(2))
            .map(value -> LuacuitValueCodec.toLua(globals, value))
            .orElse(LuaValue.NIL)));
        bus.set("write", LuacuitApiInstaller.function(args -> {
            String device = args.checkjstring(1);
            String port = args.checkjstring(2);
            count(busWrites.size(), budget.maxBusWrites(), LuacuitDiagnosticKind.BUS_BUDGET, "bus writes");
            SignalValue value = signal(args.arg(3), "bus value for " + device);
            try {
                busWrites.add(new LuacuitBusWrite(device, port, value));
            } catch (IllegalArgumentException exception) {
                throw new LuaError(exception.getMessage());
            }
            return LuaValue.NONE;
        }));
        globals.set("bus", bus);
        globals.set("print", LuacuitApiInstaller.function(this::print));
        LuacuitPhysApi.install(globals, () -> frame.phys());
    }

    public void begin(LuacuitInputFrame frame, ComponentSchema schema, LuacuitBudget budget) {
        this.frame = frame;
        this.schema = schema;
        this.budget = budget;
        outputs.clear();
        console.clear();
        busWrites.clear();
        outputWrites = 0;
        globals.set("inputs", table(frame.inputs()));
        globals.set("state", table(frame.state().values()));
    }

    /**
     * State keys that loop() set to nil are cleared; changed or new ones are upserted.
     */
    public LuacuitOutputFrame finish() {
        LuaValue stateTable = globals.get("state");
        if (!stateTable.istable()) {
            throw new LuaError("state must be a table");
        }
        Map<String, SignalValue> previous = frame.state().values();
        Map<String, SignalValue> upserts = new LinkedHashMap<>();
        Set<String> present = new HashSet<>();
        LuaValue key = LuaValue.NIL;
        while (true) {
            Varargs entry = stateTable.next(key);
            key = entry.arg1();
            if (key.isnil()) {
                break;
            }
            String name = key.isstring() ? key.tojstring() : null;
            if (!CimulinkNames.isValid(name)) {
                throw new LuaError("Invalid state key: " + key.tojstring());
            }
            count(present.size(), budget.maxStateEntries(), LuacuitDiagnosticKind.STATE_BUDGET, "state entries");
            present.add(name);
            SignalValue value = signal(entry.arg(2), "state " + name);
            if (!Objects.equals(previous.get(name), value)) {
                upserts.put(name, value);
            }
        }
        Set<String> cleared = new HashSet<>(previous.keySet());
        cleared.removeAll(present);
        return new LuacuitOutputFrame(outputs, new LuacuitStatePatch(upserts, cleared), console, busWrites);
    }

    private void writeOutput(String name, LuaValue value) {
        count(outputWrites++, budget.maxOutputWrites(), LuacuitDiagnosticKind.OUTPUT_BUDGET, "output writes");
        PortDef port = schema.findOutput(name).orElseThrow(() -> new LuaError("Unknown output: " + name));
        outputs.put(name, LuacuitValueCodec.requireSignalType(port.type(), value, "output " + name));
    }

    private Varargs print(Varargs args) {
        count(console.size(), budget.maxConsoleLines(), LuacuitDiagnosticKind.CONSOLE_BUDGET, "console lines");
        LuaValue tostring = globals.get("tostring");
        StringBuilder line = new StringBuilder();
        for (int i = 1; i <= args.narg(); i++) {
            line.append(i > 1 ? "\t" : "").append(tostring.call(args.arg(i)).tojstring());
        }
        console.add(line.toString());
        return LuaValue.NONE;
    }

    private LuaTable table(Map<String, SignalValue> values) {
        LuaTable table = new LuaTable();
        values.forEach((name, value) -> table.set(name, LuacuitValueCodec.toLua(globals, value)));
        return table;
    }

    /**
     * A table with a numeric w reads as a quaternion, anything else by inference.
     */
    private static SignalValue signal(LuaValue value, String role) {
        if (value.istable() && value.get("w").isnumber()) {
            return LuacuitValueCodec.requireSignalType(SignalType.QUATERNION, value, role);
        }
        return LuacuitValueCodec.inferSignalValue(value, role);
    }

    private static void count(int used, int limit, LuacuitDiagnosticKind kind, String what) {
        if (used >= limit) {
            throw new LuacuitBudgetExceededError(kind, "Luacuit exceeded the limit of " + limit + " " + what + " per run");
        }
    }
}
