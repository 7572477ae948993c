/*
 * Reports whether a collection has elements, treating null the same as empty.
 */
package util;

import java.util.Collection;

/**
 * Collection checks.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
