/*
 * Holds a named group of LiveTicker objects together with a chart link and optional foreground and
 * background colors. It round-trips through getNVPs and fromJSON with the keys name, link, fg, bg
 * and tickers; tickers are written as symbols and resolved back to LiveTicker objects on load. A
 * null color stands for the theme color, which the getters substitute, and toSection turns the
 * group into a WLSection.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.util.NVPable;
import com.melsanex.platform.common.Destroyable;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.themes.Colors;
import style.ClockStyle;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Bean that represents a group configuration including sync link, colors and the tickers.
 */
public class GroupInfo implements NVPable, Destroyable {

  public GroupInfo(JSONObject json) {
    fromJSON(json);
  }

  public GroupInfo(String name, List tickers) {
    this.tickers = tickers;
    this.name = name;
  }

  public String getName() { return name; }

  public void setName(String name) { this.name = name; }

  public Enums.ChartLink getLink() { return link; }

  public void setLink(Enums.ChartLink link) {
    // An invalid link is ignored and the previous link stays.
    if (!Enums.ChartLink.isValidLink(link)) return;
    this.link = link;
  }

  public List getTickers() { return tickers; }

  public void setTickers(List tickers) { this.tickers = tickers; }

  /**
   * A color left null, or set to exactly the current theme color, counts as default.
   */
  public boolean isDefaultColors() {
    if (foreground != null && !CommonUtils.isEqual(foreground, Colors.getGroupFG())) return false;
    if (background != null && !CommonUtils.isEqual(background, Colors.getGroupBG())) return false;
    return true;
  }

  public Color getForeground() {
    // The theme color is looked up on each call, so a null field follows theme changes.
    return foreground == null ? Colors.getGroupFG() : foreground;
  }

  public void setForeground(Color foreground) { this.foreground = foreground; }

  public Color getBackground() {
    return background == null ? Colors.getGroupBG() : background;
  }

  public void setBackground(Color background) { this.background = background; }

  @Override
  public List getNVPs() {
    return CommonUtils.listOf(nvpText("name", name), nvp("link", link), nvp("fg", foreground), nvp("bg", background), nvp("tickers", toSymbols(tickers)));
  }

  public WLSection toSection() {
    WLSection section = new WLSection(name);
    section.setLink(link);
    // A style is attached only when a color was set; the raw fields are passed, so an unset color
    // stays null.
    if (foreground != null || background != null)
      section.setStyle(new ClockStyle(null, foreground, background, true));
    return section;
  }

  @Override
  public void fromJSON(JSONObject json) {
    name = json.str("name");
    try {
      // Any exception while parsing the link is swallowed, leaving link as it was (null for a new
      // instance).
      link = Enums.ChartLink.fromString(json.str("link"));
    }
    catch (Exception e) {}
    foreground = json.getColor("fg");
    background = json.getColor("bg");
    tickers = new ArrayList<>();
    // Symbols that findTicker cannot resolve give null and are skipped, so the loaded list can be
    // shorter than the stored one.
    for (String ticker : (List<String>)json.getStringList("tickers")) {
      LiveTicker lt = findTicker(ticker);
      if (lt != null)
        tickers.add(lt);
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null)
      return false;
    if (!(obj instanceof GroupInfo))
      return false;
    GroupInfo o = (GroupInfo)obj;
    // Link is not compared, so two groups that differ only in link are equal.
    return CommonUtils.isEqual((Object)name, (Object)o.name) && CommonUtils.isEqual(foreground, o.foreground)
        && CommonUtils.isEqual(background, o.background) && CommonUtils.listsEqual(tickers, o.tickers);
  }

  @Override
  public GroupInfo clone() {
    try {
      GroupInfo clone = (GroupInfo)super.clone();
      // The list is copied but still holds the same ticker objects.
      clone.tickers = new ArrayList<>(tickers);
      return clone;
    }
    catch (Exception e) {
      return null;
    }
  }

  private String name;
  private List tickers;
  private Color foreground;
  private Color background;
  private Enums.ChartLink link;
}
