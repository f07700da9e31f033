package eu.lorritix.mailman;

import de.bibercraft.bccore.permission.BCPermission;

/**
 * List with all permissions of Mailman
 */
public enum MailmanPermission implements BCPermission {

    /**
     * Permission for creating mailboxes
     */
    CREATEMAILBOX("mailman.mailman.create"),
    /**
     * Permission for creating mailbox of other players
     */
    CREATEALLMAILBOX("mailman.mailman.createall"),
    /**
     * Permission for destroying mailboxes
     */
    DESTROYMAILBOX("mailman.mailman.destroy"),
    /**
     * Permission for destroying mailbox of any player
     */
    DESTROYALLMAILBOX("mailman.mailman.destroyall"),
    /**
     * Permission for using Mailman
     */
    USE("mailman.mailman.use"),
    /**
     * Permission for seeing all collected packages of a mailbox
     */
    HISTORY("mailman.mailman.history"),
    /**
     * Permission for printing all package information
     */
    INFO("mailman.mailman.info"),
    /**
     * Permission for creating of postoffices
     */
    CREATEPOSTOFFICE("mailman.poffice.create"),
    /**
     * Permission for destroying of postoffices
     */
    DESTROYPOSTOFFICE("mailman.poffice.destroy"),
    /**
     * Permission for seeing the send history
     */
    ADMINHISTORY("mailman.poffice.history"),
    /**
     * Permission for printing the content of the 
     * postoffice
     */
    SHOWCONTENT("mailman.poffice.showcontent"),
    /**
     * Permission for forcing the delivery to the receiver 
     * even when the receiver has a full mailbox
     */
    FORCEDELIVERY("mailman.poffice.forcedelivery"),
    /**
     * Permission for using postoffice
     */
    OPENPOSTOFFICE("mailman.poffice.open"),
    /**
     * Permission for deleting all gathered packages 
     * from history
     */
    CLEANUP("mailman.poffice.cleanup"),
    /**
     * Permission for using mailbox
     */
    OPENMAILBOX("mailman.mailman.open"),
    /**
     * Permission for sending letter
     */
    SEND("mailman.poffice.send"),
    /**
     * Permission for reading all mailboxes
     */
    OPENALLMAILBOX("mailman.poffice.openall");

    /**
     * String, containing the permission
     */
    private final String fullstring;

    /**
     * Constructor for permission
     * @param fullstring the full permission string
     */
    private MailmanPermission(String fullstring) {
        this.fullstring = fullstring;
    }

    /**
     * Returns the permission string
     * @return the full permission string
     */
    @Override
    public String getFullPermissionString() {
        return fullstring;
    }
}
