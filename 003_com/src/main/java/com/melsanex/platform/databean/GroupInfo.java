/*
 * Holds one named group of tickers along with its chart link and optional foreground and
 * background colors. It converts the group to and from the JSON settings format and to a
 * WLSection. fromJSON rebuilds the ticker list by looking up each stored symbol, while getNVPs
 * writes the symbols back out, so both must use the same keys: name, link, fg, bg and tickers. A
 * null color means the theme's group color applies, and the getters, isDefaultColors and toSection
 * all rely on that.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.ListContainer;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.JsonSettingsCodec;
import com.melsanex.platform.common.themes.Colors;

import app.info.FontColorValue;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GroupInfo implements ListContainer, JsonSettingsCodec
{
  private String name;
  private List tickers;
  /**
   * Null means the group has no color of its own, and the getters then fall back to the current
   * theme's group colors.
   */
  private Color foreground, background;
  private Enums.ChartLink link;

  public GroupInfo(JSONObject json) { fromJSON(json); }

  public GroupInfo(String name, List tickers)
  {
    this.tickers = tickers;
    this.name = name;
  }

  public String getName() { return name; }
  public void setName(String name) { this.name = name; }

  public Enums.ChartLink getLink() { return link; }
  public void setLink(Enums.ChartLink link) 
  { 
    // An invalid link is ignored and the previous link is kept.
    if (!Enums.ChartLink.isValidLink(link)) return;
    this.link = link; 
  }

  public List getTickers() { return tickers; }
  public void setTickers(List tickers) { this.tickers = tickers; }

  public boolean isDefaultColors()
  {
    // A color counts as default when it is unset or equal to the theme color, so an explicitly
    // stored theme color still reports true.
    return (foreground == null || CommonUtil.sameColor(foreground, Colors.getGroupFG())) &&
           (background == null || CommonUtil.sameColor(background, Colors.getGroupBG()));
  }

  public Color getForeground() { return foreground == null?Colors.getGroupFG():foreground; }
  public void setForeground(Color foreground) { this.foreground = foreground; }
  public Color getBackground() { return background == null?Colors.getGroupBG():background; }
  public void setBackground(Color background) { this.background = background; }

  @Override
  public List getNVPs() 
  {
    return CommonUtil.toList(
      quotedNameValue("name", name),
      nameValuePair("link", link),
      colorNameValue("fg", foreground),
      colorNameValue("bg", background),
      collectionNameValue("tickers", tickerSymbols(tickers)));
  }

  public WLSection toSection()
  {
    WLSection section = new WLSection(name);
    section.setLink(link);
    // A style is attached only when at least one color was set, and the other color may be passed
    // on as null.
    if (foreground != null || background != null)
      section.setStyle(new FontColorValue(null, foreground, background, true));
    return section;
  }

  @Override
  public void fromJSON(JSONObject json)
  {
    name = json.str("name");
    try
    {
      String val = json.str("link");
      link = Enums.ChartLink.fromString(val);
    }
    // a link that cannot be parsed leaves the current one in place
    catch(Exception exc) { }
    
    foreground = json.getColor("fg");
    background = json.getColor("bg");
    tickers = new ArrayList();
    List symbols = json.getStringList("tickers");
    for(String it : (List<String>) symbols)
    {
      LiveTicker t = findTicker(it);
      // Symbols for which findTicker returns null are dropped, so the rebuilt list can be shorter
      // than the stored one.
      if (t != null) tickers.add(t);
    }
  }

  @Override public boolean equals(Object obj)
  {
    if (obj == null) return false;
    if (!(obj instanceof GroupInfo)) return false;
    GroupInfo g = (GroupInfo) obj;
    return 
      CommonUtil.isEqual((Object)name, (Object)g.name) &&
      CommonUtil.sameColor(foreground, g.foreground) &&
      CommonUtil.sameColor(background, g.background) &&
      CommonUtil.isEqualList(tickers, g.tickers);
  }
  
  @Override public GroupInfo clone()
  {
    try
    {
      GroupInfo copy = (GroupInfo) super.clone();
      // The copy gets its own list, so adding or removing tickers on it leaves the original's list
      // unchanged, while the ticker objects themselves are shared.
      copy.tickers = new ArrayList(tickers);
      return copy;
    }
    catch(Exception ignore) { }
    return null;
  }
}
