package app.pridaria;

/**
 * The bid and ask offsets of one FXCM offer, added to the prices the server sends for it.
 */
public class PriceOffset {
  private final String instrumentId, symbol;
  private final float bid, ask;

  public PriceOffset(String instrumentId, String symbol, float bid, float ask) {
    this.instrumentId = instrumentId;
    this.symbol = symbol;
    this.bid = bid;
    this.ask = ask;
  }

  public String getInstrumentId() { return instrumentId; }
  public String getSymbol() { return symbol; }
  public float getBid() { return bid; }
  public float getAsk() { return ask; }
}
