// Stand-in for the BCCore library (de.bibercraft.bccore.io.database.BCDatabaseException).
package de.bibercraft.bccore.io.database;

public class BCDatabaseException extends Exception {

    public BCDatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
