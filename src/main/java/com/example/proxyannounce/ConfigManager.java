/*
 * Reads the plugin's message settings from config.toml in the given data directory into fields
 * that the getters return. loadConfig writes a default file when none exists. It then reads the
 * four keys of the message table, using a built-in default for each missing key. On a read or
 * parse error it rewrites the defaults and reads again. The getters return null (or false) until
 * loadConfig has run, so it must be called first.
 */
package com.example.proxyannounce;

import com.moandjiezana.toml.Toml;
import com.moandjiezana.toml.TomlWriter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigManager {

    // Written by createDefaultConfig, and taken by loadConfig for a key left out.
    private static final String DEFAULT_PREFIX = "[&b&lAnnouncement&r] ";
    private static final boolean DEFAULT_USE_MINI_MESSAGE = true;
    private static final String DEFAULT_COLOR = "yellow";
    private static final List<String> DEFAULT_DECORATIONS = Arrays.asList("bold");

    private final Path dataDirectory;
    private final Logger logger = LoggerFactory.getLogger(ConfigManager.class);
    private final File configFile;

    private String prefix;
    private boolean useMiniMessage;
    private String defaultColor;
    private List<String> defaultDecorations;

    public ConfigManager(Path dataDirectory) {
        this.dataDirectory = dataDirectory;
        // Only resolves the path; neither the directory nor the file is created here, so the
        // directory must exist before loadConfig can write into it.
        this.configFile = dataDirectory.resolve("config.toml").toFile();
    }

    public void loadConfig() {
        if (!configFile.exists()) {
            createDefaultConfig();
        }

        try {
            Toml toml = new Toml().read(configFile);

            // Dotted keys address entries of the [message] table, e.g. prefix under [message]; a
            // key that is absent yields the matching constant.
            this.prefix = toml.getString("message.prefix", DEFAULT_PREFIX);
            this.useMiniMessage = toml.getBoolean("message.use_mini_message", DEFAULT_USE_MINI_MESSAGE);
            this.defaultColor = toml.getString("message.default_color", DEFAULT_COLOR);
            this.defaultDecorations = toml.getList("message.default_decorations", DEFAULT_DECORATIONS);

            logger.info("Configuration loaded successfully");
        } catch (Exception e) {
            logger.error("Failed to load configuration", e);
            // Replaces the whole file with defaults, discarding the user's other settings, then
            // reads it again if they could be written.
            if (createDefaultConfig()) {
                loadConfig();
            }
        }
    }

    /**
     * Builds a nested map whose single "message" entry becomes the [message] table, so the file
     * holds exactly the keys loadConfig reads. Returns true once written, and false after logging
     * an IOException. The missing-file call in loadConfig ignores this result, so a failed write
     * surfaces as a read failure there.
     */
    private boolean createDefaultConfig() {
        try {
            Map<String, Object> config = new HashMap<>();
            Map<String, Object> messageConfig = new HashMap<>();
            messageConfig.put("prefix", DEFAULT_PREFIX);
            messageConfig.put("use_mini_message", DEFAULT_USE_MINI_MESSAGE);
            messageConfig.put("default_color", DEFAULT_COLOR);
            messageConfig.put("default_decorations", DEFAULT_DECORATIONS);
            config.put("message", messageConfig);

            new TomlWriter().write(config, configFile);
            logger.info("Default configuration created");
            return true;
        } catch (IOException e) {
            logger.error("Failed to create default configuration", e);
            return false;
        }
    }

    public String getPrefix() {
        return prefix;
    }

    public boolean isUseMiniMessage() {
        return useMiniMessage;
    }

    public String getDefaultColor() {
        return defaultColor;
    }

    public List<String> getDefaultDecorations() {
        return defaultDecorations;
    }
}
