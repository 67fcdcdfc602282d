/*
 * Keeps a static registry of trading positions keyed by position id, plus
 * per-instrument-and-account summaries keyed by "instrumentKey:accountId", and answers queries
 * such as net size, average price and profit or loss over them. Changes enter through register,
 * created, updated, closed, remove, updatePositions and the bulk remove methods. Each of these
 * edits the maps under their own monitors, clears the cached snapshot lists, refreshes the
 * ticker's aggregate position, PositionTotal and the matching summary, then notifies
 * PositionListeners and schedules the Runnable update listeners. Queries read unmodifiable
 * snapshot lists that are rebuilt lazily after each change, and many of them map an account to its
 * lead account before matching ids.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.LocaleSupport;
import com.melsanex.common.util.ActiveRequestList;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.service.AccountService;
import listener.PLUpdateListener;
import listener.PositionListener;
import prinora.AccountFilterItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Class used to track and index positions.
 */
public class Positions
{
  /**
   * Removes all positions associated with the specified connection.
   */
  public static void removeByConnection(ConnectionID id)
  {
    // A null id removes nothing and sends no notification.
    if (id == null) return;
    // Iterates the getAll snapshot, so remove, which clears and later rebuilds that cache, does
    // not disturb this loop; each match goes through the full remove path with its own listener
    // calls and totals update.
    for (Position p : (List<Position>)getAll())
      if (p != null && p.getConnId() != null && id.equals(p.getConnId())) remove(p);
    // remove any summaries
    List<PositionSummary> toRemove = new ArrayList<PositionSummary>();
    // Summaries are collected under the summaryDirectory monitor, but their listeners are called
    // only after it is released, so listener code never runs while that monitor is held.
    synchronized (summaryDirectory)
    {
      // The keys are copied first because removing from a HashMap while iterating its own key set
      // would throw ConcurrentModificationException.
      for (String sk : new ArrayList<String>(summaryDirectory.keySet()))
      {
        PositionSummary ps = summaryDirectory.get(sk);
        if (ps != null && ps.getConnId() != null && ps.getConnId().equals(id))
        {
          toRemove.add(ps);
          summaryDirectory.remove(sk);
          // Nulling the cached list makes the next getAllSummaries call rebuild it from the map.
          allSummaries = null;
        }
      }
    }
    for (PositionSummary ps : toRemove)
    {
      for (PositionListener li : (List<PositionListener>)listeners.snapshot())
      {
        try
        {
          li.summaryRemoved(ps);
        }
        catch (Exception ex) { ex.printStackTrace(); }
      }
      // The summary is destroyed only after every listener has received summaryRemoved for it.
      ps.destroy();
    }
    // Each remove call above has already scheduled its own update; this one covers the summary
    // removals.
    notifyUpdate();
  }

  /**
   * Removes all positions with the specified connection id, that are either open or closed depending on the state parm.
   */
  public static void removeByConnection(ConnectionID id, boolean state)
  {
    if (id == null) return;
    // Only positions whose isOpen equals state are removed: true removes the open ones, false the
    // closed ones.
    for (Position p : (List<Position>)getAll())
      if (p != null && p.getConnId() != null && id.equals(p.getConnId()) && p.isOpen() == state) remove(p);
    // remove any summaries
    List<PositionSummary> toRemove = new ArrayList<PositionSummary>();
    synchronized (summaryDirectory)
    {
      for (String sk : new ArrayList<String>(summaryDirectory.keySet()))
      {
        PositionSummary ps = summaryDirectory.get(sk);
        // Summaries are dropped only when state is true; with state false the closed positions go
        // but every summary for the connection stays.
        if (ps != null && ps.getConnId() != null && ps.getConnId().equals(id) && state == true)
        {
          toRemove.add(ps);
          summaryDirectory.remove(sk);
          allSummaries = null;
        }
      }
    }
    for (PositionSummary ps : toRemove)
    {
      for (PositionListener li : (List<PositionListener>)listeners.snapshot())
      {
        try
        {
          li.summaryRemoved(ps);
        }
        catch (Exception ex) { ex.printStackTrace(); }
      }
      ps.destroy();
    }
    notifyUpdate();
  }

  /**
   * Removes all positions related to the specified account.
   * @param accountID
   */
  public static void removeByAccount(String accountID)
  {
    Account acct = AccountService.getAccount(accountID);
    // The id is replaced by its lead account's id before matching; an id AccountService does not
    // know is used as given.
    if (acct != null) accountID = acct.getLeadAccountId();
    for (Position p : (List<Position>)byAccount(accountID))
      remove(p);

    // remove the summaries
    List<PositionSummary> toRemove = new ArrayList<PositionSummary>();
    synchronized (summaryDirectory)
    {
      for (String sk : new ArrayList<String>(summaryDirectory.keySet()))
      {
        PositionSummary ps = summaryDirectory.get(sk);
        // Summaries are matched by account id alone, across every connection and instrument.
        if (ps != null && CommonUtils.equals(ps.getAccountId(), accountID))
        {
          toRemove.add(ps);
          summaryDirectory.remove(sk);
          allSummaries = null;
        }
      }
    }
    for (PositionSummary ps : toRemove)
    {
      for (PositionListener li : (List<PositionListener>)listeners.snapshot())
      {
        try
        {
          li.summaryRemoved(ps);
        }
        catch (Exception ex) { ex.printStackTrace(); }
      }
      ps.destroy();
    }
    notifyUpdate();
  }

