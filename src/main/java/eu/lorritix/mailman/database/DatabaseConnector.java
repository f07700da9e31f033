package eu.lorritix.mailman.database;

import de.bibercraft.bccore.io.database.BCDatabaseException;
import de.bibercraft.bccore.io.database.BCQuery;

import eu.lorritix.mailman.Mailman;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Connection to the MariaDB database named in config.yml; fills the table prefix into the queries.
 */
public class DatabaseConnector {

    private static final Logger logger = Logger.getLogger(DatabaseConnector.class.getName());

    private final String url;
    private final String user;
    private final String password;
    private final String prefix;
    private Connection connection;

    /**
     * Connects and creates the tables of schema.sql that are missing
     *
     * @param plugin Mailman Instance
     * @throws BCDatabaseException when the database can't be reached
     */
    public DatabaseConnector(Mailman plugin) throws BCDatabaseException {
        url = "jdbc:mariadb://" + plugin.getConfig().getString("database.host") + ":"
                + plugin.getConfig().getInt("database.port") + "/" + plugin.getConfig().getString("database.name");
        user = plugin.getConfig().getString("database.user");
        password = plugin.getConfig().getString("database.password");
        prefix = plugin.getConfig().getString("database.prefix");

        try (InputStream in = DatabaseConnector.class.getResourceAsStream("/schema.sql");
                Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter(";");
                Statement statement = getConnection().createStatement()) {
            while (scanner.hasNext()) {
                String sql = scanner.next().trim();
                if (!sql.isEmpty()) {
                    statement.execute(String.format(sql, prefix));
                }
            }
        } catch (Exception ex) {
            throw new BCDatabaseException("Could not create the tables", ex);
        }
    }

    private Connection getConnection() throws BCDatabaseException {
        try {
            if (connection == null || !connection.isValid(2)) {
                connection = DriverManager.getConnection(url, user, password);
            }
            return connection;
        } catch (SQLException ex) {
            throw new BCDatabaseException("Could not connect to " + url, ex);
        }
    }

    /**
     * Prepares a query: queries give a scrollable result set, manipulations with result their
     * generated keys
     *
     * @param query the query, its table names preceded by %s
     * @return the prepared statement
     * @throws BCDatabaseException when the database can't be reached
     * @throws SQLException when the statement is refused
     */
    public PreparedStatement prepare(BCQuery query) throws BCDatabaseException, SQLException {
        String sql = String.format(query.getRawQuery(), prefix);
        switch (query.getType()) {
            case QUERY:
                return getConnection().prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            case MANIPULATION_WITH_RESULT:
                return getConnection().prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
            default:
                return getConnection().prepareStatement(sql);
        }
    }

    public void close() {
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, null, ex);
        }
    }
}
