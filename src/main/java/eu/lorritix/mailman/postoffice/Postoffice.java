/*
 * Holds the inventory a player fills at a post office, with an optional location string and a sent
 * flag.
 */
package eu.lorritix.mailman.postoffice;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Postoffice {

	/**
	 * Starts false; setSent only ever turns it true and nothing clears it.
	 */
	private Boolean sent = false;
	private final Inventory postamtContent;
	private final String location;

	public Postoffice(String location, Inventory postamtContent) {
		this.location = location;
		this.postamtContent = postamtContent;
	}
	
	/**
	 * Used for the per-player inventory opened by PostofficeHandler, so getLocation returns null
	 * for these.
	 */
	public Postoffice( Inventory postamtContent) {
		this.location = null;
		this.postamtContent = postamtContent;
	}

	public Boolean isSent() {
		return sent;
	}

	public void setSent() {
		this.sent = true;

	}

	public Inventory getpostofficeInventory() {
		return this.postamtContent;
	}

	public ItemStack[] getContent() {
		return this.postamtContent.getContents();
	}

	public String getLocation() {
		return location;
	}

}
