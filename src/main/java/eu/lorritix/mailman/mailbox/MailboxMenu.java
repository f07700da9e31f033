/*
 * Shows a mailbox's decoded content to one player in a 27-slot IconMenu titled with the player's
 * name and the localized mailbox label. Option clicks are handled by a listener that does nothing.
 * openMenu shows it, and close both closes and destroys the IconMenu.
 */
package eu.lorritix.mailman.mailbox;

import eu.lorritix.mailman.Mailman;
import eu.lorritix.mailman.MailmanMessage;
import eu.lorritix.mailman.utils.IconMenu;

import java.io.IOException;
import java.util.logging.Logger;

import org.bukkit.entity.Player;

public class MailboxMenu {
	private static final Logger logger = Logger.getLogger(MailboxMenu.class.getName());

	private final Player player;
	private final IconMenu menu;
	private Mailman plugin;

	public MailboxMenu(Player player, Mailbox mailbox, Mailman plugin) throws IOException {
		this.player = player;
		this.plugin = plugin;

		String title = player.getName() + "'s " + plugin.getMessageHandler().getTextValue(MailmanMessage.MAILBOX, (String[]) null);
		// The content passed in is Mailbox.getContent, which is null when the mailbox has no
		// stored content.
		this.menu = new IconMenu(title, 27, new IconMenu.OptionClickEventHandler() {
			@Override
			public void onOptionClick(IconMenu.OptionClickEvent event) {
				return;
			}
		}, plugin, mailbox.getContent(), player);

	}

	public void openMenu() {
		menu.open(this.player);
	}

	public void close() {
		menu.close();
		menu.destroy();
	}
}
