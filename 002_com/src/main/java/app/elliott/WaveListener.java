package app.elliott;

import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Execution;
import com.melsanex.platform.databean.Executions;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.UpdateListener;
import com.melsanex.platform.service.ServiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The trades of one account in one instrument, in time order, each with the position it leaves.
 * It follows the executions: whenever they change, the trades are read again and the update
 * listeners are told. destroy() stops following them.
 */
public class WaveListener
{
  public WaveListener(String accountId, MWInstrument instrument)
  {
    this.accountId = accountId;
    this.instrument = instrument;
    load();
    Executions.addListener(executionsListener);
  }

  public void addUpdateListener(UpdateListener l) { listeners.add(l); }

  public void removeUpdateListener(UpdateListener l) { listeners.remove(l); }

  /** The trades (CqgService), oldest first. */
  public List getTrades() { return trades; }

  /** The newest trade, or null if there is none. */
  public CqgService getLatestTrade()
  {
    List list = trades;
    return list.isEmpty() ? null : (CqgService)list.get(list.size()-1);
  }

  public void destroy()
  {
    Executions.removeListener(executionsListener);
    listeners.clear();
  }

  /**
   * Walks the executions in time order, keeping the open position and its average entry price:
   * a trade that adds to the position averages its price in, one that reduces it keeps the
   * average, one that turns it around starts a new average at its own price.
   */
  private void load()
  {
    List list = new ArrayList();
    Account account = ServiceManager.getAccount(accountId);
    if (account != null && instrument != null) {
      float open = 0, avg = 0;
      for(Object o : Executions.byAccountAndInstr(account, instrument)) {
        Execution exe = (Execution)o;
        float qty = exe.isBuy() ? exe.getQuantity() : -exe.getQuantity();
        float newOpen = open + qty;
        if (newOpen == 0) avg = 0;
        else if (open == 0 || Math.signum(newOpen) != Math.signum(open)) avg = exe.getPrice();
        else if (Math.abs(newOpen) > Math.abs(open)) avg = (avg*Math.abs(open) + exe.getPrice()*Math.abs(qty))/Math.abs(newOpen);
        open = newOpen;
        list.add(new CqgService(exe.getTime(), qty, exe.getPrice(), open, avg));
      }
    }
    trades = list;
  }

  private final String accountId;
  private final MWInstrument instrument;
  private volatile List trades = new ArrayList();
  private final List<UpdateListener> listeners = new CopyOnWriteArrayList<>();
  private final Runnable executionsListener = () -> {
    load();
    for(UpdateListener l : listeners) l.updated();
  };
}
