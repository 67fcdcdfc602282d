package app.ui3;

import com.melsanex.common.ui.dock.Page;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.platform.common.Enums.ChartLink;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import replay.ReplayManager;

import java.util.ArrayList;
import java.util.List;

public interface ChartLinkable
{
  ChartLink getChartLink();
  void setChartLink(ChartLink link);
  void setInstrument(MWInstrument instrument);
  default void setBarSize(BarSize size) {};
  MWInstrument getInstrument();
  default Page getDock() { return null; }
  ReplayManager getPanel();
  default boolean isPanelActive() { return getPanel().isReplay(); }
  void setAccount(Account acct);

  static void register(ChartLinkable item) { all.add(item); }
  static void unregister(ChartLinkable item) { all.remove(item); }

  static List getChartLinks()
  {
    List links = new ArrayList();
    for(ChartLinkable item : (List<ChartLinkable>)all.toList())
    {
      if (item.getChartLink() != null && !links.contains(item.getChartLink()))
        links.add(item.getChartLink());
    }
    links.remove(ChartLink.ALL);
    return links;
  }
  
  static List findLinkedInDock(Page dock)
  {
    List<ChartLinkable> items = new ArrayList<>();
    for(ChartLinkable item : (List<ChartLinkable>)all.toList())
    {
      if (item.getDock() == dock && item.getChartLink() == ChartLink.ALL)
        items.add(item);
    }
    return items;
  }

  static List findByChartLink(ChartLink link)
  {
    List<ChartLinkable> items = new ArrayList<>();
    for(ChartLinkable item : (List<ChartLinkable>)all.toList())
    {
      if (item.getChartLink() == link)
        items.add(item);
    }
    return items;
  }

  static FileCacheLock all = new FileCacheLock();
}
