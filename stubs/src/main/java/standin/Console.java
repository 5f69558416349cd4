// Stand-in for the Paper server's console: loads the plugin jars named on the command line, then reads one
// player action a line from standard input, fires the events that a server would and prints what happens.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.java.JavaPlugin;

public class Console {

    private static final List<String> ARMOUR = List.of("BOOTS", "LEGGINGS", "CHESTPLATE", "HELMET");

    private final StandinServer server;
    private final CommandSender consoleSender = message -> System.out.println("[Console] " + message);

    public Console(StandinServer server) {
        this.server = server;
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %4$s: %5$s%n");
        StandinServer server = new StandinServer(new File("plugins"));
        for (String jar : args) {
            server.load(new URLClassLoader(new URL[] {new File(jar).toURI().toURL()}, Console.class.getClassLoader()));
        }
        Console console = new Console(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && console.run(line)) {
            // one command a line
        }
        server.disable();
    }

    // runs one console line; false once it says stop
    public boolean run(String line) throws InterruptedException {
        String[] a = line.trim().split("\\s+");
        if (a[0].isEmpty() || a[0].startsWith("#")) return true;
        System.out.println("> " + line.trim());
        try {
            switch (a[0]) {
                case "join" -> server.join(a[1]);
                case "quit" -> server.quit(player(a[1]));
                case "give" -> give(player(a[1]), a);
                case "hold" -> player(a[1]).getInventory().setHeldItemSlot(Integer.parseInt(a[2]));
                case "wear" -> wear(player(a[1]), a[2].toUpperCase(Locale.ROOT));
                case "health" -> player(a[1]).setHealth(Double.parseDouble(a[2]));
                case "craft" -> craft(player(a[1]), a[2]);
                case "move" -> move(player(a[1]), a);
                case "sneak" -> sneak(player(a[1]), a[2].equals("on"));
                case "click" -> click(player(a[1]), target(a[2]));
                case "attack" -> report("attack", new EntityDamageByEntityEvent(player(a[1]), target(a[2])));
                case "break" -> report("break", new BlockBreakEvent(player(a[1])));
                case "place" -> report("place", new BlockPlaceEvent(player(a[1]).getInventory().getItemInMainHand()));
                case "use" -> report("use", new PlayerInteractEvent(player(a[1])));
                case "mob" -> report("target", new EntityTargetEvent(target(a[1])));
                case "dismount" -> dismount(player(a[1]));
                case "die" -> die(player(a[1]));
                case "totem" -> totem(player(a[1]));
                case "cmd" -> command(a[1].equals("console") ? consoleSender : player(a[1]), a[2], Arrays.copyOfRange(a, 3, a.length));
                case "tick" -> server.tick(Integer.parseInt(a[1]));
                case "wait" -> waitSeconds(Integer.parseInt(a[1]));
                case "look" -> server.world.entities.forEach(e -> System.out.println(e.describe()));
                case "stop" -> {
                    return false;
                }
                default -> System.out.println("Unknown command: " + a[0]);
            }
        } catch (RuntimeException ex) {
            System.out.println("Error: " + ex.getMessage());
        }
        return true;
    }

    private Player player(String name) {
        Player player = server.getPlayer(name);
        if (player == null) throw new IllegalArgumentException("no player " + name + " online");
        return player;
    }

    // a player's name or an entity's number from look
    private Entity target(String name) {
        if (!name.matches("\\d+")) return player(name);
        return server.world.entities.stream().filter(e -> e.getEntityId() == Integer.parseInt(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no entity #" + name));
    }

    private void give(Player player, String[] a) {
        ItemStack item = new ItemStack(Material.valueOf(a[2].toUpperCase(Locale.ROOT)), a.length > 3 && a[3].matches("\\d+") ? Integer.parseInt(a[3]) : 1);
        if (a[a.length - 1].equals("cursed")) item.addUnsafeEnchantment(Enchantment.VANISHING_CURSE, 1);
        System.out.println(player.getInventory().addItem(item).isEmpty() ? "Gave " + item : "Inventory full");
    }

    private void wear(Player player, String material) {
        int part = ARMOUR.indexOf(material.substring(material.lastIndexOf('_') + 1));
        if (part < 0) throw new IllegalArgumentException(material + " is not armour");
        player.getInventory().setItem(36 + part, new ItemStack(Material.valueOf(material)));
    }

    private void craft(Player player, String key) {
        ShapedRecipe recipe = server.recipes.get(key);
        if (recipe == null) throw new IllegalArgumentException("no recipe " + key);
        Map<Character, ItemStack> ingredients = recipe.getIngredientMap();
        Map<Material, Integer> needed = new EnumMap<>(Material.class);
        for (String row : recipe.getShape()) {
            for (char c : row.toCharArray()) {
                ItemStack ingredient = ingredients.get(c);
                if (ingredient != null) needed.merge(ingredient.getType(), 1, Integer::sum);
            }
        }
        PlayerInventory inventory = player.getInventory();
        for (Map.Entry<Material, Integer> need : needed.entrySet()) {
            int have = Arrays.stream(inventory.getContents()).filter(i -> i != null && i.getType() == need.getKey()).mapToInt(ItemStack::getAmount).sum();
            if (have < need.getValue()) {
                System.out.println("Missing " + (need.getValue() - have) + " " + need.getKey());
                return;
            }
        }
        needed.forEach((material, count) -> {
            for (ItemStack item : inventory.getContents()) {
                if (item == null || item.getType() != material || count == 0) continue;
                int taken = Math.min(count, item.getAmount());
                item.setAmount(item.getAmount() - taken);
                count -= taken;
            }
        });
        // No PrepareItemCraftEvent or CraftItemEvent is fired, so listeners cannot change or stop
        // a craft here as they can on Paper.
        inventory.addItem(recipe.getResult());
        System.out.println("Crafted " + key);
    }

    private void move(Player player, String[] a) {
        Location from = player.getLocation();
        Location to = new Location(from.getWorld(), Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]), from.getYaw(), from.getPitch());
        PlayerMoveEvent event = new PlayerMoveEvent(player, from, to);
        server.callEvent(event);
        if (!event.isCancelled()) player.teleport(event.getTo());
        System.out.println(player.getName() + " is at " + player.getLocation());
    }

