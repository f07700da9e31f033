/*
 * Bukkit entry point of the mail plugin. onEnable saves the default config and opens the database.
 * Only when that succeeds does it build the ApiHandler and then the handlers, each given this
 * plugin so they reach one another through the getters. It then registers the listener, routes
 * both the mailman and poffice commands to one shared executor, looks up an economy and
 * WorldGuard, and starts the delivery task. onDisable stops the task and closes the connection,
 * skipping either one that enable never created.
 */
package eu.lorritix.mailman;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import de.bibercraft.bccore.io.database.BCDatabaseException;
import de.bibercraft.bccore.plugin.BCCorePlugin;

import eu.lorritix.mailman.api.ApiHandler;
import eu.lorritix.mailman.books.BookHandler;
import eu.lorritix.mailman.command.MailmanCommand;
import eu.lorritix.mailman.command.MailmanCommandExecutor;
import eu.lorritix.mailman.command.PostofficeCommand;
import eu.lorritix.mailman.database.DatabaseConnector;
import eu.lorritix.mailman.delivery.DeliveryHandler;
import eu.lorritix.mailman.history.HistoryHandler;
import eu.lorritix.mailman.mailbox.MailboxHandler;
import eu.lorritix.mailman.postoffice.PostofficeHandler;

import java.util.logging.Level;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.plugin.Plugin;

/**
 * The Mailman plugin: connects the database, builds the API and the handlers, and registers the
 * listener, the commands and the delivery task.
 */
public class Mailman extends BCCorePlugin {

    /**
     * Ticks between two runs of the delivery task (one minute)
     */
    private static final long DELIVERY_PERIOD = 20 * 60;

    /**
     * Set in onEnable; when the connection fails there, this and all the fields below stay null,
     * so every getter then returns null.
     */
    private DatabaseConnector db;
    private ApiHandler apiHandler;
    private BookHandler bookHandler;
    private MailboxHandler mailboxHandler;
    private PostofficeHandler postofficeHandler;
    private DeliveryHandler deliveryHandler;
    private HistoryHandler historyHandler;
    private Economy economy;
    private WorldGuardPlugin worldguardPlugin;

    @Override
    public void onEnable() {
        // Writes the bundled config.yml only when the data folder has none, so DatabaseConnector
        // can read the database settings from it.
        saveDefaultConfig();
        try {
            db = new DatabaseConnector(this);
        } catch (BCDatabaseException ex) {
            getLogger().log(Level.SEVERE, "Could not connect to the database", ex);
            // The plugin stays enabled but gets no handlers, listener, commands or task; the null
            // checks in onDisable cover this case.
            return;
        }

        // The APIs need the plugin enabled, and the handlers take their API from the ApiHandler
        apiHandler = new ApiHandler(this);
        bookHandler = new BookHandler(this);
        mailboxHandler = new MailboxHandler(this);
        postofficeHandler = new PostofficeHandler(this);
        deliveryHandler = new DeliveryHandler(this);
        historyHandler = new HistoryHandler(this);

        getServer().getPluginManager().registerEvents(new MailmanListener(this), this);
        MailmanCommandExecutor executor = new MailmanCommandExecutor(this, MailmanCommand.values(), PostofficeCommand.values());
        getCommand("mailman").setExecutor(executor);
        getCommand("poffice").setExecutor(executor);

        // Null when no plugin has registered an Economy service.
        economy = getServer().getServicesManager().load(Economy.class);
        Plugin worldguard = getServer().getPluginManager().getPlugin("WorldGuard");
        // instanceof is also false for null, so a missing WorldGuard leaves worldguardPlugin null.
        if (worldguard instanceof WorldGuardPlugin) {
            worldguardPlugin = (WorldGuardPlugin) worldguard;
        }

        // The first run comes after one period, then one every DELIVERY_PERIOD ticks, that is 20 *
        // 60 = 1200 ticks.
        deliveryHandler.getDeliveryTask().runTaskTimer(this, DELIVERY_PERIOD, DELIVERY_PERIOD);
    }

    @Override
    public void onDisable() {
        if (deliveryHandler != null) {
            deliveryHandler.getDeliveryTask().cancel();
        }
        if (db != null) {
            db.close();
        }
    }

    public ApiHandler getApiHandler() {
        return apiHandler;
    }

    public BookHandler getBookHandler() {
        return bookHandler;
    }

    public MailboxHandler getMailboxHandler() {
        return mailboxHandler;
    }

    public PostofficeHandler getPostofficeHandler() {
        return postofficeHandler;
    }

    public DeliveryHandler getDeliveryHandler() {
        return deliveryHandler;
    }

    public HistoryHandler getHistoryHandler() {
        return historyHandler;
    }

    public DatabaseConnector getDb() {
        return db;
    }

    public Economy getEconomy() {
        return economy;
    }

    public WorldGuardPlugin getWorldguardPlugin() {
        return worldguardPlugin;
    }
}
