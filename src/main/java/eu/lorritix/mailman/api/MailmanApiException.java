/*
 * Exception for refused mailbox or post-office actions, carrying either a plain text message or a
 * BCMessage.
 */
package eu.lorritix.mailman.api;

import de.bibercraft.bccore.message.BCMessage;

public class MailmanApiException extends Exception {

    private BCMessage message;

    public MailmanApiException(String message) {
        super(message);
    }

    public MailmanApiException(BCMessage message) {
        this.message = message;
    }

    public BCMessage getBcMessage() {
        return message;
    }

}
