/*
 * Creates, deletes and finds post offices in the database, each identified only by a location
 * string from LocationConverter. create calls getPostoffice to refuse a duplicate before it
 * inserts. getPostoffice reports only whether a row exists and reads no columns from the matching
 * row.
 */
package eu.lorritix.mailman.api;

import de.bibercraft.bccore.io.database.BCDatabaseException;
import de.bibercraft.bccore.utils.LocationConverter;

import eu.lorritix.mailman.Mailman;
import eu.lorritix.mailman.MailmanMessage;
import eu.lorritix.mailman.database.MailmanQuery;
import eu.lorritix.mailman.postoffice.Postoffice;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.Location;

public class PostofficeApi extends Api {

    public PostofficeApi(Mailman plugin) {
        super(plugin);
    }

    /**
     * Refuses a second post office at the same location.
     */
    public void create(Location location) throws BCDatabaseException, SQLException, MailmanApiException {

        if (this.getPostoffice(location) != null) {
            throw new MailmanApiException(MailmanMessage.POSTOFFICE_ALREADY_EXISTS);
        }

        try (PreparedStatement prestInsert = plugin.getDb().prepare(MailmanQuery.INSERT_INTO_POSTOFFICE)) {
            prestInsert.setString(1, LocationConverter.getString(location));
            prestInsert.execute();
        }
    }

    /**
     * A null post office raises POSTOFFICE_NOT_EXISTS. Otherwise the stored string is parsed into
     * a Location and converted back, so the delete key comes from the same getString call that
     * create used.
     */
    public void delete(Postoffice poffice) throws BCDatabaseException, SQLException, MailmanApiException {
        if (poffice == null) {
            throw new MailmanApiException(MailmanMessage.POSTOFFICE_NOT_EXISTS);
        }

        try (PreparedStatement prestDelete = plugin.getDb().prepare(MailmanQuery.DELETE_FROM_POSTOFFICE)) {
            prestDelete.setString(1, LocationConverter.getString(LocationConverter.getLocation(poffice.getLocation(), plugin)));
            prestDelete.execute();
        }
    }

    public Postoffice getPostoffice(Location location) throws SQLException, BCDatabaseException {

        try (PreparedStatement prest = plugin.getDb().prepare(MailmanQuery.SELECT_FROM_POSTOFFICE)) {

            prest.setString(1, LocationConverter.getString(location));
            try (ResultSet rsPostamt = prest.executeQuery()) {

                if (rsPostamt.next()) {
                    // The returned object carries the queried location string and null as its
                    // second argument; no column of the row is used.
                    return new Postoffice(LocationConverter.getString(location), null);
                }
            }
        }
        return null;
    }
}
