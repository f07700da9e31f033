// Stand-in for the BCCore library (de.bibercraft.bccore.command.BCCommandExecutor): a working
// replacement.
package de.bibercraft.bccore.command;

import de.bibercraft.bccore.message.CoreMessage;
import de.bibercraft.bccore.permission.BCPermission;
import de.bibercraft.bccore.plugin.BCCorePlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Finds the subcommand named by the first argument, checks the sender, the permissions and the
 * argument count, and hands the remaining arguments to onBCCommand. Lists the usage otherwise.
 */
public abstract class BCCommandExecutor implements CommandExecutor {

    protected final BCCorePlugin plugin;

    private final List<BCCommand> commands = new ArrayList<>();

    public BCCommandExecutor(BCCorePlugin plugin, BCCommand[]... cmds) {
        this.plugin = plugin;
        for (BCCommand[] group : cmds) {
            commands.addAll(Arrays.asList(group));
        }
    }

    public abstract boolean onBCCommand(CommandSender sender, BCCommand cmd, String[] args);

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        List<BCCommand> usable = new ArrayList<>();
        for (BCCommand cmd : commands) {
            if (!Arrays.asList(cmd.getHeadCommands()).contains(command.getName())) {
                continue;
            }
            if (args.length > 0 && cmd.getName().equalsIgnoreCase(args[0])) {
                String[] rest = Arrays.copyOfRange(args, 1, args.length);
                if (cmd.isMustBePlayer() && !(sender instanceof Player)) {
                    plugin.getCorePlugin().getMessageHandler().sendErrorMsg(CoreMessage.ONLY_PLAYER, sender);
                } else if (!hasPermissions(sender, cmd)) {
                    plugin.getCorePlugin().getMessageHandler().sendErrorMsg(CoreMessage.NO_PERMISSION, sender);
                } else if (rest.length < cmd.getMinArgs() || rest.length > cmd.getMaxArgs()) {
                    sendUsage(sender, cmd);
                } else {
                    return onBCCommand(sender, cmd, rest);
                }
                return true;
            }
            if (hasPermissions(sender, cmd)) {
                usable.add(cmd);
            }
        }
        if (usable.isEmpty()) {
            plugin.getCorePlugin().getMessageHandler().sendErrorMsg(CoreMessage.NO_PERMISSION, sender);
        }
        for (BCCommand cmd : usable) {
            sendUsage(sender, cmd);
        }
        return true;
    }

    private boolean hasPermissions(CommandSender sender, BCCommand cmd) {
        for (BCPermission permission : cmd.getRequiredPermissions()) {
            if (!plugin.getPermissionHandler().checkPermission(permission, sender)) {
                return false;
            }
        }
        return true;
    }

    private void sendUsage(CommandSender sender, BCCommand cmd) {
        plugin.getCorePlugin().getMessageHandler().sendInfoMsg(CoreMessage.USAGE, sender,
                cmd.getCommandHelp(), plugin.getMessageHandler().getTextValue(cmd.getHelpMessage()));
    }
}
