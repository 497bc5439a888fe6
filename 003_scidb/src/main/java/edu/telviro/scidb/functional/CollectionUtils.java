/*
 * Puts each pair into the given map in argument order, so a repeated key keeps the value from its
 * last pair, and returns that same map so it can be built inline.
 */
package edu.telviro.scidb.functional;

import java.util.Map;

public final class CollectionUtils {

    public static <K, V, M extends Map<K, V>>
    M initialize(M map, Pair<K, V> ... mappings) {
        for (Pair<K, V> mapping : mappings)
            map.put(mapping.fst(), mapping.snd());
        return map;
    }

    private CollectionUtils() {}
}
