/*
 * A named divider entry in a watch list with an optional chart link and text style. It round-trips
 * through one CSV-style string: toJson writes a "SECTION:" prefix and fromJson strips it again.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.common.CsvUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.TextStyle;
import app.info.FontColorValue;
import com.melsanex.common.CommonUtil;

import java.util.List;

public class WLSection extends WLEntry {

  private String name;
  private Enums.ChartLink link;

  public WLSection(String name) {
    this(name, null, null);
  }

  public WLSection(String name, FontColorValue style, Enums.ChartLink link) {
    this.name = name;
    this.link = link;
    this.style = style;
  }

  /**
   * Fields are read by position: name, then link, then style. Missing trailing fields leave link
   * or style null, and an empty list yields null.
   */
  public static WLSection fromJson(String str) {
    List<String> list = CsvUtil.parseList(str);
    if (CommonUtil.isEmpty(list)) return null;
    String name = list.get(0);
    // 8 is the length of "SECTION:", so only the prefix is cut off.
    if (name.startsWith("SECTION:")) name = name.substring(8);
    Enums.ChartLink link = null;
    FontColorValue style = null;
    if (list.size() > 1) link = Enums.ChartLink.fromString(list.get(1));
    if (list.size() > 2) style = new FontColorValue(TextStyle.readStyle(list.get(2)));
    return new WLSection(name, style, link);
  }

  @Override
  public boolean isSection() {
    return true;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Enums.ChartLink getLink() {
    return link;
  }

  public void setLink(Enums.ChartLink link) {
    this.link = link;
  }

  @Override
  public Object getProperty(String name) {
    // Only the keys name, link and style are known; a null or any other key gives null.
    if (name == null) return null;
    switch (name) {
      case "name":
        return this.name;
      case "link":
        return link;
      case "style":
        return style;
    }
    return null;
  }

  @Override
  public String toJson() {
    String ret = "SECTION:" + CsvUtil.quote(name);
    // When either value is set, the link slot is written even if empty so that a style always
    // lands in the third field. For example, no link plus an enabled style gives
    // SECTION:name,,style.
    if (style == null && link == null) return ret;
    else ret += "," + (link == null ? "" : link.name());
    if (style != null && style.isEnabled()) ret += "," + style.getTextStyle().toJson();
    return ret;
  }

  @Override
  public String toString() {
    return name;
  }
}