  /**
   * Updates the position and average price on the specified ticker from all open positions for that instrument.  This will initiate the unrealized pnl
   * calculation for the ticker as well.
   */
  public static void updateTickerPosition(Ticker ticker)
  {
    if (ticker == null) return;
    // Only LiveTicker instances are updated; any other Ticker is left as it is.
    if (ticker instanceof LiveTicker)
    {
      LiveTicker bt = (LiveTicker)ticker;
      List positions = byInstrument(bt.getInstrument());
      if (CommonUtils.isEmpty(positions))
      {
        // With no positions for the instrument, the ticker is zeroed and its unrealized PnL is
        // still recomputed.
        bt.setPosition(0);
        bt.setAvgPrice(0);
        bt.updateUnrealizedPnL();
      }
      else 
      {
        // Quantities are signed, so shorts net against longs; for example, 2 at 100 and 3 at 105
        // give totalPos 5, weightedPrice 515 and avgPrice 103.
        float weightedPrice = 0, totalPos = 0;
        for (Iterator i = positions.iterator(); i.hasNext();)
        { 
          Position p = (Position)i.next();
          // skip replay and closed positions
          if (p.isReplay() || !p.isOpen()) continue; 
          totalPos += p.getQuantity();
          weightedPrice += p.getQuantity() * p.getAvgPrice();
        }
        // Equal and opposite quantities, such as 2 and -2, or a list holding only replay or closed
        // positions, give totalPos 0; position and average are then set to 0 instead of dividing
        // by zero.
        if (totalPos == 0)
        {
          bt.setPosition(0);
          bt.setAvgPrice(0);
        }
        else 
        {
          bt.setPosition(totalPos);
          bt.setAvgPrice(weightedPrice/totalPos);
        }
        bt.updateUnrealizedPnL();
      }
    }
  }

  /**
   * Returns all positions for the specified instrument.
   */
  public static List byInstrument(MWInstrument i)
  {
    // A null instrument returns null, so callers that iterate the result need a non-null
    // instrument.
    if (i == null) return null;
    String key = i.getKey();
    // Read into a local because a directory change on another thread can set byInstrumentCache to
    // null at any time.
    Map<String, List<Position>> cache = byInstrumentCache;
    List<Position> entries = (key == null || cache == null) ? null : cache.get(key);
    if (entries == null)
    {
      // Recreates the cache map after a directory change has cleared it; the list below is built
      // from the current getAll snapshot.
      if (cache == null) byInstrumentCache = cache = new ConcurrentHashMap<String, List<Position>>();
      List<Position> entries2 = new ArrayList<Position>();
      for (Iterator i2 = getAll().iterator(); i2.hasNext();)
      {
        Position p = (Position)i2.next();
        // Matches on instrument key strings, so different instrument objects with the same key
        // share one list.
        if (p != null && p.getInstrument() != null
            && CommonUtils.equals(p.getInstrument().getKey(), i.getKey()))
          entries2.add(p);
      }
      // The list is unmodifiable because the same instance is handed to every caller until the
      // next directory change.
      entries = Collections.unmodifiableList(entries2);
      // With a null key the list is built but not cached, so it is rebuilt on every call.
      if (key != null) cache.put(key, entries);
    }
    return entries;
  }

  /**
   * Returns all positions for the specified instrument and the specified account.
   */
  static List byInstrument(MWInstrument i, String account)
  {
    // Maps the account to its lead, asks the instrument for its account-specific variant, then
    // keeps only that account's positions; an empty or null result from byInstrument is returned
    // unchanged.
    Account acct = AccountService.getAccount(account);
    if (acct != null) account = acct.getLeadAccountId();
    MWInstrument ai = i;
    if (i != null) ai = i.getAcctInstrument(AccountService.getAccount(account)); 
    List results = byInstrument(ai);
    if (CommonUtils.isEmpty(results)) return results;  
    List positions = new ArrayList();
    for (Iterator i2 = results.iterator(); i2.hasNext(); )
    {
      Position p = (Position)i2.next();
      if (CommonUtils.equals(p.getAccountId(), account))
        positions.add(p);
    }
    return positions;
  } 

  /**
   * Returns the open position for the specified instrument and the specified account.  If multiple positions of the same 
   * instrument exist for the specified account, then one position is returned.  The returned position may not be the same
   * instance on subsequent calls.
   */
  public static Position findByInstrument(MWInstrument i, String account)
  {
    // Collects candidates into a new list and returns the first one; with several matches it logs
    // a warning but still picks the first in snapshot order.
    List<Position> positions = new ArrayList<Position>();
    Account acct = AccountService.getAccount(account);
    if (acct != null)
    {
      // The account is replaced by its lead so that the group test below uses the lead's flag.
      acct = acct.getLeadAccount();
      account = acct.getLeadAccountId(); 
    }
    boolean group = (acct != null && acct.isGroupAccount());  
    
    for (Iterator i2 = getAll().iterator(); i2.hasNext(); )
    {
      Position p = (Position)i2.next();
      if (!p.isOpen()) continue;
      // Instruments are compared by reference here, unlike byInstrument, which compares keys.
      if (p.getInstrument() != i) continue;
      // Replay positions count only when they belong to the lead account itself, even for a group
      // account.
      if (p.isReplay() && !CommonUtils.equals(p.getAccountId(), account)) continue;
      // A group lead accepts open positions from any account; otherwise the account id must match
      // exactly.
      if (CommonUtils.equals(p.getAccountId(), account) || group)
        positions.add(p);
    }
    
    if (CommonUtils.isEmpty(positions)) return null;
    if (positions.size() > 1) 
      CommonUtils.log.warning("PositionDirectory::findByInstrument() multiple positions found for: "+i.getKey()+" acct: "+account);
    return positions.get(0);
  } 

  /**
   * An empty account or instrument argument disables that filter, so two empty arguments return
   * every position, open and closed; the account is matched exactly, with no lead account lookup.
   */
  public static List byAcctAndInstr(String account, String instr)
  {
    ArrayList positions = new ArrayList();
    for (Iterator i2 = getAll().iterator(); i2.hasNext();)
    {
      Position p = (Position)i2.next();
      if (!CommonUtils.isEmpty(account) && !CommonUtils.equals(p.getAccountId(), account))
        continue;
      if (!CommonUtils.isEmpty(instr) && !CommonUtils.equals(p.getInstrument().getKey(), instr))
        continue;
      positions.add(p);
    }
    return positions;
  }
  
