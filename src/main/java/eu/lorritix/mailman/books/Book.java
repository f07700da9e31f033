/*
 * Value object for a written book, built from a book item's BookMeta or from stored title, author
 * and pages; it can flatten the pages into one string and rebuild book items in any amount.
 */
package eu.lorritix.mailman.books;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;

/**
 * Title, author and pages of a written book
 */
public class Book {

    /**
     * Separates the pages in the stored text
     */
    private static final String PAGE_SEPARATOR = "<!>";

    private final String title;
    private final String author;
    private final List<String> pages;

    public Book(ItemStack book) {
        // Reads the meta three times and casts it to BookMeta, so the item must carry book meta or
        // a ClassCastException follows.
        this(((BookMeta) book.getItemMeta()).getTitle(), ((BookMeta) book.getItemMeta()).getAuthor(), ((BookMeta) book.getItemMeta()).getPages());
    }

    public Book(String title, String author, List<String> pages) {
        this.title = title;
        this.author = author;
        // Copied, so later changes to the caller's list don't reach this book.
        this.pages = new ArrayList<>(pages);
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    /**
     * @return the pages joined by "&lt;!&gt;"
     */
    public String getText() {
        return String.join(PAGE_SEPARATOR, pages);
    }

    public ItemStack generateItemStack(int amount) {
        ItemStack is = new ItemStack(Material.WRITTEN_BOOK, amount);
        BookMeta meta = (BookMeta) is.getItemMeta();
        meta.setTitle(title);
        meta.setAuthor(author);
        meta.setPages(pages);
        is.setItemMeta(meta);
        return is;
    }
}
