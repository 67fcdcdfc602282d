package evvetia;

import com.melsanex.platform.databean.LiveTicker;

/**
 * One summary update (the session's open, high, low and previous close) passed from the reader to
 * the consumer threads; a price of 0 means the feed did not send it.
 */
public class SummaryUpdate
{
  public LiveTicker ticker;
  public float open = 0.0F;
  public float high = 0.0F;
  public float low = 0.0F;
  public float close = 0.0F;
}
