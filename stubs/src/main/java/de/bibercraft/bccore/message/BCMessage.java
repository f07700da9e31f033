// Stand-in for the BCCore library (de.bibercraft.bccore.message.BCMessage).
package de.bibercraft.bccore.message;

/**
 * Implemented by the message enums of a plug-in; each constant carries its text, with {0}, {1}...
 * standing for the arguments.
 */
public interface BCMessage {

    String getText();
}
