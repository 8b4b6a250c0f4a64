package qualeza.csVaults.Commands;

import qualeza.csVaults.CsVaults;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Offers the numbers of the vaults the player may open for the first argument.
 */
public class VaultTabCompleter implements TabCompleter {

    private final CsVaults plugin;

    public VaultTabCompleter(CsVaults plugin) {
        this.plugin = plugin;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        if (!(sender instanceof Player player) || args.length != 1) {
            return completions;
        }

        // Access covers vaults 1 to the player's count, which is worked out once here.
        int vaultCount = plugin.getDataManager().getVaultCount(player);
        for (int i = 1; i <= vaultCount; i++) {
            if (String.valueOf(i).startsWith(args[0])) {
                completions.add(String.valueOf(i));
            }
        }
        return completions;
    }
}
