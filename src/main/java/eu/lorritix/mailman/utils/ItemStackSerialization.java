package eu.lorritix.mailman.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

/**
 * Stores ItemStack arrays (inventories) as Base64 strings
 */
public class ItemStackSerialization {

    /**
     * Writes the length of the array, then each slot (null for an empty one)
     *
     * @param items the inventory content
     * @return the Base64 string
     */
    public static String serializeToBase64(ItemStack[] items) {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            try (BukkitObjectOutputStream dataOutput = new BukkitObjectOutputStream(outputStream)) {
                dataOutput.writeInt(items.length);
                for (ItemStack item : items) {
                    dataOutput.writeObject(item);
                }
            }
            return Base64.getEncoder().encodeToString(outputStream.toByteArray());
        } catch (IOException ex) {
            throw new IllegalStateException("Unable to save item stacks.", ex);
        }
    }

    /**
     * @param data a string written by serializeToBase64
     * @return the inventory content
     * @throws IOException when the string holds no item stacks
     */
    public static ItemStack[] deserializeFromBase64(String data) throws IOException {
        try (BukkitObjectInputStream dataInput = new BukkitObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(data)))) {
            ItemStack[] items = new ItemStack[dataInput.readInt()];
            for (int i = 0; i < items.length; i++) {
                items[i] = (ItemStack) dataInput.readObject();
            }
            return items;
        } catch (ClassNotFoundException | IllegalArgumentException ex) {
            throw new IOException("Unable to decode item stacks.", ex);
        }
    }
}
