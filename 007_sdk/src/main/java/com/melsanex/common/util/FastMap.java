package com.melsanex.common.util;

import java.util.HashMap;

/**
 * A hash map for lookups by key: no ordering, no locking, null keys and values allowed. Callers
 * that share one between threads lock around it themselves.
 */
public class FastMap<K, V> extends HashMap<K, V>
{
}
