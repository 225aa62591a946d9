// Stand-in for the platform's metadata cache: the host puts each form's metadata in.
package kd.bos.entity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EntityMetadataCache {
    private static final Map<String, EntityType> TYPES = new ConcurrentHashMap<>();

    public static void put(EntityType type) {
        TYPES.put(type.getName(), type);
    }

    public static EntityType getDataEntityType(String formId) {
        return TYPES.get(formId);
    }
}
