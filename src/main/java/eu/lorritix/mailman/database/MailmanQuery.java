/*
 * Holds the plugin's SQL statements, each as raw text paired with a BCQueryType. QUERY marks a
 * read, MANIPULATION a write, and MANIPULATION_WITH_RESULT a write whose result is wanted. Every
 * statement puts %s directly before its table name, so the string that fills it becomes a shared
 * table-name prefix. Values are bound through the ? placeholders in the order they appear. The
 * tables touched are postoffices, mailboxes, mailboxcontent, deliveries, books and players.
 */
package eu.lorritix.mailman.database;

import de.bibercraft.bccore.io.database.BCQuery;

public enum MailmanQuery implements BCQuery
{

    /**
     * Post offices are identified by their location value alone, and insert, delete and lookup all
     * key on it.
     */
    INSERT_INTO_POSTOFFICE("INSERT INTO %spostoffices (location) VALUES (?)",
            BCQueryType.MANIPULATION),
    DELETE_FROM_POSTOFFICE("DELETE FROM %spostoffices WHERE location=?",
            BCQueryType.MANIPULATION),
    SELECT_FROM_POSTOFFICE("SELECT * FROM %spostoffices WHERE location=?;",
            BCQueryType.QUERY),
    GET_MAILBOX_FROM_LOCATION("SELECT * FROM %smailboxes WHERE location=?;",
            BCQueryType.QUERY),
    GET_MAILBOX_FROM_PLAYER("SELECT * FROM %smailboxes WHERE player_id=?;",
            BCQueryType.QUERY),
    INSERT_INTO_MAILBOXES("INSERT INTO %smailboxes (player_id, location, private) VALUES (?, ?, ?)",
            BCQueryType.MANIPULATION),
    DELETE_FROM_MAILBOXES("DELETE FROM %smailboxes WHERE location=?",
            BCQueryType.MANIPULATION),
    /**
     * Content rows are keyed by player_id. The UPDATE below changes nothing when no row exists, so
     * INSERT_INTO_MAILBOXCONTENT is what creates a player's first row.
     */
    SELECT_CONTENT_FROM_MAILBOXCONTENT("SELECT content FROM %smailboxcontent WHERE player_id = ?;",
            BCQueryType.QUERY),
    UPDATE_MAILBOXCONTENT_SET_CONTENT("UPDATE %smailboxcontent SET content=? WHERE player_id = ?",
            BCQueryType.MANIPULATION),
    INSERT_INTO_MAILBOXCONTENT("INSERT INTO %smailboxcontent (player_id, content) VALUES (?,?);",
            BCQueryType.MANIPULATION),
    /**
     * Despite its name, this query also returns date. It keeps only rows whose ackdate is still
     * NULL, meaning deliveries not yet acknowledged either way.
     */
    SELECT_ID_SENDER_RECEIVER_FROM_DELIVERIES("SELECT id, sender_id, receiver_id, date FROM %sdeliveries WHERE ackdate IS NULL;",
            BCQueryType.QUERY),
    SELECT_ID_SENDER_RECEIVER_FROM_DELIVERIES_WHERE_ID("SELECT id, sender_id, receiver_id, date FROM %sdeliveries WHERE id=?;",
            BCQueryType.QUERY),
    /**
     * Despite the name, this selects only the listed columns, for every delivery sent by one
     * sender.
     */
    SELECT_ALL_FROM_DELIVERIES("SELECT id, date, receiver_id, ackdate, failed, via FROM %sdeliveries WHERE sender_id=?;",
            BCQueryType.QUERY),
    SELECT_ALL_FROM_DELIVERIES_WHERE_ID("SELECT * FROM %sdeliveries WHERE id=?;",
            BCQueryType.QUERY),
    SELECT_ORIGINALCONTENT_FROM_DELIVERIES("SELECT originalcontent FROM %sdeliveries WHERE id=?;",
            BCQueryType.QUERY),
    SELECT_SOME_FROM_DELIVERIES("SELECT date, receiver_id, ackdate, failed FROM %sdeliveries WHERE sender_id=?;",
            BCQueryType.QUERY),
    /**
     * MANIPULATION_WITH_RESULT appears only on the inserts into deliveries, books and players, the
     * tables whose rows the queries here read back by id.
     */
    INSERT_INTO_DELIVERIES("INSERT INTO %sdeliveries (sender_id, receiver_id, via, content, originalcontent) VALUES (?, ?, ?, ?, ?);",
            BCQueryType.MANIPULATION_WITH_RESULT),
    DELETE_FROM_DELIVERIES("DELETE FROM %sdeliveries WHERE id=?;",
            BCQueryType.MANIPULATION),
    UPDATE_DELIVERIES_SET_CONTENT("UPDATE %sdeliveries SET content=? WHERE id=?;",
            BCQueryType.MANIPULATION),
    /**
     * Both acknowledgement updates fill ackdate, and the failed variant also sets failed to '1'.
     * Either way, the row drops out of the NULL-ackdate pending query.
     */
    UPDATE_DELIVERIES_SET_ACK("UPDATE %sdeliveries SET ackdate=? WHERE id=?;",
            BCQueryType.MANIPULATION),
    UPDATE_DELIVERIES_SET_ACKFAILED("UPDATE %sdeliveries SET ackdate=?, failed = '1' WHERE id=?;",
            BCQueryType.MANIPULATION),
    SELECT_ID_PW_FROM_BOOKS("SELECT id, password FROM %sbooks WHERE hash=?;",
            BCQueryType.QUERY),
    INSERT_INTO_BOOKS("INSERT INTO %sbooks (title, author, text, password, hash) VALUES (?, ?, ?, ?, ?);",
            BCQueryType.MANIPULATION_WITH_RESULT),
    /**
     * Returns a book only when both the id and the password match.
     */
    SELECT_ALL_FROM_BOOKS("SELECT title, author, text FROM %sbooks WHERE id=? AND password=?;",
            BCQueryType.QUERY),
    SELECT_ALL_MAILBOXES("SELECT id, location FROM %smailboxes;",
            BCQueryType.QUERY),
    SELECT_ALL_POSTOFFICES("SELECT id, location FROM %spostoffices;",
            BCQueryType.QUERY),
    GET_PLAYER_BY_ID("SELECT * FROM %splayers WHERE player_id=?;",
            BCQueryType.QUERY),
    GET_PLAYER_BY_NAME("SELECT * FROM %splayers WHERE playername=?;",
            BCQueryType.QUERY),
    GET_PLAYER_BY_UUID("SELECT * FROM %splayers WHERE player_uuid=?;",
            BCQueryType.QUERY),
    INSERT_INTO_PLAYERS("INSERT INTO %splayers (playername, player_uuid) VALUES (?, ?);",
            BCQueryType.MANIPULATION_WITH_RESULT);

    private final String raw;

    private final BCQueryType type;

    private MailmanQuery(String raw, BCQueryType type)
    {
        this.raw = raw;
        this.type = type;
    }

    @Override
    public String getRawQuery()
    {
        return raw;
    }

    @Override
    public BCQueryType getType()
    {
        return type;
    }
}