  public static List byAccount(String account)
  {
    // The id is replaced by its lead account's id; the result holds open and closed positions in a
    // new mutable list.
    Account acct = AccountService.getAccount(account);
    if (acct != null)
      account = acct.getLeadAccountId(); 
    List positions = new ArrayList();
    for (Iterator i2 = getAll().iterator(); i2.hasNext();)
    {
      Position p = (Position)i2.next();
      if (CommonUtils.equals(p.getAccountId(), account))
        positions.add(p);
    }
    return positions;
  }
  /**
   * Returns the current position for the specified instrument or 0 if no position exists.
   * @param i The instrument used to find the position
   * @param acct The account to find the position for.  If null, the account for the instrument is used
   */
  public static float getPosition(MWInstrument i, Account acct)
  {
    // A null account falls back to the account AccountService finds for the instrument; when none
    // is found the size is 0.
    if (acct == null) acct = AccountService.findAccountFor(i);
    if (acct == null) return 0;
    // All filtering below uses the lead account's id and group flag.
    Account lacct = acct.getLeadAccount();
    
    float size = 0;
    if (i == null) return 0;
    boolean group = lacct.isGroupAccount(); 
    String account = lacct.getAccountID();
    
    for (Iterator itr = byInstrument(i.getAcctInstrument(lacct)).iterator(); itr.hasNext();)
    {
      Position p = (Position)itr.next();
      if (p == null) continue;
      if (!p.isOpen()) continue;
      // Replay positions count only for their own account.
      if (p.isReplay() && !CommonUtils.equals(p.getAccountId(), account)) continue;
      // Group leads count every account's positions, and an empty lead id accepts all; signed
      // quantities are summed, so long 5 and short -2 give 3.
      if (group || CommonUtils.equals(p.getAccountId(), account) || CommonUtils.isEmpty(account))
        size += p.getQuantity();
    }
    return size;
  }
  
  /**
   * Returns true if there are any open positions with the specified instrument and account
   * @param i The instrument used to find the position
   * @param acct The account to find the position for.  If null, the account for the instrument is used
   */
  public static boolean hasOpenPositions(MWInstrument i, Account acct)
  {
    if (acct == null) acct = AccountService.findAccountFor(i);
    if (acct == null) return false;
    Account lacct = acct.getLeadAccount();
    
    if (i == null) return false;
    boolean group = lacct.isGroupAccount(); 
    String account = lacct.getAccountID();
    
    for (Iterator itr = byInstrument(i.getAcctInstrument(lacct)).iterator(); itr.hasNext();)
    {
      Position p = (Position)itr.next();
      if (p == null) continue;
      if (!p.isOpen()) continue;
      if (p.isReplay() && !CommonUtils.equals(p.getAccountId(), account)) continue;
      // Stops at the first open match, so a long and a short that net to zero still report true.
      if (group || CommonUtils.equals(p.getAccountId(), account) || CommonUtils.isEmpty(account))
        return true;
    }
    return false;
  }
    
  /**
   * Returns the sum total of unrealized pnl for the specified instrument and account.
   */
  public static double getPL(MWInstrument i, Account acct)
  {
    // A null instrument or account gives 0 without looking up an account, unlike getPosition.
    if (i == null || acct == null) return 0;
    Account lacct = acct.getLeadAccount(); 
    boolean group = lacct.isGroupAccount();
    double p = 0;
    String account = lacct.getAccountID();
    for (Iterator itr = byInstrument(i.getAcctInstrument(lacct)).iterator(); itr.hasNext();)
    {
      Position tp = (Position)itr.next();
      if (tp == null) continue;
      if (!tp.isOpen()) continue;
      if (tp.isReplay() && !CommonUtils.equals(tp.getAccountId(), account)) continue;
      // Adds only the unrealized PnL of open positions that pass the same replay and account
      // filters as getPosition.
      if (group || CommonUtils.equals(tp.getAccountId(), account) || CommonUtils.isEmpty(account))
        p += tp.getUnrealizedPnL();
    }
    return CommonUtils.round(p, 4);
  }
  
  public static double getPL(MWInstrument i, String accountID)
  {
    // An id AccountService does not know gives a null account, and so 0.
    return getPL(i, AccountService.getAccount(accountID));
  }

  public static double getRealizedPL(MWInstrument i, Account acct)
  {
    if (i == null || acct == null) return 0;
    // The group flag is read from the account passed in, while the matching id and instrument come
    // from its lead account.
    boolean group = acct.isGroupAccount(); 
    Account lacct = acct.getLeadAccount();
    double p = 0;
    String account = lacct.getAccountID();
    for (Iterator itr = byInstrument(i.getAcctInstrument(lacct)).iterator(); itr.hasNext();)
    {
      Position tp = (Position)itr.next();
      if (tp == null) continue;
      // Realized PnL sums getPnl over positions that are not open.
      if (tp.isOpen()) continue;
      else if (tp.isReplay() && !CommonUtils.equals(tp.getAccountId(), account)) continue;
      else if (group || CommonUtils.equals(tp.getAccountId(), account) || CommonUtils.isEmpty(account))
        p += tp.getPnl();
    }
    return CommonUtils.round(p, 4);
  }
  
  public static double getRealizedPL(MWInstrument i, String accountID)
  {
    return getRealizedPL(i, AccountService.getAccount(accountID));
  }
  
  /**
   * Returns the price movement since the position was opened.  A positive value represents a favorable move
   * (move higher for long positions, move lower for short positions) and a negative number represents an adverse move.
   */
  public static float getPriceMovement(Ticker ticker, Account account)
  {
    if (ticker == null) return 0;
    // Size and average come from the same account filters, so they describe the same set of
    // positions.
    float size = getPosition(ticker.getInstrument(), account);
    // Zero size or a zero average gives 0 movement.
    if (size == 0) return 0;
    float avgPrice = getAvgPrice(ticker.getInstrument(), account);
    if (avgPrice == 0) return 0;
    // getCurrentPrice receives the signed size; with an average of 100 and a current price of 102,
    // size 3 gives +2 and size -3 gives -2.
    float curPrice = ticker.getCurrentPrice(size);
    if (size > 0)
      return curPrice - avgPrice;
    else return avgPrice - curPrice;
  }
  
