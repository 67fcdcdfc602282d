package com.melsanex.platform.ui.util;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.FontUtil;
import com.melsanex.platform.common.KeyMapManager;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.Enums.TextAlign;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.draw.Text;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.draw.graph.InstrumentActionId;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Objects;

import javafx.scene.input.KeyCombination;
import app.ui3.InstrumentChooser;

/**
 * Represents a single instrument tile in the compact symbol list.
 *
 * <p>Each tile knows its bounding rectangle (in panel coordinates), whether it
 * is hovered, pressed, or has its shortcut badge in the hover/press state, and
 * how to paint itself, its shortcut badge, and the shortcut tooltip.
 */
class InstrumentTile
{
  MWInstrument instrument;
  Rectangle2D bounds;
  Rectangle2D shortcutArea;

  boolean hovered = false;
  boolean hoveredShortcut = false;
  boolean shortcutPressed = false;
  boolean pressed = false;

  TextLayout labelLayout;
  Text titleText;
  Text subtitleText;
  final CompactTable panel;

  InstrumentTile(CompactTable panel, MWInstrument instr, double x, double y)
  {
    Objects.requireNonNull(panel);
    this.panel = panel;
    double w = InstrumentChooser.getAverageCharWidth();
    bounds = panel.host.createRectD(x, y, w, InstrumentChooser.getRowHeight());
    // The 12 px badge sits 15 px in from the right edge and 7 px down from the top of the tile.
    shortcutArea = panel.host.createRectD(bounds.getMaxX() - 15, y + 7, 12, 12);
    this.instrument = instr;
    TextStyle style = PlatformSettings.getQuickSearchButtonSettings().getSymbolStyle().getTextStyle();
    labelLayout = panel.host.createLabel(instr.getSymbolDisplay(), style);
    String displayTitle = instr.getTitle();
    if (CommonUtil.isBlank(displayTitle))
      displayTitle = instr.getDescription();
    // The title and subtitle use a non-bold style 3 pt smaller than the symbol.
    style = style.withBold(false).withSize(style.getFont().getSize2D() - 3f);
    if (!CommonUtil.isBlank(displayTitle) && PlatformSettings.getQuickSearchButtonSettings().showTitle())
    {
      titleText = new Text(displayTitle);
      titleText.setHAlign(TextAlign.LEFT);
      titleText.setFont(style.getFont());
      titleText.setMaxLines(1);
      // The text wraps to the tile width minus 15 px so it does not run under the shortcut badge.
      titleText.layout((int)(bounds.getWidth() - 15));
      titleText.setTextColor(Colors.text());
    }

    if (PlatformSettings.getQuickSearchButtonSettings().showExpiry())
    {
      String text = "";
      if (instr.getExpiryDate() != null)
        text = CommonUtil.formatExpiry(instr.getExpiryTime() + 10 * 3600 * 1000);
      // The service name is appended only when more than one account service exists, with a space
      // separating it from any expiry text.
      if (AccountService.getServices().size() > 1)
      {
        if (!CommonUtil.isBlank(text))
          text += " ";
        ServiceType stype = instr.getSourceType();
        if (stype != null)
        {
          if (!CommonUtil.isBlank(stype.getShortName()))
            text += stype.getShortName();
          else
            text += stype.getName();
        }
      }
      if (!CommonUtil.isBlank(text))
      {
        subtitleText = new Text(text);
        subtitleText.setHAlign(TextAlign.LEFT);
        subtitleText.setFont(style.getFont());
        subtitleText.setMaxLines(1);
        subtitleText.layout((int)(bounds.getWidth() - 15));
        subtitleText.setTextColor(Colors.text());
      }
    }
  }

  /**
   * Resets the hover, press, and shortcut-press state to their defaults.
   * Called when the mouse leaves this tile while it holds the panel's focus
   * for event dispatch.
   */
  void resetState()
  {
    pressed = false;
    shortcutPressed = false;
    hoveredShortcut = false;
    hovered = false;
  }

  boolean contains2(double x, double y)
  {
    return bounds.contains(x, y);
  }


