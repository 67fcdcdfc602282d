/*
 * Keeps an instrument's roll dates in a FileCacheLock list sorted newest first, along with refresh
 * bookkeeping. isStale is true once more than 24 hours have passed since the last touch, which
 * includes never having been touched. JSON serialization, in both directions, keeps only roll
 * dates older than seven days.
 */
package com.melsanex.platform.service;

import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.common.util.JSONSerializable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/** 
 * Class which manages roll date information for an instrument 
 */
public class RollDateManager implements JSONSerializable
{
  private FileCacheLock rollDateList = new FileCacheLock();
  private long lastRefreshTime = 0;
  private boolean needsRefresh = false;

  public long getLastRollTime()
  {
    // An empty list reports the current time; otherwise the result is the first entry, which is
    // the most recent roll date.
    if (Util.isEmpty(rollDateList)) return System.currentTimeMillis();
    return ((RollDate)rollDateList.getFirst()).getDate();
  }

  public List getRollDates() { return rollDateList.items(); }

  public void touch() { lastRefreshTime = System.currentTimeMillis(); }
  public void setNeedsRefresh(boolean flag) { needsRefresh = flag; }
  public boolean isNeedsRefresh() { return needsRefresh; }
  public boolean isStale() 
  {
    return (System.currentTimeMillis() - lastRefreshTime) > (24*60*60*1000L);
  }

  public boolean containsContract(ContractEntry contract)
  {
    for (RollDate rdate : (List<RollDate>)getRollDates())
    {
      // Matches by contract symbol only.
      if (Util.compare(contract.getSymbol(), rdate.getContract().getSymbol())) return true;
    }
    return false;
  }

  public RollDate findRollAfter(long time)
  {
    // Scans oldest first and returns the earliest roll strictly after time. For stored rolls 300,
    // 200, 100 and time 150 the result is 200. The result is null when no roll is later.
    for (RollDate rd : (Iterable<RollDate>)Util.reverse(getRollDates()))
    {
      if (rd.getDate() > time) return rd;
    }
    return null;
  }

  public void addRollDate(RollDate rdate)
  {
    // The comparator orders by descending date, which keeps the newest entry first.
    rollDateList.insertSorted(rdate, (Comparator<RollDate>)(RollDate rd1, RollDate rd2) -> {
      return Long.compare(rd2.getDate(), rd1.getDate());
    });
  }

  @Override
  public List getNVPs()
  {
    List l = new ArrayList();
    // minTime is seven days (604,800,000 ms) before now, and only dates earlier than it are
    // written.
    long minTime = System.currentTimeMillis() - 7*24*60*60*1000L;
    for (RollDate r : (List<RollDate>)rollDateList.items())
    {
      if (r.getDate() < minTime) l.add(r);
    }
    return Util.list(
        findColumn("rollDates", l)
    ); 
  }

  public void printRollDates() 
  {
    System.err.println("Roll Dates");
    System.err.println("----------");
    for (RollDate r : (List<RollDate>)rollDateList.items())
    {
      // Entries whose instrument cannot be resolved are skipped.
      if (r.getInstrument() == null) continue;
      System.err.println(r.getInstrument().getSymbol() + " roll: " + Util.formatMMDDYYYYEST(r.getDate()) + " expires : " + Util.formatMMDDYYYYEST(r.getInstrument().getExpiryTime()));
    }
  }
  
  @Override
  public void fromJSON(JSONObject obj)
  {
    List l = new ArrayList();
    long minTime = System.currentTimeMillis() - 7*24*60*60*1000L;
    for (JSONObject entry : obj.getObjList("rollDates"))
    {
      RollDate r = new RollDate(entry);
      // Dates up to and including minTime are kept, and the list is then replaced wholesale.
      if (r.getDate() <= minTime)
      {
        l.add(r);
      }
    }
    rollDateList.replaceAll(l);
  }
  
}
