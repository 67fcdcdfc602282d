/*
 * A contract for views that take part in chart linking, combined with a shared static registry of
 * them. Implementations add and remove themselves with register and unregister, and the static
 * queries scan all.asList() to find links in use or the members of a link group. Bar size and dock
 * have no-op defaults, while sync state, instrument, account and link must be supplied.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.ui.dock.Page;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.common.Enums.ChartLink;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.ui.util.ChartSync.ReplaySource;

import java.util.ArrayList;
import java.util.List;

public interface ChartLinkable {
  public ChartLink getChartLink();

  public void setChartLink(ChartLink link);

  public void setInstrument(MWInstrument instrument);

  public MWInstrument getInstrument();

  public default void setBarSize(BarSize barSize) {}
  
  public default Page getDock() { return null; }

  public ReplaySource getSyncState();
  
  /**
   * Requires getSyncState() to return a non-null value.
   */
  public default boolean isSyncEnabled() { return getSyncState().isEnabled(); }

  public void setAccount(Account account);

  public static void register(ChartLinkable item) { all.add(item); }
  
  public static void unregister(ChartLinkable item) { all.remove(item); }
  
  /**
   * Collects each distinct non-null link in registry order and then drops ALL. For example, links
   * [A, null, A, ALL, B] give [A, B].
   */
  public static List getAvailableLinks() {
    List list = new ArrayList<>();
    for(ChartLinkable item : (List<ChartLinkable>)all.asList()) {
      if (item.getChartLink() != null && !list.contains(item.getChartLink()))
        list.add(item.getChartLink());
    }
    list.remove(ChartLink.ALL);
    return list;
  }
  
  /**
   * Selects the items whose dock is the same object as the given page and whose link is ALL.
   */
  public static List getLinkedCharts(Page exclude) {
    List list = new ArrayList<>();
    for(ChartLinkable item : (List<ChartLinkable>)all.asList()) {
      if (item.getDock() == exclude && item.getChartLink() == ChartLink.ALL)
        list.add(item);
    }
    return list;
  }

  /**
   * Matches by identity, so passing null returns every registered item that has no link.
   */
  public static List getChartsByLink(ChartLink link) {
    List list = new ArrayList<>();
    for(ChartLinkable item : (List<ChartLinkable>)all.asList()) {
        if (item.getChartLink() == link)
        list.add(item);
    }
    return list;
  }
  
  /**
   * The registry shared by every implementation, filled only through register and unregister.
   */
  public static SafeList all = new SafeList();
}
