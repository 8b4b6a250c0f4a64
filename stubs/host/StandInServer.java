// Stand-in for the host program, a Paper server: it loads the plug-in that plugin.yml names, with its
// data under plugins/<name> in the given folder, and runs console lines, one tick passing after each.
// The lines are listed in the README.
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class StandInServer implements Server {

    private final Map<String, Player> players = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PrintStream out;
    private final LuckPermsStandIn luckPerms;
    private final JavaPlugin plugin;
    private final CommandSender console = new CommandSender() {
        @Override
        public String getName() {
            return "console";
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public void sendMessage(String message) {
            out.println("[console] " + message.replaceAll("\u00a7.", ""));
        }
    };

    public StandInServer(File folder, PrintStream out) throws Exception {
        this.out = out;
        Bukkit.setServer(this);
        luckPerms = new LuckPermsStandIn(pluginManager);
        FileConfiguration description;
        try (Reader reader = new InputStreamReader(
                getClass().getClassLoader().getResourceAsStream("plugin.yml"), StandardCharsets.UTF_8)) {
            description = YamlConfiguration.loadConfiguration(reader);
        }
        // Only the class named main in plugin.yml is created, and onEnable is called on it
        // directly. This server never calls onLoad, unlike Paper, which calls onLoad on each
        // plug-in before enabling it.
        plugin = (JavaPlugin) Class.forName(description.getString("main", null)).getDeclaredConstructor().newInstance();
        plugin.init(this, description, folder);
        pluginManager.addPlugin(plugin);
        plugin.onEnable();
        out.println("Enabled " + plugin.getName());
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.strip().equals("stop"); line = in.readLine()) {
            server.run(line);
        }
        server.stop();
    }

    public void stop() {
        plugin.onDisable();
        out.println("Stopped");
    }

    /** Runs one console line; an error is printed and the server goes on, then a tick passes. */
    public void run(String line) {
        // Only tab keeps a trailing empty word: it completes an empty argument.
        String[] words = line.startsWith("tab ") ? line.split(" +", -1) : line.strip().split(" +");
        try {
            if (!line.isBlank()) {
                runWords(words);
            }
        } catch (RuntimeException e) {
            out.println("error: " + e + (e.getCause() == null ? "" : ", caused by " + e.getCause()));
        }
        // Scheduled tasks move on only here, one tick per console line, unlike a running Paper
        // server, which ticks about twenty times a second by itself.
        scheduler.tick();
    }

    private void runWords(String[] words) {
        switch (words[0]) {
            case "join" -> {
                boolean op = words.length > 2 && words[2].equals("op");
                Player player = new Player(words[1], op,
                        new HashSet<>(Arrays.asList(words).subList(op ? 3 : 2, words.length)), out);
                players.put(words[1].toLowerCase(), player);
                pluginManager.callEvent(new PlayerJoinEvent(player));
                out.println(player.getName() + " joined the game");
            }
            case "quit" -> {
                Player player = player(words[1]);
                player.closeInventory();
                pluginManager.callEvent(new PlayerQuitEvent(player));
                players.remove(player.getName().toLowerCase());
                out.println(player.getName() + " left the game");
            }
            case "cmd", "tab" -> {
                CommandSender sender = words[1].equals("console") ? console : player(words[1]);
                PluginCommand command = plugin.getCommand(words[2]);
                String[] args = Arrays.copyOfRange(words, 3, words.length);
                if (command == null) {
                    out.println("Unknown command " + words[2]);
                } else if (words[0].equals("cmd")) {
                    command.getExecutor().onCommand(sender, command, words[2], args);
                } else if (args.length > 0) {
                    out.println("completions: " + command.getTabCompleter().onTabComplete(sender, command, words[2], args));
                }
            }
            case "give" -> {
                Inventory inventory = player(words[1]).getInventory();
                int amount = words.length > 3 ? Integer.parseInt(words[3]) : 1;
                inventory.setItem(inventory.firstEmpty(), new ItemStack(Material.valueOf(words[2].toUpperCase()), amount));
            }
            case "click" -> click(player(words[1]), words);
            case "drag" -> drag(player(words[1]), words);
            case "close" -> player(words[1]).closeInventory();
            case "show" -> show(player(words[1]));
            case "perm" -> {
                Player player = player(words[1]);
                String permission = words[2].substring(1);
                if (words[2].startsWith("+")) {
                    player.getPermissions().add(permission);
                } else {
                    player.getPermissions().remove(permission);
                }
                luckPerms.recalculate(player.getUniqueId());
            }
            default -> out.println("Unknown console line: " + String.join(" ", words));
        }
    }

    /** click <name> <rawSlot> [shift | key <0-8>], applied as the server would unless cancelled. */
    private void click(Player player, String[] words) {
        InventoryView view = openView(player);
        int rawSlot = Integer.parseInt(words[2]);
        boolean shift = words.length > 3 && words[3].equals("shift");
        int key = words.length > 4 && words[3].equals("key") ? Integer.parseInt(words[4]) : -1;
        InventoryClickEvent event = new InventoryClickEvent(view, rawSlot, shift, key);
        pluginManager.callEvent(event);
        if (event.isCancelled() || player.getOpenInventory() != view) {
            return;
        }
        ItemStack clicked = view.getItem(rawSlot);
        if (key >= 0) {
            view.setItem(rawSlot, player.getInventory().getItem(key));
            player.getInventory().setItem(key, clicked);
        } else if (shift) {
            // Shift-click here moves the whole stack into the first empty slot of the other
            // inventory, or does nothing if there is none. The real server first tops up matching
            // stacks and can move part of a stack.
            Inventory other = rawSlot < view.getTopInventory().getSize() ? view.getBottomInventory() : view.getTopInventory();
            int free = other.firstEmpty();
            if (clicked != null && free >= 0) {
                other.setItem(free, clicked);
                view.setItem(rawSlot, null);
            }
        } else {
            // A plain click always swaps the cursor with the slot. The real server merges a cursor
            // stack into a slot that holds the same item.
            view.setItem(rawSlot, player.getItemOnCursor());
            player.setItemOnCursor(clicked);
        }
    }

    /** drag <name> <rawSlot...>: the cursor stack is shared evenly over the slots, the rest stays on it. */
    private void drag(Player player, String[] words) {
        InventoryView view = openView(player);
        ItemStack cursor = player.getItemOnCursor();
        if (cursor == null) {
            out.println("[" + player.getName() + "] has nothing on the cursor");
            return;
        }
        int slots = Math.min(words.length - 2, cursor.getAmount());
        int share = cursor.getAmount() / slots;
        Map<Integer, ItemStack> newItems = new LinkedHashMap<>();
        for (int i = 0; i < slots; i++) {
            newItems.put(Integer.parseInt(words[i + 2]), copy(cursor, share));
        }
        InventoryDragEvent event = new InventoryDragEvent(view, newItems);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            newItems.forEach(view::setItem);
            int left = cursor.getAmount() - share * slots;
            player.setItemOnCursor(left > 0 ? copy(cursor, left) : null);
        }
    }

    private void show(Player player) {
        String who = "[" + player.getName() + "] ";
        InventoryView view = player.getOpenInventory();
        if (view != null) {
            out.println(who + plain(view.title()) + " (" + view.getTopInventory().getSize() + " slots):"
                    + describe(view.getTopInventory()));
        }
        ItemStack cursor = player.getItemOnCursor();
        out.println(who + "cursor: " + (cursor == null ? "empty" : describe(cursor)));
        out.println(who + "own inventory:" + describe(player.getInventory()));
    }

    private static String describe(Inventory inventory) {
        StringBuilder slots = new StringBuilder();
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) != null) {
                slots.append(slots.length() == 0 ? " " : "; ").append(slot).append(' ').append(describe(inventory.getItem(slot)));
            }
        }
        return slots.toString();
    }

    private static String describe(ItemStack item) {
        Component name = item.getItemMeta().displayName();
        return item.getType() + " x" + item.getAmount() + (name == null ? "" : " \"" + plain(name) + "\"");
    }

    private static String plain(Component text) {
        return PlainTextComponentSerializer.plainText().serialize(text);
    }

    private static ItemStack copy(ItemStack item, int amount) {
        ItemStack copy = new ItemStack(item.getType(), amount);
        copy.setItemMeta(item.getItemMeta());
        return copy;
    }

    private InventoryView openView(Player player) {
        if (player.getOpenInventory() == null) {
            throw new IllegalStateException(player.getName() + " has no open inventory");
        }
        return player.getOpenInventory();
    }

    private Player player(String name) {
        Player player = getPlayerExact(name);
        if (player == null) {
            throw new IllegalArgumentException("no player named " + name + " is online");
        }
        return player;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    @Override
    public Player getPlayer(UUID uuid) {
        return players.values().stream().filter(player -> player.getUniqueId().equals(uuid)).findFirst().orElse(null);
    }

    @Override
    public Player getPlayerExact(String name) {
        return players.get(name.toLowerCase());
    }
}