  /**
   * Returns the average trade price for all positions of the specified instrument and account
   */
  public static float getAvgPrice(MWInstrument i, Account acct)
  {
    if (i == null) return 0;
    // Longs and shorts are totalled separately with signed values: 2 at 100 gives longPrice 200
    // and longSize 2, while -1 at 110 gives shortPrice -110 and shortSize -1.
    float longPrice = 0, longSize = 0, shortPrice = 0, shortSize = 0;
    // A null account is allowed; the group flag is then false and the account id null.
    if (acct != null) acct = acct.getLeadAccount(); 
    boolean group = acct != null && acct.isGroupAccount();
    String account = acct == null ? null : acct.getAccountID();
    MWInstrument i2 = i.getAcctInstrument(acct);
    for (Iterator itr = byInstrument(i2).iterator(); itr.hasNext();)
    {
      Position p = (Position)itr.next();
      if (p == null) continue;
      if (!p.isOpen()) continue;
      if (p.isReplay() && !CommonUtils.equals(p.getAccountId(), account)) continue;
      if (!group && !CommonUtils.equals(p.getAccountId(), account) && !CommonUtils.isEmpty(account)) continue;
        
      if (p.getQuantity() > 0)
      {
        longPrice += p.getQuantity() * p.getAvgPrice();
        longSize += p.getQuantity();
      }
      else 
      {
        shortPrice += p.getQuantity() * p.getAvgPrice();
        shortSize += p.getQuantity();
      }
    }
    if (longSize == 0 && shortSize == 0) return 0;
    // With only one side present, that side's average is returned directly; in the example above
    // the short side alone gives -110 / -1 = 110.
    if (longSize == 0) return shortPrice/shortSize;
    if (shortSize == 0) return longPrice/longSize;
    // With both sides present, each side's average is converted to raw PnL by the instrument's
    // calcPnL, the two are added, and calcRawMove turns the sum back into a price over the net
    // signed size, which is 1 in the example above.
    float longAvg = longPrice/longSize, shortAvg = shortPrice/shortSize;
    var longMoveRaw = i2.calcPnL(longAvg, longSize);
    var shortMoveRaw = i2.calcPnL(shortAvg, shortSize);
    var netMoveRaw = longMoveRaw + shortMoveRaw;
    float netSize = longSize + shortSize;
    return (float)i2.calcRawMove(netMoveRaw, netSize);
  }
  
  public static List getOpen(MWInstrument i)
  {
    List open = new ArrayList();
    // A null instrument returns every open position; otherwise only the instrument's positions are
    // returned, with duplicates removed by id.
    if (i == null)
    {
      for (Iterator itr = Positions.getAll().iterator(); itr.hasNext();)
      {
        Position p = (Position)itr.next();
        if (p.isOpen()) open.add(p);
      }
      return open;
    }
    for (Iterator itr = byInstrument(i).iterator(); itr.hasNext();)
    {
      Position p = (Position)itr.next();
      if (!contains(open, p) && p.isOpen()) 
        open.add(p);
    }
    return open;
    
  }
  
  public static List getOpen(MWInstrument i, String accountID)
  {
    List open = new ArrayList();
    Account acct = AccountService.getAccount(accountID);
    // The id is replaced by the id of the lead account's lead before matching.
    if (acct != null) accountID = acct.getLeadAccount().getLeadAccountId();
    if (i == null)
    {
      for (Iterator itr = Positions.getAll().iterator(); itr.hasNext();)
      {
        Position p = (Position)itr.next();
        // Only positions whose account id equals the resolved id are returned.
        if (p.isOpen() && CommonUtils.equals(accountID, p.getAccountId())) open.add(p);
      }
      return open;
    }
    for (Iterator itr = byInstrument(i).iterator(); itr.hasNext();)
    {
      Position p = (Position)itr.next();
      if (!contains(open, p) && p.isOpen() && CommonUtils.equals(accountID, p.getAccountId())) 
        open.add(p);
    }
    return open;
    
  }
  
  public static List getAll()
  {
    // The fast path returns the cached snapshot without locking; the snapshot is unmodifiable and
    // does not change, so callers can keep iterating an old one while the directory changes.
    List cached = allPositions;
    if (cached != null) return cached;
    synchronized (directory)
    {
      // The order follows the HashMap's values, not the order in which positions were added.
      allPositions = Collections.unmodifiableList(new ArrayList<Position>(directory.values()));
      return allPositions;
    }
  }
  
  public static List getAllSummaries()
  {
    List cached = allSummaries;
    if (cached != null) return cached;
    synchronized (summaryDirectory)
    {
      allSummaries = Collections.unmodifiableList(new ArrayList<PositionSummary>(summaryDirectory.values()));
      return allSummaries;
    }
  }

  public static List getAllSummaries(AccountFilterItem asf)
  {
    // A null filter or one with id "all" returns the shared cached list; any other filter builds a
    // new list under the monitor on every call.
    if (asf == null || CommonUtils.equals(asf.getFilterId(), "all")) return getAllSummaries();
    synchronized (summaryDirectory)
    {
      List positions = new ArrayList();
      for (PositionSummary ps : summaryDirectory.values())
        if (asf.accepts(ps.getAccount())) positions.add(ps);
      return positions;
    }
  }
  
  public static List getOpen()
  {
    // A null filter means no account filtering.
    return getOpen((AccountFilterItem)null);
  }
  
