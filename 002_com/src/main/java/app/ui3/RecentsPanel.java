/*
 * Lays out and paints the popup's sections: one horizontally scrollable row of recent bar sizes,
 * wrapped rows of favourites, and wrapped rows of time spans that appear only when the host has a
 * linked property. rebuildItems places each RecentItem in canvas coordinates and fills allItems in
 * that section order, which itemAt and dispatchToItems scan. Pointer events from
 * RecentsMouseHandler reach items through dispatchToItems. paint shifts recents by scrollX and
 * draws the dragged favourite, drop indicator and tooltips last.
 */
package app.ui3;

import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.Enums.TimeSpan;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.ui.table.Renderable;
import com.melsanex.platform.ui.table.TableCanvasPane;

import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

class RecentsPanel implements Renderable {
  final BarSizeMenuButton host;
  /**
   * scrollX is the recents row offset, contentWidth the x just past its last card and gap, and
   * favouritesY and timeSpansY the header positions.
   */
  double width, height, scrollY, scrollX, contentWidth, favouritesY, timeSpansY;
  List<RecentItem> recentItems;
  List<RecentItem> favouriteItems;
  List<RecentItem> timeSpanItems;
  List<RecentItem> allItems;
  TableCanvasPane panel;
  RecentsMouseHandler handler;
  /**
   * pressedItem is the favourite being dragged, dropTarget the favourite under it, and hoveredItem
   * the item that last handled an event.
   */
  RecentItem pressedItem, dropTarget, hoveredItem;
  boolean dropAfter, dragging;
  Point2D mousePoint;
  Rectangle2D dropIndicator, scrollArea;

  RecentsPanel(BarSizeMenuButton host, TableCanvasPane panel) {
    this.host = host;
    scrollX = contentWidth = 0;
    recentItems = new ArrayList<>();
    favouriteItems = new ArrayList<>();
    timeSpanItems = new ArrayList<>();
    allItems = new ArrayList<>();
    pressedItem = null;
    dropTarget = null;
    hoveredItem = null;
    dropAfter = false;
    dragging = false;
    scrollArea = host.createIntRect(0, 0, 0, 0);
    this.panel = panel;
    handler = new RecentsMouseHandler(host, panel, this);
  }

  /**
   * Columns are the larger of the recent and favourite counts, limited by getVisibleRowCount and
   * raised to at least 3. Each column is a card plus a 5 px gap, with a 5 px margin, so 3 columns
   * of 60 px give 200. Items are rebuilt first when favourites are empty so the counts are
   * current.
   */
  int computeWidth() {
    int items = BarSizeMenuButton.getVisibleRowCount();
    if (favouriteItems.isEmpty())
      rebuildItems();
    items = host.minOf(host.maxOf(recentItems.size(), favouriteItems.size()), items);
    if (items < 3)
      items = 3;
    return items * (BarSizeMenuButton.getPanelWidth() + 5) + 5;
  }

  int computeHeight() {
    // Rows round up: 7 favourites at 6 per row give 2 rows, each one card height plus 10.
    int favRows = (int)Math.ceil((float)host.getFavoriteSizes().size() / BarSizeMenuButton.getVisibleRowCount());
    var height = favRows * BarSizeMenuButton.getPanelHeight() + favRows * 10;
    // Recents add 40 plus one row, and time spans add 25 plus their rounded-up rows at 5 px
    // spacing. The total then goes through host.minOf with 600.
    if (!host.getRecentSizes().isEmpty()) {
      height += 40;
      height += BarSizeMenuButton.getPanelHeight();
    }
    if (host.linkedProperty != null) {
      height += 25;
      var numTs = (int)Math.ceil((float)TimeSpan.values().length / BarSizeMenuButton.getVisibleRowCount());
      height += numTs * BarSizeMenuButton.getPanelHeight() + numTs * 5;
    }
    return host.minOf(600, height);
  }

  /**
   * Returns the mouse handler built in the constructor.
   */
  @Override
  public InputHandler getTooltip() {
    return handler;
  }

  void requestRepaint() {
    panel.requestRedraw(true);
  }

  RecentItem favouriteAt(Point2D p) {
    for (var item : favouriteItems) {
      if (item.hitTest(p.getX(), p.getY()))
        return item;
    }
    return null;
  }

