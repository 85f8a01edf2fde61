package cn.m4399.ad.model.material;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The materials loaded so far, by id.
 */
public final class MaterialCache {
    /**
     * Insertion order is kept; a reload with the same id replaces the entry in place.
     */
    private static final Map<String, AdMaterial> materials = new LinkedHashMap<>();

    private MaterialCache() {
    }

    static synchronized void put(AdMaterial material) {
        materials.put(material.getId(), material);
    }

    public static synchronized AdMaterial get(String id) {
        return materials.get(id);
    }

    /**
     * Drops every material and deletes the downloaded video files.
     */
    public static synchronized void clear() {
        for (AdMaterial material : materials.values()) {
            // Only video materials own files; the result of delete() is not checked.
            if (material instanceof VideoMaterial) {
                ((VideoMaterial) material).getVideoFile().delete();
            }
        }
        materials.clear();
    }
}
