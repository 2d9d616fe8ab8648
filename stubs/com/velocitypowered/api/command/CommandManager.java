// Stand-in for Velocity's API, which no registry here serves: only what ProxyAnnounce uses.
package com.velocitypowered.api.command;

public interface CommandManager {
    CommandMeta.Builder metaBuilder(String alias);

    void register(CommandMeta meta, SimpleCommand command);
}
