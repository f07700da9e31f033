/*
 * Carries out player commands for mailbox chests: registering, deleting and naming the owner of
 * the chest a player looks at, deciding who may use a mailbox, and showing its contents in a menu.
 * Stored data goes through the MailboxApi taken from the plugin at construction, while cleanup
 * queries the database directly. Open menus are kept per player in a map, so openMailbox for a
 * player has no effect until closeOpenMailbox removes their entry. Database and decoding errors
 * are logged, and in create, destroy and cleanup they are also sent back as a database error.
 */
package eu.lorritix.mailman.mailbox;

import de.bibercraft.bccore.io.database.BCDatabaseException;
import de.bibercraft.bccore.message.CoreMessage;
import de.bibercraft.bccore.utils.LocationConverter;

import eu.lorritix.mailman.Mailman;
import eu.lorritix.mailman.MailmanMessage;
import eu.lorritix.mailman.MailmanPermission;
import eu.lorritix.mailman.MailmanPlayer;
import eu.lorritix.mailman.api.MailboxApi;
import eu.lorritix.mailman.api.MailmanApiException;
import eu.lorritix.mailman.database.MailmanQuery;
import eu.lorritix.mailman.utils.ItemStackSerialization;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class MailboxHandler {
	private static final Logger logger = Logger.getLogger(MailboxHandler.class.getName());

	private final MailboxApi mailboxApi;

	/**
	 * One open menu per player; its presence is what blocks a second openMailbox for that player.
	 */
	private final HashMap<Player, MailboxMenu> openMailboxMenus;

	private final Mailman plugin;

	public MailboxHandler(Mailman plugin) {
		this.plugin = plugin;
		this.mailboxApi = plugin.getApiHandler().getMailboxApi();
		this.openMailboxMenus = new HashMap<>();
	}

	/**
	 * Registers the targeted chest as a mailbox for the player, public when targetPlayer is
	 * exactly "public" and private for any other value. Checks run in order chest, build
	 * permission, then funds, and the first failure sends a message and returns.
	 */
	public void createMailbox(Player p, String targetPlayer) {
		Boolean isPrivate = true;
		OfflinePlayer op = plugin.getServer().getOfflinePlayer(p.getName());
		if (targetPlayer.equals("public")) {
			isPrivate = false;
		}

		// Null transparency set and distance 5 give the block the player looks at, at most five
		// blocks away.
		BlockState targetBlock = p.getTargetBlock(null, 5).getState();
		if (targetBlock.getType() != Material.CHEST) {
			plugin.getMessageHandler().sendErrorMsg(MailmanMessage.NO_CHEST, p, new String[0]);
			return;
		}

		// check for build permission
		if (plugin.getWorldguardPlugin() != null && !plugin.getWorldguardPlugin().canBuild(p, targetBlock.getLocation())) {
			plugin.getCorePlugin().getMessageHandler().sendErrorMsg(CoreMessage.NO_PERMISSION, p, new String[0]);
			return;
		}

		// check for money if economy plugin is used
		if (plugin.getEconomy() != null && isPrivate) {
			// Only private mailboxes cost money; the price comes from config key mailboxSetup and
			// is read again when withdrawing.
			Double price = plugin.getConfig().getDouble("mailboxSetup");
			if (!plugin.getEconomy().has(op, price)) {
				plugin.getMessageHandler().sendErrorMsg(MailmanMessage.NOT_ENOUGH_MONEY, p, new String[0]);
				return;
			}
		}

		try {
			// Payment follows create, so if create throws, nothing is withdrawn; a
			// MailmanApiException carries its own message for the player.
			mailboxApi.create(mailboxApi.getMailmanPlayer(p.getUniqueId()), targetBlock.getLocation(), isPrivate);
			// the mailbox exists now, so take the setup price
			if (plugin.getEconomy() != null && isPrivate) {
				plugin.getEconomy().withdrawPlayer(op, plugin.getConfig().getDouble("mailboxSetup"));
			}
			plugin.getMessageHandler().sendSuccessMsg(MailmanMessage.MAILBOX_CREATED, p, new String[0]);
		} catch (BCDatabaseException | SQLException | IOException ex) {
			logger.log(Level.SEVERE, "[Mailman] ", ex);
			plugin.getMessageHandler().sendErrorMsg(MailmanMessage.DATABASE_ERROR, p, new String[0]);
		} catch (MailmanApiException ex) {
			plugin.getMessageHandler().sendErrorMsg(ex.getBcMessage(), p, new String[0]);
		}
	}

	/**
	 * Deletes the mailbox on the targeted chest within five blocks; someone other than the owner
	 * needs DESTROYALLMAILBOX.
	 */
	public void destroyMailbox(Player p) {
		BlockState targetBlock = p.getTargetBlock(null, 5).getState();
		if (targetBlock.getType() != Material.CHEST) {
			plugin.getMessageHandler().sendErrorMsg(MailmanMessage.NO_CHEST, p, new String[0]);
			return;
		}
		try {
			Mailbox mailbox = this.mailboxApi.getMailbox(targetBlock.getLocation());

			// Ownership here is matched by player name, while canUseMailbox matches by UUID.
			if (mailbox != null && !p.getName().equals(mailbox.getOwner().getPlayername()) && !plugin.getPermissionHandler().checkPermission(MailmanPermission.DESTROYALLMAILBOX, p)) {
				plugin.getCorePlugin().getMessageHandler().sendErrorMsg(CoreMessage.NO_PERMISSION, p, new String[0]);
				return;
			} else {
				this.mailboxApi.delete(mailbox);
				plugin.getMessageHandler().sendSuccessMsg(MailmanMessage.MAILBOX_DESTROYED, p, new String[0]);
			}
		} catch (SQLException | BCDatabaseException | IOException ex) {
			logger.log(Level.SEVERE, "[Mailman] ", ex);
			plugin.getMessageHandler().sendErrorMsg(MailmanMessage.DATABASE_ERROR, p, new String[0]);
		} catch (MailmanApiException ex) {
			plugin.getMessageHandler().sendErrorMsg(ex.getBcMessage(), p, new String[0]);
		}
	}

	/**
	 * Uses a reach of 15 blocks rather than 5; on database errors the player gets no reply, only a
	 * log entry.
	 */
	public void showMailboxOwner(Player player) {
		if (player.getTargetBlock(null, 15).getState().getType() != Material.CHEST) {
			plugin.getMessageHandler().sendErrorMsg(MailmanMessage.NO_CHEST, player, new String[0]);
			return;
		}
		try {
			Mailbox mbox = this.mailboxApi.getMailbox(player.getTargetBlock(null, 15).getState().getLocation());
			if (mbox == null) {
				plugin.getMessageHandler().sendErrorMsg(MailmanMessage.NOT_A_MAILBOX, player, new String[0]);
			} else {
				plugin.getMessageHandler().sendInfoMsg(MailmanMessage.MAILBOX_OWNER, player, new String[]{mbox.getOwner().getPlayername()});
			}
		} catch (BCDatabaseException | SQLException | IOException ex) {
			logger.log(Level.SEVERE, "[Mailman] ", ex);
		}
	}

	/**
	 * Allowed when the player's UUID equals the owner's, or when the owner's name is "public" in
	 * any letter case. A null mailbox is never usable.
	 */
	public boolean canUseMailbox(Player player, Mailbox mbox) {
		if (mbox == null) {
			return false;
		}
		return mbox.getOwner().getUUID().compareTo(player.getUniqueId()) == 0 || "public".equalsIgnoreCase(mbox.getOwner().getPlayername());
	}

	/**
	 * True at the first stored item that is neither null nor AIR, e.g. 27 slots with a chest in
	 * slot 4 return true there. No content, or a load or decode failure, gives false.
	 */
	public Boolean hasNewMail(MailmanPlayer mplayer) {

		try {
			String content = this.mailboxApi.getContent(mplayer);
			if (content != null) {
				for (ItemStack is : ItemStackSerialization.deserializeFromBase64(content)) {
					if (is != null && !is.getType().equals(Material.AIR)) {
						return true;
					}
				}
			}
		} catch (SQLException | BCDatabaseException | IOException ex) {
			logger.log(Level.SEVERE, "[Mailman] ", ex);
		}
		return false;
	}

	/**
	 * The menu is built before it is stored, so if decoding the content throws IOException no
	 * entry is left behind.
	 */
	public void openMailbox(Player player, Mailbox mbox) throws IOException {
		if (!openMailboxMenus.containsKey(player)) {
			MailboxMenu mailboxMenu = new MailboxMenu(player, mbox, plugin);
			openMailboxMenus.put(player, mailboxMenu);
			mailboxMenu.openMenu();
		}
	}

	public void closeOpenMailbox(Player player) {
		MailboxMenu removeOpenMailbox = openMailboxMenus.remove(player);
		if (removeOpenMailbox != null) {
			removeOpenMailbox.close();
		}
	}

	/**
	 * Removes every mailbox row whose stored location no longer holds a chest, issuing one delete
	 * per stale location while the select cursor stays open; success is reported after all rows
	 * are walked.
	 */
	public void cleanup(CommandSender player) {
		try (PreparedStatement select = plugin.getDb().prepare(MailmanQuery.SELECT_ALL_MAILBOXES); ResultSet rs = select.executeQuery()) {

			while (rs.next()) {
				Block block = LocationConverter.getLocation(rs.getString("location"), plugin).getBlock();
				if (!block.getType().equals(Material.CHEST)) {
					try (PreparedStatement prest = plugin.getDb().prepare(MailmanQuery.DELETE_FROM_MAILBOXES)) {
						prest.setString(1, rs.getString("location"));
						prest.execute();
					}
				}
			}
			plugin.getMessageHandler().sendSuccessMsg(MailmanMessage.CLEANUP_SUCCESS, player, new String[0]);
		} catch (SQLException | BCDatabaseException ex) {
			logger.log(Level.SEVERE, "[Mailman] ", ex);
			plugin.getMessageHandler().sendErrorMsg(MailmanMessage.DATABASE_ERROR, player, new String[0]);
		}
	}
}
