// Hytale server stand-in.
package com.hypixel.hytale.server.core.plugin;

import com.hypixel.hytale.assetstore.AssetPack;
import com.hypixel.hytale.component.ArchetypeChunk;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.asset.AssetModule;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.BlockType;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.entity.entities.player.windows.ContainerWindow;
import com.hypixel.hytale.server.core.entity.entities.player.windows.Window;
import com.hypixel.hytale.server.core.event.events.ecs.BreakBlockEvent;
import com.hypixel.hytale.server.core.event.events.ecs.PlaceBlockEvent;
import com.hypixel.hytale.server.core.event.events.ecs.UseBlockEvent;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.permissions.PermissionsModule;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import org.joml.Vector3i;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class HytaleServer {
    private final Store<EntityStore> store = new Store<>(new EntityStore(new World("default")));
    private final Map<String, Ref<EntityStore>> players = new HashMap<>();
    private final Map<Vector3i, BlockType> blocks = new HashMap<>();
    private final JavaPlugin plugin;
    private final Path world = Path.of("universe/default.txt");

    /** Registers the packs in mods/, then loads the plugin that manifest.json on the classpath names. */
    public HytaleServer() throws Exception {
        new AssetModule();
        new PermissionsModule();
        if (Files.exists(world)) for (String line : Files.readAllLines(world)) {
            String[] a = line.split(" ");
            blocks.put(pos(a, 0), new BlockType(a[3]));
        }
        File[] mods = new File("mods").listFiles();
        if (mods != null) for (File dir : mods) {
            File m = new File(dir, "manifest.json");
            if (!m.isFile()) continue;
            PluginManifest pack = PluginManifest.parse(Files.readString(m.toPath()));
            AssetModule.get().registerPack(pack.group + ":" + pack.name, dir.toPath(), pack, AssetPack.PackSource.MODS);
        }
        PluginManifest manifest;
        try (InputStream is = getClass().getResourceAsStream("/manifest.json")) {
            manifest = PluginManifest.parse(new String(is.readAllBytes(), StandardCharsets.UTF_8));
        }
        plugin = (JavaPlugin) Class.forName(manifest.main).getConstructor(JavaPluginInit.class).newInstance(new JavaPluginInit(manifest));
        plugin.setup();
        plugin.start();
        System.out.println("loaded plugin " + manifest.group + ":" + manifest.name);
    }

    /** The player of that name, made on first mention with a UUID derived from the name. */
    private Ref<EntityStore> player(String name) {
        return players.computeIfAbsent(name, n -> new Ref<EntityStore>()
            .with(PlayerRef.getComponentType(), new PlayerRef(n, UUID.nameUUIDFromBytes(n.getBytes(StandardCharsets.UTF_8))))
            .with(Player.getComponentType(), new Player(n)));
    }

    private void fire(String name, Object event) {
        plugin.getEntityStoreRegistry().invoke(new ArchetypeChunk<>(store, List.of(player(name))), store, event);
    }

    private List<Window> windows(String name) { return store.getComponent(player(name), Player.getComponentType()).getPageManager().getWindows(); }

    /** Saves the world, a line "x y z blockId" a block, so that it stands after a restart. */
    private void save() throws IOException {
        Files.createDirectories(world.getParent());
        Files.write(world, blocks.entrySet().stream().map(e -> e.getKey().x + " " + e.getKey().y + " " + e.getKey().z + " " + e.getValue().getId()).toList());
    }

    public void place(String name, String itemId, Vector3i pos) throws IOException {
        fire(name, new PlaceBlockEvent(new ItemStack(itemId, 1), pos));
        blocks.put(pos, new BlockType(itemId));
        save();
        System.out.println(name + " placed " + itemId);
    }

    public void use(String name, Vector3i pos) {
        BlockType block = blocks.get(pos);
        System.out.println(name + " used " + (block == null ? "air" : block.getId()));
        fire(name, new UseBlockEvent.Post(block));
    }

    public void breakBlock(String name, Vector3i pos) throws IOException {
        BreakBlockEvent event = new BreakBlockEvent(blocks.get(pos), pos);
        fire(name, event);
        if (!event.isCancelled() && blocks.remove(pos) != null) save();
        System.out.println(event.isCancelled() ? "cancelled" : "broken");
    }

    public void put(String name, String itemId, int quantity) {
        for (Window w : windows(name)) {
            if (!(w instanceof ContainerWindow c)) continue;
            c.getItemContainer().addItemStack(new ItemStack(itemId, quantity));
            System.out.println("it holds " + c.getItemContainer());
        }
    }

    public void close(String name) {
        for (Window w : windows(name)) {
            w.onClose0(player(name), store);
            if (w instanceof ContainerWindow c) System.out.println("closed, it holds " + c.getItemContainer());
        }
        windows(name).clear();
    }

    public void op(String name) {
        PermissionsModule.get().addUserPermission(store.getComponent(player(name), PlayerRef.getComponentType()).getUuid(), "*");
    }

    public void shutdown() { plugin.shutdown(); }

    private static Vector3i pos(String[] a, int i) { return new Vector3i(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2])); }

    public static void main(String[] args) throws Exception {
        HytaleServer server = new HytaleServer();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] a = line.trim().split("\\s+");
            try {
                switch (a[0]) {
                    case "place" -> server.place(a[1], a[2], pos(a, 3));
                    case "use" -> server.use(a[1], pos(a, 2));
                    case "break" -> server.breakBlock(a[1], pos(a, 2));
                    case "put" -> server.put(a[1], a[2], Integer.parseInt(a[3]));
                    case "close" -> server.close(a[1]);
                    case "op" -> server.op(a[1]);
                    default -> throw new IllegalArgumentException();
                }
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                System.out.println("usage: place <player> <itemId> <x> <y> <z> | use|break <player> <x> <y> <z> | put <player> <itemId> <qty> | close|op <player>");
            }
        }
        server.shutdown();
    }
}
