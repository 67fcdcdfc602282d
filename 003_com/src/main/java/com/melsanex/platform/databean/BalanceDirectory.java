/*
 * Static registry of Balance objects in a SafeList, searched linearly by exact account id and
 * case-insensitive currency. Listeners hear about created and deleted entries from register and a
 * single updated() from update. register swaps out an existing entry with the same key. update
 * reconciles one account's balances against a fresh list and keeps BalanceTotal in step. The
 * remove methods drop entries without telling listeners. Loops walk the asList() result from
 * getAll() while removals go to the underlying list.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.SafeList;

import java.util.ArrayList;
import java.util.List;

public class BalanceDirectory
{
  public static List getByAccount(String accountId)
  {
    List list = new ArrayList();
    for (Balance tmp : (List<Balance>)getAll())
      if (CommonUtil.equals(tmp.getAccountId(), accountId)) list.add(tmp);
    return list;
  }

  public static Balance get(String accountId, String currency)
  {
    for (Balance tmp : (List<Balance>)getAll())
    {
      if (CommonUtil.equals(tmp.getAccountId(), accountId) && CommonUtil.equalsIgnoreCase(tmp.getCurrency(), currency))
        return tmp;
    }
    return null;
  }

  public static void register(Balance balance)
  {
    if (balance == null) return;
    Balance tmp = get(balance.getAccountId(), balance.getCurrency());
    // Registering the instance already stored is a no-op and fires no events.
    if (tmp == balance) return;
    if (tmp != null)
    {
      all.remove(tmp);
      for (DirectoryListener listener : (List<DirectoryListener>)listeners.asList())
      {
        // A failing listener is printed and skipped so the remaining listeners still run.
        try { listener.deleted(tmp); } catch(Exception ex) { ex.printStackTrace(); }
      }
    }
    all.add(balance);
    for (DirectoryListener listener : (List<DirectoryListener>)listeners.asList())
    {
      try { listener.created(balance); } catch(Exception ex) { ex.printStackTrace(); }
    }
  }

  public static void remove(String accountId, String currency)
  {
    for (Balance tmp : (List<Balance>)getAll())
    {
      if (CommonUtil.equals(tmp.getAccountId(), accountId) && CommonUtil.equalsIgnoreCase(tmp.getCurrency(), currency))
        all.remove(tmp);
    }
  }

  public static void removeByAccount(String accountId)
  {
    for (Balance tmp : (List<Balance>)getAll())
    {
      if (CommonUtil.equals(tmp.getAccountId(), accountId)) all.remove(tmp);
    }
  }

  public static List getAll()
  {
    return all.asList();
  }

  /**
   * Balances of this account missing from newBalances are dropped from the registry and
   * BalanceTotal and then destroyed. Every entry of newBalances is then added to BalanceTotal and
   * appended. Listeners get one updated() call rather than per-balance created or deleted events.
   */
  public static void update(List newBalances, String accountId)
  {
    for (Balance balance : (List<Balance>)getByAccount(accountId))
    {
      if (!newBalances.contains(balance))
      {
        all.remove(balance);
        BalanceTotal.getInstance().remove(balance);
        balance.destroy();
      }
    }
    for (Balance balance : (List<Balance>)newBalances) BalanceTotal.getInstance().add(balance);
    all.addAll(newBalances);
    notifyUpdated();
  }

  public static void notifyUpdated()
  {
    for (DirectoryListener listener : (List<DirectoryListener>)listeners.asList())
    {
      try { listener.updated(); } catch(Exception ex) { ex.printStackTrace(); }
    }
  }

  public static void addListener(DirectoryListener listener) { listeners.add(listener); }
  public static void removeListener(DirectoryListener listener) { listeners.remove(listener); }

  private static SafeList all = new SafeList();
  private static SafeList listeners = new SafeList();
}
