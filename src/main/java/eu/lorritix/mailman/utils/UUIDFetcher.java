package eu.lorritix.mailman.utils;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Converts UUIDs to the 16 bytes stored in the database and back
 */
public class UUIDFetcher {

    public static byte[] toBytes(UUID uuid) {
        return ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits()).array();
    }

    public static UUID fromBytes(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        return new UUID(buffer.getLong(), buffer.getLong());
    }
}
