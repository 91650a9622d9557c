/*
 * Stores circuit blueprints as SNBT text files, one file per name, under a blueprints folder in
 * the game directory. Every Entry runs its name through sanitizeName, so one typed name always
 * maps to the same file. save writes a blueprint's tag as text, load parses that text back, and
 * list finds the names that load can open.
 */
package com.brabefen.synaxis.content.blocks.circuit;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.brabefen.synaxis.foundation.cimulink.game.circuit.CircuitBlueprint;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.nbt.TagParser;
import net.neoforged.fml.loading.FMLPaths;

final class CircuitBlueprintFiles {
    static final String EXTENSION = ".circuit.snbt";
    private static final String DEFAULT_NAME = "circuit";
    private static final int MAX_NAME_LENGTH = 64;

    private final Path root;

    CircuitBlueprintFiles(Path root) {
        this.root = root;
    }

    static CircuitBlueprintFiles local() {
        return new CircuitBlueprintFiles(FMLPaths.GAMEDIR.get()
                .resolve("synaxis")
                .resolve("cimulink")
                .resolve("blueprints"));
    }

    /**
     * Creates the directory if needed. Any I/O failure gives an empty list. Only regular files
     * named by a sanitized name and the extension, which load can find, are listed, sorted
     * case-insensitively.
     */
    List<Entry> list() {
        try {
            ensureDirectory();
            try (var stream = Files.list(root)) {
                return stream
                        .filter(Files::isRegularFile)
                        .filter(path -> path.getFileName().toString().equals(new Entry(stem(path.getFileName().toString())).fileName()))
                        .map(path -> new Entry(stem(path.getFileName().toString())))
                        .sorted(Comparator.comparing(Entry::label, String.CASE_INSENSITIVE_ORDER))
                        .toList();
            }
        } catch (IOException exception) {
            return List.of();
        }
    }

    Entry save(String requestedName, CircuitBlueprint blueprint) throws IOException {
        ensureDirectory();
        // The name is sanitized here and again in the Entry constructor. A null blueprint is saved
        // as the empty blueprint, and an existing file with the same name is overwritten.
        var entry = new Entry(sanitizeName(requestedName));
        Files.writeString(path(entry), (blueprint == null ? CircuitBlueprint.empty() : blueprint).toTag().toString(), StandardCharsets.UTF_8);
        return entry;
    }

    Optional<CircuitBlueprint> load(Entry entry) throws IOException, CommandSyntaxException {
        if (entry == null) {
            return Optional.empty();
        }
        var path = path(entry);
        if (!Files.isRegularFile(path)) {
            return Optional.empty();
        }
        // Text that is not valid SNBT makes TagParser throw CommandSyntaxException, which reaches
        // the caller. A missing file gives an empty result instead.
        var tag = TagParser.parseTag(Files.readString(path, StandardCharsets.UTF_8));
        return Optional.of(CircuitBlueprint.fromTag(tag));
    }

    private Path path(Entry entry) {
        // Sanitized names hold only a-z, 0-9, '_', '.' and '-', with no leading dot, so the
        // resolved file always sits directly inside root.
        return root.resolve(entry.fileName()).normalize();
    }

    private void ensureDirectory() throws IOException {
        Files.createDirectories(root);
    }

    private static String stem(String fileName) {
        return fileName.endsWith(EXTENSION)
                ? fileName.substring(0, fileName.length() - EXTENSION.length())
                : fileName;
    }

    static String sanitizeName(String value) {
        // For example, "  My/Circuit!!.circuit.snbt " is trimmed and loses its extension, giving
        // "My/Circuit!!". It is then lowercased, '/' becomes '_', the "!!" run becomes '_', and
        // the trailing '_' is stripped, leaving "my_circuit".
        var source = value == null || value.isBlank() ? DEFAULT_NAME : value.trim();
        if (source.endsWith(EXTENSION)) {
            source = stem(source);
        }
        var sanitized = source.toLowerCase(Locale.ROOT)
                .replace('\\', '_')
                .replace('/', '_')
                .replaceAll("[^a-z0-9_.-]+", "_")
                .replaceAll("_+", "_")
                .replaceAll("^[._-]+", "")
                .replaceAll("[._-]+$", "");
        if (sanitized.isBlank()) {
            sanitized = DEFAULT_NAME;
        }
        // A name longer than 64 characters is cut to its first 64.
        if (sanitized.length() > MAX_NAME_LENGTH) {
            sanitized = sanitized.substring(0, MAX_NAME_LENGTH);
        }
        return sanitized;
    }

    record Entry(String name) {
        Entry {
            name = CircuitBlueprintFiles.sanitizeName(name);
        }

        String label() {
            return name;
        }

        String fileName() {
            return name + EXTENSION;
        }
    }
}
