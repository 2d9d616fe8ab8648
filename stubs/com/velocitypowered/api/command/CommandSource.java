// Stand-in for Velocity's API, which no registry here serves: only what ProxyAnnounce uses.
package com.velocitypowered.api.command;

import net.kyori.adventure.text.Component;

/**
 * The console or a player that runs a command.
 */
public interface CommandSource {
    boolean hasPermission(String permission);

    void sendMessage(Component message);
}
