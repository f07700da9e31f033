// Stand-in for the Bukkit API (org.bukkit.inventory.meta.BookMeta): a written book's title, author and pages.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class BookMeta extends ItemMeta {
    private static final long serialVersionUID = 1L;
    private String title;
    private String author;
    private ArrayList<String> pages = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    /**
     * This stub takes a title of any length and returns nothing, where Bukkit's setTitle returns
     * false for a title over its length limit.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public List<String> getPages() {
        return new ArrayList<>(pages);
    }

    public void setPages(List<String> pages) {
        this.pages = pages == null ? new ArrayList<>() : new ArrayList<>(pages);
    }

    @Override
    public BookMeta clone() {
        BookMeta c = (BookMeta) super.clone();
        c.setPages(pages);
        return c;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && Objects.equals(title, ((BookMeta) o).title)
                && Objects.equals(author, ((BookMeta) o).author) && pages.equals(((BookMeta) o).pages);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), title, author, pages);
    }
}
