/*
 * Handles the player command. With no argument it opens page 1 of the vault selector, with one
 * whole-number argument it asks VaultManager to open that vault, and anything else gets
 * invalid-usage. The console gets player-only. The admin command's open uses parseVaultNumber too.
 */
package qualeza.csVaults.Commands;

import qualeza.csVaults.CsVaults;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /csvaults opens the selector on page 1, /csvaults <number> opens that vault. VaultManager checks
 * the access itself.
 */
public class VaultCommand implements CommandExecutor {

    private final CsVaults plugin;

    public VaultCommand(CsVaults plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(plugin.getMessageManager().getMessage("player-only"));
            return true;
        }

        if (args.length == 0) {
            plugin.getSelectorGui().open(player, 1);
            return true;
        }

        // More than one argument leaves null, so /csvaults 1 2 gets invalid-usage instead of
        // opening vault 1.
        Integer vaultNumber = args.length == 1 ? parseVaultNumber(args[0]) : null;
        if (vaultNumber == null) {
            player.sendMessage(plugin.getMessageManager().getMessage("invalid-usage"));
            return true;
        }

        plugin.getVaultManager().openVault(player, vaultNumber);
        return true;
    }

    /**
     * Returns null unless the text is a whole number.
     */
    static Integer parseVaultNumber(String text) {
        try {
            // Integer.parseInt accepts a sign, so 0, -3 and +3 all come back as numbers and are
            // passed on without a range check.
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
