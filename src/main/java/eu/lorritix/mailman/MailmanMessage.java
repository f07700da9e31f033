/*
 * Fixed English texts for chat lines, menu labels and command descriptions; each constant stores
 * one string, and getText returns it for the BCMessage interface of the core library.
 */
package eu.lorritix.mailman;

import de.bibercraft.bccore.message.BCMessage;

/**
 * List with all messages of Mailman; {0} stands for the first argument
 */
public enum MailmanMessage implements BCMessage {

    MAILBOX("Mailbox"),
    PACKAGE("Package"),
    /**
     * DeliveryHandler.getDeliveryId looks this text up through the message handler, adds ": ",
     * then reads the digits after it on a lore line; for "Package ID: 28" it returns 28, and an
     * item with no such line gives -1.
     */
    PACKAGEID("Package ID"),
    SENDER("Sender"),
    RECEIVER("Receiver"),
    DATE("Date"),
    SEND("Send"),
    UNPACK("Unpack"),
    UNPACK_TEXT("Moves the items into your inventory"),
    /**
     * Ends with a space because the page number follows directly, giving "Sent packages, page 3"
     * as the history test expects.
     */
    HISTORY("Sent packages, page "),
    S_ID("ID"),
    VIA("Via"),
    SENT("Sent"),
    RECEIVED("Received"),
    NEW_MAIL("You have new mail in your mailbox!"),
    ENTER_RECEIVER("Enter the name of the receiver in chat"),
    PACKAGE_SENT("The package was sent."),
    MAILBOX_CREATED("Mailbox created."),
    MAILBOX_DESTROYED("Mailbox destroyed."),
    /**
     * The owner's name fills {0}, as in "This mailbox belongs to Alice."
     */
    MAILBOX_OWNER("This mailbox belongs to {0}."),
    MAILBOX_ALREADY_EXISTS("There is already a mailbox here."),
    MAILBOX_NOT_EXISTS("The receiver has no mailbox."),
    NOT_A_MAILBOX("This chest is not a mailbox."),
    NOT_YOUR_MAILBOX("This is not your mailbox."),
    NO_CHEST("You have to look at a chest."),
    NO_WORKBENCH("You have to look at a workbench."),
    NOT_ENOUGH_MONEY("You don't have enough money."),
    POSTOFFICE_CREATED("Post office created."),
    POSTOFFICE_DESTROYED("Post office destroyed."),
    POSTOFFICE_ALREADY_EXISTS("There is already a post office here."),
    POSTOFFICE_NOT_EXISTS("This workbench is not a post office."),
    /**
     * Shown when a history page lies past the last entry, such as page 4 of 28 sent packages.
     */
    NO_MORE_ENTRIES("No more entries."),
    NOT_FOUND("Delivery not found."),
    DELIVERY_FORCED("All waiting deliveries were tried."),
    CLEANUP_SUCCESS("Mailboxes and post offices without their block were removed."),
    DATABASE_ERROR("A database error occurred."),
    DESC_CREATEMAILBOX("Makes the chest you look at your mailbox"),
    DESC_DESTROYMAILBOX("Removes the mailbox you look at"),
    DESC_HISTORY("Shows the packages you sent"),
    DESC_INFO("Shows the owner of the mailbox you look at"),
    DESC_OPENMAILBOX("Opens your mailbox"),
    DESC_OPENPOSTOFFICE("Opens a post office"),
    DESC_CREATEPOSTOFFICE("Makes the workbench you look at a post office"),
    DESC_DESTROYPOSTOFFICE("Removes the post office you look at"),
    DESC_ADMINHISTORY("Shows the packages a player sent"),
    DESC_SHOWCONTENT("Shows what a delivery held when it was sent"),
    DESC_FORCEDELIVERY("Tries all waiting deliveries now"),
    DESC_CLEANUP("Removes mailboxes and post offices whose block is gone"),
    DESC_SEND("Sends a package of an item stack");

    /**
     * The English text of the message
     */
    private final String text;

    private MailmanMessage(String text) {
        this.text = text;
    }

    @Override
    public String getText() {
        return text;
    }
}
