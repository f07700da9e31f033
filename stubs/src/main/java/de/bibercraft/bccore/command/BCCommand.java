// Stand-in for the BCCore library (de.bibercraft.bccore.command.BCCommand).
package de.bibercraft.bccore.command;

import de.bibercraft.bccore.message.BCMessage;
import de.bibercraft.bccore.permission.BCPermission;

/**
 * A subcommand: the commands it belongs to, its name (the first argument), usage, permissions,
 * help text, argument bounds and whether only a player may run it.
 */
public interface BCCommand {

    String[] getHeadCommands();

    String getCommandHelp();

    BCPermission[] getRequiredPermissions();

    BCMessage getHelpMessage();

    String getName();

    int getMinArgs();

    int getMaxArgs();

    boolean isMustBePlayer();
}
