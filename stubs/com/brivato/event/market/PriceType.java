// Stand-in for the brivato market event API, which no registry serves: only the members this
// program calls.
package com.brivato.event.market;

public enum PriceType {

	REGULAR, FINAL
}
