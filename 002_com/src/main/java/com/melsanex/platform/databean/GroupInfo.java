/*
 * Holds one watch list group: its name, chart link, optional colours and the list of tickers.
 * Colours left null follow the theme's group colours. getNVPs and fromJSON save and restore the
 * group, storing tickers by key and resolving them through LiveTicker on load. toSection turns the
 * group into a WLSection, passing colours only when one is set.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.common.util.Identifiable;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.MWJsonUtil;
import com.melsanex.platform.common.themes.Colors;
import settings.FontSetting;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A bean containing info about a watch list group
 */
public class GroupInfo implements Identifiable, MWJsonUtil
{ 
  public GroupInfo(JSONObject json)
  {
    fromJSON(json);
  }

  public GroupInfo(String name, List tickers)
  {
    this.tickers = tickers;
    this.name = name;
  }
  
  public String getName() { return name; }
  public void setName(String name) { this.name = name; }

  public Enums.ChartLink getLink() { return link; }
  /**
   * A link that isValidLink rejects is ignored and the current link is kept.
   */
  public void setLink(Enums.ChartLink link)
  {
    if (!Enums.ChartLink.isValidLink(link)) return;
    this.link = link;
  }
  
  public List getTickers() { return tickers; }
  public void setTickers(List tickers) { this.tickers = tickers; }

  /**
   * True when each colour is either unset or equal to the current theme colour, so a colour that
   * was set to the theme value still counts as default.
   */
  public boolean isDefaultColors()
  {
    if (foreground != null && !Util.compare(foreground, Colors.getGroupFG())) return false;
    if (background != null && !Util.compare(background, Colors.getGroupBG())) return false;
    return true;
  }
  
  public Color getForeground() { return foreground == null ? Colors.getGroupFG() : foreground; }
  public void setForeground(Color fg) { this.foreground = fg; }

  public Color getBackground() { return background == null ? Colors.getGroupBG() : background; }
  public void setBackground(Color bg) { this.background = bg; }
  
  /**
   * Stored null colours stay unset and are not replaced by theme colours, so a group saved with no
   * colours keeps following the theme.
   */
  @Override
  public List getNVPs()
  {
    return Util.list(
        stringNvp("name", name), 
        nvp("link", link), 
        nvp("fg", foreground), nvp("bg", background),
        textNvp("tickers", this.tickerListJson(tickers)) 
        );
  }
  
  public WLSection toSection()
  {
    WLSection section = new WLSection(name);
    section.setLink(link);
    // A style is set only when at least one colour is set; the missing one is passed as null.
    if (foreground != null || background != null) section.setStyle(new FontSetting(null, foreground, background, true));
    return section;
  }

  /**
   * Tickers whose keys no longer resolve are dropped. If the link text fails to parse, the link
   * keeps its earlier value.
   */
  @Override
  public void fromJSON(JSONObject json)
  {
    name = json.str("name");
    try { link = Enums.ChartLink.fromString(json.str("link")); } 
    catch(Exception ex) {}
    foreground = json.getColor("fg");
    background = json.getColor("bg");
    tickers = new ArrayList();
    for(String key : json.getStringList("tickers"))
    {
      LiveTicker ticker = LiveTicker.byKey(key);
      if (ticker != null) tickers.add(ticker);
    }
  }
  
  /**
   * The link is not compared, so two groups that differ only by link are equal.
   */
  @Override
  public boolean equals(Object obj)
  {
    if (obj == null) return false;
    if (!(obj instanceof GroupInfo)) return false;
    GroupInfo info = (GroupInfo)obj;
    return Util.compare(name, info.name) && Util.compare(foreground, info.foreground) && Util.compare(background, info.background) && Util.compare(tickers, info.tickers);
  }
  
  /**
   * The ticker list is copied, so adding to or removing from the clone leaves the original list as
   * it was; the ticker objects themselves are shared. It returns null if cloning fails.
   */
  @Override
  public GroupInfo clone()
  {
    try
    {
      GroupInfo info = (GroupInfo)super.clone();
      info.tickers = new ArrayList(tickers);
      return info;
    }
    catch(Exception ex) { return null; }
  }

  private String name;
  private List tickers;
  private Color foreground;
  private Color background;
  private Enums.ChartLink link;
}
