/*
 * Runs as a Bukkit task that walks every delivery row from the select query and asks DeliveryApi
 * to deliver each one by id. When a delivery reports success, the receiver is looked up by UUID
 * and, if online, gets a sound and a new-mail message. A receiver with several successful
 * deliveries in one run is notified once. SQL, database and IO errors end the run and are logged,
 * and rows after the failing one wait for a later run.
 */
package eu.lorritix.mailman.delivery;

import de.bibercraft.bccore.io.database.BCDatabaseException;

import eu.lorritix.mailman.Mailman;
import eu.lorritix.mailman.MailmanMessage;
import eu.lorritix.mailman.api.DeliveryApi;
import eu.lorritix.mailman.database.DatabaseConnector;
import eu.lorritix.mailman.database.MailmanQuery;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class DeliveryTask extends BukkitRunnable {

    private final Mailman plugin;
    private final DatabaseConnector dbConnector;
    private final static Logger logger = Logger.getLogger(DeliveryTask.class.getName());
    private final DeliveryApi deliverApi;

    public DeliveryTask(Mailman plugin) {
        dbConnector = plugin.getDb();
        this.plugin = plugin;
        this.deliverApi = plugin.getApiHandler().getDeliveryApi();
    }

    @Override
    public void run() {

        logger.log(Level.INFO, "{0}Running Delivertask", "[Mailman] ");

        // This list holds the players already notified in this run. It is rebuilt on every run, so
        // a player can be notified again by a later run.
        ArrayList<Player> notifiedPlayers = new ArrayList<>();
        try (PreparedStatement prest = dbConnector.prepare(MailmanQuery.SELECT_ID_SENDER_RECEIVER_FROM_DELIVERIES); ResultSet rsDeliveries = prest.executeQuery()) {
            while (rsDeliveries.next()) {
                if (deliverApi.deliver(rsDeliveries.getInt("id"))) {
                    //if there is a player avalable to notify
                    Player receiverPlayer = plugin.getServer().getPlayer(deliverApi.getMailmanPlayer(rsDeliveries.getInt("receiver_id")).getUUID());
                    // getPlayer returns null when the receiver is offline, and in that case no
                    // notice is sent.
                    if (receiverPlayer != null) {
                        if (!notifiedPlayers.contains(receiverPlayer)) {
                            notifiedPlayers.add(receiverPlayer);
                            sendPlayerNotice(receiverPlayer);
                        }
                    }
                }
            }
        } catch (SQLException | BCDatabaseException | IOException ex) {
            logger.log(Level.SEVERE, "[Mailman] ", ex);
        }
    }

    private void sendPlayerNotice(Player player) {
        player.playSound(player.getLocation(), Sound.ORB_PICKUP, 1, 0);
        plugin.getMessageHandler().sendInfoMsg(MailmanMessage.NEW_MAIL, player, (String[]) null);
    }

}
