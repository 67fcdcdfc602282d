// Stand-in helper for the builders of the CQG Web API message classes, which no registry serves:
// collects the values set on a builder by field number until build() makes the message.
package com.cqg.webapi2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class WireBuilder {

	private final Map<Integer, Object> values = new HashMap<>();

	WireBuilder() {
	}

	final void set(int number, Object value) {
		if (value == null)
			throw new NullPointerException("field " + number);
		values.put(number, value);
	}

	final void clear(int number) {
		values.remove(number);
	}

	@SuppressWarnings("unchecked")
	final void add(int number, Object value) {
		if (value == null)
			throw new NullPointerException("field " + number);
		((List<Object>) values.computeIfAbsent(number, _ -> new ArrayList<>())).add(value);
	}

	final Map<Integer, Object> copy() {
		Map<Integer, Object> copy = new HashMap<>();
		for (Map.Entry<Integer, Object> e : values.entrySet())
			copy.put(e.getKey(), e.getValue() instanceof List<?> l ? List.copyOf(l) : e.getValue());
		return copy;
	}
}
