/*
 * Holds one search result row built by SearchResultsTable.layoutRows, with pre-laid-out text for
 * the symbol and exchange, an optional subtitle, the title, type, currency and notes at fixed x
 * offsets, plus a heart area that toggles the favourite. press, updatePressed and click are the
 * hit-test callbacks that dispatch passes in. Each one updates a flag and returns true only when
 * the row's state changed, and that result decides the refresh and the active row. Painting runs
 * in row-local coordinates after a translation to the row's view origin.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.Enums.TextAlign;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.draw.Text;
import com.melsanex.platform.service.AccountService;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;
import app.ui3.InstrumentChooser;

class SymbolRow
{
  SymbolRow(SearchResultsTable tbl, MWInstrument instr, double symbolWidth, double titleWidth, double x, double y)
  {
    owner = tbl;
    // Width comes from the table's current width, so the table must have been sized first.
    bounds = tbl.host.createRectangle(x, y, tbl.width - 10, InstrumentChooser.getHeaderHeight());
    instrument = instr;

    TextStyle symStyle = PlatformSettings.getQuickSearchButtonSettings().getLabel().getStyle();
    symbolBlock = tbl.host.createTextBlock(instr.getSymbolDisplay()+"."+instr.getExchange(), symStyle);

    String ttl = instr.getTitle();
    if (CommonUtil.isNullOrEmpty(ttl)) ttl = instr.getDescription();
    TextStyle titleStyle = symStyle.withBold(false).withSize(symStyle.getFont().getSize2D() - 2);
    String subtitle = "";
    if (instr.getExpiryDate() != null)
      subtitle = CommonUtil.formatDate(instr.getExpiryTime()+10*60*60*1000L);
    // The broker name is added only when more than one service is active, using the short name
    // when it has one.
    if (AccountService.getActiveServices().size() > 1)
    {
      if (!CommonUtil.isNullOrEmpty(subtitle)) subtitle += " ";
      ServiceType broker = instr.getSourceType();
      if (broker != null)
      {
        if (!CommonUtil.isNullOrEmpty(broker.getShortName()))
          subtitle += broker.getShortName();
        else
          subtitle += broker.getName();
      }
    }
    if (!CommonUtil.isNullOrEmpty(subtitle))
      subtitleBlock = tbl.host.createTextBlock(subtitle, titleStyle);

    // Columns follow from the measured widths: with symbol 140 and title 160, title starts at 150,
    // type at 310, currency at 375 and notes at 420, and notes wrap at the table width minus 465.
    symbolX = 10;
    titleText = makeText(ttl, titleStyle, 150);
    titleX = symbolX + symbolWidth;
    typeText = makeText(instr.getType().getName(), titleStyle, 60);
    typeX = titleX + titleWidth;
    currencyText = makeText(instr.getCurrency(), titleStyle, 35);
    currencyX = typeX + 65;
    notesX = currencyX + 45;
    notesText = makeText(instr.getNotes(), titleStyle, tbl.width - notesX - 45);
    // A 24-pixel square for the heart, 32 pixels in from the right edge and centred vertically in
    // the row.
    heartBounds = tbl.host.createRectangle(bounds.getMaxX() - 32, bounds.getY()+(bounds.getHeight()-24)/2, 24, 24);
  }

  Text makeText(String txt, TextStyle style, double w)
  {
    Text t = new Text(txt);
    t.setHAlign(TextAlign.LEFT);
    t.setFont(style.getFont());
    // Text is left-aligned, wrapped at width w and limited to two lines.
    t.setMaxLines(2);
    t.layout((int)w);
    t.setTextColor(Colors.text());
    return t;
  }

  void reset()
  {
    clicked = pressed = hovered = false;
  }

  @SuppressWarnings("RedundantIfStatement")
  boolean isVisible()
  {
    // The row is visible when any part of it overlaps the 350-pixel viewport; a row at 380 to 410
    // is shown with scroll 40 (top at 340) but hidden with scroll 20 (top at 360).
    double y = bounds.getY() - owner.scrollOffset;
    if (bounds.getMaxY() - owner.scrollOffset <= 0 || y >= 350)
      return false;
    return true;
  }

  boolean contains3(double x, double y)
  {
    return bounds.contains(x, y);
  }

  boolean press(double x, double y)
  {
    if (contains3(x, y))
    {
      // Over the heart, both flags are set; returns false only if both were already set.
      if (heartBounds.contains(x, y))
      {
        if (heartHovered && hovered) return false;
        heartHovered = true;
        hovered = true;
        return true;
      }
      // Inside the row but off the heart, only clearing heartHovered counts as a change.
      if (hovered)
      {
        if (!heartHovered) return false;
        heartHovered = false;
        return true;
      }
      hovered = true;
      return true;
    }
    else if (hovered || heartHovered)
    {
      hovered = false;
      heartHovered = false;
      return true;
    }
    return false;
  }

  boolean updatePressed(double x, double y)
  {
    if (contains3(x, y))
    {
      // Reports a change only on entering or leaving, not on every move inside.
      if (pressed) return false;
      pressed = true;
      return true;
    }
    else if (pressed)
    {
      pressed = false;
      return true;
    }
    return false;
  }

  boolean click(double x, double y)
  {
    if (contains3(x, y))
    {
      // clicked latches, so further clicks inside are ignored until a click outside, or a reset,
      // clears it.
      if (clicked) return false;
      // The field is replaced by the registered instrument before its key is used or published.
      instrument = MWInstrument.createAndRegister(instrument);
      if (heartBounds.contains(x, y))
      {
        // A click on the heart toggles the key in the favourite list; any other click inside the
        // row publishes the instrument to the host.
        List<String> keys = PlatformSettings.getFavInstrKeys();
        if (!keys.contains(instrument.getKey()))
          keys.add(instrument.getKey());
        else
          keys.remove(instrument.getKey());
        clicked = true;
        return true;
      }
      owner.host.instrumentProp.set(instrument);
      clicked = true;
      return true;
    }
    else if (clicked)
    {
      clicked = false;
      return true;
    }
    return false;
  }

  String getDragKey()
  {
    return "SYMBOL:" + instrument.getKey();
  }

  String getDisplayName()
  {
    return instrument.getSymbolDisplay();
  }

  void paint(FXGraphics2D g)
  {
    if (!isVisible()) return;
    Point2D origin = owner.host.toViewPoint(bounds);
    paintAt(g, origin);
  }

  void paintAt(FXGraphics2D g, Point2D origin)
  {
    // Draw the text and icon
    g.translate(origin.getX(), origin.getY());
    try
    {
      Color bg = null;
      if (owner.selected == instrument) bg = owner.host.getTheme().getCard();
      // Pressed takes precedence over hovered, and hovered over selected; with none of them, no
      // background is drawn.
      if (hovered) bg = owner.host.getTheme().getCardHover();
      if (pressed) bg = owner.host.getTheme().getCardPressed();
      if (bg != null)
      {
        g.setColor(bg);
        Shape rr = owner.host.roundRect(0, 0, bounds.getWidth(), bounds.getHeight(), 5);
        g.fill(rr);
      }

      int h = symbolBlock.getHeight();
      if (subtitleBlock != null) h += subtitleBlock.getHeight();
      // Symbol and subtitle are stacked and centred together as a single block.
      double y = (bounds.getHeight() - h) / 2;
      g.a();
      // Clips to 3 pixels short of the title column so a long symbol cannot run into the title.
      g.setClip(owner.host.createRectangle(0, 0, titleX-3, bounds.getHeight()));
      symbolBlock.draw(g, symbolX, y);
      y += symbolBlock.getHeight();
      if (subtitleBlock != null)
        subtitleBlock.draw(g, symbolX, y);
      g.setClip(null);
      g.b();

      y = (bounds.getHeight() - titleText.getHeight()) / 2;
      titleText.setLocation(titleX, y);
      titleText.draw(g);

      y = (bounds.getHeight() - typeText.getHeight()) / 2;
      typeText.setLocation(typeX, y);
      typeText.draw(g);

      y = (bounds.getHeight() - currencyText.getHeight()) / 2;
      currencyText.setLocation(currencyX, y);
      currencyText.draw(g);

      y = (bounds.getHeight() - notesText.getHeight()) / 2;
      notesText.setLocation(notesX, y);
      notesText.draw(g);

      Color c = null;
      // A favourite gets a red heart and anything else a grey one, each a little brighter while
      // the heart is hovered.
      if (PlatformSettings.getFavInstrKeys().contains(instrument.getKey()))
        c = owner.host.rgb(heartHovered ? 210 : 180, 0, 0);
      else
        c = owner.host.getGrey(heartHovered ? 110 : 100);
      double size = 16;
      y = (bounds.getHeight() - size) / 2;
      Icon.HEART.paint(g, heartBounds.getX(), y, size, c);
    }
    finally
    {
      // Undone in finally so the caller's transform is restored even if drawing throws.
      g.translate(-origin.getX(), -origin.getY());
    }
  }

  MWInstrument instrument;
  Rectangle2D bounds;

  /**
   * Set only by the callbacks and cleared by reset.
   */
  boolean hovered = false, clicked = false, pressed = false;
  boolean heartHovered = false;

  TextBlock symbolBlock, subtitleBlock;
  Text titleText, typeText, currencyText, notesText;

  double symbolX, titleX, typeX, currencyX, notesX;
  Rectangle2D heartBounds;

  final SearchResultsTable owner;
}
