/*
 * A Hytale server plugin that turns blocks whose type id contains "FenmenexTrash" into trash cans:
 * using one opens a fresh 27-slot container window, and its contents are cleared when the window
 * closes. setup reads config.json and loads the placement map. It then either writes and registers
 * a crafting asset pack or deletes that pack's directory. Last, it registers the use system, plus
 * the place and break systems when protection is enabled. The place system records the placer's
 * UUID in the shared owners map under a world:x:y:z key, the break system checks it, and both
 * rewrite placements.json after each change.
 */
package de.fenmenex.trash;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hypixel.hytale.assetstore.AssetPack;
import com.hypixel.hytale.component.Archetype;
import com.hypixel.hytale.component.ArchetypeChunk;
import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.ComponentAccessor;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.dependency.Dependency;
import com.hypixel.hytale.component.dependency.RootDependency;
import com.hypixel.hytale.component.query.Query;
import com.hypixel.hytale.component.system.EntityEventSystem;
import com.hypixel.hytale.protocol.packets.interface_.Page;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.asset.AssetModule;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.BlockType;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.entity.entities.player.windows.ContainerWindow;
import com.hypixel.hytale.server.core.entity.entities.player.windows.Window;
import com.hypixel.hytale.server.core.event.events.ecs.BreakBlockEvent;
import com.hypixel.hytale.server.core.event.events.ecs.PlaceBlockEvent;
import com.hypixel.hytale.server.core.event.events.ecs.UseBlockEvent;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.inventory.container.ItemContainer;
import com.hypixel.hytale.server.core.inventory.container.SimpleItemContainer;
import com.hypixel.hytale.server.core.permissions.PermissionsModule;
import com.hypixel.hytale.server.core.plugin.JavaPlugin;
import com.hypixel.hytale.server.core.plugin.JavaPluginInit;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joml.Vector3i;

public class FenmenexTrash extends JavaPlugin {

    private static final String TRASH_ID = "FenmenexTrash";
    /**
     * Each use builds a new container of this size, so nothing stored in one opening is there the
     * next time.
     */
    private static final short SLOTS = 27;

    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Replaced as a whole by the parsed config.json; keys missing from the file keep these
     * defaults, because Gson builds Config through its no-argument constructor.
     */
    private Config config = new Config();
    /**
     * Maps key() strings to owner UUID strings; written by the place and break systems and copied
     * by savePlacements.
     */
    private final Map<String, String> owners = new ConcurrentHashMap<>();

    static class Config {
        boolean recipeEnabled    = true;
        boolean protectionEnabled = true;
    }

    /**
     * JSON shape of placements.json, an object with a single "owners" map, used for both reading
     * and writing.
     */
    static class PlacementData {
        Map<String, String> owners = new HashMap<>();
    }

    public FenmenexTrash(@Nonnull JavaPluginInit init) {
        super(init);
    }

    /**
     * loadConfig runs first because the config decides whether the recipe is generated and whether
     * the protection systems are registered.
     */
    protected void setup() {
        loadConfig();
        loadPlacements();

        if (config.recipeEnabled) {
            generateRecipe();
        } else {
            // Removes a recipe pack written on an earlier run, so turning the recipe off also
            // takes it out of the mods folder.
            deleteDir(new File("mods/FenmenexTrashCrafting"));
        }

        getEntityStoreRegistry().registerSystem(new TrashUseBlockSystem());
        // With protection off, placements are neither recorded nor checked, and the map loaded
        // above stays unchanged on disk.
        if (config.protectionEnabled) {
            getEntityStoreRegistry().registerSystem(new TrashPlaceBlockSystem());
            getEntityStoreRegistry().registerSystem(new TrashBreakBlockSystem());
        }
    }

    protected void start() {}

    protected void shutdown() {}

    // ── Config ────────────────────────────────────────────────────────────────

