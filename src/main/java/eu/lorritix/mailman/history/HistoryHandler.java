/*
 * Prints delivery history to chat in pages of ten rows and opens a chest view of a delivery's
 * original items. Both listing methods bind a player id to a query and move the result set to the
 * first row of the requested page. They then print a header and up to ten lines, each showing the
 * receiver name, the send date, the receive date or "-", and a purple "!!!" marker for failed
 * deliveries. showFullHistory takes a player name and also shows id and via; showPlayerHistory
 * uses the caller's own UUID. SQL errors are logged and reported to the sender as a database
 * error, while BCDatabaseException is only logged.
 */
package eu.lorritix.mailman.history;

import de.bibercraft.bccore.io.database.BCDatabaseException;

import eu.lorritix.mailman.Mailman;
import eu.lorritix.mailman.MailmanMessage;
import eu.lorritix.mailman.database.MailmanQuery;
import eu.lorritix.mailman.utils.ItemStackSerialization;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class HistoryHandler {

    private final static Logger logger = Logger.getLogger(HistoryHandler.class.getName());
    /**
     * One formatter is shared by all three methods and used for both timestamp columns.
     */
    private final SimpleDateFormat dateFormater = new SimpleDateFormat("dd.MM.yy HH:mm");
    private final Mailman plugin;

    public HistoryHandler(Mailman plugin) {
        this.plugin = plugin;
    }

    public void showFullHistory(CommandSender p, String targetplayer, int page) {
        try (PreparedStatement prest = plugin.getDb().prepare(MailmanQuery.SELECT_ALL_FROM_DELIVERIES)) {
            // The name is resolved to a stored player id, which fills the query's single
            // parameter.
            prest.setInt(1, plugin.getApiHandler().getDeliveryApi().getMailmanPlayer(targetplayer).getPlayerID());
            try (ResultSet rsHistory = prest.executeQuery()) {
                // Page n starts at row 10n-9, so page 1 gives row 1 and page 3 gives row 21.
                int startline = (10 * page) - 9;
                // relative moves from before the first row, so it lands on the page's first row.
                // It returns false when the result has fewer rows, and that case sends the
                // no-more-entries message.
                if (rsHistory.relative(startline)) {
                    // Steps back one row so that the loop's first next() reads the page's first
                    // row instead of skipping it.
                    rsHistory.previous();
                    p.sendMessage(ChatColor.GREEN + plugin.getMessageHandler().getTextValue(MailmanMessage.S_ID, null) + " " + ChatColor.YELLOW + plugin.getMessageHandler().getTextValue(MailmanMessage.RECEIVER, null) + " "
                            + ChatColor.DARK_AQUA + plugin.getMessageHandler().getTextValue(MailmanMessage.VIA, null) + " "
                            + ChatColor.BLUE + plugin.getMessageHandler().getTextValue(MailmanMessage.SENT, null) + " " + ChatColor.RED + plugin.getMessageHandler().getTextValue(MailmanMessage.RECEIVED, null));
                    // The marker is reset after each printed row, so it applies only to the failed
                    // delivery itself.
                    String failed = "";
                    for (int i = 0; i < 10; i++) {
                        // On a last page with fewer than ten rows, printing simply stops once
                        // next() runs out.
                        if (rsHistory.next()) {
                            Timestamp ackdate = rsHistory.getTimestamp("ackdate");
                            String ackdateString = "-";
                            // A null ackdate means the delivery has not been received and is shown
                            // as "-".
                            if (ackdate != null) {
                                ackdateString = dateFormater.format(ackdate);
                            }
                            if (rsHistory.getBoolean("failed")) {
                                failed = ChatColor.DARK_PURPLE + "!!! ";
                            }
                            // The receiver's name is looked up through DeliveryApi for each row,
                            // using its receiver_id.
                            p.sendMessage(ChatColor.GREEN + "#" + rsHistory.getString("id") + " " + failed + ChatColor.YELLOW + plugin.getApiHandler().getDeliveryApi().getMailmanPlayer(rsHistory.getInt("receiver_id")).getPlayername() + " "
                                    + ChatColor.DARK_AQUA + rsHistory.getString("via") + " "
                                    + ChatColor.BLUE + dateFormater.format(rsHistory.getTimestamp("date")) + " " + ChatColor.RED + ackdateString);
                            failed = "";
                        }
                    }
                } else {
                    plugin.getMessageHandler().sendInfoMsg(MailmanMessage.NO_MORE_ENTRIES, p, null);
                }
            }
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, "[Mailman] ", ex);
            plugin.getMessageHandler().sendErrorMsg(MailmanMessage.DATABASE_ERROR, p, null);
        } catch (BCDatabaseException ex) {
            logger.log(Level.SEVERE, null, ex);
        }
    }

    public void showHistoryContent(Player p, String id) {
        try (PreparedStatement prest = plugin.getDb().prepare(MailmanQuery.SELECT_ORIGINALCONTENT_FROM_DELIVERIES)) {
            // The id is bound as text exactly as the caller passed it.
            prest.setString(1, id);
            try (ResultSet rsHistory = prest.executeQuery()) {
                if (rsHistory.next()) {
                    try {
                        // The chest has 27 slots and is titled with the requested id.
                        Inventory deliveryInventory = plugin.getServer().createInventory(p, 27, "Delivery #" + id);
                        // The stored originalcontent is decoded from Base64 into items and passed
                        // through the book handler's revertInventory before it is shown.
                        ItemStack[] revertInventory = plugin.getBookHandler().revertInventory(ItemStackSerialization.deserializeFromBase64(rsHistory.getString("originalcontent")));
                        deliveryInventory.setContents(revertInventory);
                        p.openInventory(deliveryInventory);
                    } catch (IOException ex) {
                        logger.log(Level.SEVERE, "[Mailman] ", ex);
                    }
                } else {
                    // No row means the id is unknown, so the player gets a not-found error.
                    plugin.getMessageHandler().sendErrorMsg(MailmanMessage.NOT_FOUND, p, null);
                }
            }
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, "[Mailman] ", ex);
            plugin.getMessageHandler().sendErrorMsg(MailmanMessage.DATABASE_ERROR, p, null);
        } catch (BCDatabaseException ex) {
            logger.log(Level.SEVERE, null, ex);
        }
    }

    public void showPlayerHistory(Player p, int page) {
        try (PreparedStatement prest = plugin.getDb().prepare(MailmanQuery.SELECT_SOME_FROM_DELIVERIES)) {
            // The player is looked up by the caller's UUID, so the listing belongs to the player
            // who ran the command.
            prest.setInt(1, plugin.getApiHandler().getDeliveryApi().getMailmanPlayer(p.getUniqueId()).getPlayerID());
            try (ResultSet rsHistory = prest.executeQuery()) {
                int startline = (10 * page) - 9;
                // The header with the page number is sent before the page check, so it appears
                // even when the page has no rows.
                p.sendMessage("[Mailman] " + plugin.getMessageHandler().getTextValue(MailmanMessage.HISTORY, null) + page);
                // This uses the same paging as showFullHistory: page 2 starts at row 11.
                if (rsHistory.relative(startline)) {
                    rsHistory.previous();
                    p.sendMessage(ChatColor.YELLOW + plugin.getMessageHandler().getTextValue(MailmanMessage.RECEIVER, null)
                            + ChatColor.BLUE + plugin.getMessageHandler().getTextValue(MailmanMessage.SENT, null) + ChatColor.RED + plugin.getMessageHandler().getTextValue(MailmanMessage.RECEIVED, null));
                    String failed = "";
                    for (int i = 0; i < 10; i++) {
                        if (rsHistory.next()) {
                            Timestamp ackdate = rsHistory.getTimestamp("ackdate");
                            String ackdateString = "-";
                            if (ackdate != null) {
                                ackdateString = dateFormater.format(ackdate);
                            }
                            if (rsHistory.getBoolean("failed")) {
                                failed = ChatColor.DARK_PURPLE + "!!! ";
                            }
                            // Unlike the full listing, these rows carry no id or via, and the
                            // failed marker comes first on the line.
                            p.sendMessage(failed + ChatColor.YELLOW + plugin.getApiHandler().getDeliveryApi().getMailmanPlayer(rsHistory.getInt("receiver_id")).getPlayername() + " "
                                    + ChatColor.BLUE + dateFormater.format(rsHistory.getTimestamp("date")) + " " + ChatColor.RED + ackdateString);
                            failed = "";
                        }
                    }
                } else {
                    plugin.getMessageHandler().sendInfoMsg(MailmanMessage.NO_MORE_ENTRIES, p, null);
                }
            }
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, "[Mailman] ", ex);
            plugin.getMessageHandler().sendErrorMsg(MailmanMessage.DATABASE_ERROR, p, null);
        } catch (BCDatabaseException ex) {
            logger.log(Level.SEVERE, null, ex);
        }
    }
}
