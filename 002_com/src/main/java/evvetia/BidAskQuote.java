/*
 * Holds one bid/ask update for a ticker, handed from the stream reader to the consumer threads.
 */
package evvetia;

import com.melsanex.platform.databean.LiveTicker;

public class BidAskQuote
{
  public LiveTicker ticker;
  public float bidPrice = 0.0F;
  public int bidSize = 0;
  public float askPrice = 0.0F;
  public int askSize = 0;
}