  /**
   * Updates the hover state for this tile.
   *
   * @param x mouse x-coordinate in panel coordinates
   * @param y mouse y-coordinate in panel coordinates
   * @return true if the hover state changed (and the panel should repaint)
   */
  boolean updateHover(double x, double y)
  {
    if (contains2(x, y))
    {
      // Each branch below returns true only on a real change in hover or badge-hover state, so
      // dispatchToTile repaints only when needed.
      if (!hoveredShortcut && isOverShortcut(panel.host.mapPoint(x, y)))
      {
        hoveredShortcut = true;
        hovered = true;
        return true;
      }
      if (hoveredShortcut && !isOverShortcut(panel.host.mapPoint(x, y)))
      {
        hoveredShortcut = false;
        hovered = true;
        return true;
      }
      if (!hovered)
      {
        hoveredShortcut = isOverShortcut(panel.host.mapPoint(x, y));
        hovered = true;
        return true;
      }
      return false;
    }
    else
    {
      hoveredShortcut = false;
      if (!hovered)
        return false;
      hovered = false;
      return true;
    }
  }

  /**
   * Updates the pressed state for this tile.
   *
   * @param x mouse x-coordinate in panel coordinates
   * @param y mouse y-coordinate in panel coordinates
   * @return true if the pressed state changed
   */
  boolean updatePress(double x, double y)
  {
    if (contains2(x, y))
    {
      if (pressed)
        return false;
      pressed = true;
      return true;
    }
    else
    {
      if (!pressed)
        return false;
      pressed = false;
      return true;
    }
  }

  /**
   * Handles a click event for this tile.  If the click falls on the shortcut
   * badge, opens the shortcut-assignment dialog; otherwise selects this
   * instrument.
   *
   * @param x mouse x-coordinate in panel coordinates
   * @param y mouse y-coordinate in panel coordinates
   * @return true if the click was handled by this tile
   */
  boolean onClick(double x, double y)
  {
    if (contains2(x, y))
    {
      // While shortcutPressed is set, a repeat click inside the tile is not handled, so the
      // instrument is not selected twice.
      if (shortcutPressed)
        return false;
      if (isOverShortcut(panel.host.mapPoint(x, y)))
      {
        KeyCombination shortcut = ActionUtil.ShortcutRegistry.findShortcut(getShortcutId());
        Dialogs.ShortcutDialog dlg = new Dialogs.ShortcutDialog(getDisplaySymbol(), Enums.Icon.NO_ICON.getIcon(20), shortcut, getShortcutId());
        dlg.showAndWait();
        // The binding changes only if the dialog was confirmed and returned a different
        // combination, compared by reference.
        if (!dlg.isCancelled() && dlg.getShortcut() != shortcut)
        {
          KeyMapManager.bindKey(new InstrumentActionId(getShortcutId()), shortcut, dlg.getShortcut());
        }
        return true;
      }
      // Selecting the instrument sets shortcutPressed, which is cleared by a later click-dispatch
      // outside this tile.
      panel.host.instrumentProp.set(instrument);
      shortcutPressed = true;
      return true;
    }
    else
    {
      if (!shortcutPressed)
        return false;
      shortcutPressed = false;
      return true;
    }
  }

  /** Returns the keyboard-shortcut identifier string for this instrument. */
  String getShortcutId()
  {
    return "SYMBOL:" + instrument.getKey();
  }

  /** Returns the display symbol (e.g. "ES") for use in the shortcut dialog. */
  String getDisplaySymbol()
  {
    return instrument.getSymbolDisplay();
  }

  /**
   * Returns true if the given point is over the shortcut badge area
   * (with a small padding so the cursor doesn't need to be pixel-perfect).
   */
  boolean isOverShortcut(Point2D p)
  {
    // Without an assigned shortcut the badge is never drawn, so it is never hit either.
    if (ActionUtil.ShortcutRegistry.findShortcut(getShortcutId()) == null)
      return false;
    // The badge hit area is grown by 10 px each way.
    Rectangle2D r = panel.host.expandRect(shortcutArea, 10, 10);
    return r.contains(p);
  }