    private void sneak(Player player, boolean on) {
        server.callEvent(new PlayerToggleSneakEvent(player, on));
        // The state is set even when a listener cancels the event; Paper then leaves the player's
        // sneak state on the server unchanged.
        player.setSneaking(on);
    }

    // a right-click: first the event at the entity, then the entity event; a lead in hand leashes
    private void click(Player player, Entity target) {
        PlayerInteractEntityEvent event = new PlayerInteractAtEntityEvent(player, target);
        server.callEvent(event);
        if (!event.isCancelled()) {
            event = new PlayerInteractEntityEvent(player, target);
            server.callEvent(event);
        }
        // Any living entity, players and armour stands included, takes the lead here, with no
        // event and no lead used up; Paper fires PlayerLeashEntityEvent, uses up the lead outside
        // creative mode and leashes neither players nor armour stands.
        if (!event.isCancelled() && player.getInventory().getItemInMainHand().getType() == Material.LEAD
                && target instanceof LivingEntity living) {
            living.setLeashHolder(player);
            System.out.println("Leashed #" + target.getEntityId() + " to " + player.getName());
        }
        System.out.println("Click " + (event.isCancelled() ? "cancelled" : "done"));
    }

    private <E extends Event & Cancellable> void report(String action, E event) {
        server.callEvent(event);
        System.out.println(action + (event.isCancelled() ? " cancelled" : " allowed"));
    }

    private void dismount(Player player) {
        Entity vehicle = player.getVehicle();
        if (vehicle == null) System.out.println(player.getName() + " rides nothing");
        else System.out.println(player.getName() + (vehicle.removePassenger(player) ? " got off" : " stays on"));
    }

    private void die(Player player) {
        player.setHealth(0);
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack item : player.getInventory().getContents()) {
            // Every stack goes into the drops here, curse of vanishing or not; Paper leaves stacks
            // with that curse out of a player's death drops.
            if (item != null) drops.add(item.clone());
        }
        PlayerDeathEvent event = new PlayerDeathEvent(player, drops, 7);
        server.callEvent(event);
        // The inventory is cleared whatever the listeners did beyond the drop list, whereas Paper
        // keeps it when a listener sets keepInventory.
        player.getInventory().clear();
        for (ItemStack item : event.getDrops()) player.getWorld().dropItemNaturally(player.getLocation(), item);
        System.out.println(player.getName() + " died");
    }

    // deadly damage: a totem in either hand saves the player unless a listener cancels that
    private void totem(Player player) {
        PlayerInventory inventory = player.getInventory();
        int slot = inventory.getItemInMainHand().getType() == Material.TOTEM_OF_UNDYING ? inventory.getHeldItemSlot() : 40;
        ItemStack totem = inventory.getItem(slot);
        boolean held = totem != null && totem.getType() == Material.TOTEM_OF_UNDYING;
        EntityResurrectEvent event = new EntityResurrectEvent(player);
        event.setCancelled(!held);
        server.callEvent(event);
        if (event.isCancelled()) {
            die(player);
            return;
        }
        if (held) totem.setAmount(totem.getAmount() - 1);
        // Only health changes here; a totem on Paper also clears the player's effects and gives
        // regeneration, absorption and fire resistance.
        player.setHealth(1);
        System.out.println(player.getName() + " was saved by a totem");
    }

    private void command(CommandSender sender, String label, String[] args) {
        for (JavaPlugin plugin : server.plugins) {
            PluginCommand command = plugin.getCommand(label);
            if (command != null) {
                command.execute(sender, label, args);
                return;
            }
        }
        System.out.println("Unknown command: " + label);
    }

    private void waitSeconds(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 20; i++) {
            server.tick(1);
            Thread.sleep(50);
        }
    }
}
