// Stand-in for Velocity's API, which no registry here serves: only what ProxyAnnounce uses.
package com.velocitypowered.api.event.proxy;

/**
 * Fired once when the proxy has started and loaded its plug-ins.
 */
public final class ProxyInitializeEvent {
}