    private void loadConfig() {
        try {
            Path path = getDataDirectory().resolve("config.json");
            // On first run the defaults are written out so they can be edited; any read or parse
            // error is swallowed and leaves the current defaults in place.
            if (Files.exists(path)) {
                Config c = gson.fromJson(new String(Files.readAllBytes(path), StandardCharsets.UTF_8), Config.class);
                // A file that parses to null keeps the defaults instead of nulling the config.
                if (c != null) config = c;
            } else {
                Files.createDirectories(getDataDirectory());
                Files.write(path, gson.toJson(config).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception ignored) {}
    }

    // ── Placement tracking ────────────────────────────────────────────────────

    private String key(String world, int x, int y, int z) {
        // For example, world "default" at 10, 64, -3 gives "default:10:64:-3"; place and break
        // must build the same key for the owner lookup to match.
        return world + ":" + x + ":" + y + ":" + z;
    }

    private void loadPlacements() {
        Path path = getDataDirectory().resolve("placements.json");
        try {
            // No file yet means no tracked owners, which is not an error.
            if (!Files.exists(path)) return;
            PlacementData d = gson.fromJson(new String(Files.readAllBytes(path), StandardCharsets.UTF_8), PlacementData.class);
            if (d != null && d.owners != null) owners.putAll(d.owners);
        } catch (Exception e) {
            // An unreadable file is kept as placements.json.bad, so no save overwrites it.
            try { Files.move(path, path.resolveSibling("placements.json.bad"), StandardCopyOption.REPLACE_EXISTING); } catch (Exception ignored) {}
        }
    }

    /**
     * Synchronized so two saves cannot write the file at once; the whole map is copied into a
     * fresh PlacementData and rewritten each time. A failed write is ignored, and the in-memory
     * map stays as it is until the next save succeeds.
     */
    private synchronized void savePlacements() {
        try {
            Files.createDirectories(getDataDirectory());
            PlacementData d = new PlacementData();
            d.owners.putAll(owners);
            Files.write(getDataDirectory().resolve("placements.json"), gson.toJson(d).getBytes(StandardCharsets.UTF_8));
        } catch (Exception ignored) {}
    }

    /**
     * An operator here is anyone holding the "*" permission; any exception counts as not an
     * operator, so a failed lookup refuses the break.
     */
    private boolean isOp(UUID uuid) {
        try {
            return PermissionsModule.get().hasPermission(uuid, "*");
        } catch (Exception e) {
            return false;
        }
    }

    // ── Recipe ────────────────────────────────────────────────────────────────

    private void generateRecipe() {
        // Rewritten on every setup: a manifest, then the bundled item definition with a Recipe
        // added (one Ore_Iron and one Ingredient_Stick, 2 seconds at a Workbench in the
        // Workbench_Survival category), then the directory is registered as an asset pack.
        try {
            File modDir = new File("mods/FenmenexTrashCrafting");
            modDir.mkdirs();
            Files.writeString(new File(modDir, "manifest.json").toPath(),
                "{\"Group\":\"de.fenmenex\",\"Name\":\"FenmenexTrashCrafting\",\"Version\":\"1.0.0\",\"ServerVersion\":\"*\"}");

            try (InputStream is = getClass().getClassLoader().getResourceAsStream("Server/Item/Items/Fenmenex/FenmenexTrash.json")) {
                // Without the bundled item json nothing is registered, although the manifest has
                // already been written.
                if (is == null) return;
                JsonObject itemJson = JsonParser.parseString(new String(is.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();

                JsonObject recipe = new JsonObject();
                recipe.addProperty("TimeSeconds", 2);
                JsonArray inputs = new JsonArray();

                JsonObject iron = new JsonObject();
                iron.addProperty("ItemId", "Ore_Iron");
                iron.addProperty("Quantity", 1);

                JsonObject stick = new JsonObject();
                stick.addProperty("ItemId", "Ingredient_Stick");
                stick.addProperty("Quantity", 1);

                inputs.add(iron);
                inputs.add(stick);
                recipe.add("Input", inputs);

                JsonArray benches = new JsonArray();
                JsonObject bench = new JsonObject();
                bench.addProperty("Id", "Workbench");
                bench.addProperty("Type", "Crafting");
                JsonArray categories = new JsonArray();
                categories.add("Workbench_Survival");
                bench.add("Categories", categories);
                benches.add(bench);
                recipe.add("BenchRequirement", benches);

                itemJson.add("Recipe", recipe);

                // Same relative path as the bundled resource, so the pack's copy of the item
                // carries the recipe.
                File out = new File(modDir, "Server/Item/Items/Fenmenex/FenmenexTrash.json");
                out.getParentFile().mkdirs();
                Files.writeString(out.toPath(), gson.toJson(itemJson));
            }

            // Registers only when no pack with this id is known yet, so the same id is never
            // registered twice.
            if (AssetModule.get().getAssetPack("de.fenmenex:FenmenexTrashCrafting") == null) {
                AssetModule.get().registerPack("de.fenmenex:FenmenexTrashCrafting", modDir.toPath(), getManifest(), AssetPack.PackSource.MODS);
            }
        } catch (Exception ignored) {}
    }

    /**
     * Depth-first: children are deleted before their directory, because File.delete does not
     * remove a directory that still has contents. Failed deletes are ignored.
     */
    private void deleteDir(File f) {
        if (f == null || !f.exists()) return;
        File[] children = f.listFiles();
        if (children != null) for (File c : children) {
            if (c.isDirectory()) deleteDir(c); else c.delete();
        }
        f.delete();
    }

    // ── Systems ───────────────────────────────────────────────────────────────

    public class TrashUseBlockSystem extends EntityEventSystem<EntityStore, UseBlockEvent.Post> {
        public TrashUseBlockSystem() { super(UseBlockEvent.Post.class); }

        @Override
        public void handle(int index, @Nonnull ArchetypeChunk<EntityStore> chunk, @Nonnull Store<EntityStore> store,
                           @Nonnull CommandBuffer<EntityStore> commandBuffer, @Nonnull UseBlockEvent.Post event) {
            BlockType blockType = event.getBlockType();
            // A substring match, so any block id containing TRASH_ID counts as a trash can.
            if (blockType == null || blockType.getId() == null || !blockType.getId().contains(TRASH_ID)) return;

            Ref<EntityStore> ref = chunk.getReferenceTo(index);
            if (ref == null) return;
            Player player = store.getComponent(ref, Player.getComponentType());
            if (player == null) return;

            // A new, empty container for each use; the TrashWindow clears it on close, so items
            // are never kept.
            SimpleItemContainer container = new SimpleItemContainer(SLOTS);
            // Opens the player's inventory page with the trash window beside it, letting items be
            // moved from the inventory into the trash.
            player.getPageManager().setPageWithWindows(ref, store, Page.Inventory, true, new Window[]{ new TrashWindow(container) });
        }

        @Nullable @Override public Query<EntityStore> getQuery() { return Archetype.empty(); }
        @Nonnull  @Override public Set<Dependency<EntityStore>> getDependencies() { return RootDependency.lastSet(); }
    }

    public class TrashPlaceBlockSystem extends EntityEventSystem<EntityStore, PlaceBlockEvent> {
        public TrashPlaceBlockSystem() { super(PlaceBlockEvent.class); }

        @Override
        public void handle(int index, @Nonnull ArchetypeChunk<EntityStore> chunk, @Nonnull Store<EntityStore> store,
                           @Nonnull CommandBuffer<EntityStore> commandBuffer, @Nonnull PlaceBlockEvent event) {
            ItemStack item = event.getItemInHand();
            // Placement is recognised by the id of the item in hand, matched with the same
            // substring rule.
            if (item == null || item.getItemId() == null || !item.getItemId().contains(TRASH_ID)) return;

            World world = store.getExternalData().getWorld();
            if (world == null) return;

            PlayerRef ref = chunk.getComponent(index, PlayerRef.getComponentType());
            // Placements without a player UUID are not recorded, so those blocks stay unowned and
            // anyone can break them.
            if (ref == null || ref.getUuid() == null) return;

            Vector3i pos = event.getTargetBlock();
            // A later placement at the same position replaces any earlier owner entry.
            owners.put(key(world.getName(), pos.x(), pos.y(), pos.z()), ref.getUuid().toString());
            savePlacements();
        }

        @Nullable @Override public Query<EntityStore> getQuery() { return Archetype.empty(); }
        @Nonnull  @Override public Set<Dependency<EntityStore>> getDependencies() { return RootDependency.lastSet(); }
    }

    public class TrashBreakBlockSystem extends EntityEventSystem<EntityStore, BreakBlockEvent> {
        public TrashBreakBlockSystem() { super(BreakBlockEvent.class); }

        @Override
        public void handle(int index, @Nonnull ArchetypeChunk<EntityStore> chunk, @Nonnull Store<EntityStore> store,
                           @Nonnull CommandBuffer<EntityStore> commandBuffer, @Nonnull BreakBlockEvent event) {
            BlockType blockType = event.getBlockType();
            if (blockType == null || blockType.getId() == null || !blockType.getId().contains(TRASH_ID)) return;

            World world = store.getExternalData().getWorld();
            if (world == null) return;

            Vector3i pos = event.getTargetBlock();
            String k = key(world.getName(), pos.x(), pos.y(), pos.z());
            String owner = owners.get(k);
            // Untracked trash cans, such as those placed while protection was off, break freely
            // and cause no save.
            if (owner == null) return;

            PlayerRef ref = chunk.getComponent(index, PlayerRef.getComponentType());
            UUID uuid = ref != null ? ref.getUuid() : null;
            // Example: the owner is player A. A non-operator B trying to break it is cancelled and
            // sent the message, while A or an operator falls through to removal. A breaker with no
            // UUID is always cancelled.
            if (uuid == null || (!uuid.toString().equals(owner) && !isOp(uuid))) {
                event.setCancelled(true);
                if (ref != null) ref.sendMessage(Message.raw("This trash can belongs to someone else - only the owner or an operator can break it."));
                return;
            }

            // The entry is removed only after an allowed break, so the position can be owned again
            // by the next placement.
            owners.remove(k);
            savePlacements();
        }

        @Nullable @Override public Query<EntityStore> getQuery() { return Archetype.empty(); }
        @Nonnull  @Override public Set<Dependency<EntityStore>> getDependencies() { return RootDependency.lastSet(); }
    }

    // ── Window ────────────────────────────────────────────────────────────────

    public static class TrashWindow extends ContainerWindow {
        public TrashWindow(ItemContainer container) { super(container); }

        /**
         * Clears the container before the normal close, so anything left in the window is
         * destroyed; a failed clear is ignored and the window still closes.
         */
        @Override
        public void onClose0(Ref<EntityStore> ref, ComponentAccessor<EntityStore> store) {
            try { this.getItemContainer().clear(); } catch (Exception ignored) {}
            super.onClose0(ref, store);
        }
    }
}
