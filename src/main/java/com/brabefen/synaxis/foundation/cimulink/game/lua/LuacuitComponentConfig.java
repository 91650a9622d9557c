package com.brabefen.synaxis.foundation.cimulink.game.lua;

import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentConfig;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentSchema;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import synaxis.luaj.vm2.LuaError;
import synaxis.luaj.vm2.compiler.LuaC;

/**
 * A Luacuit script and what preparing it gave: the prepared program, or the diagnostic that
 * stopped it. A blank source has neither and no ports.
 */
public record LuacuitComponentConfig(
    String source,
    LuacuitHost host,
    LuacuitPreparedProgram prepared,
    LuacuitDiagnostic diagnostic
) implements ComponentConfig {
    public static final LuacuitComponentConfig EMPTY = new LuacuitComponentConfig("", LuacuitHost.NONE, null, null);
    private static final ComponentSchema NO_PORTS = ComponentSchema.of(List.of(), List.of());
    /**
     * The same source gives the same prepared program, so a rebuilt config keeps its warm VM.
     */
    private static final Map<String, LuacuitComponentConfig> PREPARED = Collections.synchronizedMap(
        new LinkedHashMap<>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, LuacuitComponentConfig> eldest) {
                return size() > 64;
            }
        });

    public LuacuitComponentConfig {
        source = source == null ? "" : source;
        host = host == null ? LuacuitHost.NONE : host;
    }

    public static LuacuitComponentConfig of(String source, LuacuitHost host) {
        if (source == null || source.isBlank()) {
            return new LuacuitComponentConfig(source, host, null, null);
        }
        LuacuitComponentConfig prepared = PREPARED.computeIfAbsent(source, LuacuitComponentConfig::prepare);
        return new LuacuitComponentConfig(source, host, prepared.prepared(), prepared.diagnostic());
    }

    public ComponentSchema schema() {
        return prepared == null ? NO_PORTS : prepared.schema();
    }

    /**
     * Size first (no VM is built for oversized source), then syntax, then the definition run.
     */
    private static LuacuitComponentConfig prepare(String source) {
        LuacuitProgram program = new LuacuitProgram(source);
        try {
            LuacuitLuaSupport.requireSourceWithinBudget(program, LuacuitBudget.DEFAULT);
        } catch (IllegalArgumentException exception) {
            return failed(source, LuacuitDiagnosticKind.DEFINITION_ERROR, exception.getMessage());
        }
        try {
            LuaC.instance.compile(new ByteArrayInputStream(source.getBytes(StandardCharsets.UTF_8)), "luacuit");
        } catch (LuaError | IOException exception) {
            return failed(source, LuacuitDiagnosticKind.SYNTAX_ERROR, String.valueOf(exception.getMessage()));
        }
        try {
            return new LuacuitComponentConfig(source, null, new LuacuitDefinitionCompiler().compile(program), null);
        } catch (LuacuitBudgetExceededError exception) {
            return failed(source, exception.kind(), exception.getMessage());
        } catch (LuaError | IllegalArgumentException exception) {
            return failed(source, LuacuitDiagnosticKind.DEFINITION_ERROR, String.valueOf(exception.getMessage()));
        }
    }

    private static LuacuitComponentConfig failed(String source, LuacuitDiagnosticKind kind, String message) {
        return new LuacuitComponentConfig(source, null, null, new LuacuitDiagnostic(kind, message));
    }
}
