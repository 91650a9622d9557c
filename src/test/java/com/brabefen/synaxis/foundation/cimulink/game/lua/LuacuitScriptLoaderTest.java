/*
 * Checks how Lua script names map to files. loadCode without a root reads under "lualinks" in the
 * game directory set through FMLPaths, while the overload that takes a root and resolveLuaPath
 * look inside the given root. Names with path separators or ".." are refused, and exactly one
 * leading byte order mark is stripped.
 */
package com.brabefen.synaxis.foundation.cimulink.game.lua;

import static org.junit.jupiter.api.Assertions.*;

import java.io.FileNotFoundException;
import java.nio.file.*;

import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LuacuitScriptLoaderTest {
    @TempDir
    Path gameDir;

    @Test
    void loadsScriptUnderGameDirLualinksWithOneBomStripped() throws Exception {
        Path scoped = Files.createDirectories(gameDir.resolve("lualinks").resolve("door"));
        // Two marks are written, and the load returns the text with one still in place.
        Files.writeString(scoped.resolve("main.lua"), "\ufeff\ufeffreturn 1");
        FMLPaths.loadAbsolutePaths(null);
        // With no game directory set, loading fails with IllegalStateException instead of reading
        // a file.
        assertThrows(IllegalStateException.class, () -> LuacuitScriptLoader.loadCode("door", "main"));
        FMLPaths.loadAbsolutePaths(gameDir);
        try {
            // The loader name " door " is trimmed before it is used as a folder.
            assertEquals("\ufeffreturn 1", LuacuitScriptLoader.loadCode(" door ", "main"));
        } finally {
            // Resets the global game directory so it does not leak into other tests.
            FMLPaths.loadAbsolutePaths(null);
        }
    }

    @Test
    void directScriptWinsAndMissingScriptNamesEveryPathTried() throws Exception {
        Files.createDirectories(gameDir.resolve("door"));
        Files.writeString(gameDir.resolve("main.lua"), "direct");
        Files.writeString(gameDir.resolve("door").resolve("main.lua"), "scoped");
        // A script directly under the root wins over the one in the loader's folder.
        assertEquals("direct", LuacuitScriptLoader.loadCode(gameDir, "door", "main"));
        Path root = gameDir.toAbsolutePath().normalize();
        FileNotFoundException direct = assertThrows(FileNotFoundException.class,
                () -> LuacuitScriptLoader.resolveLuaPath(gameDir, " ", "gone"));
        assertEquals("Lua script not found: " + root.resolve("gone.lua"), direct.getMessage());
    }

    @Test
    void refusesSeparatorsAndParentStepsInNamesAndLoaders() {
        // "a..b" is refused too, so any ".." inside a name is rejected, whether it appears in the
        // script name or the loader name.
        for (String bad : new String[] {"a/b", "a\\b", "..", "a..b"}) {
            assertThrows(IllegalArgumentException.class, () -> LuacuitScriptLoader.resolveLuaPath(gameDir, "", bad), bad);
            assertThrows(IllegalArgumentException.class, () -> LuacuitScriptLoader.resolveLuaPath(gameDir, bad, "main"), bad);
        }
        // A blank script name is refused as well.
        assertThrows(IllegalArgumentException.class, () -> LuacuitScriptLoader.resolveLuaPath(gameDir, "", " "));
        // A null source gives an empty result.
        assertTrue(LuacuitScriptLoader.stripBom(null).isEmpty());
    }
}
