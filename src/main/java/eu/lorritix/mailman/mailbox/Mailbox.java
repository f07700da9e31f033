package eu.lorritix.mailman.mailbox;

import eu.lorritix.mailman.MailmanPlayer;
import eu.lorritix.mailman.utils.ItemStackSerialization;

import java.io.IOException;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class Mailbox {

	private final String location;
	private final MailmanPlayer mPlayer;
	private final int id;
	private String base64Content;

	public Mailbox(int id, String location, MailmanPlayer mPlayer, String base64Content) {
		this.mPlayer = mPlayer;
		this.location = location;
		this.id = id;
		this.base64Content = base64Content;
	}

	public int getId() {
		return id;
	}

	public MailmanPlayer getOwner() {
		return mPlayer;
	}

	public String getLocation() {
		return location;
	}

	/**
	 * Deserialize base64 String to an ItemStack array
	 *
	 * @return ItemStack array, or null if there is no content
	 * @throws IOException
	 */
	public ItemStack[] getContent() throws IOException {
		if (base64Content != null) {
			return ItemStackSerialization.deserializeFromBase64(base64Content);
		}
		return null;
	}

	public String getBase64EncodedContent() {
		return base64Content;
	}

	/**
	 * Add a chest item to the first free slot of the base64 encoded content
	 *
	 * @param is
	 * @return boolean true if it was successful
	 * @throws IOException
	 */
	public boolean addDelivery(ItemStack is) throws IOException {
		if (is != null && is.getType().equals(Material.CHEST)) {

			ItemStack[] content = getContent();
			if (content == null) {
				return false;
			}
			for (int i = 0; i < content.length; i++) {
				if (content[i] == null) {
					content[i] = is;
					this.base64Content = ItemStackSerialization.serializeToBase64(content);
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}

}
