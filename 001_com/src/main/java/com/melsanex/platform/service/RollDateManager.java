/*
 * Keeps roll dates in an ActiveRequestList sorted newest first, along with dirty and last-updated
 * markers that callers can use to decide when to refresh or save. Lookups depend on that order:
 * getRollTime takes the head, and findRollAfter scans from the tail. Saving and loading both keep
 * only dates more than a week in the past.
 */
package com.melsanex.platform.service;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.util.ActiveRequestList;
import com.melsanex.common.util.JsonUtils;

/**
 * A repository of contract roll dates.
 */
public class RollDateManager implements JsonUtils
{
  public long getRollTime()
  {
    // With no dates stored, returns the current time. Otherwise it returns the head, which is the
    // latest date because of the descending insert order.
    return CommonUtils.isEmpty(rollStore) ? System.currentTimeMillis() : ((RollDate)rollStore.first()).getDate();
  }

  public List getRollDates()
  {
    return rollStore.getItems();
  }

  public void markUpdated() { lastUpdated = System.currentTimeMillis(); }
  public void setDirty(boolean b) { dirty = b; }
  public boolean isDirty() { return dirty; }
  /**
   * With lastUpdated still 0, this reports stale until markUpdated is first called. After that it
   * becomes stale once more than 86,400,000 ms have passed.
   */
  public boolean isStale() { return System.currentTimeMillis() - lastUpdated > 24*60*60*1000; }

  public boolean containsContract(ContractSettings cs)
  {
    for(RollDate rd : (List<RollDate>)getRollDates())
    {
      // Contracts are matched by symbol alone.
      if (CommonUtils.isEqual(cs.getSymbol(), rd.getContract().getSymbol()))
        return true;
    }
    return false;
  }

  public RollDate findRollAfter(long time)
  {
    // The reversed list runs oldest to newest, so the first hit is the earliest roll after time.
    // For example, with dates 30, 20, 10 and time 15, it returns 20. Time 30 or later returns
    // null.
    for(RollDate rd : (Iterable<RollDate>)CommonUtils.reverse(getRollDates()))
    {
      if (rd.getDate() > time) return rd;
    }
    return null;
  }

  public void addRollDate(RollDate rd)
  {
    // Roll dates are kept with the latest date first.
    rollStore.insert(rd, (Comparator<RollDate>)(r1, r2) -> Long.compare(r2.getDate(), r1.getDate()));
  }

  @Override
  public List getNVPs()
  {
    // Only roll dates older than a week are saved.
    List expiredContracts = new ArrayList();
    // The 7L keeps the product in long arithmetic; a week is 604,800,000 ms.
    long expiredBefore = System.currentTimeMillis() - 7L * 24 * 60 * 60 * 1000;
    for (RollDate rollDate : (List<RollDate>) rollStore.getItems())
    {
      if (rollDate.getDate() < expiredBefore) expiredContracts.add(rollDate);
    }
    return CommonUtils.toList(nvp("rollDates", expiredContracts));
  }

  public int removeExpired()
  {
    ArrayList tmp = new ArrayList();
    int count = 0;
    for (RollDate rollDate : (List<RollDate>) rollStore.getItems())
    {
      // Don't add terminated contracts to our list.
      ContractSettings rc = rollDate.getContract();
      // Entries with expired contract settings are dropped and counted, and entries with no
      // contract are kept. The store is replaced only when at least one entry was removed.
      if (rc != null && rc.isExpired()) count++;
      else tmp.add(rollDate);
    }
    if (count > 0)
    {
      rollStore.setItems(tmp);
    }
    return count;
  }

  public void dumpRollDates()
  {
    System.err.println("Roll Dates");
    System.err.println("----------");
    for (RollDate rd : (List<RollDate>) rollStore.getItems())
    {
      System.err.println(rd.getInstrument().getSymbol() + " roll: " + CommonUtils.formatDateTime(rd.getDate()) + " expires : "
          + CommonUtils.formatDateTime(rd.getInstrument().getExpiryTime()));
    }
  }

  @Override
  public void fromJSON(JSONObject json)
  {
    // Only roll dates older than a week are loaded.
    List expiredContracts = new ArrayList();
    // Uses <= here but < in getNVPs, so a date exactly at the cutoff is loaded but not saved.
    long expiredBefore = System.currentTimeMillis() - 7L * 24 * 60 * 60 * 1000;
    List<JSONObject> contracts = json.getObjList("rollDates");
    for (JSONObject co : contracts)
    {
      RollDate rd = new RollDate(co);
      if (rd.getDate() <= expiredBefore) expiredContracts.add(rd);
    }
    // Loading replaces every stored roll date rather than merging. The JSON entries keep their
    // saved order and are not re-sorted.
    rollStore.setItems(expiredContracts);
  }

  private ActiveRequestList rollStore = new ActiveRequestList();
  private long lastUpdated = 0;
  private boolean dirty = false;
}
