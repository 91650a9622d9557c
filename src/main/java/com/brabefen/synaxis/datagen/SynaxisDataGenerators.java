/*
 * Copies the UI translation entries from the shipped English lang file into the data generator's
 * output for that same file. shippedLang reads the file from the classpath and extracts key/value
 * pairs with a regex instead of a JSON parser. gatherData then keeps only the keys under the UI
 * prefix.
 */
package com.brabefen.synaxis.datagen;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.neoforged.neoforge.data.event.GatherDataEvent;

public final class SynaxisDataGenerators {
    public static final String LANG_FILE = "assets/synaxis/lang/en_us.json";
    private static final String UI_PREFIX = "synaxis.ui.";
    /**
     * Matches one quoted key, a colon and one quoted value, allowing backslash escapes inside
     * either string. Values that are not strings, such as nested objects, are never matched.
     */
    private static final Pattern ENTRY = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    private SynaxisDataGenerators() {
    }

    public static void gatherData(GatherDataEvent event) {
        Map<String, String> generated = event.file(LANG_FILE);
        shippedLang().forEach((key, value) -> {
            if (key.startsWith(UI_PREFIX)) {
                generated.put(key, value);
            }
        });
    }

    public static Map<String, String> shippedLang() {
        Map<String, String> entries = new LinkedHashMap<>();
        try (InputStream in = SynaxisDataGenerators.class.getResourceAsStream("/" + LANG_FILE)) {
            // A missing resource gives an empty map, and gatherData then adds nothing.
            if (in == null) {
                return entries;
            }
            Matcher matcher = ENTRY.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            while (matcher.find()) {
                // A repeated key overwrites the earlier value but keeps the position where it was
                // first inserted.
                entries.put(unescape(matcher.group(1)), unescape(matcher.group(2)));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return entries;
    }

    private static String unescape(String text) {
        // Only these three escapes are undone, in this order. Any other escape sequence stays as
        // written.
        return text.replace("\\n", "\n").replace("\\\"", "\"").replace("\\\\", "\\");
    }
}
