/*
 * Creates, delivers, updates and deletes item deliveries between players, storing item contents as
 * Base64 text in the deliveries table. create inserts a row and immediately calls deliver, which
 * reads the row back and puts a chest package item into the receiver's mailbox. deliver then
 * closes the receiver's open mailbox window, saves the mailbox contents and stamps the delivery as
 * acknowledged. Contents pass through the book handler's setShortcuts before storage and through
 * revertInventory after loading. The MailboxApi given at construction handles mailbox lookups and
 * package removal.
 */
package eu.lorritix.mailman.api;

import de.bibercraft.bccore.io.database.BCDatabaseException;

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
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class DeliveryApi extends Api {

    private final MailboxApi mboxApi;

    /**
     * One instance is reused for the date line of every package item: two-digit day, month and
     * year, then hours and minutes.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yy HH:mm");

    public DeliveryApi(Mailman plugin, MailboxApi mboxApi) {
        super(plugin);
        this.mboxApi = mboxApi;
    }

    public Delivery create(
            MailmanPlayer sourceplayer,
            MailmanPlayer targetplayer,
            String via,
            ItemStack[] content) throws BCDatabaseException, SQLException, IOException, MailmanApiException {

        // Stays -1 when the insert yields no generated key, and the returned Delivery then carries
        // -1.
        int id = -1;
        // An all-null content array returns null before any database work.
        if(isEmpty(content)) {
            return null;
        }
        // A receiver without a mailbox throws MAILBOX_NOT_EXISTS before anything is inserted.
        if (plugin.getApiHandler().getMailboxApi().getMailbox(targetplayer) == null) {
            throw new MailmanApiException(MailmanMessage.MAILBOX_NOT_EXISTS);
        }
        try (PreparedStatement prest = plugin.getDb().prepare(
                MailmanQuery.INSERT_INTO_DELIVERIES)) {
            // The converted array replaces content, so the returned Delivery holds the shortcut
            // form rather than the caller's items.
            content = plugin.getBookHandler().setShortcuts(content);
            String delivery = ItemStackSerialization.serializeToBase64(content);
            prest.setInt(1, sourceplayer.getPlayerID());
            prest.setInt(2, targetplayer.getPlayerID());
            prest.setString(3, via);
            prest.setString(4,delivery);
            // The same serialized string fills both the fourth and the fifth parameters of the
            // insert.
            prest.setString(5,delivery);
            prest.execute();
            ResultSet generatedKeys = prest.getGeneratedKeys();
            if (generatedKeys.next()) {
                id = generatedKeys.getInt(1);
                // The result of deliver is ignored: a failed delivery still returns a Delivery,
                // and its row carries the ack-failed update instead.
                if(id!=-1) {
                    deliver(id);
                }
            }
            return new Delivery(id,sourceplayer,targetplayer,via, content);
        }
    }

    public void delete(int id) throws BCDatabaseException, SQLException, IOException {
        Delivery delivery = getDelivery(id);
        if (delivery == null) {
            return;
        }
        // The package is taken out of the receiver's mailbox first, then the row is deleted; an
        // unknown id does neither.
        mboxApi.deleteDelivery(delivery.getReceiver(), delivery);
        try (PreparedStatement prest = plugin.getDb().prepare(MailmanQuery.DELETE_FROM_DELIVERIES)) {
            prest.setInt(1, id);
            prest.execute();
        }
    }

    public void updateDeliveryContent(Delivery delivery) throws BCDatabaseException, IOException, SQLException {
        if(!isEmpty(delivery.getContent())) {
            try(PreparedStatement prestUpdateDeliveries = plugin.getDb().prepare(
                    MailmanQuery.UPDATE_DELIVERIES_SET_CONTENT)) {
                prestUpdateDeliveries.setString(1,
                        ItemStackSerialization.serializeToBase64
                                (plugin.getBookHandler().setShortcuts(delivery.getContent())));
                prestUpdateDeliveries.setInt(2, delivery.getId());
                prestUpdateDeliveries.execute();
            }
        }else {
            // Empty content leaves the row untouched and only removes the package from the
            // receiver's mailbox.
            mboxApi.deleteDelivery(delivery.getReceiver(),delivery);
        }
    }

    public static boolean isEmpty(ItemStack[] contents) {
        // Only null counts as empty, so any non-null stack makes the array non-empty; a
        // zero-length array is empty, and a null array throws.
        for (ItemStack is : contents) {
            if (is != null) {
                return false;
            }
        }
        return true;
    }

    public Delivery getDelivery(int id) throws SQLException, BCDatabaseException, IOException {
        try (PreparedStatement prest = plugin.getDb().prepare(
                MailmanQuery.SELECT_ALL_FROM_DELIVERIES_WHERE_ID)) {
            prest.setInt(1,id);
            try(ResultSet rs = prest.executeQuery()){
                if(rs.next()) {
                    // Sender and receiver are each resolved by id with their own query, and the
                    // content is decoded and then reverted from shortcuts.
                    return new Delivery(
                            id,
                            getMailmanPlayer(rs.getInt("sender_id")),
                            getMailmanPlayer(rs.getInt("receiver_id")),
                            rs.getString("via"),
                            plugin.getBookHandler()
                                    .revertInventory(
                                            ItemStackSerialization
                                            .deserializeFromBase64(rs.getString("content"))
                                    )
                            );
                }
                else {
                    return null;
                }
            }
        }
    }

    public boolean deliver(int id) throws BCDatabaseException, SQLException, IOException {
        Delivery delivery = getDelivery(id);
        if (delivery == null) {
            return false;
        }

        Mailbox mailbox = mboxApi.getMailbox(delivery.getReceiver());
        // A missing mailbox or a refused package sets the ack-failed column with a null timestamp
        // and returns false.
        if (mailbox == null || !mailbox.addDelivery(generateDeliveryShortcut(delivery))) {
            try (PreparedStatement prest = plugin.getDb().prepare(
                    MailmanQuery.UPDATE_DELIVERIES_SET_ACKFAILED)) {
                prest.setTimestamp(1,null);
                prest.setInt(2,id);
                prest.execute();
            }
            return false;
        }
        closeOpenMailbox(mailbox.getOwner().getPlayername());
        try (PreparedStatement prestUpdate = plugin.getDb().prepare(
                MailmanQuery.UPDATE_MAILBOXCONTENT_SET_CONTENT
        )) {
            // The mailbox is saved with the new package before the delivery is acknowledged with
            // the current time.
            prestUpdate.setString(1,mailbox.getBase64EncodedContent());
            prestUpdate.setInt(2,mailbox.getOwner().getPlayerID());
            prestUpdate.execute();
        }

        try(PreparedStatement prest = plugin.getDb().prepare(
                MailmanQuery.UPDATE_DELIVERIES_SET_ACK
        )) {
            prest.setTimestamp(1,new Timestamp(new Date().getTime()));
            prest.setInt(2,id);
            prest.execute();
        }
        return true;
    }

    /**
     * The package item's lore has sender, receiver, delivery id and a date, each prefixed by its
     * localized label. The date is when this item is built, not when the row was created.
     */
    private ItemStack generateDeliveryShortcut(Delivery delivery) {
        ItemStack is = new ItemStack(
                Material.CHEST
        );
        ItemMeta packageMeta = is.getItemMeta();
        packageMeta.setDisplayName(plugin.getMessageHandler().
                getTextValue(MailmanMessage.PACKAGE, null));
        ArrayList<String> lore = new ArrayList<>();
        lore.add(plugin.getMessageHandler().
                getTextValue(MailmanMessage.SENDER, (String[]) null) +
                ": " + delivery.getSender().getPlayername());
        lore.add(plugin.getMessageHandler().
                getTextValue(MailmanMessage.RECEIVER,(String[]) null) +
                ": " + delivery.getReceiver().getPlayername());
        lore.add(plugin.getMessageHandler().
                getTextValue(MailmanMessage.PACKAGEID, (String[]) null) +
                ": " + delivery.getId());
        lore.add(plugin.getMessageHandler().
                getTextValue(MailmanMessage.DATE, (String[]) null) +
                ": " + dateFormat.format(new Date()));

        packageMeta.setLore(lore);
        is.setItemMeta(packageMeta);

        return is;

    }

    private void closeOpenMailbox(String playername) {
        Player player = plugin.getServer().getPlayer(playername);
        // Offline players are skipped; an open window is closed only when its title contains the
        // localized mailbox title filled with this player's name.
        if(player!=null && player.getOpenInventory().getTitle().contains(
                plugin.getMessageHandler().
                        getTextValue(MailmanMessage.MAILBOX, new String[]{playername}))) {
            player.closeInventory();
        }
    }

}
