// Stand-in for the BCCore library (de.bibercraft.bccore.plugin.BCCorePlugin): a working replacement
// holding only what this project calls.
package de.bibercraft.bccore.plugin;

import de.bibercraft.bccore.message.BCMessageHandler;
import de.bibercraft.bccore.permission.BCPermissionHandler;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Base of a plug-in built on BCCore: gives it a message handler and a permission handler.
 */
public abstract class BCCorePlugin extends JavaPlugin {

    private final BCMessageHandler messageHandler = new BCMessageHandler(this);
    private final BCPermissionHandler permissionHandler = new BCPermissionHandler();

    public BCMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public BCPermissionHandler getPermissionHandler() {
        return permissionHandler;
    }

    /**
     * The plug-in whose message handler sends BCCore's own CoreMessage texts. This stand-in has no
     * separate core plug-in, so each plug-in sends them itself.
     */
    public BCCorePlugin getCorePlugin() {
        return this;
    }
}
