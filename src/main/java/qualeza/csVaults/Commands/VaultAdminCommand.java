/*
 * Handles the admin command. It first checks the csvaults.admin permission, then acts on the first
 * argument: help lists the commands, reload reloads the plug-in's managers, and open shows another
 * online player's selector or vault on that player's screen. Any other word gets the
 * invalid-command message. The player and console cases are not told apart, so the console gets
 * the same replies as a player. onCommand returns true on every path, so Bukkit never prints the
 * command's usage text from plugin.yml.
 */
package qualeza.csVaults.Commands;

import qualeza.csVaults.CsVaults;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /csvaultsadmin [help | reload | open <player> [number]], for holders of csvaults.admin. The
 * console may use it too.
 */
public class VaultAdminCommand implements CommandExecutor {

    private final CsVaults plugin;

    public VaultAdminCommand(CsVaults plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("csvaults.admin")) {
            sender.sendMessage(plugin.getMessageManager().getMessage("no-permission"));
            return true;
        }

        // Having no argument counts as help, so every branch after this one can read args[0]
        // safely.
        if (args.length == 0 || args[0].equalsIgnoreCase("help")) {
            plugin.getMessageManager().getMessageList("help").forEach(sender::sendMessage);
            return true;
        }

        if (args[0].equalsIgnoreCase("reload")) {
            plugin.reloadManagers();
            sender.sendMessage(plugin.getMessageManager().getMessage("reloaded"));
        } else if (args[0].equalsIgnoreCase("open")) {
            open(sender, args);
        } else {
            sender.sendMessage(plugin.getMessageManager().getMessage("invalid-command"));
        }
        return true;
    }

    /**
     * Opens the selector, or the given vault, on the target player's screen.
     */
    private void open(CommandSender sender, String[] args) {
        // args[2] is parsed only when it is present. A third argument that is not a whole number
        // leaves null, and the next check uses args.length to tell that case apart from a missing
        // number. For example, open Alex x gets invalid-usage, while open Alex shows the selector.
        // Extra words after the number are ignored.
        Integer vaultNumber = args.length > 2 ? VaultCommand.parseVaultNumber(args[2]) : null;
        if (args.length < 2 || (args.length > 2 && vaultNumber == null)) {
            sender.sendMessage(plugin.getMessageManager().getMessage("invalid-usage"));
            return;
        }

        // getPlayerExact needs the whole name, so a partial name gets player-not-found.
        Player target = plugin.getServer().getPlayerExact(args[1]);
        if (target == null) {
            sender.sendMessage(plugin.getMessageManager().getMessage("player-not-found"));
        } else if (vaultNumber == null) {
            plugin.getSelectorGui().open(target, 1);
        } else {
            // Neither the range of the number nor the target's access is checked in this class.
            plugin.getVaultManager().openVault(target, vaultNumber);
        }
    }
}
