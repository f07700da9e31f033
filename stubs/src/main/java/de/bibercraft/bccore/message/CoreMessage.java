// Stand-in for the BCCore library (de.bibercraft.bccore.message.CoreMessage): BCCore's own texts.
package de.bibercraft.bccore.message;

public enum CoreMessage implements BCMessage {

    NO_PERMISSION("You don't have permission to do this."),
    ONLY_PLAYER("Only a player can use this command."),
    USAGE("{0} - {1}");

    private final String text;

    private CoreMessage(String text) {
        this.text = text;
    }

    @Override
    public String getText() {
        return text;
    }
}
