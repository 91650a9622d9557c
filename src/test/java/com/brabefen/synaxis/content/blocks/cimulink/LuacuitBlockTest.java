/*
 * Tests the Luacuit scripting endpoint. A script declares its ports in define and computes its
 * outputs in loop. It keeps a state table across ticks, appends its prints to a status text and
 * writes to a named bus device. The helpers mirror the kinds test, but run returns "ok" or the
 * refusal message, so rejected commands can be checked by their text. Other tests cover loading a
 * script by name from the game directory's lualinks folder, and the tabs of the block's screen.
 */
package com.brabefen.synaxis.content.blocks.cimulink;

import static org.junit.jupiter.api.Assertions.*;

import com.brabefen.synaxis.*;
import com.brabefen.synaxis.content.blocks.cimulink.kinds.builtin.ScalarKinds;
import com.brabefen.synaxis.content.blocks.cimulink.kinds.bus.BusKinds;
import com.brabefen.synaxis.content.blocks.cimulink.kinds.luacuit.LuacuitKinds;
import com.brabefen.synaxis.foundation.cimulink.game.runtime.CimulinkWorldRuntimes;
import com.brabefen.synaxis.foundation.command.CommandKey;
import com.brabefen.synaxis.foundation.state.*;
import com.brabefen.synaxis.foundation.ui.Unit;
import com.brabefen.synaxis.registry.SynaxisBlocks;
import com.lowdragmc.lowdraglib2.gui.ui.UIElement;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Button;
import com.tterrag.registrate.util.entry.BlockEntry;

import java.nio.file.*;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LuacuitBlockTest {
    static {
        SynaxisTestMod.load();
    }

    private static final StateKey<String> PREVIEW = StateKey.string(Synaxis.id("cimulink/preview"), "");
    /**
     * Doubles input a into b, counts its runs in state.n, prints each count, and writes a + 1 to
     * port out of the bus device named lamp.
     */
    private static final String SCRIPT = """
        function define() input("a", "real") output("b", "real") end
        function loop()
          outputs.b = inputs.a * 2
          state.n = (state.n or 0) + 1
          print("run", state.n)
          bus.write("lamp", "out", inputs.a + 1)
        end
        """;
    private final ServerLevel level = new ServerLevel(new MinecraftServer());
    private final ServerPlayer player = new ServerPlayer(level, UUID.randomUUID());
    private int placed;

    private CimulinkEndpointBlockEntity place(BlockEntry<CimulinkEndpointBlock> block) {
        return SynaxisTestMod.place(level, block, new BlockPos(placed++, 64, 0));
    }

    private <T> String run(CimulinkEndpointBlockEntity block, CommandKey<T> command, T value) {
        player.setPos(block.getBlockPos().getX() + 0.5, 64, 0);
        var result = block.runCommand(player, command.id(), SynaxisCodecs.toBytes(command.codec(), value));
        // A rejected command gives its message instead of "ok".
        return result.accepted() ? "ok" : result.message();
    }

    private void tick() {
        level.tickBlockEntities();
        CimulinkWorldRuntimes.forLevel(level).tick();
        level.tickBlockEntities();
    }

    @Test
    void scriptFollowsItsInputKeepsStatePrintsDrivesTheBusDeviceAndHaltsOnASyntaxError() {
        CimulinkEndpointBlockEntity constant = place(SynaxisBlocks.CIMULINK_REAL_CONSTANT);
        CimulinkEndpointBlockEntity luacuit = place(SynaxisBlocks.CIMULINK_LUACUIT);
        CimulinkEndpointBlockEntity lamp = place(SynaxisBlocks.CIMULINK_BUS);
        run(constant, ScalarKinds.SET_REAL_VALUE, 3.0);
        run(luacuit, LuacuitKinds.SET_SOURCE, SCRIPT);
        run(lamp, BusKinds.SET_DEVICE_NAME, "lamp");
        level.tickBlockEntities();
        CimulinkWorldRuntimes.forLevel(level).connect(constant.id(), "out", luacuit.id(), "a");
        tick();
        tick();
        // After two ticks, an input of 3 gives 6 on b.
        assertEquals("in: a=3\nout: b=6", luacuit.getState(PREVIEW));
        // The status starts with READY and gains one line per print, with the arguments joined by
        // a tab. Two ticks give the counts 1 and 2.
        assertEquals("READY\nrun\t1\nrun\t2", luacuit.getState(LuacuitKinds.STATUS));
        // The bus device named lamp shows 3 + 1 = 4 on out.
        assertEquals("in: in=0\nout: out=4", lamp.getState(PREVIEW));
        // A source of over 70,000 characters is refused.
        assertNotEquals("ok", run(luacuit, LuacuitKinds.SET_SOURCE, "-- " + "x".repeat(70_000)));
        run(luacuit, LuacuitKinds.SET_SOURCE, "function loop(");
        tick();
        // A syntax error halts the script with a FAULTED status naming the error kind.
        assertTrue(luacuit.getState(LuacuitKinds.STATUS).startsWith("FAULTED SYNTAX_ERROR: "));
        run(luacuit, LuacuitKinds.SET_SOURCE, SCRIPT);
        tick();
        // Setting a valid source again makes the script run from the next tick.
        assertEquals("in: a=3\nout: b=6", luacuit.getState(PREVIEW));
    }

    @Test
    void loadsAScriptByNameFromLualinks(@TempDir Path gameDir) throws Exception {
        // Points the game directory at a temporary folder, so lualinks is looked up under it.
        FMLPaths.loadAbsolutePaths(gameDir);
        Files.createDirectories(gameDir.resolve("lualinks"));
        Files.writeString(gameDir.resolve("lualinks/doubler.lua"), SCRIPT);
        CimulinkEndpointBlockEntity luacuit = place(SynaxisBlocks.CIMULINK_LUACUIT);
        run(luacuit, LuacuitKinds.SET_SCRIPT_NAME, "doubler");
        assertEquals("ok", run(luacuit, LuacuitKinds.LOAD_SCRIPT, Unit.INSTANCE));
        // Loading copies the file's text into the source state unchanged.
        assertEquals(SCRIPT, luacuit.getState(LuacuitKinds.SOURCE));
        run(luacuit, LuacuitKinds.SET_LOADER, "pack");
        run(luacuit, LuacuitKinds.SET_SCRIPT_NAME, "missing");
        String refusal = run(luacuit, LuacuitKinds.LOAD_SCRIPT, Unit.INSTANCE);
        // With loader pack, the refusal lists both paths it tried: lualinks/missing.lua and
        // lualinks/pack/missing.lua.
        assertTrue(refusal.contains(gameDir.resolve("lualinks/missing.lua").toString())
            && refusal.contains(gameDir.resolve("lualinks/pack/missing.lua").toString()), refusal);
    }

    @Test
    void screenOpensOnTheScriptTabAndSwitchesToTheEditor() {
        // The workbench is the root's first child. Its first child holds the tab buttons, its
        // second the script panel and its third the editor.
        UIElement workbench = place(SynaxisBlocks.CIMULINK_LUACUIT).createModularUI(player).ui().root().getChildren().getFirst();
        UIElement meta = workbench.getChildren().get(1);
        UIElement editor = workbench.getChildren().get(2);
        Button editorTab = (Button) workbench.getChildren().getFirst().getChildren().get(1);
        assertTrue(meta.isVisible() && !editor.isVisible());
        editorTab.click();
        // After the click, the editor shows, the script panel hides and the editor's own tab
        // button is no longer active.
        assertTrue(editor.isVisible() && editor.isDisplayed() && !meta.isVisible() && !editorTab.isActive());
    }
}
