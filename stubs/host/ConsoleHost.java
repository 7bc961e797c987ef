// Stand-in for a Minecraft server: a console host that loads the plug-in from plugin.yml, as a server
// does, and lets a person drive it with typed lines. What players receive or undergo is printed.
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class ConsoleHost {
    private static final String USAGE = "usage: join NAME [op] | NAME /bbl ARGS... | NAME tab bbl ARGS... | "
            + "NAME move X Y Z | NAME ride | NAME click SLOT | NAME drag   (NAME may be console for /bbl and tab)";

    private final Server server;
    private final JavaPlugin plugin;
    private final CommandSender console;

    public ConsoleHost(File workDir, PrintStream out) throws ReflectiveOperationException {
        server = new Server(out);
        Bukkit.setServer(server);
        Map<String, Object> description = new Yaml().load(ConsoleHost.class.getClassLoader().getResourceAsStream("plugin.yml"));
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(new File(workDir, "plugins/" + description.get("name")), description);
        console = new CommandSender() {
            @Override
            public void sendMessage(String message) {
                server.print("[console] " + message);
            }

            @Override
            public boolean hasPermission(String permission) {
                return true;
            }
        };
    }

    public void enable() {
        plugin.onEnable();
    }

    public void disable() {
        plugin.onDisable();
    }

    /** Runs one typed line; then a tick passes. */
    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            if (!line.isBlank() && !handle(words)) {
                server.print(USAGE);
            }
        } catch (NumberFormatException e) {
            server.print(USAGE);
        } catch (RuntimeException e) {
            server.print("Error: " + e);
        }
        // One scheduler tick passes per typed line, however long the pause between lines, whereas
        // a server ticks twenty times a second.
        server.getScheduler().tick();
    }

    private boolean handle(String[] words) {
        if (words.length < 2) {
            return false;
        }
        if (words[0].equals("join")) {
            World world = Bukkit.getWorlds().get(0);
            // Joining only adds the player to the world's list; no join event reaches the plug-in,
            // though a server would send one.
            world.getPlayers().add(new Player(words[1], words.length > 2 && words[2].equals("op"), world.getSpawnLocation()));
            server.print(words[1] + " joined the game");
            return true;
        }
        CommandSender sender = words[0].equals("console") ? console : Bukkit.getPlayerExact(words[0]);
        String[] args = Arrays.copyOfRange(words, 2, words.length);
        PluginCommand command = plugin.getCommand(words[1].substring(1));
        if (sender != null && words[1].startsWith("/") && command != null) {
            command.execute(sender, command.getName(), args);
            return true;
        }
        PluginCommand completed = args.length > 0 ? plugin.getCommand(args[0]) : null;
        if (sender != null && words[1].equals("tab") && completed != null) {
            String[] typed = Arrays.stream(args).skip(1).map(arg -> arg.equals("\"\"") ? "" : arg).toArray(String[]::new);
            server.print("[" + words[0] + "] tab: " + completed.tabComplete(sender, args[0], typed));
            return true;
        }
        if (!(sender instanceof Player player)) {
            return false;
        }
        switch (words[1]) {
            case "move":
                if (args.length != 3) {
                    return false;
                }
                Location from = player.getLocation();
                Location to = new Location(player.getWorld(), Double.parseDouble(args[0]), Double.parseDouble(args[1]),
                        Double.parseDouble(args[2]));
                // As a server does: the player stands at "to" while the event runs, and goes back if it is cancelled.
                player.setLocation(to);
                if (call(new PlayerMoveEvent(player, from, to), player)) {
                    player.setLocation(from);
                }
                return true;
            case "ride":
                player.ride();
                player.show("* sits in a vehicle");
                return true;
            case "click":
            case "drag":
                if (player.getOpenInventory() == null || words[1].equals("click") != (args.length == 1)) {
                    return false;
                }
                call(words[1].equals("drag") ? new InventoryDragEvent(player.getOpenInventory())
                        : new InventoryClickEvent(player.getOpenInventory(), player, Integer.parseInt(args[0])), player);
                return true;
            default:
                return false;
        }
    }

    /** Passes the event to the plug-in's handlers and tells whether they cancelled it. */
    private boolean call(Event event, Player player) {
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            player.show("* " + event.getClass().getSimpleName() + " cancelled");
        }
        return event.isCancelled();
    }

    public static void main(String[] args) throws Exception {
        ConsoleHost host = new ConsoleHost(new File("."),
                new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        host.enable();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            host.run(line);
        }
        host.disable();
    }
}