  /**
   * Returns the first hit in allItems order, testing the coordinates as given without the scrollX
   * shift.
   */
  RecentItem itemAt(Point2D p) {
    for (var item : allItems) {
      if (item.hitTest(p.getX(), p.getY()))
        return item;
    }
    return null;
  }

  /**
   * Needs at least two favourites and a pointer. The left half of the target inserts before it and
   * the right half after, and the 5 px indicator fills the gap on that side. For a card at x 5 and
   * width 60, a pointer at 50 passes the centre at 35, so the indicator spans 65 to 70.
   */
  void updateDropTarget() {
    dropIndicator = null;
    if (favouriteItems.size() <= 1 || mousePoint == null)
      return;
    dropTarget = favouriteAt(mousePoint);
    if (dropTarget == null)
      return;
    var x = dropTarget.bounds.getX();
    var y = dropTarget.bounds.getY();
    dropAfter = false;
    if (mousePoint.getX() > dropTarget.bounds.getCenterX()) {
      x = dropTarget.bounds.getMaxX() + 5;
      dropAfter = true;
    }
    dropIndicator = host.createRect(x - 5, y, 5, dropTarget.bounds.getHeight());
  }

  /**
   * Tries the last handling item first and resets its flags once the pointer leaves it. After
   * that, the first item in allItems whose check returns true becomes hoveredItem. Recent items
   * get x plus scrollX so screen positions match their bounds.
   */
  boolean dispatchToItems(double x, double y, HitCheck check) {
    if (hoveredItem != null) {
      double hx = recentItems.contains(hoveredItem) ? x + scrollX : x;
      if (!hoveredItem.hitTest(hx, y)) {
        hoveredItem.reset();
        hoveredItem = null;
        requestRepaint();
      } else if (check.doCheck(hoveredItem, hx, y)) {
        requestRepaint();
        return true;
      }
    }
    for (var item : allItems) {
      if (check.doCheck(item, recentItems.contains(item) ? x + scrollX : x, y)) {
        hoveredItem = item;
        requestRepaint();
        return true;
      }
    }
    return false;
  }

  void onMouseHover(double x, double y) {
    dispatchToItems(x, y, (item, px, py) -> item.hover(px, py));
  }

  void onMousePress(double x, double y) {
    dispatchToItems(x, y, (item, px, py) -> item.press(px, py));
  }

  /**
   * Any handled release hides the popup.
   */
  void onMouseRelease(double x, double y) {
    if (dispatchToItems(x, y, (item, px, py) -> item.release(px, py)))
      host.hide();
  }

  /**
   * Does nothing when the row fits, and otherwise clamps to 0..contentWidth-width. With
   * contentWidth 500, width 300 and scrollX 150, adding 100 gives 250, which leaves only 250
   * visible, so scrollX becomes 200.
   */
  void scrollBy(double y) {
    if (contentWidth <= width)
      return;
    this.scrollX += y;
    if (scrollX < 0)
      this.scrollX = 0;
    if (contentWidth - scrollX < width)
      this.scrollX = contentWidth - width;
    requestRepaint();
  }

  /**
   * Replaces every item from host data, dropping their flags. The scroll area uses the current
   * width, so setSize runs this again.
   */
  void rebuildItems() {
    double x, y = 2;
    allItems.clear();
    recentItems.clear();
    favouriteItems.clear();
    timeSpanItems.clear();
    scrollArea = host.createIntRect(0, 0, 0, 0);
    var yOffset = 20;

    // Recents
    x = 5;
    var recents = host.getRecentSizes();
    if (!recents.isEmpty()) {
      // Each section starts 20 px lower, which leaves room for its header.
      y += yOffset;
      for (int i = 0; i < recents.size(); i++) {
        recentItems.add(new RecentItem(this, recents.get(i), null, x, y));
        x += BarSizeMenuButton.getPanelWidth() + 5;
      }
      contentWidth = x;
      scrollArea = host.createRect(0, y, width, BarSizeMenuButton.getPanelHeight());
      y += BarSizeMenuButton.getPanelHeight() + 10;
    }

    // Favourites
    x = 5;
    var favourites = host.getFavoriteSizes();
    if (!favourites.isEmpty()) {
      // The header sits 10 px below the section start, above cards placed 20 px down.
      favouritesY = y + 10;
      y += yOffset;
      for (int i = 0; i < favourites.size(); i++) {
        // Wraps after every getVisibleRowCount cards: with 6, index 6 starts a row one card height
        // plus 5 lower, back at x 5.
        if (i != 0 && i % BarSizeMenuButton.getVisibleRowCount() == 0) {
          y += BarSizeMenuButton.getPanelHeight() + 5;
          x = 5;
        }
        favouriteItems.add(new RecentItem(this, favourites.get(i), null, x, y));
        x += BarSizeMenuButton.getPanelWidth() + 5;
      }
      y += BarSizeMenuButton.getPanelHeight() + 10;
    }

    // Timespans
    x = 5;
    if (host.linkedProperty != null) {
      var spans = TimeSpan.values();
      timeSpansY = y + 10;
      y += yOffset;
      for (int i = 0; i < spans.length; i++) {
        if (i != 0 && i % BarSizeMenuButton.getVisibleRowCount() == 0) {
          y += BarSizeMenuButton.getPanelHeight() + 5;
          x = 5;
        }
        timeSpanItems.add(new RecentItem(this, null, spans[i], x, y));
        x += BarSizeMenuButton.getPanelWidth() + 5;
      }
    }
    // Section order sets priority in itemAt and dispatchToItems.
    allItems.addAll(recentItems);
    allItems.addAll(favouriteItems);
    allItems.addAll(timeSpanItems);
    y += BarSizeMenuButton.getPanelHeight() + 5;
  }

