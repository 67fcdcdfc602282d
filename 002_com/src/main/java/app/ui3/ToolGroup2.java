/*
 * Lays out one titled, horizontally scrollable row of MenuItem2 cells inside its owning
 * ToolMenuPanel and paints it. The constructor places the items left to right and records where
 * the content ends, and scroll keeps the horizontal offset within that extent. Both draw methods
 * shift the graphics down into the group's row and left by the offset, then undo each shift in
 * reverse order so the caller's transform is restored. Triangular arrows at the edges show that
 * more items lie to either side.
 */
package app.ui3;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.themes.Colors;

import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ToolGroup2 {

  List<MenuItem2> items;
  /**
   * Horizontal scroll in pixels; scroll keeps it between 0 and contentEnd minus the owner's width.
   */
  double scrollOffset;
  /**
   * X just past the last cell's trailing gap: with cell width 60 and three items it is 5 + 3 × 65
   * = 200.
   */
  double contentEnd;
  Rectangle2D bounds;
  double headerHeight = 28;
  String title;

  ToolGroup2(ToolMenuPanel owner, String title, double y, List menuItems) {
    this.owner = owner;
    this.title = title;
    bounds = owner.owner.createRect(0, y, owner.width, ComponentMenuButton.getTableHeight() + headerHeight);
    items = new ArrayList<MenuItem2>();
    double x = 5;
    for (Iterator it = menuItems.iterator(); it.hasNext(); ) {
      String id = (String) it.next();
      MenuItem2 item = new MenuItem2(owner, id, this, x, headerHeight);
      items.add(item);
      x += ComponentMenuButton.getCellWidth() + 5;
    }
    contentEnd = x;
  }

  void scroll(double amt) {
    // Nothing to scroll when all items fit in the visible width
    if (contentEnd <= owner.width) return;
    scrollOffset += amt;
    if (scrollOffset < 0) scrollOffset = 0;
    // Clamp at the right end: with contentEnd 500, width 300 and offset 180, scrolling by 50 gives
    // 230, which is cut back to 200.
    if (contentEnd - scrollOffset < owner.width) scrollOffset = contentEnd - owner.width;
    owner.requestRepaint();
  }

  final ToolMenuPanel owner;

  boolean hitTest(double x, double y) {
    return bounds.contains(x, y);
  }

  void drawItems(FXGraphics2D g) {
    g.translate(0, bounds.getY());
    g.translate(-scrollOffset, 0);
    for (Iterator it = items.iterator(); it.hasNext(); ) {
      MenuItem2 item = (MenuItem2) it.next();
      item.paintTooltip(g);
    }
    g.translate(scrollOffset, 0);
    g.translate(0, -bounds.getY());
  }

  void drawGroup(FXGraphics2D g) {
    g.translate(0, bounds.getY());
    g.setFont(AppFonts.getBoldInterFont(14));
    g.setColor(UIUtil.darkTheme ? Colors.white : owner.owner.getTextColor(80));
    g.drawString(title, 5, headerHeight - (headerHeight - g.getFontMetrics().getHeight()) / 2 - 4);
    g.translate(-scrollOffset, 0);
    for (Iterator it = items.iterator(); it.hasNext(); ) {
      MenuItem2 item = (MenuItem2) it.next();
      item.paint(g);
    }
    g.translate(scrollOffset, 0);
    g.translate(0, -bounds.getY());

    // The arrows are centred on the first item's row, so an empty group draws none.
    if (Util.isEmpty(items)) return;
    MenuItem2 item = items.get(0);
    double y = item.bounds.getCenterY();
    // Right arrow: more items lie beyond the right edge
    if (contentEnd - scrollOffset > owner.width) {
      g.translate(0, bounds.getY());
      double x = bounds.getMaxX() - 12;
      g.translate(x, 0);
      Path2D.Double path = new Path2D.Double();
      path.moveTo(4, y - 10);
      path.lineTo(12, y);
      path.lineTo(4, y + 10);
      path.closePath();
      g.setColor(owner.owner.getTextColor(140));
      g.fill(path);
      g.translate(-x, 0);
      g.translate(0, -bounds.getY());
    }

    // Left arrow: the group has been scrolled
    if (scrollOffset > 0) {
      g.translate(0, bounds.getY());
      Path2D.Double path = new Path2D.Double();
      path.moveTo(0, y);
      path.lineTo(10, y - 10);
      path.lineTo(10, y + 10);
      path.closePath();
      g.setColor(owner.owner.getTextColor(140));
      g.fill(path);
      g.translate(0, -bounds.getY());
    }

  }
}
