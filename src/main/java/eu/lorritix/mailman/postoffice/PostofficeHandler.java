/*
 * Carries out post office commands on crafting tables: registering or deleting the targeted
 * workbench through the PostofficeApi, and removing stored post offices whose block is no longer a
 * workbench. openPostoffice gives a player a fresh workbench inventory with a send button and
 * records it in a per-player map. getOpenPostoffice and hasOpenPostoffice read that map, and
 * closeOpenPostoffice removes the entry, closes the inventory and returns the removed Postoffice.
 */
package eu.lorritix.mailman.postoffice;

import de.bibercraft.bccore.io.database.BCDatabaseException;
import de.bibercraft.bccore.utils.LocationConverter;

import eu.lorritix.mailman.Mailman;
import eu.lorritix.mailman.MailmanMessage;
import eu.lorritix.mailman.api.MailmanApiException;
import eu.lorritix.mailman.api.PostofficeApi;
import eu.lorritix.mailman.database.MailmanQuery;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class PostofficeHandler {

	private static final Logger logger = Logger.getLogger(PostofficeHandler.class.getName());

	private final PostofficeApi postApi;
	private final HashMap<Player, Postoffice> openPostamtMenus;
	private final Mailman plugin;

	public PostofficeHandler(Mailman plugin) {
		this.plugin = plugin;
		this.postApi = plugin.getApiHandler().getPostofficeApi();
		this.openPostamtMenus = new HashMap<>();
	}

	/**
	 * Uses a five-block reach; a post office already stored at that location is reported instead
	 * of creating a second one.
	 */
	public void createPostoffice(Player p) {
		if (!p.getTargetBlock(null, 5).getState().getType().equals(Material.WORKBENCH)) {
			plugin.getMessageHandler().sendErrorMsg(MailmanMessage.NO_WORKBENCH, p, new String[0]);
			return;
		} else {
			try {
				// This location is the key for both the existence lookup and create.
				Location loc = p.getTargetBlock(null, 5).getLocation();
				if (this.postApi.getPostoffice(loc) != null) {
					plugin.getMessageHandler().sendErrorMsg(MailmanMessage.POSTOFFICE_ALREADY_EXISTS, p, new String[0]);
					return;
				}
				this.postApi.create(loc);
				plugin.getMessageHandler().sendSuccessMsg(MailmanMessage.POSTOFFICE_CREATED, p, new String[0]);
			} catch (BCDatabaseException | SQLException ex) {
				logger.log(Level.SEVERE, "[Mailman] ", ex);
				plugin.getMessageHandler().sendErrorMsg(MailmanMessage.DATABASE_ERROR, p, new String[0]);
			} catch (MailmanApiException ex) {
                plugin.getMessageHandler().sendErrorMsg(ex.getBcMessage(), p, new String[0]);
            }
		}
	}

	/**
	 * Uses a 15-block reach, unlike the five used for creation; a MailmanApiException from delete
	 * carries its own message for the player.
	 */
	public void destroyPostoffice(Player p) {
		if (!p.getTargetBlock(null, 15).getState().getType().equals(Material.WORKBENCH)) {
			plugin.getMessageHandler().sendErrorMsg(MailmanMessage.NO_WORKBENCH, p, new String[0]);
			return;
		}
		try {
			Postoffice poffice = this.postApi.getPostoffice(p.getTargetBlock(null, 15).getLocation());
			this.postApi.delete(poffice);
			plugin.getMessageHandler().sendSuccessMsg(MailmanMessage.POSTOFFICE_DESTROYED, p, new String[0]);
		} catch (SQLException | BCDatabaseException ex) {
			logger.log(Level.SEVERE, "[Mailman] ", ex);
			plugin.getMessageHandler().sendErrorMsg(MailmanMessage.DATABASE_ERROR, p, new String[0]);
		} catch (MailmanApiException ex) {
            plugin.getMessageHandler().sendErrorMsg(ex.getBcMessage(), p, new String[0]);
        }
	}

	/**
	 * Does nothing while the delivery handler reports a pending delivery for the player's name.
	 * Otherwise a location-less Postoffice wraps the new inventory, replacing any earlier entry
	 * for that player.
	 */
	public void openPostoffice(Player player) {

        if (!plugin.getDeliveryHandler().hasPendingDelivery(player.getName())) {
            Inventory postamt = plugin.getServer().createInventory(player, InventoryType.WORKBENCH);
			openPostamtMenus.put(player, new Postoffice(postamt));
            // Slot 0 of a workbench inventory is the crafting result slot, so the button stays
            // apart from the nine grid slots.
            postamt.setItem(0, getSendbutton());
            player.openInventory(postamt);
        }
	}

	/**
	 * Builds a new minecart each call, named with the localized SEND text and carrying the
	 * ENTER_RECEIVER text as its single lore line.
	 */
	public ItemStack getSendbutton() {

		ItemStack sendbutton = new ItemStack(Material.MINECART);
		ItemMeta itemMeta = sendbutton.getItemMeta();
		itemMeta.setDisplayName(plugin.getMessageHandler().getTextValue(MailmanMessage.SEND, new String[0]));
		List<String> list = new ArrayList<>();
		list.add(plugin.getMessageHandler().getTextValue(MailmanMessage.ENTER_RECEIVER, new String[0]));
		itemMeta.setLore(list);
		sendbutton.setItemMeta(itemMeta);
		return sendbutton;
	}

	/**
	 * Closes the player's inventory only when an entry existed; returns null when none was open.
	 */
	public Postoffice closeOpenPostoffice(Player player) {
		Postoffice removeOpenPostoffice = this.openPostamtMenus.remove(player);
		if (removeOpenPostoffice != null) {
			player.closeInventory();
		}
		return removeOpenPostoffice;
	}

	public Postoffice getOpenPostoffice(Player player) {
		return this.openPostamtMenus.get(player);
	}

	public Boolean hasOpenPostoffice(Player player) {
		return this.openPostamtMenus.containsKey(player);
	}
	
	/**
	 * Deletes each stored post office whose location no longer holds a workbench, one delete per
	 * stale location. No success message is sent; the sender hears only of database errors.
	 */
	public void cleanup(CommandSender player) {
		try (PreparedStatement select = plugin.getDb().prepare(MailmanQuery.SELECT_ALL_POSTOFFICES); ResultSet rs = select.executeQuery()) {

			while (rs.next()) {
				Block block = LocationConverter.getLocation(rs.getString("location"), plugin).getBlock();
				if (!block.getType().equals(Material.WORKBENCH)) {
					try (PreparedStatement prest = plugin.getDb().prepare(MailmanQuery.DELETE_FROM_POSTOFFICE)) {
						prest.setString(1, rs.getString("location"));
						prest.execute();
					}
				}
			}

		} catch (SQLException | BCDatabaseException ex) {
			logger.log(Level.SEVERE, "[Mailman] ", ex);
			plugin.getMessageHandler().sendErrorMsg(MailmanMessage.DATABASE_ERROR, player, new String[0]);
		}
	}
}
