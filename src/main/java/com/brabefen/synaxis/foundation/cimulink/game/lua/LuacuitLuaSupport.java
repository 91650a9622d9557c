/*
 * Builds the sandboxed Lua globals that Luacuit scripts run in, and enforces the source-size
 * budget. createRestrictedGlobals loads a fixed set of standard libraries plus the caller's
 * watcher configured with the budget, and installs the loader and compiler. It then removes the
 * file, OS, code-loading, Java-bridge, package and debug globals, and finally runs the bundled
 * LuaML prelude so its helpers become globals. Each call reads the prelude again from the
 * classpath as UTF-8.
 */
package com.brabefen.synaxis.foundation.cimulink.game.lua;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import synaxis.luaj.vm2.Globals;
import synaxis.luaj.vm2.LoadState;
import synaxis.luaj.vm2.LuaValue;
import synaxis.luaj.vm2.compiler.LuaC;
import synaxis.luaj.vm2.lib.BaseLib;
import synaxis.luaj.vm2.lib.CoroutineLib;
import synaxis.luaj.vm2.lib.PackageLib;
import synaxis.luaj.vm2.lib.StringLib;
import synaxis.luaj.vm2.lib.TableLib;
import synaxis.luaj.vm2.lib.jse.JseMathLib;

final class LuacuitLuaSupport {
    /**
     * The leading slash makes getResourceAsStream resolve this path from the classpath root rather
     * than this class's package.
     */
    private static final String LUAML_RESOURCE_PATH = "/data/synaxis/lua/luaml.lua";

    private LuacuitLuaSupport() {
    }

    /**
     * The watcher instance passed in is the one configured and loaded here, so the caller can
     * start and stop monitoring for exactly these globals.
     */
    static Globals createRestrictedGlobals(LuacuitBudget budget, LuacuitWatcherLib watcher) {
        Globals globals = new Globals();
        globals.load(new BaseLib());
        globals.load(new PackageLib());
        globals.load(new TableLib());
        globals.load(new StringLib());
        globals.load(new CoroutineLib());
        globals.load(new JseMathLib());
        watcher.configure(budget);
        globals.load(watcher);
        // LoadState and LuaC are installed so that Globals.load can compile source text, which
        // both the prelude and user scripts depend on.
        LoadState.install(globals);
        LuaC.install(globals);
        // The removals come after every library is loaded, because loading a library sets its
        // globals and would put removed names back.
        disable(globals, "io");
        disable(globals, "os");
        disable(globals, "require");
        disable(globals, "dofile");
        disable(globals, "loadfile");
        disable(globals, "load");
        disable(globals, "luajava");
        disable(globals, "package");
        disable(globals, "debug");
        // The prelude runs last, through the Java-side Globals.load, so the removed Lua `load`
        // global does not affect it, and it sees only the restricted environment.
        installPrelude(globals);
        return globals;
    }

    /**
     * Size is counted in UTF-8 bytes, not characters. The limit is inclusive: a source of exactly
     * maxSourceBytes passes, and one byte more throws.
     */
    static void requireSourceWithinBudget(LuacuitProgram program, LuacuitBudget budget) {
        if (program.sourceSizeBytes() > budget.maxSourceBytes()) {
            throw new IllegalArgumentException(
                "Luacuit source exceeds the size limit (" + budget.maxSourceBytes() + " bytes)"
            );
        }
    }

    /**
     * Setting a global to NIL removes the name from the global table, so scripts reading it get
     * nil.
     */
    private static void disable(Globals globals, String name) {
        globals.set(name, LuaValue.NIL);
    }

    /**
     * Runs the bundled LuaML prelude, publishes its module as {@code luaml} and
     * exposes its vector, quaternion and matrix helpers as globals.
     */
    private static void installPrelude(Globals globals) {
        // The chunk's return value is taken as the module; if the prelude returns nothing, `luaml`
        // is set to nil and no helper is exported.
        LuaValue luaml = globals
            .load(loadResourceUtf8(LUAML_RESOURCE_PATH), "luaml")
            .call();
        globals.set("luaml", luaml);
        exportPreludeMember(globals, luaml, "Vector3d");
        exportPreludeMember(globals, luaml, "Quaterniond");
        exportPreludeMember(globals, luaml, "Matrix3d");
        exportPreludeMember(globals, luaml, "expectVector3d");
        exportPreludeMember(globals, luaml, "expectQuaterniond");
        exportPreludeMember(globals, luaml, "expectMatrix3d");
    }

    /**
     * A missing module or member is skipped silently instead of failing globals creation.
     */
    private static void exportPreludeMember(Globals globals, LuaValue module, String name) {
        if (module == null || module.isnil()) {
            return;
        }
        LuaValue member = module.get(name);
        if (member == null || member.isnil()) {
            return;
        }
        globals.set(name, member);
    }

    /**
     * A missing resource or a read failure becomes IllegalStateException, so creating the globals
     * fails rather than going on without the prelude.
     */
    private static String loadResourceUtf8(String resourcePath) {
        try (InputStream stream = LuacuitLuaSupport.class.getResourceAsStream(resourcePath)) {
            if (stream == null) {
                throw new IllegalStateException("Missing Luacuit resource " + resourcePath);
            }
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException exception) {
            throw new IllegalStateException("Failed to load Luacuit resource " + resourcePath, exception);
        }
    }
}