  @Override
  public void setSize(double width, double height) {
    if (width == this.width && height == this.height)
      return;
    this.width = width;
    this.height = height;
    rebuildItems();
  }

  @Override
  public void paint(FXGraphics2D g) {
    g.setColor(host.getTheme().getMenuBg());
    g.fillRectangle(0, 0, width, height);
    var font = AppFonts.getBoldFont13Point5();

    // Draw recents
    if (!Util.isEmpty(recentItems)) {
      g.setColor(host.getTheme().isDark() ? Colors.white : host.alphaColor(80));
      g.setFont(font);
      g.drawString(host.localize("LBL_RECENTS"), 7, 10);
      // The shift is undone right after drawing recents, before anything else is painted.
      g.translate(-scrollX, 0);
      recentItems.forEach(m -> m.draw(g));
      g.translate(scrollX, 0);

      // arrow
      var item = recentItems.getFirst();
      var y = item.bounds.getY();
      double yOffset = item.bounds.getHeight() / 2.0;
      // The right arrow shows while content runs past the right edge, and the left arrow while the
      // row is scrolled from its start.
      if (contentWidth - scrollX > width) {
        g.translate(0, y);
        var xOffset = width - 12;
        g.translate(xOffset, 0);
        var path = new Path2D.Double();
        path.moveTo(4, yOffset - 10);
        path.lineTo(12, yOffset);
        path.lineTo(4, yOffset + 10);
        path.closePath();
        g.setColor(host.alphaColor(140));
        g.fill(path);
        g.translate(-xOffset, 0);
        g.translate(0, -y);
      }
      if (scrollX > 0) {
        g.translate(0, y);
        var path = new Path2D.Double();
        path.moveTo(0, yOffset);
        path.lineTo(10, yOffset - 10);
        path.lineTo(10, yOffset + 10);
        path.closePath();
        g.setColor(host.alphaColor(140));
        g.fill(path);
        g.translate(0, -y);
      }
    }

    // Draw favourites
    if (!favouriteItems.isEmpty()) {
      g.setColor(host.getTheme().isDark() ? Colors.white : host.alphaColor(80));
      g.setFont(font);
      g.drawText(host.localize("LBL_FAVOURITES"), 7, favouritesY);
      favouriteItems.forEach(m -> m.draw(g));
    }

    // Draw time spans
    if (!timeSpanItems.isEmpty()) {
      g.setColor(host.getTheme().isDark() ? Colors.white : host.alphaColor(80));
      g.setFont(font);
      g.drawText(host.localize("LBL_TIME_SPANS"), 7, timeSpansY);
      timeSpanItems.forEach(m -> m.draw(g));
    }
    // Draws the dragged favourite again with its top-left at the pointer.
    if (pressedItem != null && mousePoint != null)
      pressedItem.drawAt(g, mousePoint);
    if (dropIndicator != null) {
      g.setColor(host.rgb(150,150,0));
      g.fill(dropIndicator);
    }

    // Tooltips are painted last so they lie over every card.
    allItems.forEach(m -> m.drawShortcutTooltip(g));
  }
}
