/*
 * Holds one mail delivery: its numeric id, the sending and receiving players, a via text and the
 * item array that forms the package. Every field except the content is fixed at construction. The
 * content can be replaced, and it can be read as the array itself or as a Base64 string built by
 * ItemStackSerialization.
 */
package eu.lorritix.mailman.delivery;

import eu.lorritix.mailman.MailmanPlayer;
import eu.lorritix.mailman.utils.ItemStackSerialization;

import java.io.IOException;

import org.bukkit.inventory.ItemStack;

public class Delivery {
    private final MailmanPlayer sender;
    private final MailmanPlayer receiver;
    private final String via;
    private ItemStack[] content;
    private final int id;

    public Delivery(int id, MailmanPlayer sender, MailmanPlayer receiver, String via, ItemStack[] content) {
        this.sender = sender;
        this.receiver = receiver;
        this.via = via;
        this.content = content;
        this.id = id;
    }

    public MailmanPlayer getSender() {
        return sender;
    }

    public MailmanPlayer getReceiver() {
        return receiver;
    }

    public String getVia() {
        return via;
    }

    public int getId() {
        return id;
    }

    public ItemStack[] getContent() throws IOException {
        return content;
    }

    public String getBase64EncodedContent() {
        return ItemStackSerialization.serializeToBase64(content);
    }

    /**
     * Swaps in the new array reference, so later getContent and getBase64EncodedContent calls use
     * it.
     */
    public void setContent(ItemStack[] content) {
        this.content = content;
    }

}
