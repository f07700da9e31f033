/*
 * Stores mailboxes and their items in the plugin database through prepared statements. Each
 * mailbox row is keyed by a location string, and each player has a content row holding a
 * Base64-serialized item array. Both getMailbox lookups attach the owner's content by calling
 * getContent, and create uses the location lookup to refuse duplicates. updateMailboxContent
 * creates the content row on its first call and overwrites it after that. deleteDelivery reads the
 * content, clears one slot and writes it back through that same method.
 */
package eu.lorritix.mailman.api;

import de.bibercraft.bccore.io.database.BCDatabaseException;
import de.bibercraft.bccore.utils.LocationConverter;

import eu.lorritix.mailman.Mailman;
import eu.lorritix.mailman.MailmanMessage;
import eu.lorritix.mailman.MailmanPlayer;
import eu.lorritix.mailman.database.MailmanQuery;
import eu.lorritix.mailman.delivery.Delivery;
import eu.lorritix.mailman.mailbox.Mailbox;
import eu.lorritix.mailman.utils.ItemStackSerialization;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.lang.BooleanUtils;
import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class MailboxApi extends Api {

    public MailboxApi(Mailman plugin) {
        super(plugin);
    }

    /**
     * The location is checked first, so a second mailbox at the same location string raises
     * MAILBOX_ALREADY_EXISTS instead of being inserted.
     */
    public void create(MailmanPlayer targetPlayer, Location location, Boolean isPrivate) throws SQLException, BCDatabaseException, IOException, MailmanApiException {

        if (this.getMailbox(location) != null) {
            throw new MailmanApiException(MailmanMessage.MAILBOX_ALREADY_EXISTS);
        }

        try (PreparedStatement prest = plugin.getDb().prepare(MailmanQuery.INSERT_INTO_MAILBOXES)) {

            prest.setInt(1, targetPlayer.getPlayerID());
            prest.setString(2, LocationConverter.getString(location));
            // isPrivate is stored as an integer, 1 for true and 0 for false.
            prest.setInt(3, BooleanUtils.toInteger(isPrivate));
            prest.execute();
        }
    }

    /**
     * A null mailbox raises NOT_A_MAILBOX; otherwise the delete is keyed by the location string
     * the mailbox carries, not by its id.
     */
    public void delete(Mailbox mailbox) throws SQLException, BCDatabaseException, MailmanApiException {

        if (mailbox == null) {
            throw new MailmanApiException(MailmanMessage.NOT_A_MAILBOX);
        }

        try (PreparedStatement prestDelete = plugin.getDb().prepare(MailmanQuery.DELETE_FROM_MAILBOXES)) {

            prestDelete.setString(1, mailbox.getLocation());
            prestDelete.execute();
        }
    }

    /**
     * Returns null for a null player or when no mailbox row exists. Otherwise only the first row
     * is read, and the content is fetched by a second query.
     */
    public Mailbox getMailbox(MailmanPlayer mplayer) throws BCDatabaseException, SQLException, IOException {
        if (mplayer == null) {
            return null;
        }

        try (PreparedStatement prest = plugin.getDb().prepare(MailmanQuery.GET_MAILBOX_FROM_PLAYER)) {
            prest.setInt(1, mplayer.getPlayerID());
            try (ResultSet rs = prest.executeQuery()) {
                if (rs.next()) {
                    return new Mailbox(rs.getInt("id"), rs.getString("location"), mplayer, this.getContent(mplayer));
                }
            }
        }
        return null;
    }

    /**
     * The owner is resolved from the row's player_id before the content is fetched, because
     * content rows are keyed by player rather than by mailbox.
     */
    public Mailbox getMailbox(Location loc) throws SQLException, BCDatabaseException, IOException {

        try (PreparedStatement prest = plugin.getDb().prepare(MailmanQuery.GET_MAILBOX_FROM_LOCATION)) {
            prest.setString(1, LocationConverter.getString(loc));
            try (ResultSet rs = prest.executeQuery()) {
                if (rs.next()) {
                    MailmanPlayer mplayer = getMailmanPlayer(rs.getInt("player_id"));
                    return new Mailbox(rs.getInt("id"), rs.getString("location"), mplayer, this.getContent(mplayer));
                }
            }
        }
        return null;
    }

    /**
     * Returns the raw Base64 string, or null when the player has no content row yet;
     * updateMailboxContent relies on that null to choose between insert and update.
     */
    public String getContent(MailmanPlayer mplayer) throws SQLException, IOException, BCDatabaseException {

        try (PreparedStatement prest = plugin.getDb().prepare(MailmanQuery.SELECT_CONTENT_FROM_MAILBOXCONTENT)) {
            prest.setInt(1, mplayer.getPlayerID());
            try (ResultSet rs = prest.executeQuery()) {
                if (rs.next()) {
                    return rs.getString("content");
                }
            }
        }
        return null;
    }

    public void updateMailboxContent(MailmanPlayer mplayer, ItemStack[] content) throws BCDatabaseException, SQLException, IOException {
        // On the first call for a player, inserts a row holding 27 empty slots; the content
        // argument is not written on this path.
        if (this.getContent(mplayer) == null) {
            try (PreparedStatement prest = plugin.getDb().prepare(MailmanQuery.INSERT_INTO_MAILBOXCONTENT)) {
                prest.setInt(1, mplayer.getPlayerID());
                ItemStack[] emptycontent = new ItemStack[27];
                prest.setString(2, ItemStackSerialization.serializeToBase64(emptycontent));
                prest.execute();
            }
        } else {
            // A null array leaves the existing row as it is.
            if (content == null) {
                return;
            }

            try (PreparedStatement prest = plugin.getDb().prepare(MailmanQuery.UPDATE_MAILBOXCONTENT_SET_CONTENT)) {
                prest.setString(1, ItemStackSerialization.serializeToBase64(content));
                prest.setInt(2, mplayer.getPlayerID());
                prest.execute();
            }
        }
    }

    /**
     * Finds the first item whose third lore line ends with ": " and the delivery id, clears only
     * that slot, saves, and returns true. Returns false if no item matches.
     */
    public boolean deleteDelivery(MailmanPlayer mplayer, Delivery delivery) throws SQLException, IOException, BCDatabaseException {
        // The whole stored array is deserialized, so a change to one slot is saved by rewriting
        // every slot.
        ItemStack[] content = ItemStackSerialization.deserializeFromBase64(this.getContent(mplayer));
        for (int i = 0; i < content.length; i++) {
            // Items without meta are skipped before their lore is read.
            if (content[i] != null && content[i].hasItemMeta()) {
                // The whole id must match, and the first matching slot wins.
                if (content[i].getItemMeta().getLore().get(2).endsWith(": " + delivery.getId())) {
                    content[i] = null;
                    // The content row exists here, since it was just read, so updateMailboxContent
                    // takes its update branch and stores the cleared array.
                    this.updateMailboxContent(mplayer, content);
                    return true;
                }
            }
        }
        return false;
    }
}
