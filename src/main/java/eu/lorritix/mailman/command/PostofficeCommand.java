/*
 * Declares the "poffice" subcommands as enum constants. Each holds usage text, one required
 * permission, a help message, argument bounds and a player-only flag, all returned unchanged
 * through the BCCommand getters. MailmanCommandExecutor switches on these constants to run the
 * post office, history, delivery, cleanup and send actions.
 */
package eu.lorritix.mailman.command;

import de.bibercraft.bccore.command.BCCommand;
import de.bibercraft.bccore.message.BCMessage;
import de.bibercraft.bccore.permission.BCPermission;

import eu.lorritix.mailman.MailmanMessage;
import eu.lorritix.mailman.MailmanPermission;

public enum PostofficeCommand implements BCCommand
{

    CREATE("/poffice create", MailmanPermission.CREATEPOSTOFFICE, MailmanMessage.DESC_CREATEPOSTOFFICE, 0, 0, true),
    DESTROY("/poffice destroy", MailmanPermission.DESTROYPOSTOFFICE, MailmanMessage.DESC_DESTROYPOSTOFFICE, 0, 0, true),
    /**
     * Takes one or two arguments: a player name, then an optional page. The false flag is matched
     * by the executor passing the sender uncast.
     */
    HISTORY("/poffice history <player> [page]", MailmanPermission.ADMINHISTORY, MailmanMessage.DESC_ADMINHISTORY, 1, 2, false),
    SHOWCONTENT("/poffice showcontent <id>", MailmanPermission.SHOWCONTENT, MailmanMessage.DESC_SHOWCONTENT, 1, 1, true),
    FORCEDELIVERY("/poffice forcedelivery", MailmanPermission.FORCEDELIVERY, MailmanMessage.DESC_FORCEDELIVERY, 0, 0, false),
    OPEN("/poffice open", MailmanPermission.OPENPOSTOFFICE, MailmanMessage.DESC_OPENPOSTOFFICE, 0, 0, true),
    CLEANUP("/poffice cleanup", MailmanPermission.CLEANUP, MailmanMessage.DESC_CLEANUP, 0, 0, false),
    /**
     * Takes exactly four arguments. The third packs the id and an optional damage as id:damage,
     * which the executor splits on the colon.
     */
    SEND("/poffice send <sender> <receiver> <id>:[damage] <amount>", MailmanPermission.SEND, MailmanMessage.DESC_SEND, 4, 4, false);

    private final String cmd;

    private final int minArgs;

    private final int maxArgs;

    private final MailmanPermission perm;

    private final MailmanMessage helpMessage;

    /**
     * The executor casts the sender to Player only for the constants flagged true: CREATE,
     * DESTROY, SHOWCONTENT and OPEN.
     */
    private final boolean player;

    private PostofficeCommand(String cmd, MailmanPermission perm, MailmanMessage helpMessage, int minArgs, int maxArgs, boolean player)
    {
        this.cmd = cmd;
        this.minArgs = minArgs;
        this.maxArgs = maxArgs;
        this.perm = perm;
        this.helpMessage = helpMessage;
        this.player = player;
    }

    @Override
    public String[] getHeadCommands()
    {
        return new String[]
        {
            "poffice"
        };
    }

    @Override
    public String getCommandHelp()
    {
        return cmd;
    }

    @Override
    public BCPermission[] getRequiredPermissions()
    {
        return new BCPermission[]
        {
            perm
        };
    }

    @Override
    public BCMessage getHelpMessage()
    {
        return helpMessage;
    }

    @Override
    public String getName()
    {
        // Lowercases the constant name, so FORCEDELIVERY yields "forcedelivery".
        return name().toLowerCase();
    }

    @Override
    public int getMinArgs()
    {
        return minArgs;
    }

    @Override
    public int getMaxArgs()
    {
        return maxArgs;
    }

    @Override
    public boolean isMustBePlayer()
    {
        return player;
    }

}