  public static List getOpen(AccountFilterItem asf)
  {
    List positions = new ArrayList();
    for (Position p : (List<Position>)getAll())
    {
      if (!p.isOpen()) continue;
      // A filter whose id is "all" is treated like no filter.
      if (asf != null && !CommonUtils.equals(asf.getFilterId(), "all") && !asf.accepts(p.getAccount())) continue;
      positions.add(p);
    }
    return positions;
  }

  public static List getClosed()
  {
    return getClosed((AccountFilterItem)null);
  }
  
  public static List getClosed(AccountFilterItem asf)
  {
    List positions = new ArrayList();
    for (Position p : (List<Position>)getAll())
    {
      // Membership comes from isClosed, not from the negation of isOpen used by getOpen.
      if (!p.isClosed()) continue;
      if (asf != null && !CommonUtils.equals(asf.getFilterId(), "all") && !asf.accepts(p.getAccount())) continue;
      positions.add(p);
    }
    return positions;
  }

  public static Position find(String id)
  {
    // Returns null when no position has that id.
    synchronized (directory)
    {
      return directory.get(id);
    }
  }

  
  private static void updateAccountTotals()
  {
    // Sums realized PnL of closed positions per account id; for example, closed PnLs of 50 and -20
    // on one account give 30.
    HashMap<String, Double> map = new HashMap<String, Double>();
    for (Position p : (List<Position>)getClosed())
    {
      // Zero-PnL positions are skipped, so an account with none left gets a total of 0 below.
      if (p.getPnl() == 0) continue;
      Double pl = map.get(p.getAccountId());
      if (pl == null) pl = 0d;
      map.put(p.getAccountId(), pl + p.getPnl());
    }
    
    List<Account> accounts = AccountService.getAccounts();
    for (Account a : accounts)
    {
      // Replay, simulated, OANDAV20 and broker-total accounts are skipped and keep whatever total
      // they already had.
      if (a.isReplay() || a.isSimulatedAccount()) continue;
      if (a.getServiceType() == Enums.ServiceType.OANDAV20) continue;
      if (a.isBrokerTotalPL()) continue;
      Double pl = map.get(a.getAccountID());
      // Accounts with no closed PnL get 0, which overwrites any earlier total.
      if (pl == null) pl = 0d;
      a.setTotalPL(pl);
    }
  }
  
  /**
   * Takes the given positions for the given accounts and corrects the local cache of positions.
   */
  public static void updatePositions(List positions, List accounts)
  {
    // Treats positions as the full current set for the given accounts: entries are sorted into
    // created, updated and closed, and registered positions of those accounts that are missing
    // from the set are removed.
    List<Position> created = new ArrayList<Position>();
    List<Position> updated = new ArrayList<Position>();
    List<Position> removed = new ArrayList<Position>();
    List<Position> closed = new ArrayList<Position>();
    // find all new and updated positions
    for (Object o : positions)
    {
      Position p = (Position)o;
      // Incoming positions are matched to registered ones by id.
      Position p2 = find(p.getId());
      if (p2 == null)
        created.add(p);
      else
      {
        boolean same = true;
        // Fields are compared exactly, and unrealized PnL is compared only for fixed-PnL
        // positions.
        if (p2.isOpen() != p.isOpen() || p2.getQuantity() != p.getQuantity() || p2.getAvgPrice() != p.getAvgPrice()
            || p2.getClosedQuantity() != p.getClosedQuantity() || p2.getEntryPrice() != p.getEntryPrice()
            || p2.getPnl() != p.getPnl() || p2.getCommission() != p.getCommission() || p2.getInterest() != p.getInterest()
            || p2.getInitialMargin() != p.getInitialMargin() || p2.getMaintenanceMargin() != p.getMaintenanceMargin()
            || (p.isFixedPnl() && p2.getUnrealizedPnL() != p.getUnrealizedPnL()))
        {
          updated.add(p);
          same = false;
        }
        // An open-to-closed transition also goes to closed; a position that changed fields as well
        // lands in both lists and goes through updated and then closed.
        if (p2.isOpen() && p.isClosed())
        {
          closed.add(p);
          same = false;
        }
        if (same)
        {
          // When nothing changed, the incoming copy is destroyed and the registered instance keeps
          // its place, only re-resolving its orders.
          p.destroy();
          p2.resolveOrders();
        }
      }
    }

    // find removed ones
    for (Position p : (List<Position>)getAll())
    {
      // Positions of accounts outside the given list are never removed, so a partial update leaves
      // other accounts alone.
      if (!in(p.getAccountId(), accounts))
        continue;
      boolean found = false;
      for (Iterator i = positions.iterator(); i.hasNext();)
      {
        Position p2 = (Position)i.next();
        if (CommonUtils.equals(p2.getId(), p.getId()))
        {
          found = true;
          break;
        }
      }
      if (!found) removed.add(p);
    }

    // Each step sends its own listener calls and recomputes account totals; removals run before
    // closings.
    for (Position p : created)
      created(p);
    for (Position p : updated)
      updated(p);
    for (Position p : removed)
      remove(p);
    for (Position p : closed)
      closed(p);
    
    for (PositionSummary ps : (List<PositionSummary>)getAllSummaries())
    {
      // Only summaries of the given accounts are refreshed; those left without positions are
      // dropped and announced as removed.
      if (!in(ps.getAccountId(), accounts))
        continue;
      ps.refresh();
      if (!ps.hasPositions())
      {
        synchronized (summaryDirectory)
        {
          summaryDirectory.remove(psKey(ps));
          allSummaries = null;
        }
        for (PositionListener li : (List<PositionListener>)listeners.snapshot())
        {
          try
          {
            li.summaryRemoved(ps);
          }
          catch (Exception ex) { ex.printStackTrace(); }
        }
        ps.destroy();
      }
    }
    notifyUpdate();
    updateAccountTotals();
  }
  
