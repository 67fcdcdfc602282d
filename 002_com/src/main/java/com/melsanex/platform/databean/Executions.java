/*
 * Keeps a process-wide registry of trade executions in static collections. The collections are a
 * time-ordered set of every known execution, a recent 'active' list capped at the trade history
 * limit and limited to the current accounts, and lookups keyed by account plus execution id and by
 * position id. Executions enter through the register overloads, or through read, which loads
 * trade_history.csv from the workspace; save writes the persistent ones back only after a change.
 * The active list is the lock for every collection. Each change schedules the listeners through a
 * delayed update, and executions sharing a position id are linked to the first one recorded for
 * it.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.CsvUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.sdk.common.Instrument;

import app.order.ui.AccountFilter;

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
    * Recent executions for the current accounts, oldest first; also the monitor every method
    * synchronizes on, so it must not be reassigned.
    */
   private static List active = new ArrayList();
   /**
    * Every loaded or registered execution; built without a comparator here, but read may replace
    * it with a set ordered by comparator.
    */
   private static SortedSet all = new TreeSet();
   /**
    * Key is account id, a colon, then execution id, e.g. account A1 and execution 77 give "A1:77";
    * find and _register use it to reject duplicates.
    */
   private static Map id2Exec = new HashMap();
   /**
    * Position id to the executions of that position in registration order; each new one is linked
    * to the entry at index 0.
    */
   private static Map posId2Exec = new HashMap();
   /**
    * Account ids seen at the last rebuild in updateActive; an unseen id forces a rebuild.
    */
   private static Set acctIds = new HashSet();
   private static FileCacheLock listeners = new FileCacheLock();
   /**
    * Set by registration and deletion, cleared by save, so save writes nothing when no change
    * happened.
    */
   private static boolean unsavedChanges = false;

   public static void save() {
      if (!unsavedChanges) return;
      unsavedChanges = false;
      File dir = Workspace.findDir("trade_history");
      PrintWriter writer = null;
      try {
         long t0 = System.currentTimeMillis();

         // Collect the persistent executions
         List<Execution> list = new ArrayList<Execution>();
         // Snapshot the persistent entries under the lock so the file writing below runs without
         // holding it.
         synchronized(active) {
            for (Execution exec : (SortedSet<Execution>)all) {
               if (exec.isPersistent()) list.add(exec);
            }
         }

         // addIds numbers ids from 1 into idMap and returns the next free number; the map is
         // written as the first line, and read parses it back and hands it to fromCSV for each
         // row.
         int id = 1;
         LinkedHashMap<String, Integer> idMap = new LinkedHashMap<String, Integer>();
         for (Execution execution : list) {
            id = Execution.addIds(execution, idMap, id);
         }

         writer = new PrintWriter(new File(dir, "trade_history.csv"));
         CsvUtil.writeMap(writer, idMap);
         for (Execution execution : list) {
            Execution.toCSV(execution, idMap, writer);
         }
         writer.flush();
         writer.close();
         Util.log.info("Executions::write() wrote: %d records elapsed time: %d ms.".formatted(list.size(), (System.currentTimeMillis() - t0)));
      }
      catch(Exception e) { e.printStackTrace();
      }
      finally { Util.close(writer); }
   }

   /**
    * Loads trade_history.csv: replace=true swaps the whole set for the file contents, false merges
    * them in. A missing file changes nothing and notifies no one.
    */
   @SuppressWarnings("unchecked")
   public static void read(boolean replace) {
      File dir = Workspace.findDir("trade_history");
      File f = new File(dir, "trade_history.csv");
      if (!f.exists()) return;

      // Ordered by time, then by id, through comparator.
      SortedSet<Execution> newExecs = new TreeSet<Execution>(comparator);
      long t0 = System.currentTimeMillis();
      try {
         BufferedReader reader = new BufferedReader(new FileReader(f));
         String line = reader.readLine();
         if (line != null) {
            Map idMap = CsvUtil.parseMap(line);
            // The first line is taken as the id map only if parseMap accepts it; otherwise it is
            // kept and parsed as an execution row with a null map.
            if (idMap != null) line = reader.readLine();
            while(line != null) {
               Execution exec = Execution.fromCSV(line, idMap);
               // Rows that fromCSV rejects as null are skipped.
               if (exec != null) {
                  newExecs.add(exec);
               }
               line = reader.readLine();
            }
         }
         reader.close();
      }
      catch(Exception e) { e.printStackTrace(); }
      // If reading fails partway, the rows parsed before the failure are still merged below.
      Util.log.info("Executions::read() read: %d records elapsed time: %d ms".formatted(newExecs.size(), (System.currentTimeMillis() - t0)));

      synchronized(active) {
         if (replace)
            all = newExecs;
         else
            all.addAll(newExecs);
         // Position links and the active list are rebuilt from the merged set; clearing active
         // lets updateActive below rebuild it.
         posId2Exec.clear();
         active.clear();
         for (Execution exec : (SortedSet<Execution>)all) {
            id2Exec.put(exec.getAccountId()+":"+exec.getId(), exec);
            if (Util.isEmpty(exec.getPositionId())) continue;
            List exlist = (List)posId2Exec.get(exec.getPositionId());
            if (exlist == null) posId2Exec.put(exec.getPositionId(), exlist = new ArrayList());
            // Removing first keeps an execution from being listed twice; when others precede it,
            // it and the first listed one are linked to each other.
            exlist.remove(exec);
            if (exlist.size() > 0) {
               Execution ex = (Execution)exlist.get(0);
               ex.setLinkedTrade(exec);
               exec.setLinkedTrade(ex);
            }
            exlist.add(exec);
         }
         updateActive();
      }
      notifyUpdated();
      unsavedChanges = !replace; // No need to save if we are restoring from file!
   }

   public static void register(List<Execution> executions) {
      // Sorts the caller's list in place and then removes from it any execution already known by
      // account and id. Afterwards the list holds only the newly registered ones.
      executions.sort(comparator);
      List<Execution> execs = new ArrayList<Execution>(executions);
      for (Execution exec : execs) {
         if (exists(exec.getAccountId(), exec.getId()))
            executions.remove(exec);
         else
            _register(exec);     
      }
      // When every execution was a duplicate, no updateInfo or notification happens.
      if (Util.isEmpty(executions)) return;
      // updateInfo runs only after the whole batch is registered.
      for (Execution exec : executions) {
         exec.updateInfo();
      }
      notifyUpdated();
   }

   public static void register(Execution exec) {
      if (exec == null || exists(exec.getAccountId(), exec.getId())) return;
      _register(exec);
      exec.updateInfo();
      notifyUpdated();
   }

   /**
    * Adds one execution to every index under the lock; callers do the updateInfo and notification.
    */
   private static void _register(Execution exe) {
      if (exe == null) return;
      try {
         synchronized(active) {
            String key = exe.getAccountId()+":"+exe.getId();
            // Checked again inside the lock, since the public callers test exists before taking
            // it.
            if (id2Exec.containsKey(key)) return;
            unsavedChanges = true;
            // Trims only once the list exceeds the limit by more than 100, then drops the oldest
            // from the front until it is one below the limit. With limit 500, trimming starts at
            // 601 entries and stops at 499, so removal happens in batches.
            if (active.size() > AppConfig.getTradeHistoryLimit()+100) {
               while(active.size() >= AppConfig.getTradeHistoryLimit()) {
                  active.remove(0);
               }
            }
            if(Util.isEmpty(active)) {
               active.add(exe);
            }
            else {
               // Re-sort the active entries if the new execution is older than the last one
               Execution last = (Execution)active.get(active.size()-1);
               // Appending keeps the order when executions arrive in time order; an older one
               // triggers a full re-sort.
               active.add(exe);
               if (exe.getTime() < last.getTime())
                  active.sort(comparator);
            }
            all.add(exe);
            id2Exec.put(key, exe);
            // Without a position id there is nothing to link.
            if (Util.isEmpty(exe.getPositionId())) return;
            List exlist = (List)posId2Exec.get(exe.getPositionId());
            if (exlist == null) posId2Exec.put(exe.getPositionId(), exlist = new ArrayList());
            exlist.remove(exe);
            if (exlist.size() > 0) {
               Execution ex = (Execution)exlist.get(0);
               ex.setLinkedTrade(exe);
               exe.setLinkedTrade(ex);
            }
            exlist.add(exe);
         }
      }
      catch(Exception e) { e.printStackTrace(); }
   }

   @SuppressWarnings("unchecked")
   public static List byPosition(String posId) {
      synchronized(active) {
         List exlist = (List)posId2Exec.get(posId);
         return exlist == null ? new ArrayList() : new ArrayList(exlist);
      }
   }

   public static List byAccountAndInstr(Account acct, Instrument instr) {
      // instr is cast to Ticker, so it must be one.
      return filter(getAll(), acct, ((Ticker)instr).getInstrument());
   }

   public static List byAccountAndInstr(Account acct, MWInstrument mwsym) {
      return filter(getAll(), acct, mwsym);
   }

   /**
    * Keeps executions of the lead account's accounts (all accounts when acct is null) whose
    * instrument equals the given one or its account-specific form. A custom continuous instrument
    * is first replaced by its active contract. execs is read without the lock.
    */
   public static List filter(List execs, Account acct, MWInstrument mwsym) {
      if (acct != null) acct = acct.getLeadAccount();
      if (mwsym.isCustomContinuous()) mwsym = mwsym.getActiveContract();
      MWInstrument mwsym1 = mwsym.getAcctInstrument(acct);
      List lst = new ArrayList();
      for (Iterator i = execs.iterator(); i.hasNext();) {
         Execution exe = (Execution)i.next();
         if ((acct != null && !acct.isAccount(exe.getAccountId())) || 
             !Util.in(exe.getMWInstrument(), mwsym1, mwsym)) continue;
         lst.add(exe);
      }
      return lst;
   }

   /**
    * Searches the full set, not only active; a null account returns every execution.
    */
   public static List byAccount(Account acct) {
      if (acct != null) acct = acct.getLeadAccount();
      synchronized(active) {
         List lst = new ArrayList();
         for (Iterator i = all.iterator(); i.hasNext();) {
            Execution exe = (Execution)i.next();
            if (acct != null && !acct.isAccount(exe.getAccountId())) continue;
            lst.add(exe);
         }
         return lst;         
      }
   }
   
   /**
    * Iterates copies because entries are removed inside the loops; each matching execution is
    * destroyed and dropped from every index.
    */
   public static void clearByAccount(Account acct) {
      if (acct != null) acct = acct.getLeadAccount();
      synchronized(active) {
         for (Iterator i = new ArrayList(active).iterator(); i.hasNext();) {
            Execution exe = (Execution)i.next();
            if (acct != null && !acct.isAccount(exe.getAccountId())) continue;
            active.remove(exe);
         }
         for (Iterator i = new ArrayList(all).iterator(); i.hasNext();) {
            Execution exe = (Execution)i.next();
            if (acct != null && !acct.isAccount(exe.getAccountId())) continue;
            all.remove(exe);
            active.remove(exe);
            id2Exec.remove(exe.getAccountId()+":"+exe.getId());
            posId2Exec.remove(exe.getPositionId());
            exe.destroy();
         }
      }
      unsavedChanges = true;
      notifyUpdated();
   }

   /**
    * Each execution is destroyed before the collections are emptied.
    */
   public static void deleteAll() {
      synchronized(active) {
         for (Execution exe : (SortedSet<Execution>)all) {
            exe.destroy();
         }
         all.clear();
         active.clear();
         posId2Exec.clear();
         id2Exec.clear();
         Account.clearExecReqs();
         unsavedChanges = true;
      }
      notifyUpdated();
   }

   public static void addListener(Runnable l) { listeners.add(l); }

   public static void removeListener(Runnable l) { listeners.remove(l); }

   /**
    * Rebuilds active if it is empty, then searches from newest to oldest for the first execution
    * of the given service type.
    */
   public static Execution getLatest(Enums.ServiceType st) {
      if (Util.isEmpty(active)) 
         updateActive();
      synchronized(active) {
         if (Util.isEmpty(active)) return null;
         for (Iterator i = Util.reverse(active).iterator(); i.hasNext();) {
            Execution exec = (Execution)i.next();
            if (exec.getServiceType() == st) return exec;
         }
      }
      return null;
   }

   public static List byInstrument(MWInstrument mwsym) {
      synchronized(active) {
         // A null instrument returns the capped list from getAll; the lock is reentrant, so that
         // nested call does not block.
         if (mwsym == null) 
            return getAll();

         List lst = new ArrayList();
         for (Iterator i = active.iterator(); i.hasNext(); ) {
            Execution exec = (Execution)i.next();
            if (exec == null) continue;
            if (MWInstrument.isRelated(mwsym, exec.getMWInstrument()))
               lst.add(exec);
         }
         return lst;
      }
   }

   public static boolean exists(String acctId, String exeId) { return find(acctId, exeId) != null; }
   
   public static Execution find(String acctId, String exeId) {
      synchronized(active) {
         return (Execution)id2Exec.get(acctId + ":" + exeId);
      }            
   }
   
   /**
    * Returns at most the newest limit entries as a new list, e.g. limit 500 with 620 active gives
    * entries 120 to 619.
    */
   public static List getAll() { 
      synchronized(active) {
         // Both the size check and the slice length use the trade history limit.
         if (active.size() <= AppConfig.getTradeHistoryLimit()) return new ArrayList(active);
         return Util.subList(active, active.size()-AppConfig.getTradeHistoryLimit(), active.size());    
      }
   }
   
   public static List getFiltered(AccountFilter filter) {
      // A null filter or the key "all" means no filtering; otherwise each execution is tested by
      // its account, and the result is capped like getAll.
      if (filter == null || Util.compare(filter.getKey(), "all")) return getAll();
      synchronized(active) {
         ArrayList lst = new ArrayList();
         for (Execution item : (List<Execution>)active) {
            if (filter.matches(item.getAccount()))
               lst.add(item);
         }
         if (lst.size() <= AppConfig.getTradeHistoryLimit()) return lst;
        return Util.subList(lst, lst.size()-AppConfig.getTradeHistoryLimit(), lst.size());
      }
   }

   /**
    * Runs each listener, catching its exceptions so one failing listener does not stop the rest.
    */
   private static Runnable notifyUpdated = new Runnable() { public void run() { 
      for (Runnable r : (List<Runnable>)listeners.getListeners()) {
         try { r.run(); } catch (Exception e) { e.printStackTrace(); }
      }
   }};
   
   private static void notifyUpdated() {
      // Listeners run later through Globals.submitUpdateDelayed with a delay of 100, not inside
      // the calling method.
      Globals.submitUpdateDelayed(notifyUpdated, 100);
   }

   /**
    * Orders by time ascending, with ties broken by id string. For equal times, ids "10" and "9"
    * sort "10" first because the comparison is lexicographic. Equal time and id compare as 0, so
    * sets built with it keep only one of them.
    */
   private static Comparator comparator = new Comparator() { 
      public int compare(Object v1, Object v2) { 
         Execution e1 = (Execution)v1; 
         Execution e2 = (Execution)v2; 
         if (e1 == e2) return 0;
         if (e1.getTime() > e2.getTime()) return 1;
         if (e1.getTime() < e2.getTime()) return -1;
         return e1.getId().compareTo(e2.getId()); 
      }};

   /**
    * Rebuilds active only when it is empty or an account id appears that was not seen before. It
    * walks all from its end, keeps executions of current accounts until the limit is reached, and
    * stores them sorted oldest first.
    */
   public static void updateActive() {
      List<Account> accounts = ServiceManager.getAccounts();
      synchronized(active) {
         boolean newAcct = false;
         for (Account acct : accounts ) {
            if (!acctIds.contains(acct.getAccountID())) {
               newAcct = true;
               break;
            }
         }
         if (!newAcct && !active.isEmpty()) return;

         acctIds.clear();
         for (Account acct : accounts) 
            acctIds.add(acct.getAccountID());

         TreeSet ts = new TreeSet(comparator);
         for (Object o : Util.reverse(new ArrayList<Execution>(all))) {
            Execution exec = (Execution)o;
            if (!acctIds.contains(exec.getAccountId())) continue;
            ts.add(exec);
            // Stops once the limit is reached, so only the newest matching entries are kept.
            if (ts.size() >= AppConfig.getTradeHistoryLimit()) break;
         }
         active.clear();
         active.addAll(ts);
      }
   }

   public static Execution register(MWInstrument ms, String execId, String orderId, String accountId, String brokPosId, String posId, String refId, long exeTime, String actualAcct, Enums.OrderAction action, float qty, float price, double commission, boolean closedPos, double pnl) {
      // Same as the full overload with intVal 0.
      return register(ms, execId, orderId, accountId, brokPosId, posId, refId, exeTime, actualAcct, action, qty, price, commission, closedPos, pnl, 0);
   }

   public static Execution register(MWInstrument ms, String execId, String orderId, String accountId, String brokPosId, String posId, String refId, long exeTime, String actualAcct, Enums.OrderAction action, float qty, float price, double commission, boolean closedPos, double pnl, double intVal) {
      // A null instrument is logged and yields null, with nothing registered.
      if (ms == null) {
         Util.log.severe("TradeHistoryDirectory::register() instrument is null! orderId: "+refId);
         return null;
      }
      // Return the existing execution if it is already registered
      Execution e = find(accountId, execId);
      if (e != null)
         return e;
      
      // The constructor takes closedPos, pnl and commission in that order.
      Execution exe = new Execution(LiveTicker.get(ms), execId, orderId, accountId, brokPosId, posId, refId, exeTime, actualAcct, action, qty, price, closedPos, pnl, commission, intVal);
      _register(exe);
      exe.updateInfo();
      // Every execution of the position is refreshed, the new one included, since linking can
      // change their info.
      if (!Util.isEmpty(posId))
         for (Execution ex : (List<Execution>)byPosition(posId)) 
            ex.updateInfo();
      notifyUpdated();
      return exe;
   }

   /**
    * Scans active oldest first and returns the first execution whose order id matches, or null.
    */
   public static Execution byOrderId(String orderId) {
      synchronized(active) {
         for (Execution exec : new ArrayList<Execution>(active)) {
            if (Util.compare(exec.getOrderId(), orderId)) return exec;
         }
         return null;
      }
   }
   
   /**
    * Builds an execution from an order fill and registers it; returns the existing one if already
    * known.
    */
   static Execution register(String execId, String posId, MWOrder order, boolean isClosed, float quantity, float fillPrice, double pnl) { 
      if (order.getAcctInstrument() == null) {
         Util.log.severe("Executions::register() order instrument is null! "+order);
         return null;
      }
      Execution exec = find(order.getAccountId(), execId);
      if (exec != null) {
         Util.log.warning("Executions::register() already registered (2)! "+execId);
         return exec;
      }      
      long execTime = order.getLastFillTime();
      // Falls back to the service's current time when the order has no fill time.
      if (execTime == 0) execTime = ServiceManager.getCurrentTime();
      // Commission is prorated by this fill's share of the filled quantity, e.g. order commission
      // 4.0 with 2 of 8 filled gives 1.0; the quantity is stored as an absolute value.
      exec = new Execution(order.getTicker(), execId, null, order.getAccountId(), null, posId, order.getOrderId(), execTime, order.getAcctInstrument().getExchange(), order.getAction(), Math.abs(quantity), fillPrice, isClosed, pnl, order.getCommission() * Math.abs(quantity) / Math.abs(order.getFilled()), 0);
      _register(exec);
      exec.updateInfo();
      List<Execution> lst = Executions.byPosition(posId);
      for (Execution ex : lst)
         ex.updateInfo();
      notifyUpdated();
      return exec;
   }

}
