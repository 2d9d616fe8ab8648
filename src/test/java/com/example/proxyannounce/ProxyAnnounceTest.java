/*
 * Drives ProxyAnnounce end to end: each test may write config.toml into a JUnit temporary plugins
 * directory, starts a StandInProxy with named players, types lines through run and compares what
 * each player received. The config must exist before the proxy is built, since its constructor
 * loads the plug-in and fires the initialize event. received turns each delivered Component back
 * into MiniMessage text, and each start gives fresh, empty inboxes.
 */
package com.example.proxyannounce;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velocitypowered.proxy.StandInProxy;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.minimessage.MiniMessage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each job through the stand-in proxy, which loads ProxyAnnounce with its data directory in plugins.
 */
class ProxyAnnounceTest {

    @TempDir
    Path plugins;

    private Path configFile() {
        return plugins.resolve("proxyannounce").resolve("config.toml");
    }

    /** Starts the proxy with the given config.toml in place, or none when null. */
    private StandInProxy start(String config, String... players) throws Exception {
        if (config != null) {
            Files.createDirectories(configFile().getParent());
            Files.writeString(configFile(), config);
        }
        return new StandInProxy(plugins, players);
    }

    /** What the player got, each message in MiniMessage form. */
    private static List<String> received(StandInProxy proxy, String player) {
        // Only names passed to start are keys here; any other name makes this throw
        // NullPointerException.
        return proxy.players.get(player).received.stream().map(MiniMessage.miniMessage()::serialize).toList();
    }

    @Test
    void startWritesDefaultConfigAndRegistersSay() throws Exception {
        StandInProxy proxy = start(null);

        assertTrue(Files.readString(configFile()).contains("[message]"));
        assertTrue(proxy.commands.containsKey("say"));

        // A data directory that can't be made leaves no config, but the proxy still starts.
        Files.createDirectories(plugins.resolve("other"));
        // An empty regular file where the data directory belongs is what makes creating it fail.
        Files.writeString(plugins.resolve("other").resolve("proxyannounce"), "");
        assertTrue(new StandInProxy(plugins.resolve("other")).commands.containsKey("say"));
    }

    @Test
    void configSettingsAreReadAndBrokenFileIsReplaced() throws Exception {
        String legacy = "[message]\nprefix = \"[News] \"\nuse_mini_message = false\n"
                + "default_decorations = [\"italic\", \"sparkly\"]\n";
        // Each key is a default_color setting and each value the tag expected from it; the unknown
        // pink is expected to fall back to white.
        Map<String, String> colors = Map.of("Gold", "<gold>", "#ff8800", "<#ff8800>", "pink", "<white>");
        for (Map.Entry<String, String> color : colors.entrySet()) {
            // With mini message off the prefix stays plain text, and of the decorations only
            // italic shows, since sparkly adds no tag.
            StandInProxy proxy = start(legacy + "default_color = \"" + color.getKey() + "\"\n", "Alice");
            proxy.run("say hi");
            // A line with & codes keeps its own colours and gets no defaults.
            proxy.run("say &chot");
            // For example, &chot becomes <red>hot behind the prefix, with no italic or default
            // colour.
            assertEquals(List.of("<italic>" + color.getValue() + "[News] hi", "[News] <red>hot"), received(proxy, "Alice"));
        }

        // Keys left out take the defaults, and the file is kept.
        StandInProxy proxy = start("[message]\ndefault_color = \"gold\"\n", "Alice");
        proxy.run("say hi");
        // The default prefix applies, and the configured gold does not show on the text.
        assertEquals(List.of("[<bold><aqua>Announcement</aqua></bold>] hi"), received(proxy, "Alice"));
        assertTrue(Files.readString(configFile()).contains("gold"));
        proxy = start("[message]\nprefix = \"\"\nuse_mini_message = false\n", "Alice");
        proxy.run("say hi");
        // An empty prefix adds nothing; with no colour or decorations given, plain text gets bold
        // and yellow.
        assertEquals(List.of("<bold><yellow>hi"), received(proxy, "Alice"));

        // The unclosed table header makes the file unreadable, so it is rewritten with defaults
        // and the default prefix returns.
        proxy = start("[message\nprefix = ", "Alice");
        assertTrue(Files.readString(configFile()).contains("use_mini_message = true"));
        proxy.run("say hi");
        assertEquals(List.of("[<bold><aqua>Announcement</aqua></bold>] hi"), received(proxy, "Alice"));
    }

    @Test
    void sayReachesEveryPlayerWithPrefixAndFormatting() throws Exception {
        StandInProxy proxy = start(null, "Alice:proxyannounce.say", "Bob");
        // Both notations work in one line: <green> stays and &c becomes <red>.
        proxy.run("say <green>hello &cworld");
        for (String player : List.of("Alice", "Bob")) {
            assertEquals(List.of("[<bold><aqua>Announcement</aqua></bold>] <green>hello <red>world"), received(proxy, player));
        }

        proxy = start("[message]\nprefix = \"<gold>[A]</gold> \"\nuse_mini_message = true\n", "Alice:proxyannounce.say", "Bob");
        // A player sends this time; the sender gets the broadcast too, and the MiniMessage prefix
        // keeps its tags.
        proxy.run("Alice /say <green>hi");
        for (String player : List.of("Alice", "Bob")) {
            assertEquals(List.of("<gold>[A]</gold> <green>hi"), received(proxy, player));
        }
    }

    @Test
    void sayRefusesWithoutPermissionBeforeUsage() throws Exception {
        StandInProxy proxy = start(null, "Alice:proxyannounce.say", "Bob");
        // Bob lacks proxyannounce.say, so even his bare /say gets the refusal, not the usage line.
        proxy.run("Bob /say hi");
        proxy.run("Bob /say");
        proxy.run("Alice /say");

        String refusal = "<red>You don't have permission to use this command!";
        assertEquals(List.of(refusal, refusal), received(proxy, "Bob"));
        // The backslash is MiniMessage's escape for a literal < in the text.
        assertEquals(List.of("<red>Usage: /say \\<message>"), received(proxy, "Alice"));
    }

    @Test
    void sayOffersNoCompletions() throws Exception {
        StandInProxy proxy = start(null);

        // Asked directly, since run never calls suggest.
        assertEquals(List.of(), proxy.commands.get("say").suggest(new StandInProxy.Typed(proxy.console, new String[] {"he"})));
    }
}
