// Stand-in for the Bukkit API (org.bukkit.configuration.file.FileConfiguration): dotted paths into the file's values, then the defaults.
package org.bukkit.configuration.file;

import java.util.Map;

public class FileConfiguration {
    private final Map<?, ?> values;
    private final Map<?, ?> defaults;

    public FileConfiguration(Map<?, ?> values, Map<?, ?> defaults) {
        this.values = values;
        this.defaults = defaults;
    }

    public Object get(String path) {
        Object v = find(values, path);
        return v != null ? v : find(defaults, path);
    }

    /**
     * Here and in getInt, a non-number value in the file gives 0, where Bukkit would use the
     * default's number.
     */
    public double getDouble(String path) {
        Object v = get(path);
        return v instanceof Number ? ((Number) v).doubleValue() : 0;
    }

    public int getInt(String path) {
        Object v = get(path);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    public String getString(String path) {
        Object v = get(path);
        return v == null ? null : v.toString();
    }

    private static Object find(Object node, String path) {
        for (String key : path.split("\\.")) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }
}
