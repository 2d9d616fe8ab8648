// Stand-in for Velocity's API, which no registry here serves: only what ProxyAnnounce uses.
package com.velocitypowered.api.command;

import java.util.List;

/**
 * A command whose arguments are the words typed after its alias.
 */
public interface SimpleCommand {
    void execute(Invocation invocation);

    /**
     * Abstract here, unlike Velocity, where suggest defaults to an empty list.
     */
    List<String> suggest(Invocation invocation);

    interface Invocation {
        CommandSource source();

        String[] arguments();
    }
}
