package evvetia;

import com.melsanex.platform.databean.LiveTicker;

/**
 * One trade update passed from the reader to the consumer threads.
 */
public class TradeUpdate
{
  public LiveTicker ticker;
  public float price = 0.0F;
  public long timestamp = 0L;
  public int size = 0;
  public long volume = 0L;
}