  /**
   * Returns true if the tile and the favourites visible area intersect vertically.
   */
  boolean isVisibleInViewport()
  {
    double tileTop    = bounds.getY() - panel.scrollY;
    double tileBottom = bounds.getMaxY() - panel.scrollY;
    return (tileBottom > panel.favouritesArea.getY()) && (tileTop < panel.favouritesArea.getMaxY());
  }

  void paint(FXGraphics2D g)
  {
    this.paintAt(g, panel.host.rectOrigin(bounds));

    if (ActionUtil.ShortcutRegistry.findShortcut(getShortcutId()) != null)
    {
      Rectangle2D sb = shortcutArea;
      Enums.Icon.SHORTCUT.draw(g, sb.getX(), sb.getY(), sb.getWidth(), new Color[] {panel.host.shade(UIUtil.darkTheme ? 220 : 80)});
    }
  }

  /**
   * Paints the tile at the given origin, translating temporarily so that the
   * tile's local coordinate system starts at (0, 0).
   */
  void paintAt(FXGraphics2D g, Point2D origin)
  {
    g.translate(origin.getX(), origin.getY());
    try
    {
      Color color = panel.host.getTheme().getCard();
      if (hovered)
        color = panel.host.getTheme().getCardHover();
      if (pressed)
        color = panel.host.getTheme().getCardPressed();
      g.setColor(color);
      g.b(0, 0, bounds.getWidth(), bounds.getHeight(), 5, 5);

      g.setColor(panel.host.shade(UIUtil.darkTheme ? 255 : 0));
      // The text block height is the sum of the lines present, so the block is centred vertically
      // inside the tile.
      int height = labelLayout.getHeight();
      if (titleText != null)
        height += titleText.getHeight();
      if (subtitleText != null)
        height += subtitleText.getHeight();

      double y = (bounds.getHeight() - height) / 2;
      double width = labelLayout.getWidth();
      if (titleText != null && titleText.getWidth() > width)
        width = titleText.getWidth();
      if (subtitleText != null && subtitleText.getWidth() > width)
        width = subtitleText.getWidth();
      int x = 10;
      labelLayout.draw(g, x, y);
      y += labelLayout.getHeight();
      if (titleText != null)
      {
        titleText.setLocation(x, y);
        titleText.draw(g);
        y += titleText.getHeight();
      }
      if (subtitleText != null)
      {
        subtitleText.setLocation(x, y);
        subtitleText.draw(g);
      }
    }
    finally
    {
      g.translate(-origin.getX(), -origin.getY());
    }
  }

  /**
   * Paints the floating shortcut-key tooltip above (or below) the shortcut badge.
   * The tooltip is only shown when {@link #hoveredShortcut} is true and a shortcut
   * is actually assigned to this instrument.
   */
  void paintShortcutTip(FXGraphics2D g)
  {
    // Only draw the tip when the cursor is actually over the shortcut badge.
    if (!hoveredShortcut)
      return;

    KeyCombination kc = ActionUtil.ShortcutRegistry.findShortcut(getShortcutId());
    if (kc == null)
      return;

    String t = kc.getDisplayText();
    TextLayout tl = TimeFormat.createLayout(t, FontUtil.getFont(16f));
    // Draw the tip above the badge; fall back to below if there isn't enough room.
    double ty = shortcutArea.getY() - tl.getHeight() - 10;
    // Above y 80 there is not enough room, so the tip moves 10 px below the badge.
    if (ty < 80)
      ty = shortcutArea.getMaxY() + 10;
    // The tip is centred horizontally on the badge's left edge.
    Rectangle2D r = panel.host.createRectD(shortcutArea.getX() - tl.getWidth() / 2, ty, tl.getWidth(), tl.getHeight());
    g.setColor(panel.host.shade(UIUtil.darkTheme ? 40 : 240));
    g.fill(panel.host.toShape(panel.host.expandRect(r, 8, 4)));
    tl.draw(g, r.getX(), r.getY());
  }
}
