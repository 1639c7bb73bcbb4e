/*
 * Drives the trash-can plugin end to end. Each HytaleServer built here loads the plugin, and
 * place, use, put, close, breakBlock and op fire the block events it handles, while all printed
 * output collects in out. State passes between loads only through files (DATA, PACK and the
 * universe/ world file), so a second server in one test acts as a restart. Tests call config
 * before a load and taken before asserting.
 */
package de.fenmenex.trash;

import com.hypixel.hytale.server.core.plugin.HytaleServer;
import org.joml.Vector3i;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.UUID;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.*;

/** Each test starts the plugin as the stand-in server loads it, from empty mods/ and universe/ in target/test-run. */
class FenmenexTrashTest {
    /**
     * DATA follows JavaPlugin.getDataDirectory, mods/<Group>_<Name>; PACK must exist after a load
     * with recipes on and be gone with them off.
     */
    static final Path DATA = Path.of("mods/de.fenmenex_FenmenexTrash"), PACK = Path.of("mods/FenmenexTrashCrafting");
    /**
     * A claim on P is keyed "default:10:64:-3", the world name then x, y and z.
     */
    static final Vector3i P = new Vector3i(10, 64, -3), Q = new Vector3i(11, 64, -3);
    final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @BeforeEach
    void emptyMods() throws Exception {
        // Reverse order puts children before parents, so files are deleted before their folders;
        // File.delete fails on a non-empty folder.
        for (String dir : new String[]{"mods", "universe"}) if (Files.exists(Path.of(dir))) try (Stream<Path> s = Files.walk(Path.of(dir))) {
            s.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
        // Redirected on every call, but the buffer is not reset here.
        System.setOut(new PrintStream(out, true));
    }

    /**
     * Strips all whitespace, even inside JSON strings, so the plugin's indentation does not
     * matter.
     */
    String read(Path p) throws Exception { return Files.readString(p).replaceAll("\\s", ""); }

    /**
     * Returns everything printed since the last call and empties the buffer.
     */
    String taken() { String s = out.toString(); out.reset(); return s; }

    /**
     * Creates DATA first because emptyMods may have removed mods/.
     */
    void config(String json) throws Exception { Files.createDirectories(DATA); Files.writeString(DATA.resolve("config.json"), json); }

    @Test
    void loadWritesDefaultConfigAndAnEmptyConfigKeepsThem() throws Exception {
        new HytaleServer();
        assertEquals("{\"recipeEnabled\":true,\"protectionEnabled\":true}", read(DATA.resolve("config.json")));
        // Also removes the generated pack, so the next load starts from nothing but an empty
        // config file.
        emptyMods();
        config("");
        new HytaleServer();
        // The empty config still yields default settings, since the pack is written, yet the file
        // is not rewritten.
        assertTrue(Files.exists(PACK));
        assertEquals("", read(DATA.resolve("config.json")));
    }

    @Test
    void recipePackIsTheBundledItemWithItsRecipeRegisteredOnceAndRemovedWhenOff() throws Exception {
        new HytaleServer();
        new HytaleServer();
        // One registration per load, two in all. Splitting on the phrase gives one piece more than
        // it occurs: "a registered pack x registered pack y" splits into three.
        assertEquals(2, taken().split("registered pack ").length - 1);
        String item = read(PACK.resolve("Server/Item/Items/Fenmenex/FenmenexTrash.json"));
        String bundled = new String(getClass().getResourceAsStream("/Server/Item/Items/Fenmenex/FenmenexTrash.json").readAllBytes()).replaceAll("\\s", "");
        // The bundled JSON with its last brace dropped, a Recipe member appended and the object
        // closed again.
        assertEquals(bundled.substring(0, bundled.length() - 1) + ",\"Recipe\":{\"TimeSeconds\":2,\"Input\":[{\"ItemId\":\"Ore_Iron\",\"Quantity\":1},{\"ItemId\":\"Ingredient_Stick\",\"Quantity\":1}],"
            + "\"BenchRequirement\":[{\"Id\":\"Workbench\",\"Type\":\"Crafting\",\"Categories\":[\"Workbench_Survival\"]}]}}", item);
        config("{\"recipeEnabled\": false}");
        new HytaleServer();
        assertFalse(Files.exists(PACK));
    }

    @Test
    void usingATrashCanOpensOneWindowAndOtherBlocksNone() throws Exception {
        HytaleServer server = new HytaleServer();
        server.place("alice", "Rock_Stone", Q);
        server.place("alice", "FenmenexTrash", P);
        // Drops the load and place output.
        taken();
        server.use("alice", Q);
        server.use("alice", P);
        // Only the trash can opens a window, with 27 slots.
        assertEquals("alice used Rock_Stone\nalice used FenmenexTrash\nalice opened Inventory: TrashWindow, 27 slots\n", taken());
    }

    @Test
    void itemsPutIntoTheWindowAreGoneWhenItCloses() throws Exception {
        HytaleServer server = new HytaleServer();
        server.place("alice", "FenmenexTrash", P);
        server.use("alice", P);
        server.put("alice", "Rock_Stone", 5);
        server.close("alice");
        // endsWith skips the earlier lines; five stones are held while open, none after close.
        assertTrue(taken().endsWith("it holds [Rock_Stone x5]\nclosed, it holds []\n"));
    }

    @Test
    void placingATrashCanClaimsItForThePlayer() throws Exception {
        HytaleServer server = new HytaleServer();
        server.place("alice", "FenmenexTrash", P);
        server.place("alice", "Rock_Stone", Q);
        // Only the trash can is claimed, under the name-based UUID of "alice".
        assertEquals("{\"owners\":{\"default:10:64:-3\":\"" + UUID.nameUUIDFromBytes("alice".getBytes()) + "\"}}", read(DATA.resolve("placements.json")));
    }

    @Test
    void onlyTheOwnerOrAnOperatorBreaksAClaimAndItOutlivesARestart() throws Exception {
        HytaleServer first = new HytaleServer();
        first.place("alice", "FenmenexTrash", P);
        first.place("alice", "FenmenexTrash", Q);
        // A fresh server reads the world and placements files again, so both claims survive.
        HytaleServer server = new HytaleServer();
        taken();
        server.breakBlock("bob", P);
        assertEquals("[bob] This trash can belongs to someone else - only the owner or an operator can break it.\ncancelled\n", taken());
        // The "*" permission lets carol break alice's can at Q.
        server.op("carol");
        server.breakBlock("carol", Q);
        server.breakBlock("alice", P);
        assertEquals("broken\nbroken\n", taken());
        assertEquals("{\"owners\":{}}", read(DATA.resolve("placements.json")));
    }

    @Test
    void withProtectionOffNothingIsClaimedOrRefusedAndUntrackedCansBreakForAnyone() throws Exception {
        config("{\"protectionEnabled\": false}");
        HytaleServer off = new HytaleServer();
        off.place("alice", "FenmenexTrash", P);
        off.place("alice", "FenmenexTrash", Q);
        // Protection off: bob breaks alice's can.
        off.breakBlock("bob", Q);
        assertTrue(taken().endsWith("broken\n"));
        assertFalse(Files.exists(DATA.resolve("placements.json")));
        // The config is left as written, without the missing key filled in.
        assertEquals("{\"protectionEnabled\":false}", read(DATA.resolve("config.json")));
        // "{}" turns protection back on; P was placed unclaimed, so anyone may break it.
        config("{}");
        HytaleServer on = new HytaleServer();
        taken();
        on.breakBlock("bob", P);
        assertEquals("broken\n", taken());
    }
}
