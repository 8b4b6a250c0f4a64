// Stand-in for Paper's org.bukkit.plugin.java.JavaPlugin: plugin.yml, the data folder
// plugins/<name>, the bundled resources and config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

    private final Map<String, PluginCommand> commands = new HashMap<>();
    private Server server;
    private FileConfiguration description;
    private File dataFolder;
    private FileConfiguration config;

    /** Called by the server once the plug-in is created, before onEnable. */
    public final void init(Server server, FileConfiguration description, File serverFolder) {
        this.server = server;
        this.description = description;
        this.dataFolder = new File(serverFolder, "plugins/" + getName());
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    @Override
    public String getName() {
        // Falls back to the class's simple name; Bukkit requires the name in plugin.yml.
        return description.getString("name", getClass().getSimpleName());
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        // A plain named logger; Bukkit gives a PluginLogger that prefixes the plugin name.
        return Logger.getLogger(getName());
    }

    /** The command plugin.yml declares under that name, or null. */
    public PluginCommand getCommand(String name) {
        if (!description.contains("commands." + name)) {
            return null;
        }
        return commands.computeIfAbsent(name, PluginCommand::new);
    }

    /** Copies the bundled resource into the data folder; an existing file is kept unless replace is set. */
    public void saveResource(String path, boolean replace) {
        File file = new File(dataFolder, path);
        if (file.exists() && !replace) {
            return;
        }
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                throw new IllegalArgumentException("No bundled resource " + path);
            }
            file.getParentFile().mkdirs();
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void saveDefaultConfig() {
        saveResource("config.yml", false);
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        // Sets no defaults from the bundled config.yml, unlike Bukkit, so keys missing from the
        // file read as absent.
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }
}
