/*
 * Provides the shared setup for the plugin tests. Each test gets a new StandinServer on an empty
 * temporary folder and a Console that runs scripted lines. Helpers reach players, the first world
 * and its entities, and read the plugin's private managers by reflection. Tests may call stop and
 * start themselves to restart on the same folder.
 */
package me.yourname.corpse;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collection;
import java.util.UUID;

import me.yourname.corpse.corpse.Corpse;
import me.yourname.corpse.corpse.CorpseManager;
import me.yourname.corpse.restraints.HandcuffsItem;
import me.yourname.corpse.restraints.RestraintsManager;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;
import standin.StandinServer;

// Starts the plugin as the server does, through plugin.yml, with its data folder in a temporary folder
abstract class PluginTest {

    /**
     * JUnit gives each test a new empty folder and keeps it through any stop and start within that
     * test.
     */
    @TempDir
    Path pluginsFolder;

    StandinServer server;
    CorpsePlugin plugin;
    private Console console;

    @BeforeEach
    void start() throws Exception {
        server = new StandinServer(pluginsFolder.toFile());
        // Loads the plugin with the test's own class loader. The cast throws ClassCastException if
        // the loaded main class is not CorpsePlugin.
        plugin = (CorpsePlugin) server.load(getClass().getClassLoader());
        console = new Console(server);
    }

    @AfterEach
    void stop() {
        server.disable();
    }

    void run(String... lines) throws InterruptedException {
        for (String line : lines) console.run(line);
    }

    // what the lines print
    String said(String... lines) throws InterruptedException {
        // System.out is swapped for a buffer and restored in finally, even when a line throws.
        // UTF-8 on both sides keeps § and Cyrillic text intact.
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            run(lines);
        } finally {
            System.setOut(out);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }

    Player player(String name) {
        return Bukkit.getPlayer(name);
    }

    World world() {
        return Bukkit.getWorlds().get(0);
    }

    ArmorStand stand() {
        // Returns the first armour stand found. iterator().next() throws NoSuchElementException
        // when there is none.
        return world().getEntitiesByClass(ArmorStand.class).iterator().next();
    }

    Collection<Item> items() {
        return world().getEntitiesByClass(Item.class);
    }

    ItemStack handcuffs(int amount) {
        ItemStack cuffs = HandcuffsItem.create();
        cuffs.setAmount(amount);
        return cuffs;
    }

    // Alice, weak and unarmoured, handcuffed by Bob, who keeps a pair in hand
    void bindAlice() throws InterruptedException {
        // Health 5 with no armour is within the restraint limit shown in RestraintsTest, which is
        // 6 or less. Bob keeps one of his two pairs after the cuffing.
        run("health Alice 5");
        player("Bob").getInventory().addItem(handcuffs(2));
        run("click Bob Alice");
    }

    Corpse corpse(UUID owner) throws ReflectiveOperationException {
        // Reads the private corpseManager field and returns the owner's latest corpse, or null
        // once it has been removed.
        return ((CorpseManager) field("corpseManager")).getLatestByOwner(owner);
    }

    RestraintsManager restraints() throws ReflectiveOperationException {
        return (RestraintsManager) field("restraintsManager");
    }

    private Object field(String name) throws ReflectiveOperationException {
        // getDeclaredField throws NoSuchFieldException if the field is renamed, and setAccessible
        // allows a private field to be read.
        Field field = CorpsePlugin.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(plugin);
    }
}
