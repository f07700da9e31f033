/*
 * Base class for the plugin's database-backed APIs: it holds the plugin instance and reads or
 * writes player records by numeric id, UUID or name. Each lookup prepares a statement through the
 * plugin's database handle, binds one parameter and maps the first row into a MailmanPlayer. UUIDs
 * are stored as byte arrays and converted through UUIDFetcher in both directions. Subclasses can
 * only be built once the plugin is enabled.
 */
package eu.lorritix.mailman.api;

import de.bibercraft.bccore.io.database.BCDatabaseException;

import eu.lorritix.mailman.Mailman;
import eu.lorritix.mailman.MailmanPlayer;
import eu.lorritix.mailman.database.MailmanQuery;
import eu.lorritix.mailman.utils.UUIDFetcher;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import org.bukkit.entity.Player;

public abstract class Api {

    /**
     * Shared with subclasses in this package; every query here goes through its database handle.
     */
    final Mailman plugin;

    public Api(Mailman plugin) {
        this.plugin = plugin;
        // A disabled plugin makes construction fail with a NullPointerException, so no API object
        // can exist before the plugin is up.
        if(!plugin.isEnabled()) {
            throw new NullPointerException("Plugin not initialized! API wont work. ");
        }
    }

    /**
     * Returns null when no row has this id; the result reuses the given id, and only the name and
     * UUID come from the row.
     */
    public MailmanPlayer getMailmanPlayer(int id) throws BCDatabaseException, SQLException {

        try(PreparedStatement prest = plugin.getDb().prepare(
                MailmanQuery.GET_PLAYER_BY_ID)) {
            prest.setInt(1, id);
            try(ResultSet rs = prest.executeQuery()) {
                if(rs.next()) {
                    return new MailmanPlayer(
                            id,
                            rs.getString("playername"),
                            UUIDFetcher.fromBytes(rs.getBytes("player_uuid")));
                }
                else {
                    return null;
                }
            }
        }
    }

    /**
     * The UUID is bound in its byte form, so stored UUIDs must use the same encoding; the given
     * UUID object is reused in the result.
     */
    public MailmanPlayer getMailmanPlayer(UUID uuid) throws BCDatabaseException, SQLException {
        try(PreparedStatement prest = plugin.getDb().prepare(
                MailmanQuery.GET_PLAYER_BY_UUID)) {
            prest.setBytes(1,UUIDFetcher.toBytes(uuid));
            try(ResultSet rs = prest.executeQuery()) {
                if(rs.next()) {
                    return new MailmanPlayer(
                            rs.getInt("player_id"),
                            rs.getString("playername"),
                            uuid);
                }
                else {
                    return null;
                }
            }
        }
    }

    public MailmanPlayer getMailmanPlayer(String playername) throws BCDatabaseException, SQLException {

        try(PreparedStatement prest = plugin.getDb().prepare(
                MailmanQuery.GET_PLAYER_BY_NAME)) {
            prest.setString(1, playername);
            try(ResultSet rs = prest.executeQuery()) {
                // only resolve the name if exactly one player matches
                if(rs.next() && rs.isLast()) {
                    return new MailmanPlayer(
                            rs.getInt("player_id"),
                            rs.getString("playername"),
                            UUIDFetcher.fromBytes(rs.getBytes("player_uuid")));
                }
                else {
                    return null;
                }
            }
        }
    }

    /**
     * Inserts the name and UUID bytes and returns the first generated key as the new player id, or
     * -1 when no key comes back.
     */
    public int insertMailmanPlayer(Player player) throws BCDatabaseException, SQLException {
        try(PreparedStatement prest = plugin.getDb().prepare(
                MailmanQuery.INSERT_INTO_PLAYERS)) {

            prest.setString(1, player.getName());
            prest.setBytes(2, UUIDFetcher.toBytes(player.getUniqueId()));
            prest.execute();
            ResultSet generatedKeys = prest.getGeneratedKeys();
            if (generatedKeys.next()) {
                return generatedKeys.getInt(1);

            }

        }
        return -1;
    }


}
