/*
 * Per-VM bridge between a running script and the circuit, created once per VM and reused for every
 * run. Begin must be called before each loop call: it installs the frame's inputs and state and
 * resets per-run records. The Lua functions built in the constructor fill outputs, console lines
 * and bus writes, each checked against the budget. Finish then reads the script's state table back
 * into a patch. The frame, schema and budget fields are read by those functions at call time, so
 * they always follow the latest begin.
 */
package com.brabefen.synaxis.foundation.cimulink.game.lua.api;

import com.brabefen.synaxis.foundation.cimulink.core.CimulinkNames;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentSchema;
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

public final class LuacuitRuntimeApi {
    private final Globals globals;
    /**
     * Outputs written during the current run, in write order.
     */
    private final Map<String, SignalValue> outputs = new LinkedHashMap<>();
    private final List<String> console = new ArrayList<>();
    private final List<LuacuitBusWrite> busWrites = new ArrayList<>();
    private LuacuitInputFrame frame = new LuacuitInputFrame(null, null, null, null);
    private ComponentSchema schema = ComponentSchema.of(List.of(), List.of());
    private LuacuitBudget budget = LuacuitBudget.DEFAULT;
    private int outputWrites;

    LuacuitRuntimeApi(Globals globals) {
        this.globals = globals;
        LuaTable outputTable = new LuaTable();
        LuaTable meta = new LuaTable();
        meta.set("__index", LuacuitApiInstaller.function(args -> {
            // Reading outputs.x returns this run's written value or nil; it doesn't read inputs or
            // earlier runs.
            SignalValue value = outputs.get(args.checkjstring(2));
            return value == null ? LuaValue.NIL : LuacuitValueCodec.toLua(globals, value);
        }));
        meta.set("__newindex", LuacuitApiInstaller.function(args -> {
            String name = args.checkjstring(2);
            // The counter rises before the name and type checks, so failed writes count too. With
            // the limit 256, writes using counts 0 to 255 pass and the 257th throws.
            limit(outputWrites++, budget.maxOutputWrites(), LuacuitDiagnosticKind.OUTPUT_BUDGET, "output writes");
            SignalType type = schema.findOutput(name).orElseThrow(() -> new LuaError("Unknown output: " + name)).type();
            outputs.put(name, LuacuitValueCodec.requireSignalType(type, args.arg(3), "output " + name));
            return LuaValue.NONE;
        }));
        outputTable.setmetatable(meta);
        globals.set("outputs", outputTable);
        LuaTable bus = new LuaTable();
        bus.set("read", LuacuitApiInstaller.function(args -> frame.bus().read(args.checkjstring(1), args.checkjstring(2))
            .map(value -> LuacuitValueCodec.toLua(globals, value)).orElse(LuaValue.NIL)));
        bus.set("write", LuacuitApiInstaller.function(args -> {
            // Checked before adding, so with a limit of 64 the 65th write throws OUTPUT_BUDGET's
            // counterpart BUS_BUDGET.
            limit(busWrites.size(), budget.maxBusWrites(), LuacuitDiagnosticKind.BUS_BUDGET, "bus writes");
            busWrites.add(new LuacuitBusWrite(args.checkjstring(1), args.checkjstring(2), signal(args.arg(3), "bus value")));
            return LuaValue.NONE;
        }));
        globals.set("bus", bus);
        globals.set("print", LuacuitApiInstaller.function(args -> {
            limit(console.size(), budget.maxConsoleLines(), LuacuitDiagnosticKind.CONSOLE_BUDGET, "console lines");
            StringBuilder line = new StringBuilder();
            for (int i = 1; i <= args.narg(); i++) {
                // Arguments are converted with the script's own tostring and joined with tabs, as
                // Lua's print does.
                line.append(i > 1 ? "\t" : "").append(globals.get("tostring").call(args.arg(i)).tojstring());
            }
            console.add(line.toString());
            return LuaValue.NONE;
        }));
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
        // Fresh tables each run, so changes the script made to the previous ones are not carried
        // over.
        globals.set("inputs", table(frame.inputs()));
        globals.set("state", table(frame.state().values()));
    }

    public LuacuitOutputFrame finish() {
        LuaValue state = globals.get("state");
        Map<String, SignalValue> previous = frame.state().values();
        Map<String, SignalValue> upserts = new LinkedHashMap<>();
        // Starts with every previous key; each key still present is removed, and the rest become
        // the cleared set.
        Set<String> cleared = new HashSet<>(previous.keySet());
        int entries = 0;
        for (Varargs entry = state.checktable().next(LuaValue.NIL); !entry.arg1().isnil(); entry = state.next(entry.arg1())) {
            // Non-string keys are passed to requireName as null; each entry counts against the
            // state limit before its value is converted.
            String name = CimulinkNames.requireName(entry.arg1().isstring() ? entry.arg1().tojstring() : null, "Luacuit state");
            limit(entries++, budget.maxStateEntries(), LuacuitDiagnosticKind.STATE_BUDGET, "state entries");
            SignalValue value = signal(entry.arg(2), "state " + name);
            // A key is upserted when it is new or its value changed. Previous {a=1, b=2} and table
            // {a=1, c=3} give upserts {c=3} and cleared {b}.
            if (!cleared.remove(name) || !Objects.equals(previous.get(name), value)) {
                upserts.put(name, value);
            }
        }
        return new LuacuitOutputFrame(outputs, new LuacuitStatePatch(upserts, cleared), console, busWrites);
    }

    private LuaTable table(Map<String, SignalValue> values) {
        LuaTable table = new LuaTable();
        values.forEach((name, value) -> table.set(name, LuacuitValueCodec.toLua(globals, value)));
        return table;
    }

    private static SignalValue signal(LuaValue value, String role) {
        // A table with a numeric w field is taken as a quaternion; every other value's type is
        // inferred.
        return value.istable() && value.get("w").isnumber()
            ? LuacuitValueCodec.requireSignalType(SignalType.QUATERNION, value, role)
            : LuacuitValueCodec.inferSignalValue(value, role);
    }

    private static void limit(int used, int limit, LuacuitDiagnosticKind kind, String what) {
        // Throws once used reaches limit; callers pass the count before the new item.
        if (used >= limit) {
            throw new LuacuitBudgetExceededError(kind, "Luacuit exceeded the limit of " + limit + " " + what + " per run");
        }
    }
}
