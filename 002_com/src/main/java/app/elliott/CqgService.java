package app.elliott;

/**
 * One trade of an account in an instrument, as the entry price line shows it: the trade itself
 * (signed contracts, price, time) and the position it leaves (signed open contracts and their
 * average entry price, 0 once the position is flat).
 */
public class CqgService
{
  public CqgService(long time, float contracts, float tradePrice, float openPosition, float price)
  {
    this.time = time;
    this.contracts = contracts;
    this.tradePrice = tradePrice;
    this.openPosition = openPosition;
    this.price = price;
  }

  /** The time of the trade (milliseconds). */
  public long getTime() { return time; }
  /** The contracts traded: positive for a buy, negative for a sell. */
  public float getContracts() { return contracts; }
  /** The price the trade was filled at. */
  public float getTradePrice() { return tradePrice; }
  /** The position held after the trade: positive long, negative short, 0 flat. */
  public float getOpenPosition() { return openPosition; }
  /** The average entry price of the position held after the trade (0 when it is flat). */
  public float getPrice() { return price; }

  private final long time;
  private final float contracts;
  private final float tradePrice;
  private final float openPosition;
  private final float price;
}
