/*
 * Keeps players other than one named protected player and a whitelist away from that player, with
 * settings driven by the /bbl command and by chest-style menus. Startup loads the config file and
 * the current language's message file, then registers this class as both event listener and
 * command handler. Every command or menu change goes through a setter that writes the config,
 * saves it and re-reads all fields, so the fields always mirror the file. Movement events then
 * read those fields to decide who is inside the radius, and either push them away or teleport
 * them, optionally adding a potion effect. Messages must be loaded before any getMessage call,
 * because every text the plugin shows comes from the loaded message file.
 */
package org.alderio.bubble;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class Plugin extends JavaPlugin implements Listener {

    /**
     * Matched by exact, case-sensitive player name; an empty string means no protected player,
     * which makes the move handler do nothing and makes the "on" command refuse.
     */
    private String protectedUser = "";
    private boolean protectionEnabled = false;
    /**
     * When true, the protected player may run the subset of subcommands listed in
     * isCommandAllowedForProtected without holding the admin permission.
     */
    private boolean independent = false;
    /**
     * Distance in blocks around the protected player; it is only used squared, so a negative value
     * acts like its absolute value.
     */
    private double radius = 10.0;
    /**
     * Any other stored value matches none of the branches in onPlayerMove, so no protection is
     * applied at all.
     */
    private String initiator = "player"; // "player", "protected" (only protected as moving), "both" (both player and protected as moving)
    /**
     * Any other stored value makes applyProtectionEffect skip both the teleport and the push,
     * leaving only the potion effect step.
     */
    private String protectionType = "br"; // "tp" (teleportation) or "br" (barrier repulsion)
    /**
     * Becomes the length of the velocity vector set on a pushed player; the command accepts only
     * 0.1 to 5.0.
     */
    private double knockbackMultiplier = 1.5;
    /**
     * Holds "off", "random" or a potion effect type name; the command and the menus store it
     * uppercased, and the checks compare it ignoring case.
     */
    private String effectOption = "off"; 
    /**
     * Converted to ticks at 20 per second when the effect is applied.
     */
    private double effectTime = 5.0; // in seconds
    /**
     * Exact player names that are never pushed or teleported. It is replaced by a new set on every
     * loadConfigValues call, so it always reflects the saved list.
     */
    private Set<String> whitelist = new HashSet<>();
    /**
     * Filled by loadMessages; getMessage reads it, so it must be loaded before any text is sent.
     */
    private FileConfiguration messages;
    /**
     * Selects which localization file loadMessages reads; it is set at startup and on each
     * language change.
     */
    private String language;

    /**
     * Pool used when the effect option is "random", and as the fallback when a stored effect name
     * does not resolve to a known type.
     */
    private static final PotionEffectType[] RANDOM_EFFECTS = {
        PotionEffectType.BLINDNESS,
        PotionEffectType.SLOW,
        PotionEffectType.CONFUSION,
        PotionEffectType.WEAKNESS,
        PotionEffectType.POISON,
        PotionEffectType.HUNGER,
        PotionEffectType.LEVITATION,
        PotionEffectType.UNLUCK
    };
    /**
     * The order matters: the default config must exist before values are read, the language must
     * be known before loadMessages builds the file name, and messages must be loaded before
     * anything can call getMessage.
     */
    @Override
    public void onEnable() {
        saveDefaultConfig();
        reloadConfig();
        language = getConfig().getString("language", "en");
        loadMessages();
        loadConfigValues();
        getServer().getPluginManager().registerEvents(this, this);
        // Setting this class as the executor routes /bbl to onCommand; onTabComplete below also
        // checks the command name before suggesting anything.
        getCommand("bbl").setExecutor(this);
    }

    /**
     * Writes the in-memory config back to disk; the setters have already saved each change, so
     * this only repeats the current state.
     */
    @Override
    public void onDisable() {
        saveConfig();
    }

    /**
     * Reads the message file for the current language from the plugin's localization folder.
     */
    private void loadMessages() {
            File messagesFolder = new File(getDataFolder(), "localization");
            if (!messagesFolder.exists()) {
                messagesFolder.mkdirs();
            }
            File messagesFile = new File(messagesFolder, "messages_" + language + ".yml");
            // Replace is true, so the bundled copy overwrites any file on disk each time this
            // runs; edits made to the file on disk do not survive a reload or a language change.
            // The bundled resource must exist for the chosen language.
            saveResource("localization/messages_" + language + ".yml", true);
            messages = YamlConfiguration.loadConfiguration(messagesFile);
        }
    /**
     * Looks up a message by key and fills {name} placeholders. Replacements come in name/value
     * pairs: getMessage("bubble.radius_set", "radius", "10.0") turns "{radius}" into "10.0". An
     * odd count of replacements reads past the end of the array and throws.
     */
    private String getMessage(String key, String... replacements) {
        // A missing key yields a visible placeholder naming the key instead of null, so callers
        // can always send the result.
        String msg = messages.getString(key, "§c[Missing Translation: " + key + "]");
        for (int i = 0; i < replacements.length; i += 2) {
            msg = msg.replace("{" + replacements[i] + "}", replacements[i+1]);
        }
        return msg;
    }


    /**
     * Copies every bubble.* setting from the config into the fields, with the same defaults the
     * fields start with. The language key is not read here, so the language field changes only at
     * startup and through the language setters.
     */
    private void loadConfigValues() {
        protectedUser = getConfig().getString("bubble.user", "");
        protectionEnabled = getConfig().getBoolean("bubble.enabled", false);
        initiator = getConfig().getString("bubble.initiator", "player");
        radius = getConfig().getDouble("bubble.radius", 10.0);
        protectionType = getConfig().getString("bubble.type", "br");
        knockbackMultiplier = getConfig().getDouble("bubble.knockback", 1.5);
        effectOption = getConfig().getString("bubble.effect", "off");
        effectTime = getConfig().getDouble("bubble.effectTime", 5.0);
        independent = getConfig().getBoolean("bubble.independent", false);
        // Builds a fresh set from the stored list, so duplicate names in the file collapse to one
        // entry.
        whitelist = new HashSet<>(getConfig().getStringList("bubble.whitelist"));
    }


    /**
     * The single write path for settings: set the value, persist it, then re-read every field.
     * Because of this last step, callers need not update fields themselves, and any other unsaved
     * field edits are overwritten from the config.
     */
    private void updateConfigValue(String path, Object value) {
        getConfig().set(path, value);
        saveConfig();
        loadConfigValues();
    }


    /**
     * Stores the in-memory set as a list; the saved order follows the set's iteration order, not
     * the order names were added. The reload afterwards rebuilds the set from what was just saved.
     */
    private void saveWhitelist() {
        getConfig().set("bubble.whitelist", new ArrayList<>(whitelist));
        saveConfig();
        loadConfigValues();
    }

    /**
     * Saves the new state and tells the actor. The protected player is told as well when they are
     * online and are not the actor, which avoids sending them the same news twice. A console actor
     * never equals a Player, so the protected player is always notified in that case.
     */
    private void setProtectionEnabled(boolean enabled, CommandSender actor) {
        updateConfigValue("bubble.enabled", enabled);
        actor.sendMessage(enabled ? getMessage("bubble.enabled") : getMessage("bubble.disabled"));
        Player protPlayer = Bukkit.getPlayerExact(protectedUser);
        if (protPlayer != null && protPlayer.isOnline() && !protPlayer.equals(actor)) {
            protPlayer.sendMessage(enabled ? getMessage("bubble.protection_enabled") : getMessage("bubble.protection_disabled"));
        }
    }
    /**
     * The caller validates the value to "player", "protected" or "both"; this method only persists
     * it and reports it to the actor and, if different and online, the protected player.
     */
    private void setProtectionInitiator(String initiator, CommandSender actor) {
        updateConfigValue("bubble.initiator", initiator);
        actor.sendMessage(getMessage("bubble.initiator", "initiator", initiator));
        Player protPlayer = Bukkit.getPlayerExact(protectedUser);
        if (protPlayer != null && protPlayer.isOnline() && !protPlayer.equals(actor)) {
            protPlayer.sendMessage(getMessage("bubble.initiator", "initiator", initiator));
        }
    }
    /**
     * Stores any name without checking that such a player exists; only an online player with
     * exactly that name gets the personal notice.
     */
    private void setProtectedUser(String userName, CommandSender actor) {
        updateConfigValue("bubble.user", userName);
        actor.sendMessage(getMessage("bubble.user_set", "user", userName));
        Player newProtected = Bukkit.getPlayerExact(userName);
        if (newProtected != null && newProtected.isOnline() && !newProtected.equals(actor)) {
            newProtected.sendMessage(getMessage("bubble.protected_set"));
        }
    }
    /**
     * Any type other than "tp" is shown with the barrier label, matching how applyProtectionEffect
     * and the status output treat the value.
     */
    private void setProtectionType(String type, CommandSender actor) {
        updateConfigValue("bubble.type", type);
        String displayType = type.equals("tp") ? getMessage("bubble.type.tp") : getMessage("bubble.type.br");
        actor.sendMessage(getMessage("bubble.type_set", "type", displayType));
        Player protPlayer = Bukkit.getPlayerExact(protectedUser);
        if (protPlayer != null && protPlayer.isOnline() && !protPlayer.equals(actor)) {
            protPlayer.sendMessage(getMessage("bubble.type_set", "type", displayType));
        }
    }
    /**
     * The menu path passes whole multiples of 10, while the command path accepts any parsed
     * double.
     */
    private void setProtectionRadius(double newRadius, CommandSender actor) {
        updateConfigValue("bubble.radius", newRadius);
        actor.sendMessage(getMessage("bubble.radius_set", "radius", String.valueOf(newRadius)));
        Player protPlayer = Bukkit.getPlayerExact(protectedUser);
        if (protPlayer != null && protPlayer.isOnline() && !protPlayer.equals(actor)) {
            protPlayer.sendMessage(getMessage("bubble.radius_set", "radius", String.valueOf(newRadius)));
        }
    }
    /**
     * Unlike the other setters, only the actor is told about the change.
     */
    private void setKnockbackMultiplier(double newMultiplier, CommandSender actor) {
        updateConfigValue("bubble.knockback", newMultiplier);
        actor.sendMessage(getMessage("bubble.knockback_set", "knockback", String.valueOf(newMultiplier)));
    }
    /**
     * Shows the stored option text as is (uppercase from both the command and the menu) in the
     * messages to the actor and the protected player.
     */
    private void setEffectOption(String option, CommandSender actor) {
        updateConfigValue("bubble.effect", option);
        effectOption = option;
        actor.sendMessage(getMessage("bubble.effect_set", "effect", option));
        Player protPlayer = Bukkit.getPlayerExact(protectedUser);
        if (protPlayer != null && protPlayer.isOnline() && !protPlayer.equals(actor)) {
            protPlayer.sendMessage(getMessage("bubble.effect_set", "effect", option));
        }
    }
    /**
     * Callers limit the value: the command allows (0, 5], and the time menu passes whole numbers
     * from 1 to 8.
     */
    private void setEffectTime(double newTime, CommandSender actor) {
        updateConfigValue("bubble.effectTime", newTime);
        effectTime = newTime;
        actor.sendMessage(getMessage("bubble.effectTime_set", "effectTime", String.valueOf(newTime)));
        Player protPlayer = Bukkit.getPlayerExact(protectedUser);
        if (protPlayer != null && protPlayer.isOnline() && !protPlayer.equals(actor)) {
            protPlayer.sendMessage(getMessage("bubble.effectTime_set", "effectTime", String.valueOf(newTime)));
        }
    }

    /**
     * Adding a name that is already present still saves and sends every message. The protected
     * player is notified even when they are the actor.
     */
    private void addToWhitelist(String userName, CommandSender actor) {
        whitelist.add(userName);
        saveWhitelist();
        actor.sendMessage(getMessage("bubble.whitelist_added", "user", userName));
        Player addedPlayer = Bukkit.getPlayerExact(userName);
        if (addedPlayer != null && addedPlayer.isOnline() && !addedPlayer.equals(actor)) {
            addedPlayer.sendMessage(getMessage("bubble.whitelist_you_added"));
        }
        Player protectedP = Bukkit.getPlayerExact(protectedUser);
        if (protectedP != null && protectedP.isOnline()) {
            protectedP.sendMessage(getMessage("bubble.whitelist_protected_added", "user", userName));
        }
    }
    /**
     * Removal needs the exact, case-sensitive name; when nothing was removed, the config is left
     * untouched and only the actor gets a not-found message.
     */
    private void removeFromWhitelist(String userName, CommandSender actor) {
        if (whitelist.remove(userName)) {
            saveWhitelist();
            actor.sendMessage(getMessage("bubble.whitelist_removed", "user", userName));
            Player removedPlayer = Bukkit.getPlayerExact(userName);
            if (removedPlayer != null && removedPlayer.isOnline() && !removedPlayer.equals(actor)) {
                removedPlayer.sendMessage(getMessage("bubble.whitelist_you_removed"));
            }
            Player protectedP = Bukkit.getPlayerExact(protectedUser);
            if (protectedP != null && protectedP.isOnline()) {
                protectedP.sendMessage(getMessage("bubble.whitelist_protected_removed", "user", userName));
            }
        } else {
            actor.sendMessage(getMessage("bubble.not_in_whitelist", "user", userName));
        }
    }

    /**
     * Builds the candidates for the argument being typed and keeps those that start with it,
     * ignoring case. No permission check is made, so every sender sees the same suggestions.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (!command.getName().equalsIgnoreCase("bbl")) {
            // Returning null instead of a list leaves completion of other commands to the server's
            // default behaviour.
            return null;
        }
        List<String> suggestions = new ArrayList<>();

        // One argument means the subcommand itself is being typed.
        if (args.length == 1) {
            suggestions.add("help");
            suggestions.add("status");
            suggestions.add("protect");
            suggestions.add("on");
            suggestions.add("off");
            suggestions.add("whitelist");
            suggestions.add("radius");
            suggestions.add("initiator");
            suggestions.add("knockback");
            suggestions.add("effect");
            suggestions.add("effectTime");
            suggestions.add("type");
            suggestions.add("language");
            suggestions.add("gui");
            suggestions.add("reload");
            suggestions.add("independent");
        } else if (args.length == 2) {
            // The subcommand is lowercased, so "effectTime" is matched by the "effecttime" case
            // below.
            switch (args[0].toLowerCase()) {
                case "protect":
                    for (Player player : Bukkit.getOnlinePlayers()) {
                        suggestions.add(player.getName());
                    }
                    break;
                case "initiator":
                    suggestions.add("player");
                    suggestions.add("protected");
                    suggestions.add("both");
                    break;
                case "whitelist":
                    suggestions.add("add");
                    suggestions.add("remove");
                    break;
                case "type":
                    suggestions.add("tp");
                    suggestions.add("br");
                    break;
                case "language":
                    suggestions.add("en");
                    suggestions.add("uk");
                    suggestions.add("ru");
                    break;
                // Fixed sample values, all inside the 0.1 to 5.0 range that onCommand accepts for
                // knockback.
                case "knockback":
                    suggestions.add("0.5");
                    suggestions.add("1.0");
                    suggestions.add("1.5");
                    suggestions.add("2.0");
                    suggestions.add("2.5");
                    suggestions.add("3.0");
                    break;
                case "effect":
                    suggestions.add("off");
                    suggestions.add("random");
                    suggestions.add("BLINDNESS");
                    suggestions.add("SLOW");
                    suggestions.add("CONFUSION");
                    suggestions.add("WEAKNESS");
                    suggestions.add("POISON");
                    suggestions.add("HUNGER");
                    suggestions.add("LEVITATION");
                    suggestions.add("UNLUCK");
                    break;
                case "effecttime":
                    // Offers 1 to 10 seconds. onCommand rejects values above 5, so only the first
                    // five of these are accepted there.
                    for (int i = 1; i <= 10; i++) {
                        suggestions.add(String.valueOf(i));
                    }
                    break;
                case "independent":
                    suggestions.add("on");
                    suggestions.add("off");
                    break;
            }
        } else if (args.length == 3) {
            // The third argument of "whitelist add|remove" is a player name; only online names are
            // suggested, though any name is accepted.
            if (args[0].equalsIgnoreCase("whitelist")) {
                for (Player player : Bukkit.getOnlinePlayers()) {
                    suggestions.add(player.getName());
                }
            }
        }
        // Filters by the last argument. For example "/bbl ra" gives args ["ra"], which keeps only
        // "radius"; "/bbl type " gives a last argument of "", which keeps both "tp" and "br".
        return suggestions.stream()
                .filter(s -> s.toLowerCase().startsWith(args[args.length - 1].toLowerCase()))
                .collect(Collectors.toList());
    }

    /**
     * Decides which subcommands a protected player without the admin permission may run. While
     * independent is off nothing is allowed; while it is on, protect, language, gui, reload and
     * independent stay admin-only.
     */
    private boolean isCommandAllowedForProtected(String cmd) {
        cmd = cmd.toLowerCase();
        if (independent) {
            return (cmd.equals("help") || cmd.equals("status") || cmd.equals("on") || cmd.equals("off") ||
                    cmd.equals("whitelist") || cmd.equals("type") || cmd.equals("radius") ||
                    cmd.equals("initiator") || cmd.equals("effect") ||
                    cmd.equals("effecttime") || cmd.equals("knockback"));
        } else {
            return false;
        }
    }

    /**
     * Access check first: admins may run everything; the protected player, found by exact name,
     * may run only the allowed subset; every other sender is refused. The subcommand is then
     * matched in lowercase, and each branch validates its arguments before calling a setter. Every
     * path returns true, so the server never prints its own usage text.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("bbl.admin")) {
            if (sender instanceof Player && ((Player) sender).getName().equals(protectedUser)) {
                // A protected player typing bare /bbl gets the independent-disabled message even
                // while independent is on, because an empty argument list is refused before help
                // is reached.
                if (args.length == 0 || !isCommandAllowedForProtected(args[0])) {

                    sender.sendMessage(getMessage("error.independent_disabled"));
                    return true;
                }
            } else {
                sender.sendMessage(getMessage("error.no_permission"));
                return true;
            }
        }
        if (args.length == 0 || args[0].equalsIgnoreCase("help")) {
            showHelp(sender);
            return true;
        }
        switch (args[0].toLowerCase()) {
            case "status":
                sender.sendMessage(getMessage("bubble.status.header"));
                // The status output reuses the menu's enabled/disabled labels and the type_set and
                // initiator messages, so it stays in the current language.
                String state = protectionEnabled ? getMessage("gui.toggleProtection.enabled") : getMessage("gui.toggleProtection.disabled");
                sender.sendMessage(getMessage("bubble.status.enabled", "state", state));
                sender.sendMessage(getMessage("bubble.status.user", "user", protectedUser));
                sender.sendMessage(getMessage("bubble.status.radius", "radius", String.valueOf(radius)));
                sender.sendMessage(getMessage("bubble.type_set", "type", protectionType.equals("tp") ? getMessage("bubble.type.tp") : getMessage("bubble.type.br")));
                sender.sendMessage(getMessage("bubble.status.effect", "effect", effectOption));
                sender.sendMessage(getMessage("bubble.status.effectTime", "effectTime", String.valueOf(effectTime)));
                sender.sendMessage(getMessage("bubble.initiator", "initiator", initiator));
                sender.sendMessage(getMessage("bubble.independent_status", "state",            
                independent ? getMessage("gui.independent.on") : getMessage("gui.independent.off")));
                break;
            case "initiator":
                if (args.length < 2) {
                    sender.sendMessage(getMessage("usage.bbl"));
                    return true;
                }
                // Lowercased before checking, so "BOTH" is stored as "both", which matches the
                // comparisons in onPlayerMove.
                String init = args[1].toLowerCase();
                if (!init.equals("player") && !init.equals("protected") && !init.equals("both")) {
                    sender.sendMessage(getMessage("error.not_in_range"));
                    return true;
                }
                setProtectionInitiator(init, sender);
                break;
            case "protect":
                if (args.length < 2) {
                    sender.sendMessage(getMessage("usage.bbl"));
                    return true;
                }
                // Takes the name exactly as typed; protection later matches it case-sensitively
                // against online player names.
                setProtectedUser(args[1], sender);
                break;
            case "on":
                // Enabling without a protected user is refused; disabling has no such check.
                if (protectedUser.isEmpty()) {
                    sender.sendMessage(getMessage("error.user_not_set"));
                    return true;
                }
                setProtectionEnabled(true, sender);
                break;
            case "off":
                setProtectionEnabled(false, sender);
                break;
            case "whitelist":
                // Needs both the action and the name, as in "/bbl whitelist add Name".
                if (args.length < 3) {
                    sender.sendMessage(getMessage("usage.bbl"));
                    return true;
                }
                if (args[1].equalsIgnoreCase("add")) {
                    addToWhitelist(args[2], sender);
                } else if (args[1].equalsIgnoreCase("remove")) {
                    removeFromWhitelist(args[2], sender);
                } else {
                    sender.sendMessage(getMessage("usage.bbl"));
                }
                break;
            case "radius":
                if (args.length < 2) {
                    sender.sendMessage(getMessage("usage.bbl"));
                    return true;
                }
                try {
                    // No range check is made here, so any parsed value, including zero or a
                    // negative, becomes the radius.
                    double newRadius = Double.parseDouble(args[1]);
                    setProtectionRadius(newRadius, sender);
                } catch (NumberFormatException e) {
                    sender.sendMessage(getMessage("usage.bbl"));
                }
                break;
            case "knockback":
                if (args.length < 2) {
                    sender.sendMessage(getMessage("usage.knockback"));
                    return true;
                }
                try {
                    double newKnock = Double.parseDouble(args[1]);
                    // The bounds are inclusive: 0.1 and 5.0 are accepted, 0.09 and 5.01 are
                    // refused.
                    if (newKnock < 0.1 || newKnock > 5.0) {
                        sender.sendMessage(getMessage("bubble.knockback_out_of_range"));
                        return true;
                    }
                    setKnockbackMultiplier(newKnock, sender);
                } catch (NumberFormatException e) {
                    sender.sendMessage(getMessage("usage.knockback"));
                }
                break;
            case "effect":
                if (args.length < 2) {
                    sender.sendMessage(getMessage("usage.effect"));
                    return true;
                }
                // Uppercased to match the fixed list below and the effect type names, so
                // "blindness" is stored as "BLINDNESS".
                String newEffect = args[1].toUpperCase();
                if (!newEffect.equals("OFF") && !newEffect.equals("RANDOM") &&
                    !newEffect.equals("BLINDNESS") && !newEffect.equals("SLOW") &&
                    !newEffect.equals("CONFUSION") && !newEffect.equals("WEAKNESS") &&
                    !newEffect.equals("POISON") && !newEffect.equals("HUNGER") &&
                    !newEffect.equals("LEVITATION") && !newEffect.equals("UNLUCK")) {
                    sender.sendMessage(getMessage("error.invalid_effect"));
                    return true;
                }
                setEffectOption(newEffect, sender);
                break;
            case "effecttime":
                if (args.length < 2) {
                    sender.sendMessage(getMessage("usage.effectTime"));
                    return true;
                }
                try {
                    double newEffectTime = Double.parseDouble(args[1]);
                    // Zero and negative values are refused, as is anything above 5; for example
                    // 5.0 passes and 5.5 is refused.
                    if (newEffectTime <= 0 || newEffectTime > 5.0) {
                        sender.sendMessage(getMessage("error.invalid_effectTime"));
                        return true;
                    }
                    setEffectTime(newEffectTime, sender);
                } catch (NumberFormatException e) {
                    sender.sendMessage(getMessage("usage.effectTime"));
                }
                break;
            case "type":
                if (args.length < 2) {
                    sender.sendMessage(getMessage("usage.type"));
                    return true;
                }
                String type = args[1].toLowerCase();
                if (!type.equals("tp") && !type.equals("br")) {
                    sender.sendMessage(getMessage("error.invalid_type"));
                    return true;
                }
                setProtectionType(type, sender);
                break;
            case "language":
                if (args.length < 2) {
                    sender.sendMessage(getMessage("language.usage"));
                    return true;
                }
                String langArg = args[1].toLowerCase();
                if (!langArg.equals("en") && !langArg.equals("uk") && !langArg.equals("ru")) {
                    sender.sendMessage(getMessage("language.invalid"));
                    return true;
                }
                // The key is saved first, then the field is set, because loadMessages builds the
                // file name from the field. The confirmation below is therefore already in the new
                // language.
                updateConfigValue("language", langArg);
                language = langArg;
                loadMessages();
                sender.sendMessage(getMessage("language.changed", "lang", langArg));
                break;
            case "gui":
                if (sender instanceof Player) {
                    openSettingsGUI((Player) sender);
                } else {
                    sender.sendMessage(getMessage("error.only_players"));
                }
                break;
            case "reload":
                // Re-reads the config file and overwrites the message file from the bundle. The
                // language field is not taken from the config, so messages reload for the language
                // already in use.
                reloadConfig();
                loadMessages();
                loadConfigValues();
                sender.sendMessage(getMessage("config.reloaded"));
                break;
            case "independent": 
                // Also checked here because this branch changes who may run commands; the
                // protected player's subset never includes it anyway.
                if (!sender.hasPermission("bbl.admin")) {
                    sender.sendMessage(getMessage("error.no_permission"));
                    return true;
                }
                if (args.length < 2) {
                    sender.sendMessage(getMessage("usage.independent"));
                    return true;
                }
                String stateArg = args[1].toLowerCase();
                if (stateArg.equals("on")) {
                    updateConfigValue("bubble.independent", true);
                    sender.sendMessage(getMessage("bubble.independent_set", "state", getMessage("gui.independent.enable")));
                } else if (stateArg.equals("off")) {
                    updateConfigValue("bubble.independent", false);
                    sender.sendMessage(getMessage("bubble.independent_set", "state", getMessage("gui.independent.disable")));
                } else {
                    sender.sendMessage(getMessage("usage.independent"));
                }
                break;
            default:
                sender.sendMessage(getMessage("usage.bbl"));
        }
        return true;
    }


    /**
     * Runs on every player move. It skips work unless protection is on, the move crosses a block
     * boundary, and the protected player is online in the same world as the mover. What happens
     * next depends on initiator: "player" checks only the mover, "protected" checks everyone in
     * the world when the protected player moves, and "both" does either, depending on who moved.
     */
    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        if (!protectionEnabled || protectedUser.isEmpty()) {
            return;
        }
        final Location from = event.getFrom();
        final Location to = event.getTo();
        // Moves inside one block are ignored; for example, going from x 10.2 to x 10.8 stays in
        // block 10, and turning the head never changes the block. This keeps the distance checks
        // off most move events.
        if (from.getBlockX() == to.getBlockX() &&
            from.getBlockY() == to.getBlockY() &&
            from.getBlockZ() == to.getBlockZ()) {
            return;
        }
        Player movingPlayer = event.getPlayer();
        Player protectedPlayer = Bukkit.getPlayerExact(protectedUser);
        // getPlayerExact gives null when no online player has that exact name. The world check
        // also keeps the later distanceSquared call from comparing locations in different worlds.
        if (protectedPlayer == null || !movingPlayer.getWorld().equals(protectedPlayer.getWorld())) {
            return;
        }
        if (initiator.equals("player")) {
            if (isProtectedOrWhitelisted(movingPlayer)) {
                return;
            }
            checkAndApplyProtection(movingPlayer, protectedPlayer);
        } else if (initiator.equals("protected")) {
            // In this mode other players walking into the radius are not checked; only the
            // protected player's own moves trigger a scan.
            if (isProtectedPlayer(movingPlayer)) {
                applyProtectionToAll(protectedPlayer);
            }
        } else if (initiator.equals("both")) {
            if (isProtectedPlayer(movingPlayer)) {
                applyProtectionToAll(protectedPlayer);
            } else {
                // The mover is already known not to be the protected player here, so only the
                // whitelist needs checking.
                if (whitelist.contains(movingPlayer.getName())) {
                    return;
                }
                checkAndApplyProtection(movingPlayer, protectedPlayer);
            }
        }
    }
    private boolean isProtectedPlayer(Player player) {
        return player.getName().equals(protectedUser);
    }
    /**
     * True for the protected player and for whitelisted names; these never receive protection.
     */
    private boolean isProtectedOrWhitelisted(Player player) {
        return isProtectedPlayer(player) || whitelist.contains(player.getName());
    }
    /**
     * Checks every player in the protected player's world other than the protected player and
     * whitelisted names, so they all share one world and the distance check is valid.
     */
    private void applyProtectionToAll(Player protectedPlayer) {
        for (Player other : protectedPlayer.getWorld().getPlayers()) {
            if (other.getName().equals(protectedUser)) continue;
            if (whitelist.contains(other.getName())) continue;
            checkAndApplyProtection(other, protectedPlayer);
        }
    }
    /**
     * Compares squared distances, which avoids square roots. With radius 10 the radius squared is
     * 100 and the warning edge is 11 (121 squared). A player 10.5 blocks away (110.25) gets only
     * the warning; one 9 blocks away (81) is repelled. The warning is sent on every qualifying
     * move, so a player lingering in that band gets it again each time they cross a block.
     */
    private void checkAndApplyProtection(Player targetPlayer, Player protectedPlayer) {
        double distanceSquared = protectedPlayer.getLocation().distanceSquared(targetPlayer.getLocation());
        double radiusSquared = radius * radius;
        double warnDistance = radius * 1.1;
        double warnSquared = warnDistance * warnDistance;
        // Предупреждение, если игрок в зоне между радиусом и радиусом + 10%
        if (distanceSquared <= warnSquared && distanceSquared > radiusSquared) {  
            targetPlayer.sendMessage(getMessage("bubble.barrier_warning"));
        }
        if (distanceSquared <= radiusSquared) {
            // A riding player is first dismounted, and the effect runs one tick later, so the push
            // or teleport is applied to the player rather than while they are still seated.
            if (targetPlayer.isInsideVehicle()) {
                targetPlayer.leaveVehicle();
                Bukkit.getScheduler().runTaskLater(this, () -> {
                    applyProtectionEffect(targetPlayer, protectedPlayer);
                }, 1L);
            } else {
                applyProtectionEffect(targetPlayer, protectedPlayer);
            }
        }
    }
    private void applyProtectionEffect(Player targetPlayer, Player protectedPlayer) {
        // "tp" sends the intruder to the spawn of the server's first loaded world and tells both
        // sides. "br" pushes the intruder straight away from the protected player.
        if (protectionType.equals("tp")) {
            targetPlayer.teleport(Bukkit.getWorlds().get(0).getSpawnLocation());
            targetPlayer.sendMessage(getMessage("error.not_in_whitelist", "user", protectedUser));
            protectedPlayer.sendMessage(getMessage("bubble.intruder_detected", "intruder", targetPlayer.getName()));
        } else if (protectionType.equals("br")) {
            // The vector points from the protected player to the intruder. For an offset of (3, 0,
            // 4), the length is 5, normalizing gives (0.6, 0, 0.8), and a multiplier of 1.5 sets
            // the velocity to (0.9, 0, 1.2).
            Vector direction = targetPlayer.getLocation().toVector().subtract(protectedPlayer.getLocation().toVector());
            // Two players on exactly the same spot give a zero vector, which cannot be normalized,
            // so no push is applied.
            if (direction.lengthSquared() > 0) {
                Vector knockback = direction.normalize().multiply(knockbackMultiplier);
                targetPlayer.setVelocity(knockback);
            }
        }
        // Applied after the teleport or push, for every type, unless the option is "off" in any
        // letter case.
        if (!effectOption.equalsIgnoreCase("off")) {
            PotionEffectType effectToApply = null;
            if (effectOption.equalsIgnoreCase("random")) {
                effectToApply = RANDOM_EFFECTS[new Random().nextInt(RANDOM_EFFECTS.length)];
            } else {
                // Looks up the stored name as a potion effect type; a name with no match falls
                // back to a random pick from the pool.
                effectToApply = PotionEffectType.getByName(effectOption);
                if (effectToApply == null) {
                    effectToApply = RANDOM_EFFECTS[new Random().nextInt(RANDOM_EFFECTS.length)];
                }
            }
            // Seconds to ticks, truncated: 5.0 gives 100 ticks, and 0.07 gives 1. Amplifier 0 is
            // the effect's first level.
            int durationTicks = (int) (effectTime * 20);
            targetPlayer.addPotionEffect(new PotionEffect(effectToApply, durationTicks, 0));
        }
    }

    /**
     * Builds the nine-slot settings menu with no holder; the click handlers recognise it by that
     * and by its title. The slot positions 0 to 8 must stay in step with the switch in
     * onInventoryClick.
     */
    private void openSettingsGUI(Player player) {
        Inventory gui = Bukkit.createInventory(null, 9, getMessage("gui.title"));

        // Shows a red block while protection is on and a green one while it is off, matching what
        // a click will do next.
        Material toggleMaterial = protectionEnabled ? Material.REDSTONE_BLOCK : Material.EMERALD_BLOCK;
        String toggleName = getMessage("gui.toggleProtection.name", "state", (protectionEnabled ? getMessage("gui.toggleProtection.disable") : getMessage("gui.toggleProtection.enable")));
        List<String> toggleLore = new ArrayList<>();
        toggleLore.add(getMessage("gui.toggleProtection.lore"));
        gui.setItem(0, createGuiItem(toggleMaterial, toggleName, toggleLore));

        Material userMaterial = Material.PLAYER_HEAD;
        String userDisplay = protectedUser.isEmpty() ? getMessage("gui.protectedUser.notSet") : protectedUser;
        List<String> userLore = new ArrayList<>();
        userLore.add(getMessage("gui.protectedUser.lore", "user", userDisplay));
        userLore.add(getMessage("gui.protectedUser.click"));
        gui.setItem(1, createGuiItem(userMaterial, getMessage("gui.protectedUser.name"), userLore));

        Material radiusMaterial = Material.COMPASS;
        List<String> radiusLore = new ArrayList<>();
        radiusLore.add(getMessage("gui.protectionRadius.lore", "radius", String.valueOf(radius)));
        radiusLore.add(getMessage("gui.protectionRadius.click"));
        gui.setItem(2, createGuiItem(radiusMaterial, getMessage("gui.protectionRadius.name"), radiusLore));

        // Any type other than "tp" is shown as barrier, like elsewhere.
        Material typeMaterial = protectionType.equals("tp") ? Material.ENDER_PEARL : Material.HEART_OF_THE_SEA;
        String typeDisplay = protectionType.equals("tp") ? getMessage("gui.protectionType.teleportation") : getMessage("gui.protectionType.barrier");
        List<String> typeLore = new ArrayList<>();
        typeLore.add(getMessage("gui.protectionType.lore", "type", typeDisplay));
        typeLore.add(getMessage("gui.protectionType.click"));
        gui.setItem(3, createGuiItem(typeMaterial, getMessage("gui.protectionType.name"), typeLore));

        Material whitelistMaterial = Material.BOOK;
        List<String> whitelistLore = new ArrayList<>();
        whitelistLore.add(getMessage("gui.whitelist.lore", "size", String.valueOf(whitelist.size())));
        whitelistLore.add(getMessage("gui.whitelist.click"));
        gui.setItem(4, createGuiItem(whitelistMaterial, getMessage("gui.whitelist.name"), whitelistLore));

        Material langMaterial = Material.WRITABLE_BOOK;
        List<String> langLore = new ArrayList<>();
        langLore.add(getMessage("gui.language.lore"));
        gui.setItem(5, createGuiItem(langMaterial, getMessage("gui.language.name"), langLore));

        Material effectMaterial = Material.POTION;
        List<String> effectLore = new ArrayList<>();
        effectLore.add(getMessage("gui.effect.lore", "effect", effectOption));
        gui.setItem(6, createGuiItem(effectMaterial, getMessage("gui.effect.name"), effectLore));

        Material clockMaterial = Material.CLOCK;
        List<String> effectTimeLore = new ArrayList<>();
        effectTimeLore.add(getMessage("gui.effectTime.lore", "effectTime", String.valueOf(effectTime)));
        gui.setItem(7, createGuiItem(clockMaterial, getMessage("gui.effectTime.name"), effectTimeLore));

        Material closeMaterial = Material.BARRIER;
        List<String> closeLore = new ArrayList<>();
        closeLore.add(getMessage("gui.close.lore"));
        gui.setItem(8, createGuiItem(closeMaterial, getMessage("gui.close.name"), closeLore));

        player.openInventory(gui);
    }

    /**
     * Each menu has its own click handler, and all of them see every click. Each one acts only on
     * an inventory with no holder whose title, with colour codes removed, equals its own menu
     * title, so the titles in the message files must differ between menus.
     */
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
    if (event.getInventory().getHolder() != null
            || !ChatColor.stripColor(event.getView().getTitle()).equalsIgnoreCase(ChatColor.stripColor(getMessage("gui.title")))) {
        return;
    }
    // Cancelled before any slot check, so items cannot be taken from the menu or moved into it,
    // even by clicks in the player's own inventory below it.
    event.setCancelled(true);
    // Raw slots at or above the menu size belong to the player's inventory part of the view and
    // trigger no action.
    if (event.getRawSlot() >= event.getInventory().getSize()) return;
    if (!(event.getWhoClicked() instanceof Player)) return;
    Player player = (Player) event.getWhoClicked();
    int slot = event.getRawSlot();
    
    switch (slot) {
        case 0:
            // The menu is reopened after each change so that its labels and block colours show the
            // new values.
            setProtectionEnabled(!protectionEnabled, player);
            openSettingsGUI(player);
            break;
        case 1:
            player.sendMessage(getMessage("gui.protectedUser.changeMessage"));
            break;
        case 2:
            openRadiusSelectorGUI(player);
            break;
        case 3:
            // Flips between the two known types; any other stored value counts as "br" and becomes
            // "tp".
            String newType = protectionType.equals("tp") ? "br" : "tp";
            setProtectionType(newType, player);
            String typeMsg = newType.equals("tp") ? getMessage("gui.protectionType.teleportation") : getMessage("gui.protectionType.barrier");
            player.sendMessage(getMessage("gui.protectionType.message", "type", typeMsg));
            openSettingsGUI(player);
            break;
        case 4:
            // Slots 1 and 4 only send instructions; the protected user and the whitelist are
            // changed through commands.
            player.sendMessage(getMessage("gui.whitelist.message"));
            break;
        case 5:
            openLanguageSelectorGUI(player);
            break;
        case 6:
            openEffectSelectorGUI(player);
            break;
        case 7:
            openEffectTimeSelectorGUI(player);
            break;
        case 8:
            player.closeInventory();
            break;
    }
}
    /**
     * Cancels item drags across the settings menu, identified by title alone.
     */
    @EventHandler
    public void onInventoryDrag(InventoryDragEvent event) {
        if (ChatColor.stripColor(event.getView().getTitle()).equalsIgnoreCase(ChatColor.stripColor(getMessage("gui.title")))) {
            event.setCancelled(true);
        }
    }

    /**
     * Eighteen slots: wool in slots 0 to 8 stands for radius 10 to 90, and slot 17 returns to
     * settings. The mapping (slot + 1) × 10 must match onRadiusSelectorClick.
     */
    private void openRadiusSelectorGUI(Player player) {
        Inventory radiusGui = Bukkit.createInventory(null, 18, getMessage("gui.radiusSelector.title"));

        Material[] wools = {
            Material.WHITE_WOOL,
            Material.ORANGE_WOOL,
            Material.MAGENTA_WOOL,
            Material.LIGHT_BLUE_WOOL,
            Material.YELLOW_WOOL, 
            Material.LIME_WOOL,
            Material.PINK_WOOL,
            Material.GRAY_WOOL,
            Material.BLACK_WOOL
        };

        for (int i = 0; i < wools.length; i++) {
            // Slot index to radius: index 0 is 10, index 4 is 50, index 8 is 90.
            int value = (i + 1) * 10;
            String itemName = getMessage("gui.radiusSelector.name", "value", String.valueOf(value));
            List<String> lore = new ArrayList<>();
            lore.add(getMessage("gui.radiusSelector.lore", "value", String.valueOf(value)));
            ItemStack item = createGuiItem(wools[i], itemName, lore);
            radiusGui.setItem(i, item);
        }
        Material closeMaterial = Material.BARRIER;
        List<String> closeLore = new ArrayList<>();
        closeLore.add(getMessage("gui.radiusSelector.close_lore"));
        radiusGui.setItem(17, createGuiItem(closeMaterial, getMessage("gui.radiusSelector.close"), closeLore));
        player.openInventory(radiusGui);
    }
    @EventHandler
    public void onRadiusSelectorClick(InventoryClickEvent event) {
        if (event.getInventory().getHolder() != null
                || !ChatColor.stripColor(event.getView().getTitle()).equalsIgnoreCase(ChatColor.stripColor(getMessage("gui.radiusSelector.title")))) {
            return;
        }
        event.setCancelled(true);
        if (!(event.getWhoClicked() instanceof Player)) return;
        Player player = (Player) event.getWhoClicked();
        int slot = event.getRawSlot();
        // Only raw slots 0 to 8 and 17 do anything; the empty slots 9 to 16 and the player's own
        // inventory are ignored. Slot 3, for example, sets radius 40.
        if (slot >= 0 && slot < 9) {
            int newRadius = (slot + 1) * 10;
            setProtectionRadius(newRadius, player);
            openSettingsGUI(player);
        } else if (slot == 17) {
            openSettingsGUI(player);
        }
    }

    private void openLanguageSelectorGUI(Player player) {
        // English, Ukrainian-coded and Russian-coded choices sit at slots 2, 4 and 6, with a back
        // button at 8; onLanguageSelectorClick relies on these positions.
        Inventory langGui = Bukkit.createInventory(null, 9, getMessage("gui.languageSelector.title"));
        ItemStack enItem = createGuiItem(Material.WHITE_WOOL,
                                         getMessage("gui.languageSelector.en.name"),
                                         List.of(getMessage("gui.languageSelector.en.lore")));
        langGui.setItem(2, enItem);

        ItemStack ukItem = createGuiItem(Material.LIGHT_BLUE_WOOL,
                                         getMessage("gui.languageSelector.uk.name"),
                                         List.of(getMessage("gui.languageSelector.uk.lore")));
        langGui.setItem(4, ukItem);
        ItemStack ruItem = createGuiItem(Material.RED_WOOL,
                                         getMessage("gui.languageSelector.ru.name"),
                                         List.of(getMessage("gui.languageSelector.ru.lore")));
        langGui.setItem(6, ruItem);
        ItemStack closeItem = createGuiItem(Material.BARRIER,
                                            getMessage("gui.languageSelector.close"),
                                            List.of(getMessage("gui.languageSelector.close_lore")));
        langGui.setItem(8, closeItem);
        player.openInventory(langGui);
    }
    /**
     * Maps slots 2, 4 and 6 to the language codes the command also accepts; slot 8 goes back
     * without changing anything.
     */
    @EventHandler
    public void onLanguageSelectorClick(InventoryClickEvent event) {
        if (event.getInventory().getHolder() != null
                || !ChatColor.stripColor(event.getView().getTitle()).equalsIgnoreCase(ChatColor.stripColor(getMessage("gui.languageSelector.title")))) {
            return;
        }
        event.setCancelled(true);
        if (!(event.getWhoClicked() instanceof Player)) return;
        Player player = (Player) event.getWhoClicked();
        int slot = event.getRawSlot();
        if (slot == 2) {
            setLanguage("en", player);
        } else if (slot == 4) {
            setLanguage("uk", player);
        } else if (slot == 6) {
            setLanguage("ru", player);
        } else if (slot == 8) {
            openSettingsGUI(player);
        }
    }
    /**
     * Same order as the language command: save the key, set the field, reload messages, then reply
     * and reopen the settings menu, which is then built with titles in the new language.
     */
    private void setLanguage(String lang, Player player) {
        updateConfigValue("language", lang);
        language = lang;
        loadMessages();
        player.sendMessage(getMessage("language.changed", "lang", lang));
        openSettingsGUI(player);
    }

    // --- Выбор эффекта ---
    private void openEffectSelectorGUI(Player player) {
        // Slot 0 is off, slot 1 is random, slots 2 to 7 are the six named effects in the order of
        // the array in onEffectSelectorClick, and slot 8 is back.
        Inventory effectGui = Bukkit.createInventory(null, 9, getMessage("gui.effectSelector.title"));
        ItemStack offItem = createGuiItem(Material.SLIME_BALL, 
                                          getMessage("gui.effectSelector.off.name"), 
                                          List.of(getMessage("gui.effectSelector.off.lore")));
        effectGui.setItem(0, offItem);
        ItemStack randomItem = createGuiItem(Material.MAGMA_CREAM, 
                                             getMessage("gui.effectSelector.random.name"), 
                                             List.of(getMessage("gui.effectSelector.random.lore")));
        effectGui.setItem(1, randomItem);
        ItemStack blindnessItem = createGuiItem(Material.POTION, 
                                                getMessage("gui.effectSelector.blindness.name"), 
                                                List.of(getMessage("gui.effectSelector.blindness.lore")));
        effectGui.setItem(2, blindnessItem);
        ItemStack slowItem = createGuiItem(Material.POTION, 
                                           getMessage("gui.effectSelector.slow.name"), 
                                           List.of(getMessage("gui.effectSelector.slow.lore")));
        effectGui.setItem(3, slowItem);
        ItemStack confusionItem = createGuiItem(Material.POTION, 
                                                getMessage("gui.effectSelector.confusion.name"), 
                                                List.of(getMessage("gui.effectSelector.confusion.lore")));
        effectGui.setItem(4, confusionItem);
        ItemStack weaknessItem = createGuiItem(Material.POTION, 
                                               getMessage("gui.effectSelector.weakness.name"), 
                                               List.of(getMessage("gui.effectSelector.weakness.lore")));
        effectGui.setItem(5, weaknessItem);
        ItemStack poisonItem = createGuiItem(Material.POTION, 
                                             getMessage("gui.effectSelector.poison.name"), 
                                             List.of(getMessage("gui.effectSelector.poison.lore")));
        effectGui.setItem(6, poisonItem);
        ItemStack hungerItem = createGuiItem(Material.POTION, 
                                             getMessage("gui.effectSelector.hunger.name"), 
                                             List.of(getMessage("gui.effectSelector.hunger.lore")));
        effectGui.setItem(7, hungerItem);
        ItemStack closeItem = createGuiItem(Material.BARRIER, 
                                            getMessage("gui.effectSelector.close.name"), 
                                            List.of(getMessage("gui.effectSelector.close.lore")));
        effectGui.setItem(8, closeItem);
        player.openInventory(effectGui);
    }
    /**
     * Each slot sets its matching option in uppercase, as the command does, and returns to
     * settings; slot 8 returns without a change.
     */
    @EventHandler
    public void onEffectSelectorClick(InventoryClickEvent event) {
        if (event.getInventory().getHolder() != null
                || !ChatColor.stripColor(event.getView().getTitle()).equalsIgnoreCase(ChatColor.stripColor(getMessage("gui.effectSelector.title")))) {
            return;
        }
        event.setCancelled(true);
        if (!(event.getWhoClicked() instanceof Player)) return;
        Player player = (Player) event.getWhoClicked();
        int slot = event.getRawSlot();
        if (slot == 0) {
            setEffectOption("OFF", player);
            openSettingsGUI(player);
        } else if (slot == 1) {
            setEffectOption("RANDOM", player);
            openSettingsGUI(player);
        } else if (slot >= 2 && slot <= 7) {
            // Indexed by slot - 2: slot 2 gives "BLINDNESS", slot 4 gives "CONFUSION", slot 7
            // gives "HUNGER". The order must match the items placed in openEffectSelectorGUI.
            String[] effects = {"BLINDNESS", "SLOW", "CONFUSION", "WEAKNESS", "POISON", "HUNGER"};
            setEffectOption(effects[slot - 2], player);
            openSettingsGUI(player);
        } else if (slot == 8) {
            openSettingsGUI(player);
        }
    }

    // --- Выбор времени действия эффекта ---
    private void openEffectTimeSelectorGUI(Player player) {
        // Eight clocks for 1 to 8 seconds in slots 0 to 7 and a back button in slot 8; the click
        // handler turns the slot back into seconds with slot + 1.
        Inventory effectTimeGui = Bukkit.createInventory(null, 9, getMessage("gui.effectTimeSelector.title"));
        for (int i = 0; i < 8; i++) {
            int seconds = i + 1;
            String itemName = getMessage("gui.effectTimeSelector.value", "value", String.valueOf(seconds));
            List<String> lore = new ArrayList<>();
            lore.add(getMessage("gui.effectTimeSelector.lore", "effectTime", String.valueOf(seconds)));
            ItemStack item = createGuiItem(Material.CLOCK, itemName, lore);
            effectTimeGui.setItem(i, item);
        }
        ItemStack closeItem = createGuiItem(Material.BARRIER, getMessage("gui.effectTimeSelector.close"), List.of(getMessage("gui.effectTimeSelector.close_lore")));
        effectTimeGui.setItem(8, closeItem);
        player.openInventory(effectTimeGui);
    }
    @EventHandler
    public void onEffectTimeSelectorClick(InventoryClickEvent event) {
        if (event.getInventory().getHolder() != null
                || !ChatColor.stripColor(event.getView().getTitle()).equalsIgnoreCase(ChatColor.stripColor(getMessage("gui.effectTimeSelector.title")))) {
            return;
        }
        event.setCancelled(true);
        if (!(event.getWhoClicked() instanceof Player)) return;
        Player player = (Player) event.getWhoClicked();
        int slot = event.getRawSlot();
        if (slot >= 0 && slot < 8) {
            // Slot 0 sets 1 second and slot 7 sets 8 seconds; the int is widened to double for the
            // setter.
            int newEffectTime = slot + 1;
            setEffectTime(newEffectTime, player);
            openSettingsGUI(player);
        } else if (slot == 8) {
            openSettingsGUI(player);
        }
    }


    /**
     * Item meta is edited on the object returned by getItemMeta and must be set back on the stack
     * for the name and lore to show.
     */
    private ItemStack createGuiItem(Material material, String name, List<String> lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }
    /**
     * Sends one line per help key in a fixed order, all taken from the current message file; every
     * sender who reaches help gets the full list.
     */
    private void showHelp(CommandSender sender) {
        sender.sendMessage(getMessage("help.header"));
        sender.sendMessage(getMessage("help.protect"));
        sender.sendMessage(getMessage("help.initiator"));
        sender.sendMessage(getMessage("help.on_state"));
        sender.sendMessage(getMessage("help.off_state"));
        sender.sendMessage(getMessage("help.whitelist_add"));
        sender.sendMessage(getMessage("help.whitelist_remove"));
        sender.sendMessage(getMessage("help.radius"));
        sender.sendMessage(getMessage("help.knockback"));
        sender.sendMessage(getMessage("help.effect"));
        sender.sendMessage(getMessage("help.effectTime"));
        sender.sendMessage(getMessage("help.type"));
        sender.sendMessage(getMessage("help.status"));
        sender.sendMessage(getMessage("help.gui"));
        sender.sendMessage(getMessage("help.language"));
        sender.sendMessage(getMessage("help.reload"));
        sender.sendMessage(getMessage("help.independent"));
        sender.sendMessage(getMessage("help.help"));
        sender.sendMessage(getMessage("help.footer"));
    }
}
