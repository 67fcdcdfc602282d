package app.dalralio;

import java.util.HashMap;
import java.util.Map;

/**
 * Interns recurring string values so that equal values share one instance.
 */
class StringPool {

	private final Map cache = new HashMap();

	/**
	 * Null and empty values are returned unchanged and never cached. The first instance seen for a
	 * value becomes the shared one, and entries are never removed.
	 */
	String intern(String value) {
		if (value == null || value.isEmpty())
			return value;
		String interned = (String) cache.get(value);
		if (interned != null)
			return interned;
		cache.put(value, value);
		return value;
	}
}
