/*
 * Carries an ordered list of per-order depth changes, with a sequence number, and applies them to
 * a ticker together. update runs each DepthUpdateEntry against the ticker in the order addUpdate
 * received them. It then posts a single book notification for the whole batch instead of one per
 * entry.
 */
package app.belnetra;

import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.history.ConnectedService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DepthUpdateBatch extends TickerUpdate
{
  private int sequence;
  private List updates = new ArrayList();
  
  public DepthUpdateBatch(String symbol)
  {
   // The sequence defaults to 0 when none is given.
   this(symbol, 0);
  }
  public DepthUpdateBatch(String symbol, int sequence)
  {
    super(symbol);
    this.sequence = sequence;
  }
  public void dump()
  {
    System.err.println("DBOUpdates: ");
    System.err.println("=========== ");
    for(Iterator it = updates.iterator(); it.hasNext();)
    {
      DepthUpdateEntry e = (DepthUpdateEntry) it.next();
      System.err.println(e.toString());
    }
    System.err.println();
  }
  public int getSequence()
  {
    return sequence;
  }
  public void addUpdate(DepthUpdateEntry update)
  {
    updates.add(update);
  }
  public int getUpdateCount()
  {
    return updates.size();
  }
  @Override
  public void update(LiveTicker ticker, ConnectedService service)
  {
    for(Iterator it = updates.iterator(); it.hasNext();)
    {
      DepthUpdateEntry e = (DepthUpdateEntry) it.next();
      e.applyTo(ticker);
    }
    if (service != null) service.postBookUpdate2(ticker);
  }
}
