/*
 * Holds a Luacuit script's source and host together with the program prepared from it, or the
 * diagnostic explaining why preparation failed. Preparation checks the size, compiles the source
 * with LuaC to catch syntax errors, and then builds the prepared program. Results are cached per
 * source text, so configs with the same source share one preparation and differ only in their
 * host.
 */
package com.brabefen.synaxis.foundation.cimulink.game.lua;

import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentConfig;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentSchema;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import synaxis.luaj.vm2.compiler.LuaC;

public record LuacuitComponentConfig(String source, LuacuitHost host, LuacuitPreparedProgram prepared, LuacuitDiagnostic diagnostic)
    implements ComponentConfig {
    public static final LuacuitComponentConfig EMPTY = new LuacuitComponentConfig("", null, null, null);
    /**
     * Access-ordered LinkedHashMap that evicts the least recently used source once more than 64
     * are cached; the synchronized wrapper makes the single computeIfAbsent call atomic.
     */
    private static final Map<String, LuacuitComponentConfig> PREPARED = Collections.synchronizedMap(new LinkedHashMap<>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, LuacuitComponentConfig> eldest) {
            return size() > 64;
        }
    });

    public LuacuitComponentConfig {
        // Null source becomes empty and null host becomes NONE, so cached entries built with a
        // null host still carry NONE.
        source = source == null ? "" : source;
        host = host == null ? LuacuitHost.NONE : host;
    }

    public static LuacuitComponentConfig of(String source, LuacuitHost host) {
        // Blank or null source skips preparation and yields no program and no diagnostic;
        // otherwise the cached result is reused with the caller's host.
        LuacuitComponentConfig prepared = source == null || source.isBlank() ? EMPTY : PREPARED.computeIfAbsent(source, LuacuitComponentConfig::prepare);
        return new LuacuitComponentConfig(source, host, prepared.prepared(), prepared.diagnostic());
    }

    public ComponentSchema schema() {
        return prepared == null ? ComponentSchema.of(List.of(), List.of()) : prepared.schema();
    }

    private static LuacuitComponentConfig prepare(String source) {
        // The kind tracks the stage reached: DEFINITION_ERROR for the size check and for
        // definition compiling, SYNTAX_ERROR only while LuaC compiles. A budget error overrides it
        // with its own kind, and a null message becomes "null".
        LuacuitDiagnosticKind kind = LuacuitDiagnosticKind.DEFINITION_ERROR;
        try {
            LuacuitProgram program = new LuacuitProgram(source);
            LuacuitLuaSupport.requireSourceWithinBudget(program, LuacuitBudget.DEFAULT);
            kind = LuacuitDiagnosticKind.SYNTAX_ERROR;
            LuaC.instance.compile(new ByteArrayInputStream(source.getBytes(StandardCharsets.UTF_8)), "luacuit");
            kind = LuacuitDiagnosticKind.DEFINITION_ERROR;
            return new LuacuitComponentConfig(source, null, new LuacuitDefinitionCompiler().compile(program), null);
        } catch (Exception exception) {
            kind = exception instanceof LuacuitBudgetExceededError budget ? budget.kind() : kind;
            return new LuacuitComponentConfig(source, null, null, new LuacuitDiagnostic(kind, String.valueOf(exception.getMessage())));
        }
    }
}
