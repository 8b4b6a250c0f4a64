/*
 * Suggests completions for the admin command. The first argument gets the three sub-command names,
 * and the second argument after open gets the names of online players. Both lists are filtered,
 * ignoring case, by the prefix typed so far. A sender without csvaults.admin gets an empty list.
 */
package qualeza.csVaults.Commands;

import qualeza.csVaults.CsVaults;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Offers the sub-commands, and after open the names of online players, to holders of
 * csvaults.admin.
 */
public class VaultAdminTabCompleter implements TabCompleter {

    private static final List<String> SUB_COMMANDS = List.of("help", "reload", "open");

    private final CsVaults plugin;

    public VaultAdminTabCompleter(CsVaults plugin) {
        this.plugin = plugin;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> options = new ArrayList<>();
        if (!sender.hasPermission("csvaults.admin")) {
            return options;
        }

        // Any other position, or a second argument after help or reload, leaves the option list
        // empty.
        if (args.length == 1) {
            options.addAll(SUB_COMMANDS);
        } else if (args.length == 2 && args[0].equalsIgnoreCase("open")) {
            plugin.getServer().getOnlinePlayers().forEach(player -> options.add(player.getName()));
        }

        // The last argument is the word being typed. An empty word passes every option, so a bare
        // space after the command offers all three sub-commands. For example, open b keeps Bob.
        String typed = args[args.length - 1].toLowerCase();
        return options.stream()
                .filter(option -> option.toLowerCase().startsWith(typed))
                .collect(Collectors.toList());
    }
}
