package elderio;

/**
 * A symbol found in the MASTER or XMASTER file of a database, with its name. Two of them are
 * equal when their symbols are, so a symbol found in several directories is listed once; they
 * sort by symbol.
 */
public class EldeRioSymbol implements Comparable<EldeRioSymbol> {
	private final String symbol;
	private final String name;

	public EldeRioSymbol(String symbol, String name) {
		this.symbol = symbol;
		this.name = name;
	}

	public String getSymbol() { return symbol; }
	public String getName() { return name; }

	@Override
	public int compareTo(EldeRioSymbol o) {
		return String.valueOf(symbol).compareTo(String.valueOf(o.symbol));
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof EldeRioSymbol)) return false;
		return java.util.Objects.equals(symbol, ((EldeRioSymbol)o).symbol);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hashCode(symbol);
	}

	@Override
	public String toString() {
		if (name == null || name.isEmpty()) return symbol;
		return symbol + " - " + name;
	}
}
