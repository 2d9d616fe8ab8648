// Stand-in for the Velocity proxy, which can't run here: it loads ProxyAnnounce as the proxy does,
// holds the players named by its arguments and runs the commands typed on standard input.
package com.velocitypowered.proxy;

import com.example.proxyannounce.ProxyAnnounce;
import com.google.inject.Guice;
import com.velocitypowered.api.command.CommandManager;
import com.velocitypowered.api.command.CommandMeta;
import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.command.SimpleCommand;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.proxy.ProxyInitializeEvent;
import com.velocitypowered.api.plugin.Plugin;
import com.velocitypowered.api.plugin.annotation.DataDirectory;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StandInProxy implements ProxyServer, CommandManager {

    public final Map<String, SimpleCommand> commands = new HashMap<>();
    public final Map<String, Connected> players = new LinkedHashMap<>();
    public final Source console = new Source("Console", null);

    /**
     * Connects the players, given as name or name:permission:permission..., then loads the plug-in
     * with its data directory in pluginsDirectory and fires ProxyInitializeEvent at it.
     */
    public StandInProxy(Path pluginsDirectory, String... playerSpecs) throws Exception {
        for (String spec : playerSpecs) {
            String[] parts = spec.split(":");
            players.put(parts[0], new Connected(parts[0], List.of(parts).subList(1, parts.length)));
        }

        Plugin plugin = ProxyAnnounce.class.getAnnotation(Plugin.class);
        Object instance = Guice.createInjector(binder -> {
            binder.bind(ProxyServer.class).toInstance(this);
            binder.bind(Logger.class).toInstance(LoggerFactory.getLogger(plugin.id()));
            binder.bind(Path.class).annotatedWith(DataDirectory.class)
                    .toInstance(pluginsDirectory.resolve(plugin.id()));
        }).getInstance(ProxyAnnounce.class);
        for (Method method : ProxyAnnounce.class.getMethods()) {
            // Every public @Subscribe method gets a ProxyInitializeEvent whatever its parameter
            // type, unlike Velocity, which only calls a handler with events of the type it
            // declares.
            if (method.isAnnotationPresent(Subscribe.class)) {
                method.invoke(instance, new ProxyInitializeEvent());
            }
        }
    }

    public static void main(String[] args) throws Exception {
        StandInProxy proxy = new StandInProxy(Path.of("plugins"), args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            proxy.run(line);
        }
    }

    /**
     * Runs a typed line: "say hello" from the console, "Bob /say hi" from the player Bob.
     */
    public void run(String line) {
        List<String> words = new ArrayList<>(Arrays.asList(line.trim().split("\\s+")));
        CommandSource source = players.containsKey(words.get(0)) ? players.get(words.remove(0)) : console;
        SimpleCommand command = words.isEmpty() ? null : commands.get(words.remove(0).replaceFirst("^/", ""));
        if (command != null) {
            command.execute(new Typed(source, words.toArray(new String[0])));
        } else if (!line.isBlank()) {
            source.sendMessage(Component.text("Unknown command"));
        }
    }

    public record Typed(CommandSource source, String[] arguments) implements SimpleCommand.Invocation {
    }

    @Override
    public CommandManager getCommandManager() {
        return this;
    }

    @Override
    public Collection<Player> getAllPlayers() {
        return List.copyOf(players.values());
    }

    @Override
    public CommandMeta.Builder metaBuilder(String alias) {
        return new CommandMeta.Builder() {
            @Override
            public CommandMeta.Builder plugin(Object plugin) {
                // The plug-in is ignored here, whereas Velocity's builder records it in the meta.
                return this;
            }

            @Override
            public CommandMeta build() {
                return () -> List.of(alias);
            }
        };
    }

    @Override
    public void register(CommandMeta meta, SimpleCommand command) {
        // Aliases are stored exactly as given, whereas Velocity lowercases them.
        meta.getAliases().forEach(alias -> commands.put(alias, command));
    }

    /**
     * The console, with every permission, or a player: prints each message it gets behind its name,
     * in MiniMessage form, and keeps it.
     */
    public static class Source implements CommandSource {
        public final List<Component> received = new ArrayList<>();
        final String name;
        private final List<String> permissions;

        Source(String name, List<String> permissions) {
            this.name = name;
            this.permissions = permissions;
        }

        @Override
        public boolean hasPermission(String permission) {
            return permissions == null || permissions.contains(permission);
        }

        @Override
        public void sendMessage(Component message) {
            received.add(message);
            System.out.println(name + ": " + MiniMessage.miniMessage().serialize(message));
        }
    }

    public static class Connected extends Source implements Player {
        Connected(String name, List<String> permissions) {
            super(name, permissions);
        }

        @Override
        public String getUsername() {
            return name;
        }
    }
}
