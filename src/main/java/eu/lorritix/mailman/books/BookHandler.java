/*
 * Swaps written books in an inventory array for bed items named with a database key, and swaps
 * them back. setShortcuts stores each book through submitBook, which reuses the existing row when
 * the MD5 of title, author and text is already stored, and names the bed "id:password".
 * revertInventory parses that name in getBook and rebuilds the book from the stored title, author
 * and text. Both methods change the given array in place and return that same array.
 */
package eu.lorritix.mailman.books;

import de.bibercraft.bccore.io.database.BCDatabaseException;

import eu.lorritix.mailman.Mailman;
import eu.lorritix.mailman.database.MailmanQuery;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class BookHandler {

    public Mailman plugin;

    public BookHandler(Mailman plugin) {
        this.plugin = plugin;
    }

    private final SecureRandom random = new SecureRandom();

    public ItemStack[] setShortcuts(ItemStack[] content) throws BCDatabaseException, SQLException {
        for (int i = 0; i < content.length; i++) {
            if (content[i] != null) {
                // Only written books are replaced; every other item stays in its slot.
                if (content[i].getType().equals(Material.WRITTEN_BOOK)) {
                    String key = submitBook(new Book(content[i]));
                    content[i] = setItemStackName(new ItemStack(Material.BED), key);
                }
            }
        }
        return content;
    }

    public ItemStack[] revertInventory(ItemStack[] content) throws BCDatabaseException, SQLException {
        for (int i = 0; i < content.length; i++) {
            if (content[i] != null) {
                // Beds without a display name, or whose name finds no book, are left unchanged, so
                // ordinary beds pass through.
                if (content[i].getType().equals(Material.BED)) {
                    Book book = null;
                    if (content[i].hasItemMeta()) {
                        if (content[i].getItemMeta().hasDisplayName()) {
                            book = getBook(content[i].getItemMeta().getDisplayName());
                        }
                    }
                    if (book != null) {
                        content[i] = book.generateItemStack(1);
                    }
                }
            }
        }
        return content;
    }

    private String submitBook(Book book) throws BCDatabaseException, SQLException {

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Title, author and text are joined with ":" before hashing, so the same book always
            // yields the same digest and maps to the same row.
            byte[] bytesOfMessage = (book.getTitle() + ":" + book.getAuthor() + ":" + book.getText()).getBytes("UTF-8");
            byte[] thedigest = md.digest(bytesOfMessage);

            try (PreparedStatement prestLookup = plugin.getDb().prepare(MailmanQuery.SELECT_ID_PW_FROM_BOOKS)) {
                prestLookup.setBytes(1, thedigest);
                try (ResultSet rsLookup = prestLookup.executeQuery()) {
                    if (rsLookup.next()) {
                        // A book that is already stored returns its existing id and password, so
                        // no duplicate row is written.
                        return rsLookup.getInt("id") + ":" + rsLookup.getString("password");
                    } else {
                        // 50 random bits written in base 32 give a key of at most ten characters.
                        String key = new BigInteger(50, random).toString(32);

                        try (PreparedStatement prest = plugin.getDb().prepare(MailmanQuery.INSERT_INTO_BOOKS)) {
                            prest.setString(1, book.getTitle());
                            prest.setString(2, book.getAuthor());
                            prest.setString(3, book.getText());
                            prest.setString(4, key);
                            prest.setBytes(5, thedigest);
                            prest.execute();
                        }

                        // Look the book up again to get the id assigned on insert
                        try (ResultSet rsAfterInsert = prestLookup.executeQuery()) {
                            if (rsAfterInsert.next()) {
                                return rsAfterInsert.getInt("id") + ":" + key;
                            } else {
                                return null;
                            }
                        }
                    }
                }
            }
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException ex) {
            Logger.getLogger(BookHandler.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    private Book getBook(String key) throws BCDatabaseException, SQLException {

        try (PreparedStatement prest = plugin.getDb().prepare(MailmanQuery.SELECT_ALL_FROM_BOOKS)) {

            // A key such as "42:ab12" splits into "42" and "ab12", which become the two query
            // parameters. A name without ":" gives one part and returns null without querying.
            String[] split = key.split(":");
            if (split.length > 1) {
                prest.setString(1, split[0]);
                prest.setString(2, split[1]);
                try (ResultSet rs = prest.executeQuery()) {
                    if (rs.next()) {
                        // The stored text is split at each "<!>" into the list the Book
                        // constructor takes.
                        return new Book(rs.getString("title"), rs.getString("author"), Arrays.asList(rs.getString("text").split("<!>")));
                    }
                }
            }
        }
        return null;
    }

    /**
     * The edited meta is written back with setItemMeta, since Bukkit's getItemMeta returns a copy
     * and changing that copy alone does not alter the item.
     */
    private ItemStack setItemStackName(ItemStack is, String name) {
        ItemMeta m = is.getItemMeta();
        m.setDisplayName(name);
        is.setItemMeta(m);
        return is;
    }
}
