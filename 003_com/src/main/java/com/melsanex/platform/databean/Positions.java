/*
 * Keeps a process-wide registry of positions keyed by id, plus per-instrument, per-lead-account
 * summaries keyed "instrumentKey:accountId", and answers queries over them. The mutators
 * (register, created, updated, closed, remove, updatePositions and the removeBy methods) change
 * the two maps under each map's own monitor and then, outside the lock, do the follow-up work.
 * That work rebuilds the live ticker's net position, keeps PositionTotal in step, fires
 * PositionListener callbacks, schedules the delayed Runnable update listeners and recomputes
 * per-account realized totals. Query methods work on the snapshot from getAll and usually resolve
 * an account id to its lead account before filtering.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.service.AccountService;
import events.PLListener;
import events.PositionListener;
import app.trading.AccountFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Positions
{
  //------------------------------------------------------------------------------------------------------------------
  // Methods

  public static void removeByConnection(ConnectionID connId)
  {
    // A null connection matches nothing, so the method returns before scheduling any update.
    if (connId == null) return;
    // Iterates a snapshot copy, so remove can change the directory during the loop.
    List<Position> plist = getAll();
    for (Position p : plist)
    {
      if (p != null && p.getConnId() != null && connId.equals(p.getConnId()))
        remove(p);
    }

    // Summaries are collected under the lock but their listeners and destroy run after it is
    // released, so callbacks never run while summaryDirectory is held.
    List<PositionSummary> slist = new ArrayList<PositionSummary>();
    synchronized (summaryDirectory)
    {
      // Keys are copied first because entries are removed inside the loop.
      List<String> keys = new ArrayList<String>(summaryDirectory.keySet());
      for (String key : keys)
      {
        PositionSummary ps = (PositionSummary)summaryDirectory.get(key);
        if (ps != null && ps.getConnId() != null && ps.getConnId().equals(connId))
        {
          slist.add(ps);
          summaryDirectory.remove(key);
        }
      }
    }

    for (PositionSummary ps : slist)
    {
      for (PositionListener listener : (List<PositionListener>)listeners.asList())
      {
        try
        {
          listener.summaryRemoved(ps);
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }
      }
      ps.destroy();
    }

    // Fires once for the whole batch rather than once per summary.
    notifyUpdate();
  }

  public static void removeByConnection(ConnectionID connId, boolean status)
  {
    // Same as the single-argument form, but positions are removed only when isOpen() equals
    // status.
    if (connId == null) return;

    List<Position> plist = getAll();
    for (Position p : plist)
    {
      if (p != null && p.getConnId() != null && connId.equals(p.getConnId()) && p.isOpen() == status)
        remove(p);
    }

    List<PositionSummary> slist = new ArrayList<PositionSummary>();
    synchronized (summaryDirectory)
    {
      List<String> keys = new ArrayList<String>(summaryDirectory.keySet());
      for (String key : keys)
      {
        PositionSummary ps = (PositionSummary)summaryDirectory.get(key);
        // Summaries are dropped only when status is true, so a call for closed positions (false)
        // leaves every summary in place.
        if (ps != null && ps.getConnId() != null && ps.getConnId().equals(connId) && status == true)
        {
          slist.add(ps);
          summaryDirectory.remove(key);
        }
      }
    }

    for (PositionSummary ps : slist)
    {
      for (PositionListener listener : (List<PositionListener>)listeners.asList())
      {
        try
        {
          listener.summaryRemoved(ps);
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }
      }
      ps.destroy();
    }

    notifyUpdate();
  }

  public static void removeByAccount(String acct_id)
  {
    // Positions and summaries are stored under the lead account id, so a sub-account id is mapped
    // to its lead before matching; an unknown id is used as given.
    Account acct = AccountService.findAccount(acct_id);
    if (acct != null)
      acct_id = acct.getLeadAccountId();

    List<Position> plist = byAccount(acct_id);
    for (Position p : plist)
      remove(p);

    List<PositionSummary> slist = new ArrayList<PositionSummary>();
    synchronized (summaryDirectory)
    {
      List<String> keys = new ArrayList<String>(summaryDirectory.keySet());
      for (String key : keys)
      {
        PositionSummary ps = (PositionSummary)summaryDirectory.get(key);
        if (ps != null  && CommonUtil.objectsEqual(ps.getAccountId(), acct_id))
        {
          slist.add(ps);
          summaryDirectory.remove(key);
        }
      }
    }

    for (PositionSummary ps : slist)
    {
      for (PositionListener listener : (List<PositionListener>)listeners.asList())
      {
        try
        {
          listener.summaryRemoved(ps);
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }
      }
      ps.destroy();
    }

    notifyUpdate();
  }

  /**
   * Recomputes a LiveTicker's net quantity and weighted average price from every open, non-replay
   * position on its instrument; other ticker types are ignored.
   */
  public static void updateTickerPosition(Ticker ticker)
  {
    if (ticker == null || !(ticker instanceof LiveTicker)) return;
    LiveTicker lt = (LiveTicker)ticker;
    List<Position> plist = byInstrument(lt.getInstrument());
    if (CommonUtil.isNullOrEmpty(plist))
    {
      lt.setPosition(0);
      lt.setAvgPrice(0f);
      lt.updateUnrealizedPnL();
    }
    else
    {
      float total = 0, price = 0;
      // Example: +2 at 100 and -1 at 110 give total 1 and price 200 - 110 = 90, so the ticker
      // shows 1 at an average of 90.
      for (Position sptr : plist)
      {
        if (!sptr.isOpen() || sptr.isReplay()) continue;
        total += sptr.getQuantity();
        price += sptr.getQuantity() * sptr.getAvgPrice();
      }
      // A zero net quantity is treated as flat. This also avoids dividing by a zero total.
      if (total == 0)
      {
        lt.setPosition(0);
        lt.setAvgPrice(0f);
      }
      else
      {
        lt.setPosition(total);
        lt.setAvgPrice(price/total);
      }
      lt.updateUnrealizedPnL();
    }
  }

  // Return all positions on the instrument (open and closed)
  public static List byInstrument(MWInstrument instr)
  {
    // A null instrument yields null, not an empty list, so callers that iterate the result must
    // pass a non-null instrument.
    if (instr == null) return(null);
    ArrayList<Position> positions = new ArrayList<Position>();
    List<Position> plist = getAll();
    for(Position sptr : plist)
    {
      if (sptr == null || sptr.getInstrument() == null) continue;
      if (CommonUtil.objectsEqual(sptr.getInstrument().getKey(), instr.getKey()))
        positions.add(sptr);
    }
    return positions;
  }

  /**
   * Maps the instrument to the account-specific instrument of the lead account, then keeps only
   * positions whose account id equals that lead id.
   */
  static List byInstrument(MWInstrument instr, String accountId)
  {
    Account acct = AccountService.findAccount(accountId);
    if (acct != null)
      accountId = acct.getLeadAccountId();
    if (instr != null)
    {
      // The second findAccount call uses the already resolved lead id.
      instr = instr.getAcctInstrument(AccountService.findAccount(accountId));
    }
    List alist =  byInstrument(instr);
    // A null or empty list is passed through unchanged, so the result may be null.
    if (CommonUtil.isNullOrEmpty(alist)) return alist;
    ArrayList rlist = new ArrayList();
    for (Iterator it = alist.iterator(); it.hasNext();)
    {
      Position p = (Position) it.next();
      if (CommonUtil.objectsEqual(p.getAccountId(), accountId))
        rlist.add(p);
    }
    return rlist;
  }

  /**
   * Return any open position matching the instrument or null.
   */
  public static Position findByInstrument(MWInstrument instr, String accountId)
  {
    // Unlike the summing methods, this one does not fall back to the instrument's account when
    // none is found, and in that case group matching stays off.
    List<Position> plist = new ArrayList<Position>();
    Account acct = AccountService.findAccount(accountId);
    if (acct != null)
    {
      acct = acct.getLeadAccount();
      accountId = acct.getLeadAccountId();
    }
    boolean groupAccount = (acct != null && acct.isGroupAccount());
    for (Position p : (List<Position>)getAll())
    {
      if (!p.isOpen()) continue;
      // Instruments are compared by identity, so only the very same instance matches, not merely
      // an equal key.
      if (p.getInstrument() != instr) continue;
      // Replay positions match only their own account, even for a group account.
      if (p.isReplay() && !CommonUtil.objectsEqual(p.getAccountId(), accountId)) continue;
      if (CommonUtil.objectsEqual(p.getAccountId(), accountId) || groupAccount)
        plist.add(p);
    }
    if (CommonUtil.isNullOrEmpty(plist))
      return null;
    // When several positions match, the first one in the map snapshot's order is returned and a
    // warning is logged.
    if (plist.size() > 1)
      CommonUtil.log.warning("PositionDirectory::findByInstrument() multiple positions found for: "+instr.getKey()+" acct: "+accountId);
    return plist.get(0);
  }

  /**
   * A blank account id or instrument key acts as a wildcard; the account id is matched as given,
   * with no lead-account mapping.
   */
  public static List byAcctAndInstr(String accountId, String instrKey)
  {
    ArrayList alist = new ArrayList();
    List plist = getAll();
    for (Iterator it = plist.iterator(); it.hasNext();)
    {
      Position p = (Position) it.next();
      if ((CommonUtil.isBlank(accountId) || CommonUtil.objectsEqual(p.getAccountId(), accountId)) &&
          (CommonUtil.isBlank(instrKey) || CommonUtil.objectsEqual(p.getInstrument().getKey(), instrKey)))
        alist.add(p);
    }
    return alist;
  }

  /**
   * Returns every position, open or closed, stored under the lead account of the given id.
   */
  public static List byAccount(String accountId)
  {
    Account acct = AccountService.findAccount(accountId);
    if (acct != null)
      accountId = acct.getLeadAccountId();
    ArrayList rlist = new ArrayList();
    List plist = getAll();
    for (Iterator it = plist.iterator(); it.hasNext();)
    {
      Position p = (Position) it.next();
      if (CommonUtil.objectsEqual(p.getAccountId(), accountId))
        rlist.add(p);
    }
    return rlist;
  }

  /**
   * Net open quantity for an instrument. With no account, the instrument's own account is looked
   * up, and the result is 0 if none exists.
   */
  public static float getPosition( MWInstrument instr, Account acct)
  {
    if (acct == null)
      acct = AccountService.findAccountForInstrument(instr);
    if (acct == null)
      return 0;
    float total = 0;
    acct = acct.getLeadAccount();
    if (instr == null)
      return 0;
    // A group account sums open positions of any account on the instrument, except replay
    // positions belonging to others.
    boolean groupAccounts = acct.isGroupAccount();
    String acctId = acct.getAccountID();

    // Find positions for this acct_id that match this instrument
    List<Position> plist = byInstrument(instr.getAcctInstrument(acct));
    for (Position p : plist)
    {
      if (p == null) continue;
      if (p.isOpen())
      {
        if (p.isReplay() && !CommonUtil.objectsEqual(p.getAccountId(), acctId)) continue;

        // This is if in group mode
        if (groupAccounts || CommonUtil.objectsEqual(p.getAccountId(), acctId) || CommonUtil.isBlank(acctId))
          total += p.getQuantity();
      }
    }
    return total;
  }

  /**
   * Applies the same filter as getPosition but stops at the first match instead of summing
   * quantities.
   */
  public static boolean hasOpenPositions( MWInstrument instr, Account acct)
  {
    if (acct == null)
      acct = AccountService.findAccountForInstrument(instr);
    if (acct == null)
      return false;
    acct = acct.getLeadAccount();
    if (instr == null)
      return false;
    boolean groupAccounts = acct.isGroupAccount();
    String acctId = acct.getAccountID();

    // Find positions for this acct_id that match this instrument
    List<Position> plist = byInstrument(instr.getAcctInstrument(acct));
    for (Position p : plist)
    {
      if (p == null) continue;
      if (p.isOpen())
      {
        if (p.isReplay() && !CommonUtil.objectsEqual(p.getAccountId(), acctId)) continue;

        // This is if in group mode
        if (groupAccounts || CommonUtil.objectsEqual(p.getAccountId(), acctId) || CommonUtil.isBlank(acctId))
          return true;
      }
    }
    return false;
  }

  /**
   * Sums unrealized P&L of matching open positions under the same account rules as getPosition,
   * but returns 0 rather than searching when the account is null.
   */
  public static double getPL(MWInstrument instr, Account acct)
  {
    if (instr == null || acct == null)
      return 0;
    acct = acct.getLeadAccount();
    boolean groupAccounts = acct.isGroupAccount();

    double total = 0;
    String acctId = acct.getAccountID();

    List<Position> plist = byInstrument(instr.getAcctInstrument(acct));
    for (Position p : plist)
    {
      if (p == null) continue;
      if (p.isOpen())
      {
        if (p.isReplay() && !CommonUtil.objectsEqual(p.getAccountId(), acctId)) continue;
        if (groupAccounts || CommonUtil.objectsEqual(p.getAccountId(), acctId) || CommonUtil.isBlank(acctId))
          total += p.getUnrealizedPnL();
      }
    }
    // Rounded to 4 decimal places, so tiny float residues from summing do not show up.
    return CommonUtil.roundTo(total, 4);
  }

  public static double getPL(MWInstrument instr, String acct_id)
  {
    return(getPL(instr, AccountService.findAccount(acct_id)));
  }

  /**
   * Sums getPnl of closed positions, so this is realized P&L only.
   */
  public static double getRealizedPL(MWInstrument instr, Account acct)
  {
    if (instr == null || acct == null)
      return 0;
    // The group flag is read from the account as passed, before it is replaced by its lead
    // account.
    boolean groupAccounts = acct.isGroupAccount();
    acct = acct.getLeadAccount();
    double total = 0;
    String acctId = acct.getAccountID();
    List<Position> plist = byInstrument(instr.getAcctInstrument(acct));
    for (Position p : plist)
    {
      if (p == null) continue;
      if (!p.isOpen())
      {
        if (p.isReplay() && !CommonUtil.objectsEqual(p.getAccountId(), acctId)) continue;
        if (groupAccounts || CommonUtil.objectsEqual(p.getAccountId(), acctId) || CommonUtil.isBlank(acctId))
          total += p.getPnl();
      }
    }
    return(CommonUtil.roundTo(total, 4));
  }

  public static double getRealizedPL(MWInstrument instr, String acct_id)
  {
    return(getRealizedPL(instr, AccountService.findAccount(acct_id)));
  }

  /**
   * Returns how far the price has moved since entry.
   * This takes into account the position type (long vs short).
   */
  public static float getPriceMovement(Ticker ticker, Account acct)
  {
    // Example: long 2 with entry 100 and current price 103 gives 3; short -2 at the same prices
    // gives -3, so a positive value always means the position gained.
    if (ticker == null)
      return 0;

    float pos = getPosition(ticker.getInstrument(), acct);
    if (pos == 0)
      return 0;

    float entry = getAvgPrice(ticker.getInstrument(), acct);
    if (entry == 0)
      return 0;

    // The quantity is passed so the ticker can choose the price side that fits a long or short
    // position.
    float price = ticker.getCurrentPrice(pos);
    if (pos > 0)
      return price - entry;
    else
      return entry - price;
  }

  /**
   * Returns the average entry price of matching open positions, with longs and shorts accumulated
   * separately. A null account is allowed and then matches every account, because a blank account
   * id passes the filter.
   */
  public static float getAvgPrice(MWInstrument instr, Account acct)
  {
    if (instr == null)
      return 0;
    float cost = 0, cost_short = 0, long_size = 0, short_size = 0;

    if (acct != null)
      acct = acct.getLeadAccount();
    boolean groupAccounts = (acct != null && acct.isGroupAccount());
    String acctId = (acct == null) ? null : acct.getAccountID();

    // Find positions for this acct_id that match this instrument
    MWInstrument ai = instr.getAcctInstrument(acct);
    List<Position> plist = byInstrument(ai);
    for (Position p : plist)
    {
      if (p == null) continue;
      if (p.isOpen())
      {
        if (p.isReplay() && !CommonUtil.objectsEqual(p.getAccountId(), acctId)) continue;
        if (groupAccounts || CommonUtil.objectsEqual(p.getAccountId(), acctId) || CommonUtil.isBlank(acctId))
        {
          // Zero-quantity positions fall into the short branch and add nothing to either sum.
          if (p.getQuantity() > 0)
          {
            cost += (p.getQuantity() * p.getAvgPrice());
            long_size += p.getQuantity();
          }
          else
          {
            // Short quantities are negative, so cost_short and short_size are both negative and
            // their quotient is a positive price. Example: -1 at 105 gives -105/-1 = 105.
            cost_short += (p.getQuantity() * p.getAvgPrice());
            short_size += p.getQuantity();
          }
        }
      }
    }
    if (long_size == 0 && short_size == 0)
      return 0;
    else if (long_size == 0)
      return cost_short/short_size;
    else if (short_size == 0)
      return cost/long_size;
    else
    {
      // Determine false avg price - we have to convert to money/qty to be able to combine positions
      double total = ai.calcPnL(cost/long_size, long_size) + ai.calcPnL(cost_short/short_size, short_size);
      // The combined money value is turned back into a per-unit move over the net quantity.
      // Example: +2 and -1 divide over 1 unit.
      return((float)ai.calcRawMove(total, long_size + short_size));
    }
  }

  // Return positions that are open
  public static List getOpen(MWInstrument ins)
  {
    // With a null instrument every open position is returned; otherwise duplicates by id are
    // skipped.
    List positions = new ArrayList();
    if (ins == null)
    {
      List<Position> plist = getAll();
      for (Position po : plist)
      {
        if (po.isOpen())
          positions.add(po);
      }
      return positions;
    }
    else
    {
      List<Position> plist = byInstrument(ins);
      for (Position po : plist)
      {
        if (!contains(positions, po) && po.isOpen())
          positions.add(po);
      }
      return positions;
    }
  }

  public static List getOpen(MWInstrument ins, String acct_id)
  {
    List positions = new ArrayList();
    Account acct = AccountService.findAccount(acct_id);
    // The id is mapped through getLeadAccount before getLeadAccountId, unlike the other methods,
    // which call getLeadAccountId directly.
    if (acct != null)
      acct_id = acct.getLeadAccount().getLeadAccountId();

    if (ins == null)
    {
      List<Position> plist = getAll();
      for (Position po : plist)
      {
        if (po.isOpen() && CommonUtil.objectsEqual(acct_id, po.getAccountId()))
          positions.add(po);
      }
      return positions;
    }
    else
    {
      List<Position> plist = byInstrument(ins);
      for (Position po : plist)
      {
        if (!contains(positions, po) && po.isOpen() && CommonUtil.objectsEqual(acct_id, po.getAccountId()))
          positions.add(po);
      }
      return positions;
    }
  }

  /**
   * Returns a fresh copy made under the lock, so callers may iterate it while other threads change
   * the directory.
   */
  public static List getAll()
  {
    synchronized(directory)
    {
      return new ArrayList<Position>(directory.values());
    }
  }

  public static List getAllSummaries()
  {
    synchronized(summaryDirectory)
    {
      return new ArrayList<PositionSummary>(summaryDirectory.values());
    }
  }

  public static List getAllSummaries(AccountFilter filter)
  {
    // A null filter or one whose key is "all" returns every summary without calling matches.
    if (filter == null || CommonUtil.objectsEqual(filter.getKey(), "all"))
      return getAllSummaries();
    synchronized (summaryDirectory)
    {
      List<PositionSummary> res = new ArrayList();
      for (PositionSummary p : (Collection<PositionSummary>)summaryDirectory.values())
      {
          if (filter.matches(p.getAccount()))
            res.add(p);
      }
      return res;
    }
  }

  public static List getOpen()
  {
    return getOpen((AccountFilter)null);
  }

  public static List getOpen(AccountFilter filter)
  {
    List result = new ArrayList();
    List<Position> plist = getAll();
    for (Position po : plist)
    {
      if (po.isOpen() && (filter == null || CommonUtil.objectsEqual(filter.getKey(), "all") || filter.matches(po.getAccount())))
        result.add(po);
    }
    return(result);
  }

  public static List getClosed()
  {
    return getClosed(null);
  }

  public static List getClosed(AccountFilter filter)
  {
    List result = new ArrayList();
    List<Position> plist = getAll();
    for (Position po : plist)
    {
      if (po.isClosed() && (filter == null || CommonUtil.objectsEqual(filter.getKey(), "all") || filter.matches(po.getAccount())))
        result.add(po);
    }
    return(result);
  }

  /**
   * Looks up by position id only; returns null for an unknown id.
   */
  public static Position find(String id)
  {
    synchronized (directory)
    {
      return((Position)directory.get(id));
    }
  }

  /**
   * Sums realized P&L of closed positions per account id and stores it on each account. Example:
   * closed +50 and -20 on one account give 30.
   */
  private static void updateAccountTotals()
  {
    // Update the total P&L value for each account
    HashMap<String, Double> totals = new HashMap<String, Double>();
    List<Position> plist = getClosed();
    for (Position p : plist)
    {
      // Zero-P&L positions are skipped; they would add nothing to the sum.
      if (p.getPnl() == 0) continue;
      Double val = totals.get(p.getAccountId());
      if (val == null)
        val = 0.0;
      totals.put(p.getAccountId(), val + p.getPnl());
    }
    List<Account> accounts = AccountService.getAllAccounts();
    for (Account acct : accounts)
    {
      // Replay, simulated and OANDAV20 accounts are skipped, so their totals are left as they are.
      if (acct.isReplay() || acct.isSimulatedAccount() || acct.getServiceType() == Enums.ServiceType.OANDAV20) continue;
      Double val = totals.get(acct.getAccountID());
      if (val == null)
        val = 0.0;
      acct.setTotalPL(val);
    }
  }

  /**
   * Reconciles the directory with a full snapshot from the given accounts. New ids are created,
   * changed ones updated, ones that went from open to closed closed, and stored ids missing from
   * the snapshot removed.
   */
  public static void updatePositions(List positions, List accounts)
  {
    List<Position> added = new ArrayList<Position>();
    List<Position> updated = new ArrayList<Position>();
    List<Position> removed = new ArrayList<Position>();
    List<Position> closed = new ArrayList<Position>();

    for (Position p : (List<Position>)positions)
    {
      Position sp = find(p.getId());
      if (sp == null)
        added.add(p);
      else
      {
        boolean matching = true;
        // Only these five fields decide whether a position counts as changed; other differences
        // leave it treated as unchanged.
        if (sp.isOpen() != p.isOpen() || sp.getQuantity() != p.getQuantity() || sp.getAvgPrice() != p.getAvgPrice() ||
            sp.getClosedQuantity() != p.getClosedQuantity() || sp.getEntryPrice() != p.getEntryPrice())
        {
          updated.add(p);
          matching = false;
        }
        // A position that changed and also closed lands in both lists, so it is updated first and
        // then closed.
        if (sp.isOpen() && p.isClosed())
        {
          closed.add(p);
          matching = false;
        }
        if (matching)
        {
          // For unchanged entries the incoming duplicate is destroyed and the stored instance is
          // kept, with its orders re-linked.
          p.destroy();
          sp.resolveOrders();
        }
      }
    }

    for (Position p : (List<Position>)getAll())
    {
      // Only positions of accounts in the snapshot are candidates for removal, so a partial
      // snapshot does not wipe other accounts.
      if (!in(p.getAccountId(), accounts))
        continue;
      boolean found = false;
      for (Position op : (List<Position>)positions)
      {
        if (CommonUtil.objectsEqual(op.getId(), p.getId()))
        {
          found = true;
          break;
        }
      }
      if (!found)
        removed.add(p);
    }

    // Applied in this order: create, update, remove, close. Each call also fires its own listeners
    // and schedules an update.
    for (Position p : added)
      created(p);
    for (Position p : updated)
      updated(p);
    for (Position p : removed)
      remove(p);
    for (Position p : closed)
      closed(p);

    // Now update the position summaries
    for (PositionSummary ps : (List<PositionSummary>)getAllSummaries())
    {
      if (!in(ps.getAccountId(), accounts))
        continue;

      // Summaries of the covered accounts are refreshed last and discarded when no positions
      // remain.
      ps.refresh();
      if (!ps.hasPositions())
      {
        synchronized(summaryDirectory)
        {
          summaryDirectory.remove(psKey(ps));
        }
        for (PositionListener listener : (List<PositionListener>)listeners.asList())
        {
          try
          {
            listener.summaryRemoved(ps);
          }
          catch (Exception ex)
          {
            ex.printStackTrace();
          }
        }
        ps.destroy();
      }
    }

    notifyUpdate();
    updateAccountTotals();
  }

  /**
   * Matches against the lead account id of each listed account. A blank id or an empty list
   * returns false, so positions without an account id are never removed by updatePositions.
   */
  private static boolean in(String accountId, List accounts)
  {
    if (CommonUtil.isBlank(accountId) || CommonUtil.isNullOrEmpty(accounts))
      return false;
    for (Iterator it = accounts.iterator(); it.hasNext();)
    {
      Account acct = (Account)it.next();
      if (CommonUtil.objectsEqual(acct.getLeadAccount().getAccountID(), accountId))
        return true;
    }
    return false;
  }

  /**
   * Bulk version of created. Ids already stored are routed to updated and removed from the
   * caller's list, which this method therefore changes.
   */
  public static void register(List positions)
  {
    if (CommonUtil.isNullOrEmpty(positions) || directory == null)
      return;
    // Loops over a copy because the caller's list is changed inside the loop.
    for (Position p : new ArrayList<Position>(positions))
    {
      Position sp = null;
      synchronized (directory)
      {
        sp = (Position)directory.get(p.getId());
        if (sp == null)
          directory.put(p.getId(), p);
      }
      if (sp != null) // Know its an update
      {
        updated(p);
        positions.remove(p);
      }
    }
    // Distinct tickers are collected so each one's position is recomputed once, after the whole
    // batch.
    ArrayList<Ticker> uplist = new ArrayList<Ticker>();
    for (Position p : (List<Position>)positions)
    {
      if (!uplist.contains(p.getTicker()))
        uplist.add(p.getTicker());

      // Link the position's orders
      p.resolveOrders();

      // Now create/update any summaries
      boolean added = false;
      PositionSummary summary = getSummary(p);
      if (p.isOpen())
      {
        if (summary == null)
        {
          added = true;
          // The first open position for an instrument and lead account creates the summary, seeds
          // it with the net limit and net stop orders, and subscribes the shared instrument
          // listener.
          summary = new PositionSummary(p.getTicker(), p.getAccountId(), p.getConnId());
          summary.addOrUpdate(p);
          summary.update();
          summary.setNetLimitOrder(OrderDirectory.findNetLimitOrder(summary.getInstrument(), p.getAccountId()));
          summary.setNetStopTrailOrder(OrderDirectory.findNetStopOrder(summary.getInstrument(), p.getAccountId()));
          synchronized(summaryDirectory)
          {
            summaryDirectory.put(psKey(summary), summary);
          }
          p.getInstrument().addListener(instrListener);
        }
        else
        {
          summary.addOrUpdate(p);
          summary.update();
        }
      }
      OrderDirectory.addListener(p);
      // addNoUpdate defers the PositionTotal recompute to the single update call after the loop.
      PositionTotal.getInstance().addNoUpdate(p);

      for (PositionListener listener : (List<PositionListener>)listeners.asList())
      {
        try
        {
          listener.positionAdded(p);
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }
      }

      // summaryAdded fires after positionAdded, so listeners see the position before its new
      // summary.
      if (added)
      {
        OrderDirectory.addListener(summary);
        for (PositionListener listener : (List<PositionListener>)listeners.asList())
        {
          try
          {
            listener.summaryAdded(summary);
          }
          catch (Exception ex)
          {
            ex.printStackTrace();
          }
        }
      }
    }
    for (Ticker t : uplist)
    {
      updateTickerPosition(t);
    }
    PositionTotal.getInstance().update();
    notifyUpdate();
    updateAccountTotals();
  }

  /**
   * Stores a new position and wires it into summaries, PositionTotal, the order directory and
   * listeners. If the id already exists, the stored instance is passed to updated and the new
   * object is not stored.
   */
  public static void created(Position p)
  {
    if (p == null || directory == null)
      return;

    Position sp = null;
    synchronized (directory)
    {
      sp = (Position)directory.get(p.getId());
      if (sp == null)
        directory.put(p.getId(), p);
    }
    if (sp != null) // Know its an update
    {
      updated(sp);
      return;
    }


    // Done after the put so the new position is counted in the ticker's net quantity.
    updateTickerPosition(p.getTicker());

    // Link the position's orders
    p.resolveOrders();

    // Now create/update any summaries
    boolean added = false;
    PositionSummary summary = getSummary(p);
    // Closed positions get no summary, but they are still stored and announced.
    if (p.isOpen())
    {
      if (summary == null)
      {
        added = true;

        summary = new PositionSummary(p.getTicker(), p.getAccountId(), p.getConnId());
        summary.addOrUpdate(p);
        summary.update();
        summary.setNetLimitOrder(OrderDirectory.findNetLimitOrder(summary.getInstrument(), p.getAccountId()));
        summary.setNetStopTrailOrder(OrderDirectory.findNetStopOrder(summary.getInstrument(), p.getAccountId()));
        synchronized(summaryDirectory)
        {
          summaryDirectory.put(psKey(summary), summary);
        }
        p.getInstrument().addListener(instrListener);
      }
      else
      {
        summary.addOrUpdate(p);
        summary.update();
      }
    }

    OrderDirectory.addListener(p);
    PositionTotal.getInstance().add(p);

    for (PositionListener listener : (List<PositionListener>)listeners.asList())
    {
      try
      {
        listener.positionAdded(p);
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }

    if (added)
    {
      OrderDirectory.addListener(summary);
      for (PositionListener listener : (List<PositionListener>)listeners.asList())
      {
        try
        {
          listener.summaryAdded(summary);
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }
      }
    }
    notifyUpdate();
    updateAccountTotals();
  }

  /**
   * Removes by id. If the stored object is a different instance, that instance is also taken out
   * of PositionTotal and destroyed.
   */
  public static void remove(Position p)
  {
    if (p == null)
      return;

    Position sp = null;
    synchronized(directory)
    {
      sp = (Position)directory.remove(p.getId());
    }

    if (sp != null && sp != p)
    {
      PositionTotal.getInstance().remove(sp);
      sp.destroy();
    }

    // When nothing was stored under the id, only the ticker is refreshed; no listener fires and no
    // update is scheduled.
    if (sp == null)
    {
      updateTickerPosition(p.getTicker());
      return;
    }

    boolean removed = false;
    PositionSummary summary = getSummary(p);
    if (summary != null)
    {
      summary.remove(p);
      summary.update();
      if (!summary.hasPositions())
      {
        removed = true;
        synchronized(summaryDirectory)
        {
          summaryDirectory.remove(psKey(summary));
        }
      }
    }

    // Runs after the directory removal so the removed position no longer counts toward the ticker.
    updateTickerPosition(p.getTicker());

    PositionTotal.getInstance().remove(p);

    for (PositionListener listener : (List<PositionListener>)listeners.asList())
    {
      try
      {
        listener.positionRemoved(p);
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }

    // The position is destroyed after positionRemoved, so listeners can still read it.
    p.destroy();

    if (removed && summary != null)
    {
      for (PositionListener listener : (List<PositionListener>)listeners.asList())
      {
        try
        {
          listener.summaryRemoved(summary);
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }
      }
      summary.destroy();
    }
    notifyUpdate();
    updateAccountTotals();
  }

  /**
   * Replaces the stored entry with the closed position and detaches it from its summary, dropping
   * the summary when it becomes empty.
   */
  public static void closed(Position p)
  {
    if (p == null )
      return;
    Position sp = null;
    synchronized (directory)
    {
      sp = (Position)directory.put(p.getId(), p);
    }
    // A replaced instance leaves PositionTotal and the new one is added. When p was already
    // stored, or the id was new, PositionTotal.add is not called here.
    if (sp != null && sp != p)
    {
      PositionTotal.getInstance().remove(sp);

      sp.destroy();
      PositionTotal.getInstance().add(p);
    }

    boolean removed = false;
    PositionSummary summary = getSummary(p);
    if (summary != null)
    {
      summary.remove(p);
      summary.update();
      if (!summary.hasPositions())
      {
        removed = true;
        synchronized(summaryDirectory)
        {
          summaryDirectory.remove(psKey(summary));
        }
      }
    }

    OrderDirectory.addListener(p);
    updateTickerPosition(p.getTicker());

    PositionTotal.getInstance().update();

    for (PositionListener listener : (List<PositionListener>)listeners.asList())
    {
      try
      {
        listener.positionClosed(p);
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }

    if (removed && summary != null)
    {
      for (PositionListener listener : (List<PositionListener>)listeners.asList())
      {
        try
        {
          listener.summaryRemoved(summary);
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }
      }
      summary.destroy();
    }
    notifyUpdate();
    updateAccountTotals();
  }

  /**
   * Compares by id, not by reference.
   */
  private static boolean contains(List list, Position p)
  {
    for (Iterator k = list.iterator(); k.hasNext();)
    {
      Position ps = (Position)k.next();
      if (CommonUtil.objectsEqual(ps.getId(), p.getId()))
        return true;
    }
    return(false);
  }

  /**
   * Stores p under its id. A replaced instance hands its listeners to p before it is destroyed, so
   * subscribers keep receiving events from the new object.
   */
  public static void updated(Position p)
  {
    if (p == null)
      return;
    Position sp = null;
    synchronized(directory)
    {
      sp = (Position)directory.put(p.getId(), p);
    }

    if (sp != null && sp != p)
      sp.copyListenersTo(p);

    if (sp != null && sp != p)
    {
      PositionTotal.getInstance().remove(sp);
      sp.destroy();
      PositionTotal.getInstance().add(p);
    }

    updateTickerPosition(p.getTicker());

    // Link the position's orders
    p.resolveOrders();

    PositionSummary summary = getSummary(p);
    // Only an existing summary is updated; no summary is created here even when p is open.
    if (summary != null)
    {
      summary.addOrUpdate(p);
      summary.update();
    }

    OrderDirectory.addListener(p);
    PositionTotal.getInstance().update();

    for (PositionListener listener : (List<PositionListener>)listeners.asList())
    {
      try
      {
        listener.positionUpdated(p);
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }

    notifyUpdate();
    updateAccountTotals();
  }

  public static void addListener(Runnable l)
  {
    updateListeners.add(l);
  }

  public static void removeListener(Runnable l)
  {
    updateListeners.remove(l);
  }

  public static void addListener(PositionListener listener)
  {
    listeners.add(listener);
  }

  public static void removeListener(PositionListener listener)
  {
    listeners.remove(listener);
  }

  /**
   * Listeners are grouped per "instrumentKey:leadAccountId". The first listener for a key also
   * subscribes the shared instrument listener.
   */
  public static void addPLListener(MWInstrument instr, String accountId, PLListener listener)
  {
    if (instr == null)
      return;

    Account acct = AccountService.findAccount(accountId);
    if (acct != null)
      accountId = acct.getLeadAccountId();

    SafeList l = null;
    synchronized(plListeners)
    {
      l = (SafeList)plListeners.get(instr.getKey()+":"+accountId);
      if (l == null)
      {
        l = new SafeList();
        plListeners.put(instr.getKey()+":"+accountId, l);
        instr.addListener(instrListener);
      }
    }
    l.add(listener);
  }

  /**
   * Removes the listener from every group. Empty groups stay in the map.
   */
  public static void removePLListener(PLListener listener)
  {
    synchronized(plListeners)
    {
      List<SafeList> values = new ArrayList<SafeList>(plListeners.values());
      for (SafeList l : values)
      {
        if (l == null)
          continue;
        l.remove(listener);
      }
    }
  }

  private static PositionSummary getSummary(Position p)
  {
    if (p == null)
      return(null);
    return getSummary(p.getInstrument(), p.getAccountId());
  }

  /**
   * Resolves the id to its lead account so sub-accounts share the lead account's summary.
   */
  public static PositionSummary getSummary(MWInstrument instr, String accountId)
  {
    Account acct = AccountService.findAccount(accountId);
    if (acct != null)
      accountId = acct.getLeadAccountId();

    synchronized(summaryDirectory)
    {
      return (PositionSummary)summaryDirectory.get(instr.getKey()+":"+accountId);
    }
  }

  public static PositionSummary getSummary(MWInstrument instr, Account acct)
  {
    if (acct == null)
      return null;

    synchronized(summaryDirectory)
    {
      return (PositionSummary)summaryDirectory.get(instr.getKey()+":"+acct.getLeadAccountId());
    }
  }

  /**
   * Uses the summary's stored account id as is; lookups resolve to the lead id, so summaries are
   * expected to be built with lead ids.
   */
  private static String psKey(PositionSummary ps)
  {
    if (ps == null)
      return null;
    return ps.getInstrument().getKey()+":"+ps.getAccountId();
  }

  /**
   * Computes the instrument's unrealized P&L once and passes that value to every listener
   * registered for the key.
   */
  static void notifyPLUpdate(MWInstrument instr, String accountId)
  {
    Account acct = AccountService.findAccount(accountId);
    if (acct != null)
      accountId = acct.getLeadAccountId();

    if (instr == null)
      return;

    SafeList l = null;
    synchronized(plListeners)
    {
      l = (SafeList)plListeners.get(instr.getKey()+":"+accountId);
    }
    if (l == null || l.isEmpty())
      return;
    // Calculate the total P&L for this instrument:accountId
    double pl = Positions.getPL(instr, accountId);
    // Exceptions from a listener are not caught here, so one failure ends the loop and reaches the
    // caller.
    for (PLListener listener : (List<PLListener>)l.asList())
    {
      listener.plUpdate(instr, accountId, pl);
    }
  }

  /**
   * Position id to Position. Every read and write is made under this map's monitor.
   */
  private static Map directory = new HashMap();
  /**
   * "instrumentKey:accountId" to PositionSummary, guarded by its own monitor.
   */
  static Map summaryDirectory = new HashMap();
  private static SafeList listeners = new SafeList();
  /**
   * "instrumentKey:leadAccountId" to a SafeList of PLListener, guarded by its own monitor.
   */
  static Map plListeners = new HashMap();
  private static SafeList updateListeners = new SafeList();
  /**
   * One shared instance is added to every instrument that gets a summary or a P&L listener.
   */
  private static InstrumentListener instrListener = new InstrumentPositionListener();

  /**
   * When no runnables are registered nothing is scheduled. Otherwise the shared task runs the
   * listeners after a 100 ms delay instead of on the calling thread.
   */
  public static void notifyUpdate()
  {
    if (updateListeners.isEmpty())
      return;
    TaskScheduler.schedule(notifyUpdateTask, 100L); // Run the update listeners after 100ms
  }

  /**
   * Runs each update listener in turn. An exception is printed and skipped so that the other
   * listeners still run.
   */
  private static Runnable notifyUpdateTask = new Runnable()
    {
      @Override
      public void run()
      {
        for (Runnable r : (List<Runnable>)updateListeners.asList())
        {
          try
          {
            r.run();
          }
          catch (Exception ex)
          {
            ex.printStackTrace();
          }
        }
      }
      
    };
}
