/*
 * Keeps an in-memory registry of trade executions and persists it to trade_history.csv in the
 * workspace's trade_history directory. The full collection lives in all, while active holds a
 * bounded, time-ordered subset for accounts currently known to AccountService. id2Exec indexes
 * executions by "accountId:executionId", and posId2Exec groups them by position id, linking each
 * newly added execution with the first one already in that position. Index changes run while
 * synchronized on active, set a dirty flag that save() checks, and trigger listener notification
 * through a task scheduled 100 ms later.
 */
package com.melsanex.platform.databean;

import static com.melsanex.common.CommonUtil.logger;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.common.CsvCodec;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.service.AccountService;

import app.trading.AccountFilter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class Executions {
  /**
   * Also serves as the lock object for every index in this class, so it is cleared and refilled in
   * place but never reassigned.
   */
  private static List active = new ArrayList(); // Only contains the most recent
  /**
   * Full set of executions; read(true) replaces it with a set ordered by comparator.
   */
  private static SortedSet all = new TreeSet();
  /**
   * Keyed by accountId + ":" + execution id, the same string that find() builds.
   */
  private static Map id2Exec = new HashMap();
  /**
   * Maps a position id to its executions in the order they were added; index 0 is the execution
   * that later ones link to.
   */
  private static Map posId2Exec = new HashMap();
  /**
   * Account ids seen at the last rebuild of active, so updateActive can tell when a new account
   * has appeared.
   */
  private static Set acctIds = new HashSet();
  private static SafeList listeners = new SafeList();
  /**
   * Set by every mutation and cleared by save(), so save() writes only when something changed.
   */
  private static boolean unsavedChanges = false;

  /**
   * Orders by time ascending and breaks ties by id, so a TreeSet using it treats two executions
   * with the same time and id as one entry.
   */
  private static Comparator comparator = (Comparator<Execution>) (execution, execution1) -> {
    if (execution == execution1) return 0;
    else if (execution.getTime() > execution1.getTime()) return 1;
    else if (execution.getTime() < execution1.getTime()) return -1;

    // Ties compare ids as strings: at equal times "A10" sorts before "A2".
    return execution.getId().compareTo(execution1.getId());
  };

  public static void save() {
    if (!unsavedChanges) return;
    // The flag is cleared before writing, so a change registered during the write sets it again
    // and is picked up by the next save.
    unsavedChanges = false;

    File dir = Workspace.findDir("trade_history");
    PrintWriter pw = null;
    try {
      long now = System.currentTimeMillis();
      List copy = new ArrayList();
      // Persistent executions are copied under the lock so the slow file writing happens without
      // holding it.
      synchronized (active) {
        for (Execution e : (SortedSet<Execution>) all) {
          if (e.isPersistent())
            copy.add(e);
        }
      }

      // Every record passes through addIds before anything is written, with a running counter that
      // each call returns for the next, so the header covers the columns of all records.
      int id = 1;
      Map header = new LinkedHashMap();
      for (Execution e : (List<Execution>) copy) {
        id = Execution.addIds(e, header, id);
      }

      pw = new PrintWriter(new File(dir, "trade_history.csv"));
      CsvCodec.writeHeader(pw, header);
      for (Execution e : (List<Execution>) copy) {
        Execution.toCSV(e, header, pw);
      }
      pw.flush();
      pw.close();
      logger.info("Executions::write() wrote: %d records elapsed time: %d ms.".formatted(copy.size(), (System.currentTimeMillis() - now)));
    }
    catch (Exception exc) {
      exc.printStackTrace();
    }
    finally {
      CommonUtil.close(pw);
    }
  }

  /**
   * Parses every line into a fresh comparator-ordered set, then either replaces all (initial load)
   * or merges into it, and rebuilds the position index and active list from the result.
   */
  public static void read(boolean initialLoad) {
    File file = new File(Workspace.findDir("trade_history"), "trade_history.csv");
    if (!file.exists()) return;
    SortedSet execs = new TreeSet(comparator);
    long now = System.currentTimeMillis();

    BufferedReader br = null;
    try {
      br = new BufferedReader(new FileReader(file));
      String line = br.readLine();
      if (line != null) {
        Map header = CsvCodec.readHeader(line);
        // If no header can be parsed, the first line is not skipped and is parsed as data with a
        // null header.
        if (header != null)
          line = br.readLine();

        while (line != null) {
          Execution e = Execution.fromCSV(line, header);
          // Lines that fromCSV cannot turn into an execution are dropped.
          if (e != null)
            execs.add(e);
          line = br.readLine();
        }
      }
      br.close();
    }
    catch (Exception exc) {
      exc.printStackTrace();
    }

    logger.info("Executions::read() read: %d records elapsed time: %d ms".formatted(execs.size(), (System.currentTimeMillis() - now)));
    synchronized (active) {
      if (initialLoad)
        all = execs;
      else
        all.addAll(execs);
      // posId2Exec is rebuilt from all in time order, so each position's list ends up with its
      // earliest execution at index 0.
      posId2Exec.clear();
      active.clear();
      for (Iterator it = all.iterator(); it.hasNext(); ) {
        Execution e = (Execution) it.next();
        id2Exec.put(e.getAccountId() + ":" + e.getId(), e);
        if (CommonUtil.isBlank(e.getPositionId()))
          continue;
        List posTrades = (List) posId2Exec.get(e.getPositionId());
        if (posTrades == null)
          posId2Exec.put(e.getPositionId(), posTrades = new ArrayList());
        // Removing before adding keeps an execution from appearing twice; linking to index 0 means
        // positions with E1, E2, E3 link E2 and E3 to E1, leaving E1 linked to E3.
        posTrades.remove(e);
        if (posTrades.size() > 0) {
          Execution te = (Execution) posTrades.get(0);
          te.setLinkedTrade(e);
          e.setLinkedTrade(te);
        }
        posTrades.add(e);
      }
      updateActive();
    }
    notifyUpdated();
    // Executions merged from file are marked unsaved so the next save writes them; an initial load
    // leaves nothing to save.
    unsavedChanges = !initialLoad;
  }

  /**
   * Sorts the caller's list in place, then replaces an existing entry only when its quantity or
   * time differs. updateInfo runs on every execution in the list, including ones skipped as
   * unchanged, and listeners are notified once.
   */
  public static void register(List executions) {
    if (CommonUtil.isEmpty(executions)) return;
    executions.sort(comparator);
    for (Iterator it = executions.iterator(); it.hasNext(); ) {
      Execution e = (Execution) it.next();
      Execution find = find(e.getAccountId(), e.getId());
      if (find == null || find.getQuantity() != e.getQuantity() || find.getTime() != e.getTime()) {
        if (find != null)
          _remove(find);
        _register(e);
      }
    }
    for (Iterator it = executions.iterator(); it.hasNext(); )
      ((Execution) it.next()).updateInfo();
    notifyUpdated();
  }

  /**
   * An execution identical in quantity and time to the registered one is ignored, and then no
   * notification is sent.
   */
  public static void register(Execution e) {
    if (e == null) return;
    Execution find = find(e.getAccountId(), e.getId());
    if (find != null && find.getQuantity() == e.getQuantity() && find.getTime() == e.getTime())
      return;
    if (find != null)
      _remove(find);

    _register(e);
    e.updateInfo();
    notifyUpdated();
  }

  /**
   * Moves a registered execution from its old position list to the new one; unregistered
   * executions are ignored, and a blank new id only removes it from the old list.
   */
  public static void onPidUpdated(Execution e, String old, String pid) {
    synchronized (active) {
      String key = e.getAccountId() + ":" + e.getId();
      if (!id2Exec.containsKey(key))
        return;
      if (!CommonUtil.isBlank(old)) {
        List posTrades = (List) posId2Exec.get(old);
        if (posTrades != null)
          posTrades.remove(e);
      }
      if (CommonUtil.isBlank(pid))
        return;
      List posTrades = (List) posId2Exec.get(pid);
      if (posTrades == null)
        posId2Exec.put(pid, posTrades = new ArrayList());
      posTrades.remove(e);
      if (posTrades.size() > 0) {
        Execution te = (Execution) posTrades.get(0);
        te.setLinkedTrade(e);
        e.setLinkedTrade(te);
      }
      posTrades.add(e);
    }
  }

  /**
   * Drops the execution from every index and clears the link of any execution in the same position
   * that pointed to it.
   */
  private static void _remove(Execution e) {
    if(e == null) return;
    try {
      synchronized (active) {
        String key = e.getAccountId() + ":" + e.getId();
        if (!id2Exec.containsKey(key))
          return;
        unsavedChanges = true;
        active.remove(e);
        all.remove(e);
        id2Exec.remove(key);
        if (CommonUtil.isBlank(e.getPositionId()))
          return;
        List posTrades = (List) posId2Exec.get(e.getPositionId());
        if (CommonUtil.isEmpty(posTrades))
          return;
        posTrades.remove(e);
        for (Iterator it = posTrades.iterator(); it.hasNext(); ) {
          Execution te = (Execution) it.next();
          if (te.getLinkedTrade() == e)
            te.setLinkedTrade(null);
        }
      }
    }
    catch (Exception exc) {
      exc.printStackTrace();
    }
  }

  /**
   * Adds an execution not yet known by key, keeping active sorted and linking it into its position
   * list.
   */
  private static void _register(Execution e) {
    if(e == null) return;
    try {
      synchronized (active) {
        String key = e.getAccountId() + ":" + e.getId();
        if (id2Exec.containsKey(key))
          return;
        unsavedChanges = true;
        // Trim the active list once it grows well past the limit
        if (active.size() > PlatformSettings.getMaxTradeHistory() + 100) {
          // With a limit of 500, trimming begins once active exceeds 600 and drops the oldest
          // entries until 499 remain, so the new one brings it back to 500.
          while (active.size() >= PlatformSettings.getMaxTradeHistory())
            active.remove(0);
        }
        if (CommonUtil.isEmpty(active)) {
          active.add(e);
        }
        else {
          // Generally this is going to be an order of a more recent trade for realtime updates but this isn't necessarily the case during
          // initial loads or after a downtime.
          Execution last = (Execution) active.get(active.size() - 1);
          active.add(e);
          // A full sort is needed only when the new execution is older than the current last one.
          if (e.getTime() < last.getTime())
            active.sort(comparator);
        }

        all.add(e);

        id2Exec.put(key, e);
        if (CommonUtil.isBlank(e.getPositionId()))
          return;
        List posTrades = (List) posId2Exec.get(e.getPositionId());
        if (posTrades == null)
          posId2Exec.put(e.getPositionId(), posTrades = new ArrayList());
        posTrades.remove(e);
        if (posTrades.size() > 0) {
          Execution te = (Execution) posTrades.get(0);
          te.setLinkedTrade(e);
          e.setLinkedTrade(te);
        }
        posTrades.add(e);
      }
    }
    catch (Exception exc) {
      exc.printStackTrace();
    }
  }

  /**
   * Returns a copy, so callers may change it without touching the index; an unknown id gives an
   * empty list.
   */
  public static List byPosition(String pid) {
    synchronized (active) {
      List list = (List) posId2Exec.get(pid);
      if (list == null) return new ArrayList();
      return new ArrayList(list);
    }
  }

  /**
   * Requires instr to be a Ticker, which is cast to reach its underlying instrument.
   */
  public static List byAccountAndInstr(Account acct, Instrument instr) {
    return filter(getAll(), acct, ((Ticker) instr).getInstrument());
  }

  public static List byAccountAndInstr(Account acct, MWInstrument instr) {
    return filter(getAll(), acct, instr);
  }

  /**
   * instr must not be null. A custom continuous instrument is replaced by its active contract, and
   * an execution matches when its instrument equals either the account-specific or the general
   * instrument; a null account matches every account.
   */
  public static List filter(List execs, Account acct, MWInstrument instr) {
    if (acct != null)
      acct = acct.getLeadAccount();

    if(instr.isCustomContinuous())
      instr = instr.getActiveContract();
    MWInstrument acctInstr = instr.getAcctInstrument(acct);
    List list = new ArrayList();
    for (Execution e : (List<Execution>) execs) {
      if (acct != null && !acct.isAccount(e.getAccountId()))
        continue;
      if (CommonUtil.equalsAny(e.getMWInstrument(), acctInstr, instr))
        list.add(e);
    }
    return list;
  }

  /**
   * Reads from all rather than active, so the result is not capped by the trade history limit.
   */
  public static List byAccount(Account acct) {
    if (acct != null)
      acct = acct.getLeadAccount();

    synchronized (active) {
      List list = new ArrayList();
      for (Execution e : (SortedSet<Execution>) all) {
        if (acct != null && !acct.isAccount(e.getAccountId()))
          continue;
        list.add(e);
      }
      return list;
    }
  }

  /**
   * A null account clears executions of every account; matches are destroyed and removed from all
   * indexes, with iteration over copies so removal is allowed during the loop.
   */
  public static void clearByAccount(Account acct) {
    if(acct != null)
      acct = acct.getLeadAccount();

    synchronized (active) {
      for (Execution e : new ArrayList<Execution>(active)) {
        if (acct != null && !acct.isAccount(e.getAccountId()))
          continue;
        active.remove(e);
      }
      for (Execution e : new ArrayList<Execution>(all)) {
        if (acct != null && !acct.isAccount(e.getAccountId()))
          continue;
        all.remove(e);
        active.remove(e);
        id2Exec.remove(e.getAccountId() + ":" + e.getId());
        posId2Exec.remove(e.getPositionId());
        e.destroy();
      }
    }
    unsavedChanges = true;
    notifyUpdated();
  }

  /**
   * Destroys every execution, empties all indexes and also clears the execution requests kept by
   * Account.
   */
  public static void deleteAll() {
    synchronized (active) {
      for (Execution e : (SortedSet<Execution>) all)
        e.destroy();
      all.clear();
      active.clear();
      posId2Exec.clear();
      id2Exec.clear();
      Account.clearExecReqs();
      unsavedChanges = true;
    }
    notifyUpdated();
  }

  public static void addListener(Runnable listener) {
    listeners.add(listener);
  }

  public static void removeListener(Runnable listener) {
    listeners.remove(listener);
  }

  public static Execution getLatest(ServiceType servType) {
    // Rebuilds active first when it is empty, outside the lock, because updateActive takes the
    // lock itself.
    if (CommonUtil.isEmpty(active)) updateActive();
    synchronized(active) {
      if(CommonUtil.isEmpty(active))
        return null;
      // Returns the first match in the order CommonUtil.asIterable yields, or null when none
      // matches.
      for(Execution order : (Iterable<Execution>) CommonUtil.asIterable(active))
        if(order.getServiceType() == servType)
          return order;

      return null;
    }
  }

  /**
   * A null instrument falls back to getAll; otherwise only the active list is scanned, using
   * MWInstrument.isRelated.
   */
  public static List byInstrument(MWInstrument instr) {
    synchronized (active) {
      if(instr == null)
        return getAll();
      List list = new ArrayList();
      for (Execution e : (List<Execution>) active) {
        if (e == null) continue;
        if (MWInstrument.isRelated(instr, e.getMWInstrument()))
          list.add(e);
      }
      return list;
    }
  }

  public static boolean exists(String accountId, String key) {
    return find(accountId, key) != null;
  }

  /**
   * A null accountId is concatenated as "null", so it finds only entries stored under that key.
   */
  public static Execution find(String accountId, String key) {
    synchronized (active) {
      return (Execution) id2Exec.get(accountId + ":" + key);
    }
  }

  /**
   * Returns at most the newest max entries: with a limit of 500 and 520 active, the sublist from
   * index 20 to 520.
   */
  public static List getAll() {
    synchronized(active) {
      if(active.size() <= PlatformSettings.getMaxTradeHistory())
        return new ArrayList(active);
      return CommonUtil.subList(active, active.size() - PlatformSettings.getMaxTradeHistory(), active.size());
    }
  }

  public static List getFiltered(AccountFilter af) {
    // An account id of "all" bypasses filtering.
    if(af == null || CommonUtil.equal(af.getAccountId(), "all"))
      return getAll();

    synchronized(active) {
      ArrayList filtered = new ArrayList();
      for(Execution e : (List<Execution>) active) {
        if(af.matches(e.getAccount()))
          filtered.add(e);
      }
      if(filtered.size() <= PlatformSettings.getMaxTradeHistory())
        return filtered;
      return CommonUtil.subList(filtered, filtered.size() - PlatformSettings.getMaxTradeHistory(), filtered.size());
    }
  }

  /**
   * Each listener runs in its own try block so one failing listener does not stop the rest.
   */
  private static Runnable notifyUpdated = () -> {
    for (Runnable r : (List<Runnable>) listeners.asList()) {
      try {
        r.run();
      }
      catch (Exception exc) {
        exc.printStackTrace();
      }
    }
  };

  private static void notifyUpdated() {
    TaskScheduler.schedule(notifyUpdated, 100L);
  }

  /**
   * Rebuilds active from all only when active is empty or an account id is new; an account
   * disappearing does not by itself trigger a rebuild.
   */
  public static void updateActive() {
    List accounts = AccountService.getAccounts();
    synchronized (active) {
      boolean newAccts = false;
      for (Account a : (List<Account>) accounts) {
        if (!acctIds.contains(a.getAccountID())) {
          newAccts = true;
          break;
        }
      }
      if (!newAccts && !active.isEmpty())
        return;
      acctIds.clear();
      for (Account a : (List<Account>) accounts)
        acctIds.add(a.getAccountID());

      SortedSet update = new TreeSet(comparator);
      // Iterates a copy of all and takes at most the limit, starting from the front of all's
      // iteration order.
      for (Execution e : (Iterable<Execution>) CommonUtil.asIterable(new ArrayList<>(all))) {
        if (!acctIds.contains(e.getAccountId()))
          continue;
        update.add(e);
        if (update.size() >= PlatformSettings.getMaxTradeHistory())
          break;
      }
      active.clear();
      active.addAll(update);
    }
  }

  /**
   * Same as the full overload with a commission of 0.
   */
  public static Execution register(MWInstrument instr, String key, String groupId, String acctId,
      String note, String posId, String orderId, long time, String exchange,
      OrderAction action, float qty, float price, double pl, boolean closed, double cash) {

    return register(instr, key, groupId, acctId, note, posId, orderId, time, exchange, action, qty, price, pl, closed, cash, 0.0);
  }

  /**
   * Returns the already registered execution unchanged when the key exists, and null without
   * registering when instr is null.
   */
  public static Execution register(MWInstrument instr, String key, String groupId, String acctId,
      String note, String posId, String orderId, long time, String exchange,
      OrderAction action, float qty, float price, double pl, boolean closed, double cash, double commish) {

    if(instr == null) {
      logger.severe("TradeHistoryDirectory::register() instrument is null! orderId: " + orderId);
      return null;
    }
    Execution e = find(acctId, key);
    if (e != null)
      return e;
    e = new Execution(LiveTicker.get(instr), key, groupId, acctId, note, posId, orderId, time, exchange,
        action, qty, price, closed, cash, pl, commish);
    _register(e);
    e.updateInfo();
    // Other executions of the same position are refreshed because their linked trade may have
    // changed.
    if (!CommonUtil.isBlank(posId)) {
      for (Iterator it = byPosition(posId).iterator(); it.hasNext(); )
        ((Execution) it.next()).updateInfo();
    }
    notifyUpdated();
    return e;
  }

  /**
   * Searches only the active list and returns the first execution with that order id.
   */
  public static Execution byOrderId(String id) {
    synchronized(active) {
      for(Execution e : new ArrayList<Execution>(active)) {
        if(CommonUtil.equal(e.getOrderId(), id))
          return e;
      }
      return null;
    }
  }

  /**
   * Builds an execution from an order fill, using the last fill time or the service's current time
   * when that is 0.
   */
  static Execution register(String exID, String positionID, MWOrder order, boolean closedTrade, float qty, float price, double profitLoss) {
    if(order.getAcctInstrument() == null) {
      logger.severe("Executions::register() order instrument is null! " + order);
      return null;
    }

    Execution e = find(order.getAccountId(), exID);
    if (e != null) {
      logger.warning("Executions::register() already registered (2)! " + exID);
      return e;
    }
    long time = order.getLastFillTime();
    if(time == 0) time = AccountService.currentTime();
    // Commission is prorated by fill size: an order commission of 5.0 with 10 filled and qty 4
    // gives 2.0.
    e = new Execution(order.getTicker(), exID, null, order.getAccountId(), null, positionID, order.getOrderId(),
        time, order.getAcctInstrument().getExchange(), order.getAction(), Math.abs(qty), price, closedTrade,
        profitLoss, order.getCommission() * Math.abs(qty) / Math.abs(order.getFilled()), 0.0);
    _register(e);
    e.updateInfo();
    for (Iterator it = byPosition(positionID).iterator(); it.hasNext(); )
      ((Execution) it.next()).updateInfo();
    notifyUpdated();
    return e;
  }
}
