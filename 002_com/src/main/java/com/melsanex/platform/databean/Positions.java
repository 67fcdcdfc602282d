/*
 * Keeps a process-wide static registry of positions keyed by id, plus per-instrument, per-account
 * summaries keyed as "instrumentKey:accountId", and answers position, price and P&L queries over
 * them. Changes flow through register, created, updated, closed, remove, updatePositions and the
 * removeBy methods. These keep both maps, the matching summary, the live ticker's aggregate and
 * the PositionTotal singleton in step, then notify PositionsListener instances. Most mutating
 * paths finish with notifyUpdate, which schedules the Runnable update listeners, and most also
 * recompute account realized totals. Both maps are locked on the map itself, while listener
 * callbacks run outside those locks on copied snapshots.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.service.ServiceManager;
import app.order.ui.AccountFilter;
import com.melsanex.platform.databean.PLListener;
import com.melsanex.platform.databean.PositionsListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Positions
{
  /**
   * Drops every position and every summary tied to this connection. Summaries are collected and
   * unmapped inside the lock; summaryRemoved and destroy are called only after the lock is
   * released.
   */
  public static void removeByConnection(ConnectionID id)
  {
    if (id == null) return;
    // getAll returns a copy, so remove() can change the directory while this loop runs without a
    // ConcurrentModificationException.
    for (Position pos : (List<Position>)getAll()) {
      if (pos == null || pos.getConnId() == null) continue;
      if (id.equals(pos.getConnId()))
        remove(pos);
    }
    List<PositionSummary> summ = new ArrayList();
    synchronized (summaryDirectory) {
      // The key set is copied because entries are removed from the map inside the same loop.
      for (String key : new ArrayList<String>(summaryDirectory.keySet())) {
        PositionSummary su = summaryDirectory.get(key);
        if ((su == null) || (su.getConnId() == null)) continue;
        if (!su.getConnId().equals(id)) continue;
        summ.add(su);
        summaryDirectory.remove(key);
      }
    }

    for (PositionSummary sum : summ) {
      for (PositionsListener listener : (List<PositionsListener>)listeners.getListeners()) {
        try {
          listener.summaryRemoved(sum);
        } catch (Exception ex) {
          ex.printStackTrace();
        }

      }
      sum.destroy();
    }
    notifyUpdate();
  }

  /**
   * Same as the one-argument version, but only positions whose open state equals isOpen are
   * removed.
   */
  public static void removeByConnection(ConnectionID id, boolean isOpen)
  {
    if (id == null) return;
    for (Position pos : (List<Position>)getAll()) {
      if (pos == null || pos.getConnId() == null) continue;
      if (id.equals(pos.getConnId()) && (isOpen == pos.isOpen()))
        remove(pos);
    }
    List<PositionSummary> summ = new ArrayList();
    synchronized (summaryDirectory) {
      for (String key : new ArrayList<String>(summaryDirectory.keySet())) {
        PositionSummary su = summaryDirectory.get(key);
        if ((su == null) || (su.getConnId() == null)) continue;
        // Summaries are dropped only when isOpen is true; a call with false removes the
        // connection's closed positions and leaves every summary in place.
        if ((!su.getConnId().equals(id)) || (!isOpen)) continue;
        summ.add(su);
        summaryDirectory.remove(key);
      }
    }

    for (PositionSummary sum : summ) {
      for (PositionsListener listener : (List<PositionsListener>)listeners.getListeners()) {
        try {
          listener.summaryRemoved(sum);
        } catch (Exception ex) {
          ex.printStackTrace();
        }

      }
      sum.destroy();
    }
    notifyUpdate();
  }

  /**
   * The id is switched to its lead account id when the account is known; an unknown id is used as
   * given. Summaries are matched against that same id.
   */
  public static void removeByAccount(String acctId) {
    Account a = ServiceManager.findAccount(acctId);
    if (a != null) acctId = a.getLeadAccountId();
    for (Position pos : (List<Position>)byAccount(acctId))
      remove(pos);
    List<PositionSummary> summ = new ArrayList();
    synchronized (summaryDirectory) {
      for (String key : new ArrayList<String>(summaryDirectory.keySet())) {
        PositionSummary sum = summaryDirectory.get(key);
        if ((sum == null) || 
          (!Util.compare(sum.getAccountId(), acctId)))
          continue;
        summ.add(sum);
        summaryDirectory.remove(key);
      }
    }

    for (PositionSummary sum : summ) {
      for (PositionsListener listener : (List<PositionsListener>)listeners.getListeners()) {
        try {
          listener.summaryRemoved(sum);
        } catch (Exception ex) {
          ex.printStackTrace();
        }

      }
      sum.destroy();
    }
    notifyUpdate();
  }

  /**
   * Only LiveTicker instances are updated. The ticker gets the net quantity of open, non-replay
   * positions and their quantity-weighted average price. For example, 10 @ 100 and 5 @ 110 give p
   * = 15, t = 1550 and an average of about 103.33.
   */
  public static void updateTickerPosition(Ticker ticker) {
    if ((ticker == null) || (!(ticker instanceof LiveTicker))) return;
    LiveTicker liveTicker = (LiveTicker)ticker;
    List<Position> positions = byInstrument(liveTicker.getInstrument());

    if (Util.isEmpty(positions)) {
      liveTicker.setPosition(0.0F);
      liveTicker.setAvgPrice(0.0F);
      liveTicker.updateUnrealizedPnL();
    } else {
      float t = 0.0F;
      float p = 0.0F;
      for (Position pos : positions) {
        // Replay and closed positions are skipped, so a non-empty list in which every entry is
        // skipped still ends in the flat branch below.
        if (pos.isReplay()) continue;
        if (!pos.isOpen()) continue;
        p += pos.getQuantity();
        t += pos.getQuantity() * pos.getAvgPrice();
      }
      // A zero net quantity is treated as flat, which also avoids dividing by p when it is zero.
      if (p == 0.0F) {
        liveTicker.setPosition(0.0F);
        liveTicker.setAvgPrice(0.0F);
      } else {
        liveTicker.setPosition(p);
        liveTicker.setAvgPrice(t / p);
      }
      liveTicker.updateUnrealizedPnL();
    }
  }

  /**
   * Instruments are matched by key, not by reference. Returns null for a null instrument,
   * otherwise a new list that may be empty.
   */
  public static List byInstrument(MWInstrument instr) {
    if (instr == null) return null;
    ArrayList result = new ArrayList();
    for (Position p : (List<Position>)getAll()) {
      if (p == null) continue;
      if (p.getInstrument() == null) continue;
      if (Util.compare(p.getInstrument().getKey(), instr.getKey())) {
        result.add(p);
      }
    }
    return result;
  }

  /**
   * The account id is resolved to its lead account and the instrument to that account's instrument
   * before filtering. An empty or null result from the key lookup is returned as-is.
   */
  static List byInstrument(MWInstrument instrument, String acctId)
  {
    Account acct = ServiceManager.findAccount(acctId);
    if (acct != null) acctId = acct.getLeadAccountId();
    if (instrument != null) {
      instrument = instrument.getAcctInstrument(ServiceManager.findAccount(acctId));
    }

    List pos = byInstrument(instrument);
    if (Util.isEmpty(pos)) return pos;
    List result = new ArrayList();
    for (Position p : (List<Position>)pos) {
      if (Util.compare(p.getAccountId(), acctId))
        result.add(p);
    }
    return result;
  }

  /**
   * Unlike byInstrument, the instrument here is matched by reference. For a group account, open
   * positions from any account qualify, except replay positions of another account. When several
   * match, a warning is logged and the first is returned; its order comes from HashMap iteration.
   */
  public static Position findByInstrument(MWInstrument instr, String acctId)
  {
    List pos = new ArrayList();
    Account a = ServiceManager.findAccount(acctId);
    if (a != null) {
      a = a.getLeadAccount();
      acctId = a.getLeadAccountId();
    }
    boolean group = (a != null) && (a.isGroupAccount());
    for (Position p : (List<Position>)getAll()) {
      if (!p.isOpen()) continue;
      if (p.getInstrument() != instr) continue;
      if ((p.isReplay()) && (!Util.compare(p.getAccountId(), acctId))) continue;
      if ((Util.compare(p.getAccountId(), acctId)) || (group))
        pos.add(p);
    }
    if (Util.isEmpty(pos)) return null;
    if (pos.size() > 1) {
      Util.log.warning("PositionDirectory::findByInstrument() multiple positions found for: " + instr.getKey() + " acct: " + acctId);
    }
    return (Position)pos.get(0);
  }

  /**
   * An empty acct matches every account, and an empty instr matches every instrument. No
   * lead-account resolution is done here.
   */
  public static List byAcctAndInstr(String acct, String instr) {
    ArrayList result = new ArrayList();
    for (Position p : (List<Position>)getAll()) {
      if ((Util.isEmpty(acct)) || (Util.compare(p.getAccountId(), acct)))
      {
        if (!Util.isEmpty(instr))
        {
          if (!Util.compare(p.getInstrument().getKey(), instr)) continue;
        }result.add(p);
      }
    }
    return result;
  }

  /**
   * An id that resolves to a known account is replaced by its lead account id; other ids are
   * compared as given.
   */
  public static List byAccount(String acct)
  {
    Account a = ServiceManager.findAccount(acct);
    if (a != null) acct = a.getLeadAccountId();
    List result = new ArrayList();
    for (Position p : (List<Position>)getAll()) {
      if (Util.compare(p.getAccountId(), acct))
        result.add(p);
    }
    return result;
  }

  /**
   * Returns the net open quantity for the lead account. When acct is null it falls back to the
   * account found for the instrument, and returns 0 if there is none. For example, a group account
   * with +3 on its own account and -1 on another gets 2.
   */
  public static float getPosition(MWInstrument instr, Account acct) {
    if (acct == null) acct = ServiceManager.findAccountFor(instr);
    if (acct == null) return 0.0F;
    acct = acct.getLeadAccount();

    if (instr == null) return 0.0F;

    float pos = 0.0F;
    boolean group = acct.isGroupAccount();
    String acctId = acct.getAccountID();
    for (Position p : (List<Position>)byInstrument(instr.getAcctInstrument(acct))) {
      if ((p == null) || (!p.isOpen())) continue;
      // A replay position counts only when it belongs to this exact account.
      if ((p.isReplay()) && (!Util.compare(p.getAccountId(), acctId)))
        continue;
      // A non-group account counts only its own positions, unless its id is empty. A group account
      // counts every account's positions. getPosition, hasOpenPositions, getPL and getAvgPrice
      // share this filter.
      if (((!group) && (!Util.compare(p.getAccountId(), acctId))) && (!Util.isEmpty(acctId)))
        continue;
      pos += p.getQuantity();
    }
    return pos;
  }

  /**
   * Uses the same filters as getPosition and returns true at the first position that passes them.
   */
  public static boolean hasOpenPositions(MWInstrument instr, Account acct) {
    if (acct == null) acct = ServiceManager.findAccountFor(instr);
    if (acct == null) return false;
    acct = acct.getLeadAccount();

    if (instr == null) return false;

    boolean group = acct.isGroupAccount();
    String acctId = acct.getAccountID();
    for (Position p : (List<Position>)byInstrument(instr.getAcctInstrument(acct))) {
      if ((p == null) || (!p.isOpen())) continue;
      if ((p.isReplay()) && (!Util.compare(p.getAccountId(), acctId)))
        continue;
      if (((!group) && (!Util.compare(p.getAccountId(), acctId))) && (!Util.isEmpty(acctId)))
        continue;
      return true;
    }
    return false;
  }

  /**
   * Sums unrealized P&L over open positions under the shared filter and rounds to 4 decimals. A
   * null account returns 0 here, with no fallback lookup.
   */
  public static double getPL(MWInstrument instr, Account acct) {
    if ((instr == null) || (acct == null)) return 0.0D;
    acct = acct.getLeadAccount();
    boolean group = acct.isGroupAccount();
    double pl = 0.0D;
    String acctId = acct.getAccountID();
    for (Position p : (List<Position>)byInstrument(instr.getAcctInstrument(acct))) {
      if ((p == null) || (!p.isOpen())) continue;
      if ((p.isReplay()) && (!Util.compare(p.getAccountId(), acctId)))
        continue;
      if (((!group) && (!Util.compare(p.getAccountId(), acctId))) && (!Util.isEmpty(acctId)))
        continue;
      pl += p.getUnrealizedPnL();
    }
    return Util.roundDouble(pl, 4);
  }

  public static double getPL(MWInstrument instr, String acctID) {
    return getPL(instr, ServiceManager.findAccount(acctID));
  }

  /**
   * Sums P&L over closed positions only. The group flag is read from the account passed in, before
   * it is swapped for its lead account.
   */
  public static double getRealizedPL(MWInstrument instr, Account acct) {
    if ((instr == null) || (acct == null)) return 0.0D;
    boolean group = acct.isGroupAccount();
    acct = acct.getLeadAccount();

    double pl = 0.0D;
    String acctId = acct.getAccountID();
    for (Position p : (List<Position>)byInstrument(instr.getAcctInstrument(acct))) {
      if ((p == null) || (p.isOpen())) continue;
      if ((p.isReplay()) && (!Util.compare(p.getAccountId(), acctId)))
        continue;
      // This inclusion test is the inverse of the exclusion test used by the open-position
      // methods.
      if (((group) || (Util.compare(p.getAccountId(), acctId))) || (Util.isEmpty(acctId)))
      {
        pl += p.getPnl();
      }
    }
    return Util.roundDouble(pl, 4);
  }

  public static double getRealizedPL(MWInstrument instr, String acctID) {
    return getRealizedPL(instr, ServiceManager.findAccount(acctID));
  }

  /**
   * Returns the per-unit price move in the position's favour. For example, long at 100 with a
   * current price of 103 gives 3, and short at 100 with a current price of 103 gives -3. A flat
   * position or a zero average returns 0.
   */
  public static float getPriceMovement(Ticker ticker, Account acct)
  {
    if (ticker == null) return 0.0F;
    float pos = getPosition(ticker.getInstrument(), acct);
    if (pos == 0.0F) return 0.0F;
    float avgPrice = getAvgPrice(ticker.getInstrument(), acct);
    if (avgPrice == 0.0F) return 0.0F;
    float curPrice = ticker.getCurrentPrice(pos);
    return pos > 0.0F ? curPrice - avgPrice : avgPrice - curPrice;
  }

  /**
   * Unlike the other queries, a null account is accepted; acctId is then null. Long and short
   * quantities are accumulated separately.
   */
  public static float getAvgPrice(MWInstrument instrument, Account acct)
  {
    if (instrument == null) return 0.0F;
    float lVal = 0.0F;
    float sVal = 0.0F;
    float lPos = 0.0F;
    float sPos = 0.0F;
    if (acct != null) acct = acct.getLeadAccount();
    boolean group = (acct != null) && (acct.isGroupAccount());
    String acctId = acct == null ? null : acct.getAccountID();
    MWInstrument instr = instrument.getAcctInstrument(acct);
    for (Position p : (List<Position>)byInstrument(instr)) {
      if ((p == null) || (!p.isOpen())) continue;
      if ((p.isReplay()) && (!Util.compare(p.getAccountId(), acctId)))
        continue;
      if (((!group) && (!Util.compare(p.getAccountId(), acctId))) && (!Util.isEmpty(acctId)))
        continue;
      if (p.getQuantity() > 0.0F) {
        lVal += p.getQuantity() * p.getAvgPrice();
        lPos += p.getQuantity();
      } else {
        sVal += p.getQuantity() * p.getAvgPrice();
        sPos += p.getQuantity();
      }
    }
    // On one side only, the result is a weighted average. For example, short -2 @ 50 and -3 @ 60
    // give sVal = -280 and sPos = -5, so 56.
    if ((lPos == 0.0F) && (sPos == 0.0F)) return 0.0F;
    if (lPos == 0.0F) return sVal / sPos;
    if (sPos == 0.0F) return lVal / lPos;
    // Mixed long and short: combine both sides' P&L and convert back into a price move
    double val = instr.calcRawMove(instr.calcPnL(lVal / lPos, lPos) + instr.calcPnL(sVal / sPos, sPos), lPos + sPos);

    return (float)val;
  }

  /**
   * With a null instrument, returns every open position. Otherwise returns open positions for that
   * instrument, deduplicated by id.
   */
  public static List getOpen(MWInstrument instr) {
    List open = new ArrayList();
    if (instr == null) {
      for (Position p : (List<Position>)getAll()) {
        if (p.isOpen()) open.add(p);
      }
      return open;
    }
    for (Position p : (List<Position>)byInstrument(instr)) {
      if ((contains(open, p)) || (!p.isOpen())) continue;
      open.add(p);
    }
    return open;
  }

  /**
   * The account id is resolved through the lead account's lead account id. Only positions with
   * exactly that id are returned.
   */
  public static List getOpen(MWInstrument instr, String acctId) {
    List open = new ArrayList();
    Account a = ServiceManager.findAccount(acctId);
    if (a != null) acctId = a.getLeadAccount().getLeadAccountId();
    if (instr == null) {
      for (Position p : (List<Position>)getAll()) {
        if ((!p.isOpen()) || (!Util.compare(acctId, p.getAccountId()))) continue;
        open.add(p);
      }
      return open;
    }
    for (Position p : (List<Position>)byInstrument(instr)) {
      if ((contains(open, p)) || (!p.isOpen()) || 
        (!Util.compare(acctId, p.getAccountId()))) continue;
      open.add(p);
    }
    return open;
  }

  /**
   * Copies the values while holding the lock, so callers can iterate or mutate the registry
   * without holding it.
   */
  public static List getAll()
  {
    synchronized (directory) {
      return new ArrayList(directory.values());
    }
  }

  public static List getAllSummaries() {
    synchronized (summaryDirectory) {
      return new ArrayList(summaryDirectory.values());
    }
  }

  /**
   * A null filter or the key "all" returns every summary. Otherwise the filter is applied while
   * the summary lock is held.
   */
  public static List getAllSummaries(AccountFilter filter) {
    if ((filter == null) || (Util.compare(filter.getKey(), "all")))
      return getAllSummaries();
    synchronized (summaryDirectory) {
      List result = new ArrayList();
      for (PositionSummary p : summaryDirectory.values()) {
        if (filter.matches(p.getAccount()))
          result.add(p);
      }
      return result;
    }
  }

  public static List getOpen() {
    return getOpen((AccountFilter)null);
  }

  /**
   * A null filter or the key "all" keeps every open position.
   */
  public static List getOpen(AccountFilter filter) {
    List open = new ArrayList();
    for (Position p : (List<Position>)getAll())
      if (p.isOpen())
      {
        if (filter == null)
        {
          open.add(p);
        }
        else
        {
          if ((Util.compare(filter.getKey(), "all")) || (filter.matches(p.getAccount())))
            open.add(p);
        }
      }
    return open;
  }

  public static List getClosed() {
    return getClosed((AccountFilter)null);
  }

  /**
   * Selection uses isClosed rather than !isOpen, with the same filter rules as getOpen.
   */
  public static List getClosed(AccountFilter filter)
  {
    List closed = new ArrayList();
    for (Position p : (List<Position>)getAll())
      if (p.isClosed())
      {
        if (filter == null)
        {
          closed.add(p);
        }
        else
        {
          if ((Util.compare(filter.getKey(), "all")) || (filter.matches(p.getAccount())))
            closed.add(p);
        }
      }
    return closed;
  }

  public static Position find(String id)
  {
    synchronized (directory) {
      return directory.get(id);
    }
  }

  /**
   * Realized P&L of closed positions is summed per raw account id, with no lead-account
   * resolution. The total is written to every account except replay, simulated and OANDAV20 ones;
   * accounts with no closed P&L are set to 0.
   */
  private static void updateAccountTotals() {
    Map result = new HashMap();
    for (Position pos : (List<Position>)getClosed()) {
      if (pos.getPnl() == 0.0D) continue;
      Double c = (Double)result.get(pos.getAccountId());
      if (c == null) c = Double.valueOf(0.0D);
      result.put(pos.getAccountId(), Double.valueOf(c.doubleValue() + pos.getPnl()));
    }
    for (Account acct : ServiceManager.getAllAccounts())
    {
      if ((acct.isReplay()) || (acct.isSimulatedAccount()) || (acct.getServiceType() == Enums.ServiceType.OANDAV20)) continue;
      Double total = (Double)result.get(acct.getAccountID());
      if (total == null) total = Double.valueOf(0.0D);
      acct.setTotalPL(total.doubleValue());
    }
  }

  /**
   * Reconciles the registry against a full snapshot for the given accounts. Each incoming position
   * is sorted into created, updated or closed; one can land in both updated and closed. The lists
   * are applied in that order, with removals between updated and closed. Because updated() stores
   * the new instance first, closed() then finds that same instance already in place.
   */
  public static void updatePositions(List upos, List accounts) {
    List created = new ArrayList();
    List updated = new ArrayList();
    List removed = new ArrayList();
    List closed = new ArrayList();

    for (Position p : (List<Position>)upos) {
      Position existing = find(p.getId());
      if (existing == null) {
        created.add(p);
      }
      else
      {
        boolean noChanges = true;
        // Any change in open state, quantity, average price, closed quantity or entry price counts
        // as an update. The float fields are compared exactly.
        if ((existing.isOpen() != p.isOpen()) || (existing.getQuantity() != p.getQuantity()) || (existing.getAvgPrice() != p.getAvgPrice()) || (existing.getClosedQuantity() != p.getClosedQuantity()) || (existing.getEntryPrice() != p.getEntryPrice()))
        {
          updated.add(p);
          noChanges = false;
        }
        if ((existing.isOpen()) && (p.isClosed())) {
          closed.add(p);
          noChanges = false;
        }
        // An unchanged incoming copy is destroyed; the registered instance stays and only
        // re-resolves its orders.
        if (noChanges) {
          p.destroy();
          existing.resolveOrders();
        }
      }
    }

    // Only positions whose account matches the lead id of one of the given accounts can be
    // removed. A snapshot for some accounts therefore leaves other accounts' positions alone.
    for (Position pos : (List<Position>)getAll()) {
      if (!in(pos.getAccountId(), accounts)) continue;
      boolean found = false;
      for (Position up : (List<Position>)upos) {
        if (Util.compare(up.getId(), pos.getId())) {
          found = true;
          break;
        }
      }
      if (!found) removed.add(pos);
    }

    for (Position p : (List<Position>)created) {
      created(p);
    }
    for (Position p : (List<Position>)updated) updated(p);
    for (Position p : (List<Position>)removed) remove(p);
    for (Position p : (List<Position>)closed) closed(p);

    // Summaries for these accounts are refreshed, and any left with no positions are unmapped,
    // announced and destroyed.
    for (PositionSummary summ : (List<PositionSummary>)getAllSummaries()) {
      if (!in(summ.getAccountId(), accounts)) continue;
      summ.refresh();
      if (!summ.hasPositions()) {
        synchronized (summaryDirectory) {
          summaryDirectory.remove(psKey(summ));
        }
        for (PositionsListener listener : (List<PositionsListener>)listeners.getListeners()) {
          try {
            listener.summaryRemoved(summ);
          } catch (Exception ex) {
            ex.printStackTrace();
          }

        }
        summ.destroy();
      }
    }
    notifyUpdate();
    updateAccountTotals();
  }

  // True if acct is the lead account id of one of the given accounts
  private static boolean in(String acct, List accts) {
    if ((Util.isEmpty(acct)) || (Util.isEmpty(accts))) return false;
    for (Account a : (List<Account>)accts) {
      if (Util.compare(a.getLeadAccount().getAccountID(), acct)) return true;
    }
    return false;
  }

  /**
   * Bulk form of created. Already registered ids go through updated() and are removed from the
   * caller's list, so the list passed in is changed. Ticker aggregates are recomputed once per
   * distinct ticker, and PositionTotal is updated once at the end.
   */
  public static void register(List positions) {
    if ((Util.isEmpty(positions)) || (directory == null)) return;
    // Iterates a copy because entries are removed from positions inside the loop.
    for (Position pos : new ArrayList<Position>(positions)) {
      Position existing = null;
      synchronized (directory) {
        existing = directory.get(pos.getId());
        if (existing == null)
          directory.put(pos.getId(), pos);
      }
      if (existing != null) {
        updated(pos);
        positions.remove(pos);
      }
    }
    List affectedTickers = new ArrayList();
    for (Position pos : (List<Position>)positions) {
      if (!affectedTickers.contains(pos.getTicker()))
        affectedTickers.add(pos.getTicker());
      pos.resolveOrders();
      boolean newSum = false;
      PositionSummary sum = getSummary(pos);
      // Only open positions get a summary. A closed position is stored and announced but not added
      // to any summary.
      if (pos.isOpen()) {
        if (sum == null) {
          newSum = true;
          sum = new PositionSummary(pos.getTicker(), pos.getAccountId(), pos.getConnId());
          sum.addOrUpdate(pos);
          sum.update();
          // A new summary is seeded with the net limit and net stop orders already known for its
          // instrument and account.
          sum.setNetLimitOrder(OrderDirectory.findNetLimitOrder(sum.getInstrument(), pos.getAccountId()));
          sum.setNetStopTrailOrder(OrderDirectory.findNetStopOrder(sum.getInstrument(), pos.getAccountId()));
          synchronized (summaryDirectory) {
            summaryDirectory.put(psKey(sum), sum);
          }
          // The shared instrListener is attached to the instrument for each new summary.
          pos.getInstrument().addListener(instrListener);
        } else {
          sum.addOrUpdate(pos);
          sum.update();
        }
      }
      OrderDirectory.addListener(pos);
      // addNoUpdate is used here, and the single PositionTotal.update() after the loop takes its
      // place.
      PositionTotal.getInstance().addNoUpdate(pos);
      for (PositionsListener listener : (List<PositionsListener>)listeners.getListeners()) {
        try {
          listener.positionCreated(pos);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
      if (newSum) {
        OrderDirectory.addListener(sum);
        for (PositionsListener listener : (List<PositionsListener>)listeners.getListeners()) {
          try {
            listener.summaryCreated(sum);
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }
      }
    }
    for (Ticker t : (List<Ticker>)affectedTickers) {
      updateTickerPosition(t);
    }
    PositionTotal.getInstance().update();
    notifyUpdate();
    updateAccountTotals();
  }

  /**
   * When the id is already registered, the registered instance is sent through updated() and the
   * incoming pos is not stored.
   */
  public static void created(Position pos) {
    if ((pos == null) || (directory == null)) return;
    Position existing = null;
    synchronized (directory) {
      existing = directory.get(pos.getId());
      if (existing == null) {
        directory.put(pos.getId(), pos);
      }
    }
    if (existing != null) {
      updated(existing);
      return;
    }
    updateTickerPosition(pos.getTicker());
    pos.resolveOrders();
    boolean newSum = false;
    PositionSummary sum = getSummary(pos);
    if (pos.isOpen()) {
      if (sum == null) {
        newSum = true;
        sum = new PositionSummary(pos.getTicker(), pos.getAccountId(), pos.getConnId());
        sum.addOrUpdate(pos);
        sum.update();
        sum.setNetLimitOrder(OrderDirectory.findNetLimitOrder(sum.getInstrument(), pos.getAccountId()));
        sum.setNetStopTrailOrder(OrderDirectory.findNetStopOrder(sum.getInstrument(), pos.getAccountId()));
        synchronized (summaryDirectory) {
          summaryDirectory.put(psKey(sum), sum);
        }
        pos.getInstrument().addListener(instrListener);
      } else {
        sum.addOrUpdate(pos);
        sum.update();
      }
    }
    OrderDirectory.addListener(pos);
    // Unlike register, add is used, presumably refreshing the total for each single creation.
    PositionTotal.getInstance().add(pos);
    for (PositionsListener listener : (List<PositionsListener>)listeners.getListeners()) {
      try {
        listener.positionCreated(pos);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    if (newSum) {
      OrderDirectory.addListener(sum);
      for (PositionsListener listener : (List<PositionsListener>)listeners.getListeners()) {
        try {
          listener.summaryCreated(sum);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }
    notifyUpdate();
    updateAccountTotals();
  }

  /**
   * Unmaps the id. If a different instance was stored under it, that instance is also taken out of
   * the total and destroyed. When nothing was registered, only the ticker is refreshed and the
   * method returns without notifying or recomputing totals.
   */
  public static void remove(Position pos) {
    if (pos == null) return;
    Position existing = null;
    synchronized (directory) {
      existing = directory.remove(pos.getId());
    }
    if ((existing != null) && (existing != pos)) {
      PositionTotal.getInstance().remove(existing);
      existing.destroy();
    }

    if (existing == null) {
      updateTickerPosition(pos.getTicker());
      return;
    }
    else {
      PositionSummary sum = getSummary(pos);
      boolean removeSum = false;
      if (sum != null) {
        sum.remove(pos);
        sum.update();
        if (!sum.hasPositions()) {
          removeSum = true;
          synchronized (summaryDirectory) {
            summaryDirectory.remove(psKey(sum));
          }
        }
      }
      updateTickerPosition(pos.getTicker());
      PositionTotal.getInstance().remove(pos);
      for (PositionsListener listener : (List<PositionsListener>)listeners.getListeners()) {
        try {
          listener.positionRemoved(pos);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
      // positionRemoved is fired before destroy, so listeners still see a live position.
      pos.destroy();
      if ((removeSum) && (sum != null)) {
        for (PositionsListener listener : (List<PositionsListener>)listeners.getListeners()) {
          try {
            listener.summaryRemoved(sum);
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }
        sum.destroy();
      }
    }
    notifyUpdate();
    updateAccountTotals();
  }

  /**
   * The closed position replaces any stored instance and stays in the directory, so getClosed and
   * updateAccountTotals still see it. It is taken out of its summary, and the summary is dropped
   * if it becomes empty.
   */
  public static void closed(Position pos) {
    if (pos == null) return;
    Position existing = null;
    synchronized (directory) {
      existing = directory.put(pos.getId(), pos);
    }
    if ((existing != null) && (existing != pos)) {
      PositionTotal.getInstance().remove(existing);
      existing.destroy();
      PositionTotal.getInstance().add(pos);
    }

    PositionSummary sum = getSummary(pos);
    boolean removeSum = false;
    if (sum != null) {
      sum.remove(pos);
      sum.update();
      if (!sum.hasPositions()) {
        removeSum = true;
        synchronized (summaryDirectory) {
          summaryDirectory.remove(psKey(sum));
        }
      }
    }
    OrderDirectory.addListener(pos);
    updateTickerPosition(pos.getTicker());
    PositionTotal.getInstance().update();
    for (PositionsListener listener : (List<PositionsListener>)listeners.getListeners()) {
      try {
        listener.positionClosed(pos);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    if ((removeSum) && (sum != null)) {
      for (PositionsListener listener : (List<PositionsListener>)listeners.getListeners()) {
        try {
          listener.summaryRemoved(sum);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
      sum.destroy();
    }
    notifyUpdate();
    updateAccountTotals();
  }

  /**
   * Compares by id, not by reference.
   */
  private static boolean contains(List list, Position pos) {
    for (Position p : (List<Position>)list) {
      if (Util.compare(p.getId(), pos.getId()))
        return true;
    }
    return false;
  }

  /**
   * Stores pos under its id, replacing any earlier instance. An existing summary is updated, but
   * none is created here.
   */
  public static void updated(Position pos) {
    if (pos == null) return;
    Position existing = null;
    synchronized (directory) {
      existing = directory.put(pos.getId(), pos);
    }
    // Listeners are copied to the new instance before the old one is destroyed, so subscribers
    // keep receiving events.
    if ((existing != null) && (existing != pos))
      existing.copyListenersTo(pos);

    if ((existing != null) && (existing != pos)) {
      PositionTotal.getInstance().remove(existing);
      existing.destroy();
      PositionTotal.getInstance().add(pos);
    }

    updateTickerPosition(pos.getTicker());
    pos.resolveOrders();
    PositionSummary sum = getSummary(pos);
    if (sum != null) {
      sum.addOrUpdate(pos);
      sum.update();
    }
    OrderDirectory.addListener(pos);
    PositionTotal.getInstance().update();
    for (PositionsListener listener : (List<PositionsListener>)listeners.getListeners()) {
      try {
        listener.positionUpdated(pos);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    notifyUpdate();
    updateAccountTotals();
  }

  /**
   * Runnable listeners receive only the delayed notifyUpdate signal, not per-position events.
   */
  public static void addListener(Runnable l)
  {
    updateListeners.add(l);
  }

  public static void removeListener(Runnable l) {
    updateListeners.remove(l);
  }

  /**
   * PositionsListener instances receive the per-position and per-summary events fired throughout
   * this class.
   */
  public static void addListener(PositionsListener l) {
    listeners.add(l);
  }

  public static void removeListener(PositionsListener l) {
    listeners.remove(l);
  }

  /**
   * P&L listeners are grouped under "instrumentKey:leadAccountId". The first listener for a key
   * also attaches instrListener to the instrument.
   */
  public static void addPLListener(MWInstrument instr, String acctID, PLListener l) {
    if (instr == null) return;
    Account acct = ServiceManager.findAccount(acctID);
    if (acct != null) acctID = acct.getLeadAccountId();
    FileCacheLock fcl = null;
    synchronized (plListeners) {
      fcl = (FileCacheLock)plListeners.get(instr.getKey() + ":" + acctID);
      if (fcl == null) {
        fcl = new FileCacheLock();
        plListeners.put(instr.getKey() + ":" + acctID, fcl);
        instr.addListener(instrListener);
      }
    }
    fcl.add(l);
  }

  /**
   * Removes the listener from every key; emptied containers stay in the map.
   */
  public static void removePLListener(PLListener l) {
    synchronized (plListeners) {
      for (FileCacheLock fcl : (Collection<FileCacheLock>)plListeners.values()) {
        if (fcl == null) continue;
        fcl.remove(l);
      }
    }
  }

  private static PositionSummary getSummary(Position pos) {
    if (pos == null) return null;
    return getSummary(pos.getInstrument(), pos.getAccountId());
  }

  /**
   * The id is resolved to its lead account id before building the lookup key. instr must not be
   * null.
   */
  public static PositionSummary getSummary(MWInstrument instr, String acctId) {
    Account a = ServiceManager.findAccount(acctId);
    if (a != null) acctId = a.getLeadAccountId();
    synchronized (summaryDirectory) {
      return summaryDirectory.get(instr.getKey() + ":" + acctId);
    }
  }

  /**
   * Builds the key directly from the account's lead account id.
   */
  public static PositionSummary getSummary(MWInstrument instr, Account acct) {
    if (acct == null) return null;
    synchronized (summaryDirectory) {
      return summaryDirectory.get(instr.getKey() + ":" + acct.getLeadAccountId());
    }
  }

  /**
   * Uses the summary's stored account id in the same "instrumentKey:accountId" format as the
   * lookups.
   */
  private static String psKey(PositionSummary sum) {
    if (sum == null) return null;
    return sum.getInstrument().getKey() + ":" + sum.getAccountId();
  }

  /**
   * Computes the P&L once and pushes the same value to every listener for the key. Unlike the
   * PositionsListener loops, these calls are not wrapped in try/catch, so an exception reaches the
   * caller and skips the remaining listeners.
   */
  static void notifyPLUpdate(MWInstrument instr, String acctID) {
    Account acct = ServiceManager.findAccount(acctID);
    if (acct != null) acctID = acct.getLeadAccountId();
    if (instr == null) return;
    FileCacheLock fcl = null;
    synchronized (plListeners) {
      fcl = (FileCacheLock)plListeners.get(instr.getKey() + ":" + acctID);
    }
    if ((fcl == null) || (fcl.isEmpty())) return;
    double pl = getPL(instr, acctID);
    for (PLListener l : (List<PLListener>)fcl.getListeners())
      l.plUpdate(instr, acctID, pl);
  }

  /**
   * Skipped when no Runnable listeners exist. Otherwise the shared task is handed to
   * Globals.submitUpdateDelayed with a 100 ms delay.
   */
  public static void notifyUpdate()
  {
    if (updateListeners.isEmpty()) return;
    Globals.submitUpdateDelayed(notifyUpdateTask, 100L);
  }

  /**
   * Position id to position, holding both open and closed positions. Access is guarded by
   * synchronizing on this map.
   */
  private static Map<String, Position> directory = new HashMap();
  /**
   * Summary key to summary, package-visible and guarded by synchronizing on this map.
   */
  static Map<String, PositionSummary> summaryDirectory = new HashMap();
  private static FileCacheLock listeners = new FileCacheLock();
  /**
   * Raw map from "instrumentKey:accountId" to a FileCacheLock holding PLListener instances,
   * guarded by synchronizing on itself.
   */
  static Map plListeners = new HashMap();

  private static FileCacheLock updateListeners = new FileCacheLock();
  /**
   * One shared instance, attached to instruments for new summaries and for the first P&L listener
   * of a key.
   */
  private static InstrumentListener instrListener = new PositionKeyRenamer();
  /**
   * Runs every Runnable update listener, catching each exception so one failing listener does not
   * stop the others.
   */
  private static Runnable notifyUpdateTask = () -> { for (Runnable l : (List<Runnable>)updateListeners.getListeners())
      try {
        l.run();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
  };
}
