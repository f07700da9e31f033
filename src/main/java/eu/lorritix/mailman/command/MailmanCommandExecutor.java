/*
 * Runs the mailman and poffice subcommands by overriding onBCCommand. The method tells the two
 * command enums apart by type and switches on the constant. It then turns the string arguments
 * into typed values and hands the work to handlers and APIs reached through the Mailman plugin
 * object. Database and IO failures are only logged, while a MailmanApiException from SEND is shown
 * to the sender as an error. Every path returns true.
 */
package eu.lorritix.mailman.command;

import de.bibercraft.bccore.command.BCCommand;
import de.bibercraft.bccore.command.BCCommandExecutor;
import de.bibercraft.bccore.io.database.BCDatabaseException;
import de.bibercraft.bccore.plugin.BCCorePlugin;

import eu.lorritix.mailman.Mailman;
import eu.lorritix.mailman.MailmanMessage;
import eu.lorritix.mailman.MailmanPermission;
import eu.lorritix.mailman.api.MailmanApiException;

import java.io.IOException;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class MailmanCommandExecutor extends BCCommandExecutor
{

    /**
     * Varargs lets several command enum arrays share one executor; all of them pass unchanged to
     * the base class.
     */
    public MailmanCommandExecutor(BCCorePlugin plugin, BCCommand[]... cmds)
    {
        super(plugin, cmds);
    }

    @Override
    public boolean onBCCommand(CommandSender sender, BCCommand cmd, String[] args)
    {
        // The handler getters used below exist only on Mailman, so the executor must be built with
        // that plugin.
        Mailman mailmanPlugin = (Mailman) plugin;

        if (cmd instanceof MailmanCommand)
        {
            MailmanCommand c = (MailmanCommand) cmd;
            switch (c)
            {
                case CREATE:
                    String targetplayer;
                    // A different target name is used only when the sender holds CREATEALLMAILBOX
                    // and gave an argument. Otherwise the mailbox is named after the sender, and
                    // in both cases the sender is still passed as the acting player.
                    if (plugin.getPermissionHandler().checkPermission(MailmanPermission.CREATEALLMAILBOX, sender) && args.length > 0)
                    {
                        targetplayer = args[0];
                    }
                    else
                    {
                        targetplayer = sender.getName();
                    }
                    mailmanPlugin.getMailboxHandler().createMailbox(((Player) sender), targetplayer);
                    break;

                case DESTROY:
                    mailmanPlugin.getMailboxHandler().destroyMailbox(((Player) sender));
                    break;

                case HISTORY:
                    // The digits-only check admits no sign, so page can fall below 1 only for
                    // input like "0", which is raised to 1. Non-numeric input such as "abc" keeps
                    // the default page of 1.
                    int page = 1;
                    if (args.length > 0)
                    {
                        if (args[0].matches("[0-9]+"))
                        {
                            page = Integer.valueOf(args[0]);
                            if (page < 1)
                            {
                                page = 1;
                            }
                        }
                    }
                    mailmanPlugin.getHistoryHandler().showPlayerHistory(((Player) sender), page);
                    break;

                case INFO:
                    mailmanPlugin.getMailboxHandler().showMailboxOwner(((Player) sender));
                    break;

                case OPEN:
                    try
                    {
                        // Resolves the sender's UUID to a mailman player through the mailbox API,
                        // looks up that player's mailbox and opens it for the sender.
                        mailmanPlugin.getMailboxHandler().openMailbox(((Player) sender), mailmanPlugin.getApiHandler().getMailboxApi().getMailbox(mailmanPlugin.getApiHandler().getMailboxApi().getMailmanPlayer(((Player) sender).getUniqueId())));
                    } catch (BCDatabaseException | SQLException | IOException ex)
                    {
                        // The error is logged with no message text, and the sender receives no
                        // reply.
                        Logger.getLogger(MailmanCommandExecutor.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    break;
            }
        }
        else if (cmd instanceof PostofficeCommand)
        {
            PostofficeCommand c = (PostofficeCommand) cmd;
            switch (c)
            {
                case CREATE:
                    mailmanPlugin.getPostofficeHandler().createPostoffice(((Player) sender));
                    break;

                case DESTROY:
                    mailmanPlugin.getPostofficeHandler().destroyPostoffice(((Player) sender));
                    break;

                case HISTORY:

                    int page = 1;
                    // Here args[0] is the player whose history is shown, so the page comes from
                    // args[1]; "/poffice history <player> 3" shows page 3.
                    if (args.length > 1)
                    {
                        if (args[1].matches("[0-9]+"))
                        {
                            page = Integer.valueOf(args[1]);
                            if (page < 1)
                            {
                                page = 1;
                            }
                        }
                    }
                    
                    // The sender is passed uncast because this command's player flag is false.
                    mailmanPlugin.getHistoryHandler().showFullHistory(sender, args[0], page);
                    break;

                case SHOWCONTENT:
                    // A non-numeric id is dropped without any message to the sender.
                    if (args[0].matches("[0-9]+"))
                    {
                        mailmanPlugin.getHistoryHandler().showHistoryContent(((Player) sender), args[0]);
                    }
                    break;

                case FORCEDELIVERY:
                    // Calls run() on the delivery task directly, so the delivery pass finishes on
                    // this thread before the success message is sent.
                    mailmanPlugin.getDeliveryHandler().getDeliveryTask().run();
                    mailmanPlugin.getMessageHandler().sendSuccessMsg(MailmanMessage.DELIVERY_FORCED, sender, (String[]) null);
                    break;

                case OPEN:
                    mailmanPlugin.getPostofficeHandler().openPostoffice(((Player) sender));
                    break;

                case CLEANUP:
                    mailmanPlugin.getPostofficeHandler().cleanup(sender);
                    mailmanPlugin.getMailboxHandler().cleanup(sender);
                    break;

                case SEND:
                    String transmitter = args[0];
                    String receiver = args[1];
                    // The item argument is either id or id:damage. For example, "35:2" gives id 35
                    // and damage 2, while "35" gives id 35 and damage 0. A non-numeric damage part
                    // also leaves damage at 0.
                    String[] iddmg = args[2].split(":");
                    short damage = 0;
                    // If the amount or the id part is not all digits, the command ends silently,
                    // with no package sent and no message.
                    if (args[3].matches("[0-9]+") && (iddmg.length >= 1 && iddmg[0].matches("[0-9]+")))
                    {
                        int amount = Integer.parseInt(args[3]);
                        int id = Integer.parseInt(iddmg[0]);
                        if (iddmg.length > 1 && iddmg[1].matches("[0-9]+"))
                        {
                            damage = Short.parseShort(iddmg[1]);
                        }

                        try
                        {
                            // Both names are resolved to mailman players through the delivery API
                            // before instantSend runs, and the success message follows only if
                            // none of these calls throws.
                            mailmanPlugin.getDeliveryHandler().instantSend(mailmanPlugin.getApiHandler().getDeliveryApi().getMailmanPlayer(transmitter), mailmanPlugin.getApiHandler().getDeliveryApi().getMailmanPlayer(receiver), id, damage, amount);
                            mailmanPlugin.getMessageHandler().sendSuccessMsg(MailmanMessage.PACKAGE_SENT, sender, (String[]) null);
                        } catch (MailmanApiException ex)
                        {
                            plugin.getMessageHandler().sendErrorMsg(ex.getBcMessage(), sender, (String[]) null);
                        } catch (BCDatabaseException | SQLException ex)
                        {
                            Logger.getLogger(MailmanCommandExecutor.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                    break;
            }
        }
        return true;
    }

}