  private static boolean in(String acctId, List accounts)
  {
    // An empty id or an empty account list never matches; otherwise the id is compared with each
    // account's lead account id.
    if (CommonUtils.isEmpty(acctId) || CommonUtils.isEmpty(accounts))
      return false;
    for (Object o : accounts)
    {
      Account acct = ((Account)o);
      if (CommonUtils.equals(acct.getLeadAccount().getAccountID(), acctId))
        return true;
    }
    return false;
  }
  
  public static void register(List positions)
  {
    // An empty list registers nothing.
    if (CommonUtils.isEmpty(positions) || directory == null) return;
      
    // Iterates a copy because the loop removes already-known positions from the caller's list;
    // that list must support remove and afterwards holds only the new positions.
    List<Position> posCopy = new ArrayList<Position>(positions);
    // first determine if they are new or not
    for (Position p : posCopy)
    {
      Position p2 = null;
      synchronized (directory)
      {
        // The lookup and the insert share one monitor, so two calls with the same id cannot both
        // insert.
        p2 = directory.get(p.getId());
        if (p2 == null)
        {
          directory.put(p.getId(), p);
          allPositions = null;
          byInstrumentCache = null;
        }
      }
      if (p2 != null)
      {
        // An id already present goes through the full updated path instead of being added again.
        updated(p);
        positions.remove(p);
      }
    }

    // next handle the new ones
    ArrayList updateTickers = new ArrayList();
    for (Position p : (List<Position>)positions)
    {
      // Each distinct ticker is collected once and refreshed after the loop instead of once per
      // position.
      if (!updateTickers.contains(p.getTicker()))
        updateTickers.add(p.getTicker());
      p.resolveOrders();
      PositionSummary ps = getSummary(p);
      boolean summaryAdded = false;
      // Summaries are created or extended only for open positions.
      if (p.isOpen())
      {
        if (ps == null)
        {
          summaryAdded = true;
          // A new summary is seeded with this position and with the net limit and stop orders
          // found for its instrument and account.
          ps = new PositionSummary(p.getTicker(), p.getAccountId(), p.getConnId());
          ps.addOrUpdate(p);
          ps.update();
          ps.setNetLimitOrder(OrderDirectory.findNetLimitOrder(ps.getInstrument(), p.getAccountId()));
          ps.setNetStopTrailOrder(OrderDirectory.findNetStopOrder(ps.getInstrument(), p.getAccountId()));
          
          synchronized (summaryDirectory)
          {
            summaryDirectory.put(psKey(ps), ps);
            allSummaries = null;
          }
          p.getInstrument().addListener(instrListener);
        }
        else
        {
          ps.addOrUpdate(p);
          ps.update();
        }
      }
      OrderDirectory.addListener(p);
      // addNoUpdate defers recalculation to the single PositionTotal update after the loop.
      PositionTotal.getInstance().addNoUpdate(p);
      for (PositionListener li : (List<PositionListener>)listeners.snapshot())
      {
        try
        {
          li.positionAdded(p);
        }
        catch (Exception ex) { ex.printStackTrace(); }
      }
      // summaryAdded is sent after positionAdded, and only for a summary created in this pass.
      if (summaryAdded)
      {
        OrderDirectory.addListener(ps);
        for (PositionListener li : (List<PositionListener>)listeners.snapshot())
        {
          try
          {
            li.summaryAdded(ps);
          }
          catch (Exception ex) { ex.printStackTrace(); }
        }
      }
    }
    for (Ticker t : (List<Ticker>)updateTickers)
      updateTickerPosition(t);
    PositionTotal.getInstance().update();
    notifyUpdate();
    updateAccountTotals();
  }
  
  public static void created(Position p)
  {
    // A null position does nothing.
    if (p == null || directory == null) return;
     
    Position p2 = null;
    synchronized (directory)
    {
      p2 = directory.get(p.getId());
      if (p2 == null)
      {
        directory.put(p.getId(), p);
        allPositions = null;
        byInstrumentCache = null;
      }
    }
    if (p2 != null)
    {
      // A position id that is already registered is handled as an update.
      updated(p);
      return;
    }
    // Unlike register, the ticker is refreshed right away, before the summary is touched.
    updateTickerPosition(p.getTicker());
    p.resolveOrders();
    PositionSummary ps = getSummary(p);
    boolean summaryAdded = false;
    if (p.isOpen())
    {
      if (ps == null)
      {
        summaryAdded = true;
        ps = new PositionSummary(p.getTicker(), p.getAccountId(), p.getConnId());
        ps.addOrUpdate(p);
        ps.update();
        ps.setNetLimitOrder(OrderDirectory.findNetLimitOrder(ps.getInstrument(), p.getAccountId()));
        ps.setNetStopTrailOrder(OrderDirectory.findNetStopOrder(ps.getInstrument(), p.getAccountId()));
        synchronized (summaryDirectory)
        {
          summaryDirectory.put(psKey(ps), ps);
          allSummaries = null;
        }
        p.getInstrument().addListener(instrListener);
      }
      else
      {
        ps.addOrUpdate(p);
        ps.update();
      }
    }
    OrderDirectory.addListener(p);
    // Uses add rather than addNoUpdate, since only one position changes.
    PositionTotal.getInstance().add(p);
    for (PositionListener li : (List<PositionListener>)listeners.snapshot())
    {
      try
      {
        li.positionAdded(p);
      }
      catch (Exception ex) { ex.printStackTrace(); }
    }
    if (summaryAdded)
    {
      OrderDirectory.addListener(ps);
      for (PositionListener li : (List<PositionListener>)listeners.snapshot())
      {
        try
        {
          li.summaryAdded(ps);
        }
        catch (Exception ex) { ex.printStackTrace(); }
      }
    }
    notifyUpdate();
    updateAccountTotals();
  }
  
