package eu.lorritix.mailman.api;

import eu.lorritix.mailman.Mailman;

/**
 * Sammelpunkt for Gruppierung der API Instanzenn
 */
public class ApiHandler {

    /**
     * API für Zugriff auf Pakete
     */
    private final DeliveryApi deliveryApi;
    /**
     * API für Zugriff auf Postfächer
     */
    private final MailboxApi mailboxApi;
    /**
     * API für Zugriff auf Postämter
     */
    private final PostofficeApi postofficeApi;

    /**
     * Konstruktor der API
     *
     * @param plugin Mailman Plugin Instanz
     */
    public ApiHandler(Mailman plugin) {
        // The mailbox API must be built first, since the delivery API is handed this instance.
        // Swapping the lines would pass null.
        this.mailboxApi = new MailboxApi(plugin);
        this.deliveryApi = new DeliveryApi(plugin,mailboxApi);
        // Each constructor throws if the plugin is not enabled, so this handler can only be
        // created after enable.
        this.postofficeApi = new PostofficeApi(plugin);
    }

    /**
     * Herausgabe der instanziierten Delivery API Instance
     * @return Delivery Api
     */
    public DeliveryApi getDeliveryApi() {
        return deliveryApi;
    }

    /**
     * Herausgabe der instanziierten Mailbox API Instance
     * @return Mailbox Api
     */
    public MailboxApi getMailboxApi() {
        return mailboxApi;
    }

    /**
     * Herausgabe der instanziierten Postoffice API Instance
     * @return Postoffice Api
     */
    public PostofficeApi getPostofficeApi() {
        return postofficeApi;
    }
}
