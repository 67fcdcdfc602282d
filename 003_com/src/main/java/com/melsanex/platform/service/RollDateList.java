/*
 * Keeps roll dates in a SafeList ordered newest first, along with a dirty flag and a last-update
 * time that callers check before refreshing and saving. addRollDate inserts by date, and
 * findRollAfter and containsContract read that list. Both JSON directions filter entries against a
 * threshold of seven days (604800000 ms) before now.
 */
package com.melsanex.platform.service;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.common.util.SafeList;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class RollDateList implements JsonSerializable
{
  public long getRollDate()
  {
    // An empty list reports the current time instead of a stored date.
    if (CommonUtil.isEmpty(store)) return System.currentTimeMillis();
    return ((RollDate)store.last()).getDate();
  }

  public List getRollDates() { return store.asList(); }

  public void updateTimestamp()
  {
    lastUpdated = System.currentTimeMillis();
  }

  public void setDirty(boolean dirty) { this.dirty = dirty; }
  public boolean isDirty() { return dirty; }
  /**
   * 86400000 ms is 24 hours; since lastUpdated starts at 0, a refresh is due until updateTimestamp
   * is first called.
   */
  public boolean isRefreshDue() { return System.currentTimeMillis() - lastUpdated > 86400000L; }

  public boolean containsContract(ContractSettings contract)
  {
    // Matches by root symbol only, so any stored roll for the same root counts.
    for(RollDate rd : (List<RollDate>)getRollDates())
      if (CommonUtil.equal(contract.getRootSymbol(), rd.getContract().getRootSymbol())) return true;
    return false;
  }

  public RollDate findRollAfter(long time)
  {
    // Relies on the newest-first list order and returns the earliest entry dated strictly after time,
    // or null if there is none.
    RollDate next = null;
    for(RollDate rd : (Iterable<RollDate>)CommonUtil.iterable(getRollDates()))
    {
      if (rd.getDate() <= time) break;
      // Example: dates 30, 20, 10 with time 15 set next to 30, then 20, then stop at 10, returning
      // 20.
      next = rd;
    }
    return next;
  }

  public void addRollDate(RollDate rollDate)
  {
    // The comparator compares r2 to r1, reversing the date order so that later dates sort first.
    store.addSorted(rollDate, (Comparator<RollDate>)(r1, r2) -> Long.compare(r2.getDate(), r1.getDate()));
  }

  @Override
  public List getNVPs()
  {
    List dates = new ArrayList();
    long purgeThreshold = System.currentTimeMillis() - 604800000L;
    // Filters only what is written; store itself is not changed here.
    for(RollDate rd : (List<RollDate>)store.asList())
    {
      if (rd.getDate() >= purgeThreshold) continue; // only roll dates older than seven days are kept
      dates.add(rd);
    }

    return CommonUtil.toNameValuePairs(collectionNameValue("rollDates", dates));
  }

  public void printRollDates()
  {
    System.err.println("Roll Dates");
    System.err.println("----------");
    for(RollDate rd : (List<RollDate>)store.asList())
    {
      // Entries whose instrument cannot be resolved are left out of the printout.
      if (rd.getInstrument() == null) continue;
      System.err.println(rd.getInstrument().getSymbol() + " roll: " + CommonUtil.formatDate(rd.getDate()) + " expires : " + CommonUtil.formatDate(rd.getInstrument().getExpiryTime()));
    }
  }

  @Override
  public void fromJSON(JSONObject json)
  {
    List dates = new ArrayList();
    long purgeThreshold = System.currentTimeMillis() - 604800000L;
    for(JSONObject djson : (List<JSONObject>)json.getObjList("rollDates"))
    {
      RollDate rd = new RollDate(djson);
      if (rd.getDate() > purgeThreshold) continue; // only roll dates older than seven days are kept
      dates.add(rd);
    }
    // Replaces all entries with the filtered list, in the order the JSON gives.
    store.setAll(dates);
  }

  private SafeList store = new SafeList();
  private long lastUpdated = 0;
  private boolean dirty = false;
}
