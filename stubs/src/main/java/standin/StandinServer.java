// Stand-in for the Paper server (not a Minecraft server): loads plugins through plugin.yml, keeps one world
// and its players, passes events to the listeners and runs the scheduler, 20 ticks a second.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class StandinServer implements Server, PluginManager, BukkitScheduler, ItemFactory {

    final StandinWorld world;
    final List<JavaPlugin> plugins = new ArrayList<>();
    final Map<String, ShapedRecipe> recipes = new LinkedHashMap<>();

    private final File pluginsFolder;
    private final Map<UUID, StandinPlayer> knownPlayers = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private int lastEntityId;

    private record Handler(Class<?> type, EventPriority priority, boolean ignoreCancelled, Listener listener, Method method) {
    }

    private static final class Task implements BukkitTask {
        final Runnable runnable;
        final long period;
        long next;
        boolean cancelled;

        Task(Runnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    public StandinServer(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        Bukkit.setServer(this);
        world = new StandinWorld(this, "world");
    }

    // ================= PLUGINS =================

    @SuppressWarnings("unchecked")
    public JavaPlugin load(ClassLoader loader) throws IOException, ReflectiveOperationException {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IOException("plugin.yml not found");
            description = new Yaml().load(in);
        }
        String name = String.valueOf(description.get("name"));
        Object commands = description.get("commands");
        JavaPlugin plugin = (JavaPlugin) Class.forName(String.valueOf(description.get("main")), true, loader)
                .getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(pluginsFolder, name),
                commands instanceof Map<?, ?> map ? (Set<String>) map.keySet() : Set.of());
        plugins.add(plugin);
        plugin.onEnable();
        System.out.println("Enabled " + name);
        return plugin;
    }

    /**
     * Only onDisable is called; the plugins' scheduled tasks keep running on tick and their event
     * handlers stay registered, whereas Bukkit cancels a disabled plugin's tasks and unregisters
     * its listeners.
     */
    public void disable() {
        for (JavaPlugin plugin : plugins) plugin.onDisable();
        plugins.clear();
    }

    // ================= PLAYERS =================

    public Player join(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        StandinPlayer player = knownPlayers.computeIfAbsent(id, k -> new StandinPlayer(this, world, name, id));
        player.online = true;
        world.entities.add(player);
        System.out.println(name + " joined");
        callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(Player player) {
        callEvent(new PlayerQuitEvent(player));
        ((StandinPlayer) player).online = false;
        world.entities.remove(player);
        System.out.println(player.getName() + " left");
    }

    int nextEntityId() {
        return ++lastEntityId;
    }

    /**
     * Only an exact, case-insensitive name match is found, whereas Bukkit's getPlayer(String) also
     * matches an online player whose name starts with the given text.
     */
    @Override
    public Player getPlayer(String name) {
        return world.getPlayers().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    @Override
    public Player getPlayer(UUID id) {
        StandinPlayer player = knownPlayers.get(id);
        return player != null && player.online ? player : null;
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        OfflinePlayer known = knownPlayers.get(id);
        return known != null ? known : new OfflinePlayer() {
            @Override
            public String getName() {
                return null;
            }

            @Override
            public UUID getUniqueId() {
                return id;
            }
        };
    }

    @Override
    public Entity getEntity(UUID id) {
        return world.entities.stream().filter(e -> e.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    @Override
    public List<World> getWorlds() {
        return List.of(world);
    }

    @Override
    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public ItemFactory getItemFactory() {
        return this;
    }

    /**
     * A new meta is returned for every material, AIR included, whereas Bukkit gives null for AIR.
     */
    @Override
    public ItemMeta getItemMeta(Material material) {
        return new StandinMeta();
    }

    @Override
    public boolean addRecipe(Recipe recipe) {
        // Every recipe type other than shaped is refused with false, whereas Bukkit also accepts
        // shapeless, furnace and other recipes; a shaped recipe with a key already present
        // replaces the old one.
        if (!(recipe instanceof ShapedRecipe shaped)) return false;
        recipes.put(shaped.getKey().toString(), shaped);
        return true;
    }

    // ================= EVENTS =================

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods, inherited ones included, are found here, so a non-public
        // @EventHandler method is never called, whereas Bukkit also registers handlers declared
        // non-public on the listener class; the plugin argument is not recorded.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler == null || method.getParameterCount() != 1) continue;
            handlers.add(new Handler(method.getParameterTypes()[0], handler.priority(), handler.ignoreCancelled(), listener, method));
        }
        // stable: the same priority keeps the order of registration
        handlers.sort(Comparator.comparing(Handler::priority));
    }

    // a handler hears only events of exactly its parameter's class
    @Override
    public void callEvent(Event event) {
        for (Handler handler : List.copyOf(handlers)) {
            if (handler.type() != event.getClass()) continue;
            if (handler.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (InvocationTargetException ex) {
                System.err.println("Could not pass " + event.getClass().getSimpleName() + " to " + handler.listener());
                ex.getCause().printStackTrace();
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException(ex);
            }
        }
    }

    // ================= SCHEDULER =================

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        Task scheduled = new Task(task, currentTick + Math.max(delay, 1), Math.max(period, 1));
        tasks.add(scheduled);
        return scheduled;
    }

    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            currentTick++;
            for (Task task : List.copyOf(tasks)) {
                if (task.cancelled || task.next > currentTick) continue;
                task.next += task.period;
                try {
                    task.runnable.run();
                } catch (RuntimeException ex) {
                    ex.printStackTrace();
                }
            }
            tasks.removeIf(task -> task.cancelled);
        }
    }
}