  public static void remove(Position pos)
  {
    if (pos == null) return;
    Position p2;
    synchronized (directory)
    {
      // Removes by id; the stored instance may be a different object than pos.
      p2 = directory.remove(pos.getId());
      allPositions = null;
      byInstrumentCache = null;
    }
    // A different stored instance is taken out of the totals and destroyed; pos itself is handled
    // below.
    if (p2 != null && p2 != pos)
    {
      PositionTotal.getInstance().remove(p2);
      p2.destroy();
    }
    // When no position was stored under the id, pos is destroyed and the ticker refreshed, with no
    // summary change, listener call or update notification.
    if (p2 == null)
    {
      pos.destroy();
      updateTickerPosition(pos.getTicker());
      return;
    }
    PositionSummary ps = getSummary(pos);
    boolean isEmpty = false;
    if (ps != null)
    {
      // Removes pos from its summary; a summary left empty is dropped from the map now and
      // announced after positionRemoved.
      ps.remove(pos);
      ps.update();
      if (!ps.hasPositions())
      {
        isEmpty = true;
        synchronized (summaryDirectory)
        {
          summaryDirectory.remove(psKey(ps));
          allSummaries = null;
        }
      }
    }
    updateTickerPosition(pos.getTicker());
    // pos is removed from the totals before listeners run and destroyed only after they have all
    // seen it.
    PositionTotal.getInstance().remove(pos);
    for (PositionListener li : (List<PositionListener>)listeners.snapshot())
    {
      try
      {
        li.positionRemoved(pos);
      }
      catch (Exception ex) { ex.printStackTrace(); }
    }
    pos.destroy();
    if (isEmpty && ps != null)
    {
      for (PositionListener li : (List<PositionListener>)listeners.snapshot())
      {
        try
        {
          li.summaryRemoved(ps);
        }
        catch (Exception ex) { ex.printStackTrace(); }
      }
      ps.destroy();
    }
    notifyUpdate();
    updateAccountTotals();
  }
  public static void closed(Position pos)
  {
    if (pos == null) return;
    Position p2;
    synchronized (directory)
    {
      // A closed position stays in the directory, replacing any earlier instance, so getClosed and
      // the realized PnL queries still find it.
      p2 = directory.put(pos.getId(), pos);
      allPositions = null;
      byInstrumentCache = null;
    }
    // When another instance was stored, it is swapped out of the totals for pos; with no earlier
    // entry, pos is not added to the totals here.
    if (p2 != null && p2 != pos)
    {
      PositionTotal.getInstance().remove(p2);
      p2.destroy();
      PositionTotal.getInstance().add(pos);
    }
    PositionSummary ps = getSummary(pos);
    boolean isEmpty = false;
    if (ps != null)
    {
      // Closed positions leave their summary, and a summary with no positions left is dropped.
      ps.remove(pos);
      ps.update();
      if (!ps.hasPositions())
      {
        isEmpty = true;
        synchronized (summaryDirectory)
        {
          summaryDirectory.remove(psKey(ps));
          allSummaries = null;
        }
      }
    }
    OrderDirectory.addListener(pos);
    updateTickerPosition(pos.getTicker());
    PositionTotal.getInstance().update();
    for (PositionListener li : (List<PositionListener>)listeners.snapshot())
    {
      try
      {
        li.positionClosed(pos);
      }
      catch (Exception ex) { ex.printStackTrace(); }
    }
    if (isEmpty && ps != null)
    {
      for (PositionListener li : (List<PositionListener>)listeners.snapshot())
      {
        try
        {
          li.summaryRemoved(ps);
        }
        catch (Exception ex) { ex.printStackTrace(); }
      }
      ps.destroy();
    }
    notifyUpdate();
    updateAccountTotals();
  }
  private static boolean contains(List positions, Position p)
  {
    for (Iterator i = positions.iterator(); i.hasNext();)
    {
      Position p2 = (Position)i.next();
      if (CommonUtils.equals(p2.getId(), p.getId()))
        return true;
    }
    return false;
  }
  
  public static void updated(Position p)
  {
    if (p == null) return;
    Position p2;
    synchronized (directory)
    {
      // put replaces any earlier instance with the same id.
      p2 = directory.put(p.getId(), p);
      allPositions = null;
      byInstrumentCache = null;
    }
    
    // Listeners on the old instance are copied to the new one before the old one is destroyed, so
    // they keep receiving events.
    if (p2 != null && p2 != p)
      p2.copyListenersTo(p);
    if (p2 != null && p2 != p)
    {
      PositionTotal.getInstance().remove(p2);
      p2.destroy();
      PositionTotal.getInstance().add(p);
    }
    else if (p2 == null) PositionTotal.getInstance().add(p);
    updateTickerPosition(p.getTicker());
    p.resolveOrders();
    PositionSummary ps = getSummary(p);
    boolean summaryAdded = false;
    // An existing summary is updated even when p is closed; a new summary is created only for an
    // open position.
    if (ps != null)
    {
      ps.addOrUpdate(p);
      ps.update();
    }
    else if (p.isOpen())
    {
      summaryAdded = true;
      ps = new PositionSummary(p.getTicker(), p.getAccountId(), p.getConnId());
      ps.addOrUpdate(p);
      ps.update();
      ps.setNetLimitOrder(OrderDirectory.findNetLimitOrder(ps.getInstrument(), p.getAccountId()));
      ps.setNetStopTrailOrder(OrderDirectory.findNetStopOrder(ps.getInstrument(), p.getAccountId()));
      synchronized (summaryDirectory)
      {
        summaryDirectory.put(psKey(ps), ps);
        allSummaries = null;
      }
      p.getInstrument().addListener(instrListener);
    }
    OrderDirectory.addListener(p); 
    PositionTotal.getInstance().update();
    for (PositionListener li : (List<PositionListener>)listeners.snapshot())
    {
      try
      {
        li.positionUpdated(p);
      }
      catch (Exception ex) { ex.printStackTrace(); }
    }
    if (summaryAdded)
    {
      OrderDirectory.addListener(ps);
      for (PositionListener li : (List<PositionListener>)listeners.snapshot())
      {
        try
        {
          li.summaryAdded(ps);
        }
        catch (Exception ex) { ex.printStackTrace(); }
      }
    }
    notifyUpdate();
    updateAccountTotals();
  }
  
