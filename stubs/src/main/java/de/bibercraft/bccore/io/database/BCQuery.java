// Stand-in for the BCCore library (de.bibercraft.bccore.io.database.BCQuery).
package de.bibercraft.bccore.io.database;

/**
 * A statement with its kind: a query giving rows, a manipulation, or a manipulation giving back
 * generated keys.
 */
public interface BCQuery {

    String getRawQuery();

    BCQueryType getType();

    enum BCQueryType {
        QUERY, MANIPULATION, MANIPULATION_WITH_RESULT
    }
}
