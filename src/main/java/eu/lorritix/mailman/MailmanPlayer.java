package eu.lorritix.mailman;

import java.util.UUID;

import org.bukkit.entity.Player;

public class MailmanPlayer {

    private int playerID;
    private String playername;
    private UUID uuid;

    public MailmanPlayer(int playerID, Player player) {
        this(playerID, player.getName(), player.getUniqueId());
    }

    public MailmanPlayer(int playerID, String playername, UUID uuid) {
        this.playerID = playerID;
        this.playername = playername;
        this.uuid = uuid;
    }

    /**
     * Returns the player id
     *
     * @return the player id
     */
    public int getPlayerID() {
        return playerID;
    }

    /**
     * Returns the playername
     *
     * @return the playername
     */
    public String getPlayername() {
        return playername;
    }
    
    /**
     * Returns the UUID
     * @return the UUID of the player
     */
    public UUID getUUID() {
        return uuid;
    }

    /**
     * Sets a new name for the player
     *
     * @param playername the new playername
     */
    public void setPlayername(String playername) {
        this.playername = playername;
    }
}
