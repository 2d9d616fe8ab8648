/*
 * Velocity proxy plugin that lets a permitted sender broadcast one line of chat to every player
 * connected to the proxy. On proxy initialization it ensures the data directory exists, loads
 * ConfigManager, and only then registers the say command, so the command never sees a null
 * configManager. SayCommand joins the arguments and puts the configured prefix in front. It turns
 * the text into an Adventure component through MiniMessage or legacy '&' codes, as the config
 * selects, then sends it to each player and logs the sender with the raw text.
 */
package com.example.proxyannounce;

import com.google.inject.Inject;
import com.velocitypowered.api.command.CommandManager;
import com.velocitypowered.api.command.CommandMeta;
import com.velocitypowered.api.command.SimpleCommand;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.proxy.ProxyInitializeEvent;
import com.velocitypowered.api.plugin.Plugin;
import com.velocitypowered.api.plugin.annotation.DataDirectory;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.slf4j.Logger;

@Plugin(
        id = "proxyannounce",
        name = "ProxyAnnounce",
        version = "1.0.0",
        description = "Broadcast messages across all connected servers",
        authors = "ExampleAuthor"
)
public class ProxyAnnounce {

    private final ProxyServer server;
    private final Logger logger;
    private final Path dataDirectory;
    private ConfigManager configManager;

    @Inject
    public ProxyAnnounce(ProxyServer server, Logger logger, @DataDirectory Path dataDirectory) {
        this.server = server;
        this.logger = logger;
        this.dataDirectory = dataDirectory;
    }

    @Subscribe
    public void onProxyInitialization(ProxyInitializeEvent event) {
        // A creation failure is only logged; startup continues, and ConfigManager then cannot
        // write its default file there.
        if (!Files.exists(dataDirectory)) {
            try {
                Files.createDirectories(dataDirectory);
            } catch (IOException e) {
                logger.error("Failed to create data directory", e);
            }
        }

        configManager = new ConfigManager(dataDirectory);
        configManager.loadConfig();

        CommandManager commandManager = server.getCommandManager();
        CommandMeta sayCommandMeta = commandManager.metaBuilder("say")
                .plugin(this)
                .build();

        commandManager.register(sayCommandMeta, new SayCommand());

        logger.info("ProxyAnnounce has been initialized!");
    }

    private class SayCommand implements SimpleCommand {
        @Override
        public void execute(Invocation invocation) {
            String[] args = invocation.arguments();

            // Permission is checked before the argument count, so a sender without
            // proxyannounce.say is refused even when no text was given.
            if (!invocation.source().hasPermission("proxyannounce.say")) {
                invocation.source().sendMessage(Component.text("You don't have permission to use this command!")
                        .color(NamedTextColor.RED));
                return;
            }

            if (args.length == 0) {
                invocation.source().sendMessage(Component.text("Usage: /say <message>")
                        .color(NamedTextColor.RED));
                return;
            }

            // Arguments are joined with single spaces, e.g. hello and world give "hello world",
            // which with the default prefix becomes "[&b&lAnnouncement&r] hello world".
            String message = String.join(" ", args);
            String prefix = configManager.getPrefix();
            // Prefix and message are parsed as one string, so a code or tag left open in the
            // prefix also styles the message text.
            String formattedMessage = prefix + message;

            // Handle conversion from legacy color codes to MiniMessage format if needed
            Component component;

            if (configManager.isUseMiniMessage()) {
                // If config uses MiniMessage and the message contains legacy codes
                if (formattedMessage.contains("&")) {
                    // Convert to MiniMessage format
                    Component legacyComponent = LegacyComponentSerializer.legacyAmpersand().deserialize(formattedMessage);
                    // Turns the legacy codes into MiniMessage tags and takes the escapes serialize
                    // puts before '<' and '\' out again, so the line's own tags are parsed too.
                    String miniMessageFormat = MiniMessage.miniMessage().serialize(legacyComponent)
                            .replaceAll("\\\\([\\\\<])", "$1");
                    component = MiniMessage.miniMessage().deserialize(miniMessageFormat);
                } else {
                    // Standard MiniMessage deserialization
                    component = MiniMessage.miniMessage().deserialize(formattedMessage);
                }
            } else {
                // Legacy color code support
                component = LegacyComponentSerializer.legacyAmpersand().deserialize(formattedMessage);

                // If message doesn't have any color codes, apply default color and decorations
                if (!formattedMessage.contains("&")) {
                    TextColor defaultColor = getDefaultTextColor();
                    if (defaultColor != null) {
                        component = component.color(defaultColor);
                    }

                    List<String> decorations = configManager.getDefaultDecorations();
                    // Names are upper-cased and matched against TextDecoration, e.g. "bold" gives
                    // BOLD; an unknown name is logged and skipped while the rest are still
                    // applied.
                    for (String decoration : decorations) {
                        try {
                            TextDecoration textDecoration = TextDecoration.valueOf(decoration.toUpperCase());
                            component = component.decoration(textDecoration, true);
                        } catch (IllegalArgumentException e) {
                            logger.warn("Invalid text decoration in config: " + decoration);
                        }
                    }
                }
            }

            // Reaches every player connected to the proxy, whatever backend server they are on; a
            // console sender gets no copy.
            for (Player player : server.getAllPlayers()) {
                player.sendMessage(component);
            }

            String senderName = invocation.source() instanceof Player ?
                    ((Player) invocation.source()).getUsername() : "Console";
            logger.info("[ProxyAnnounce] " + senderName + " broadcasted: " + message);
        }

        /**
         * Maps the configured color to a TextColor. A value starting with '#' is tried as hex
         * first; a null from that parse is returned as is, and the caller then leaves the color
         * unset. Otherwise the name is matched case-insensitively against the sixteen named
         * colors, e.g. "Gold" gives GOLD. An unknown name, or a hex value whose parse throws, ends
         * at WHITE.
         */
        private TextColor getDefaultTextColor() {
            String colorStr = configManager.getDefaultColor();
            if (colorStr.startsWith("#")) {
                try {
                    return TextColor.fromHexString(colorStr);
                } catch (Exception e) {
                    logger.warn("Invalid hex color: " + colorStr);
                }
            }

            try {
                switch (colorStr.toLowerCase()) {
                    case "black": return NamedTextColor.BLACK;
                    case "dark_blue": return NamedTextColor.DARK_BLUE;
                    case "dark_green": return NamedTextColor.DARK_GREEN;
                    case "dark_aqua": return NamedTextColor.DARK_AQUA;
                    case "dark_red": return NamedTextColor.DARK_RED;
                    case "dark_purple": return NamedTextColor.DARK_PURPLE;
                    case "gold": return NamedTextColor.GOLD;
                    case "gray": return NamedTextColor.GRAY;
                    case "dark_gray": return NamedTextColor.DARK_GRAY;
                    case "blue": return NamedTextColor.BLUE;
                    case "green": return NamedTextColor.GREEN;
                    case "aqua": return NamedTextColor.AQUA;
                    case "red": return NamedTextColor.RED;
                    case "light_purple": return NamedTextColor.LIGHT_PURPLE;
                    case "yellow": return NamedTextColor.YELLOW;
                    case "white": return NamedTextColor.WHITE;
                    default: return NamedTextColor.WHITE;
                }
            } catch (Exception e) {
                logger.warn("Error setting color: " + e.getMessage());
                return NamedTextColor.WHITE;
            }
        }

        @Override
        public List<String> suggest(Invocation invocation) {
            // No tab completions are offered for the message text.
            return List.of();
        }
    }
}