  public static void addListener(Runnable l)
  {
    // Runnable listeners are called by notifyUpdateTask, not directly by the change methods.
    updateListeners.add(l);
  }
  
  public static void removeListener(Runnable l)
  {
    updateListeners.remove(l);
  }
  
  public static void addListener(PositionListener li)
  {
    listeners.add(li);
  }

  public static void removeListener(PositionListener li)
  {
    listeners.remove(li);
  }

  public static void addPLListener(MWInstrument instr, String account, PLUpdateListener li)
  {
    // A null instrument registers nothing.
    if (instr == null) return;
    Account acc = AccountService.getAccount(account);
    if (acc != null) account = acc.getLeadAccountId();
    ActiveRequestList listeners = null;
    synchronized (plListeners)
    {
      // Listeners are grouped under "instrumentKey:leadAccountId"; the first one for a key also
      // puts instrListener on the instrument.
      listeners = plListeners.get(instr.getKey()+":"+account);
      if (listeners == null)
      {
        listeners = new ActiveRequestList();
        plListeners.put(instr.getKey()+":"+account, listeners);
        instr.addListener(instrListener);
      }
    }
    // The add happens outside the plListeners monitor, on the list found or created under it.
    listeners.add(li);
  }
  
  /**
   * Removes the listener from every key's list; lists that become empty stay in the map.
   */
  public static void removePLListener(PLUpdateListener li)
  {
    ActiveRequestList listeners = null;
    synchronized (plListeners)
    {
      Iterator itr = plListeners.values().iterator();
      while (itr.hasNext())
      {
        listeners = (ActiveRequestList)itr.next();
        if (listeners == null) continue;
        listeners.remove(li);
      }
    }
  }

  private static PositionSummary getSummary(Position p)
  {
    if (p == null) return null;
    // Uses the position's own account id, which the next overload maps to its lead account.
    return getSummary(p.getInstrument(), p.getAccountId());
  }
  
  public static PositionSummary getSummary(MWInstrument inst, String acctId)
  {
    Account account = AccountService.getAccount(acctId);
    if (account != null) acctId = account.getLeadAccountId();
    PositionSummary ps;
    synchronized (summaryDirectory)
    {
      // inst must be non-null, since its key is read directly.
      ps = summaryDirectory.get(inst.getKey()+":"+acctId);
    }
    return ps;
  }
  
  public static PositionSummary getSummary(MWInstrument inst, Account acct)
  {
    if (acct == null) return null;
    PositionSummary ps;
    synchronized (summaryDirectory)
    {
      // Uses the account's lead id directly, without a lookup through AccountService.
      ps = summaryDirectory.get(inst.getKey()+":"+acct.getLeadAccountId());
    }
    return ps;
  }

  private static String psKey(PositionSummary ps)
  {
    if (ps == null) return null;
    // Builds the key from the summary's stored account id without a lead lookup, so it equals
    // getSummary's key only when that id is already a lead id.
    return ps.getInstrument().getKey()+":"+ps.getAccountId();
  }
      
  static void notifyPLUpdate(MWInstrument instr, String account)
  {
    ActiveRequestList listeners;
    // The account is mapped to its lead before the instrument is checked for null.
    Account acc = AccountService.getAccount(account);
    if (acc != null) account = acc.getLeadAccountId();
    if (instr == null) return;
    synchronized (plListeners)
    {
      listeners = plListeners.get(instr.getKey()+":"+account);
    }
    if (listeners != null && !listeners.isEmpty())
    {
      // PnL is computed once and passed to every listener; an exception from a listener is not
      // caught here and skips the remaining listeners.
      double pl = getPL(instr, account);
      for (PLUpdateListener li : (List<PLUpdateListener>)listeners.snapshot())
        li.plUpdate(instr, account, pl);
    }
  }

  public static void notifyUpdate()
  {
    // With no update listeners, nothing is scheduled.
    if (updateListeners.isEmpty()) return;
    // Every change schedules notifyUpdateTask through LocaleSupport.schedule with a delay argument
    // of 100.
    LocaleSupport.schedule(notifyUpdateTask, 100);
  }

 
  /**
   * Cached unmodifiable snapshot of directory values; any directory change sets it to null, and
   * getAll rebuilds it.
   */
  private static List allPositions = null;
  /**
   * Per-instrument-key cache of position lists, dropped whole on every directory change.
   */
  private static Map<String, List<Position>> byInstrumentCache = null;
  /**
   * Cached unmodifiable snapshot of summaryDirectory values, nulled whenever that map changes.
   */
  static List allSummaries = null;
  /**
   * Position id to registered position; every access goes through synchronized (directory).
   */
  private static Map<String, Position> directory = new HashMap<String, Position>(); 
  /**
   * "instrumentKey:accountId" to summary; guarded by its own monitor and holding only summaries
   * built for open positions.
   */
  static Map<String, PositionSummary> summaryDirectory = new HashMap<String, PositionSummary>();
  private static ActiveRequestList listeners = new ActiveRequestList();
  /**
   * "instrumentKey:leadAccountId" to the PnL listeners for that pair, guarded by synchronized
   * (plListeners).
   */
  static Map<String, ActiveRequestList> plListeners = new HashMap<String, ActiveRequestList>();
  private static ActiveRequestList updateListeners = new ActiveRequestList();
  /**
   * Registered on instruments that get a summary or a PnL listener.
   */
  private static InstrumentListener instrListener = new InstrumentKeyRenamer();
  
  /**
   * Runs each update listener from a snapshot, printing and swallowing its exceptions so that one
   * failure does not stop the rest.
   */
  private static Runnable notifyUpdateTask = () -> { for (Runnable l : (List<Runnable>)updateListeners.snapshot()) { try { l.run(); } catch (Exception ex) { ex.printStackTrace(); } } };
}
