/*
 * Holds one search result: the symbol, its description and the instrument type of the file group
 * it came from.
 */
package app.elderio;

import com.melsanex.platform.common.Enums;

public class SymbolEntry {
	public String symbol;
	public String description;
	public Enums.InstrumentType instrumentType;
	
	public SymbolEntry(String symbol, String description, Enums.InstrumentType instrumentType) {
		this.symbol = symbol;
		this.description = description;
		this.instrumentType = instrumentType;
	}
}
