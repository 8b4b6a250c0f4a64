/*
 * Loads messages.yml once and returns colour-translated text for a key. getMessage prepends the
 * configured prefix unless the key is in a fixed list. A missing key gives an empty message, which
 * is still prefixed when the key is not listed. getMessageList colours each line and adds no
 * prefix.
 */
package qualeza.csVaults.Managers;

import qualeza.csVaults.CsVaults;
import qualeza.csVaults.Utilities.ColourUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class MessageManager {

    private final CsVaults plugin;
    private FileConfiguration messages;
    /**
     * Lookups are exact string matches on the full key path, so a nested key must be listed in its
     * full form.
     */
    private static final List<String> NO_PREFIX_KEYS = Arrays.asList(
            "no-permission",
            "invalid-command",
            "player-not-found",
            "invalid-usage",
            "blacklisted-item",
            "vault-locked",
            "player-only",
            "vault-not-found"
    );

    public MessageManager(CsVaults plugin) {
        this.plugin = plugin;

        File messagesFile = new File(plugin.getDataFolder(), "messages.yml");
        messages = YamlConfiguration.loadConfiguration(messagesFile);
    }

    public String getMessage(String path) {
        String message = messages.getString(path, "");

        if (NO_PREFIX_KEYS.contains(path)) {
            return ColourUtils.colorize(message);
        }

        String prefix = messages.getString("prefix", "");
        return ColourUtils.colorize(prefix + message);
    }

    public List<String> getMessageList(String path) {
        return messages.getStringList(path).stream().map(ColourUtils::colorize).collect(Collectors.toList());
    }
}
