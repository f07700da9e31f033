/*
 * Describes the subcommands of the "mailman" head command as enum constants. Each constant carries
 * a usage string, one required permission, a help message, argument bounds and whether only a
 * player may run it. The BCCommand getters return these constructor values unchanged, and
 * MailmanCommandExecutor switches on the constant to choose the action.
 */
package eu.lorritix.mailman.command;

import de.bibercraft.bccore.command.BCCommand;
import de.bibercraft.bccore.message.BCMessage;
import de.bibercraft.bccore.permission.BCPermission;

import eu.lorritix.mailman.MailmanMessage;
import eu.lorritix.mailman.MailmanPermission;

public enum MailmanCommand implements BCCommand
{

    /**
     * The two numbers are the minimum and maximum argument counts; only HISTORY allows an
     * argument, its optional page number.
     */
    CREATE("/mailman create", MailmanPermission.CREATEMAILBOX, MailmanMessage.DESC_CREATEMAILBOX, 0, 0, true),
    DESTROY("/mailman destroy", MailmanPermission.DESTROYMAILBOX, MailmanMessage.DESC_DESTROYMAILBOX, 0, 0, true),
    HISTORY("/mailman history [page]", MailmanPermission.HISTORY, MailmanMessage.DESC_HISTORY, 0, 1, true),
    INFO("/mailman info", MailmanPermission.INFO, MailmanMessage.DESC_INFO, 0, 0, true),
    OPEN("/mailman open", MailmanPermission.OPENMAILBOX, MailmanMessage.DESC_OPENMAILBOX, 0, 0, true);

    private final String cmd;

    private final int minArgs;

    private final int maxArgs;

    private final MailmanPermission perm;

    private final MailmanMessage helpMessage;

    /**
     * Set true for every constant here, and the executor casts the sender to Player in each
     * mailman branch.
     */
    private final boolean player;

    private MailmanCommand(String cmd, MailmanPermission perm, MailmanMessage helpMessage, int minArgs, int maxArgs, boolean player)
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
            "mailman"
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

    /**
     * Lowercases the constant name, so HISTORY yields "history".
     */
    @Override
    public String getName()
    {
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
