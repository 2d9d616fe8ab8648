// Stand-in for Velocity's API, which no registry here serves: only what ProxyAnnounce uses.
package com.velocitypowered.api.proxy;

import com.velocitypowered.api.command.CommandManager;

import java.util.Collection;

public interface ProxyServer {
    CommandManager getCommandManager();

    Collection<Player> getAllPlayers();
}
