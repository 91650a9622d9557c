/*
 * Finds a controller script under the game directory's lualinks folder and reads it as UTF-8 text
 * with any leading byte-order mark removed. Lookup tries root/name.lua first, then
 * root/loader/name.lua when a loader is given. Both names are trimmed and checked before any path
 * is built. The public overloads supply the lualinks root themselves; the package-level ones take
 * any root.
 */
package com.brabefen.synaxis.foundation.cimulink.game.lua;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;

import net.neoforged.fml.loading.FMLPaths;

/**
 * Resolves controller scripts inside /lualinks and loads their source text.
 */
public final class LuacuitScriptLoader {
    private LuacuitScriptLoader() {}

    public static Path resolveLuaPath(String loader, String saveName) throws IOException {
        return resolveLuaPath(luaLinksRoot(), loader, saveName);
    }

    /**
     * Returned paths are absolute and normalized. Example: loader "alpha" and name " pump " give
     * root/pump.lua, and only if that is missing, root/alpha/pump.lua.
     */
    public static Path resolveLuaPath(Path root, String loader, String saveName) throws IOException {
        Objects.requireNonNull(root, "root");
        String normalizedName = normalizeScriptName(saveName);
        String normalizedLoader = normalizeLoader(loader);
        Path directFile = root.resolve(normalizedName + ".lua").toAbsolutePath().normalize();
        if (Files.exists(directFile)) {
            return directFile;
        }
        Path scopedFile = null;
        if (!normalizedLoader.isEmpty()) {
            scopedFile = root.resolve(normalizedLoader).resolve(normalizedName + ".lua").toAbsolutePath().normalize();
            if (Files.exists(scopedFile)) {
                return scopedFile;
            }
        }
        // scopedFile is still null only when the loader was blank, so the message names just the
        // direct path.
        if (scopedFile == null) {
            throw new FileNotFoundException("Lua script not found: " + directFile);
        }
        throw new FileNotFoundException("Lua script not found: " + directFile + " or " + scopedFile);
    }

    public static String loadCode(String loader, String saveName) throws IOException {
        return loadCode(luaLinksRoot(), loader, saveName);
    }

    /**
     * Files.readString throws on bytes that are not valid UTF-8 instead of substituting
     * characters.
     */
    static String loadCode(Path root, String loader, String saveName) throws IOException {
        String content = Files.readString(resolveLuaPath(root, loader, saveName), StandardCharsets.UTF_8);
        return stripBom(content);
    }

    static String stripBom(String value) {
        if (value == null || value.isEmpty()) {
            return "";
        }
        // Drops one leading U+FEFF mark so the source begins at its first real character; null or
        // empty input gives an empty string.
        return value.charAt(0) == '\ufeff' ? value.substring(1) : value;
    }

    /**
     * Only builds the path; the folder is neither created nor checked here.
     */
    static Path luaLinksRoot() {
        Path gameDir = FMLPaths.GAMEDIR.get();
        if (gameDir == null) {
            throw new IllegalStateException("Game directory is not available.");
        }
        return gameDir.resolve("lualinks");
    }

    private static String normalizeScriptName(String value) {
        String normalized = value == null ? "" : value.trim();
        if (normalized.isEmpty()) {
            throw new IllegalArgumentException("Lua script name cannot be blank.");
        }
        // A slash, backslash or ".." anywhere is refused, so "a..b" fails too; the name must be a
        // bare file stem.
        if (normalized.contains("/") || normalized.contains("\\") || normalized.contains("..")) {
            throw new IllegalArgumentException("Lua script name must not contain path separators.");
        }
        return normalized;
    }

    private static String normalizeLoader(String value) {
        String normalized = value == null ? "" : value.trim();
        // A blank loader is allowed and only turns off the scoped lookup.
        if (normalized.isEmpty()) {
            return "";
        }
        if (normalized.contains("/") || normalized.contains("\\") || normalized.contains("..")) {
            throw new IllegalArgumentException("Lua loader name must not contain path separators.");
        }
        return normalized;
    }
}
