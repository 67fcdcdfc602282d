package com.melsanex.platform.ui.util;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.FontUtil;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.ui.table.CellRenderer;
import com.melsanex.platform.ui.table.DataTable;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import app.ui3.InstrumentChooser;

/**
 * A compact symbol-list panel that shows recent and favourite instruments
 * as small tiles.  It provides horizontal scrolling for the "Recents" row and
 * vertical scrolling for the "Favourites" grid, and draws a drop indicator
 * while a favourite tile is dragged.
 *
 * <p>Mouse events are passed to the tiles through {@link #dispatchToTile},
 * which calls a {@link TileAction} lambda on each tile:
 * <pre>
 *   dispatchToTile(x, y, (tile, cx, cy) -&gt; tile.updateHover(cx, cy));
 * </pre>
 */
class CompactTable implements CellRenderer
{
  // -------------------------------------------------------------------------
  // Fields
  // -------------------------------------------------------------------------

  double width;
  double height;
  double scrollY = 0;                               // Vertical scroll offset for the favourites grid.
  double recentsScrollX = 0;                        // Horizontal scroll offset for the recents row.
  double recentsContentWidth = 0;                   // Total pixel width of all recent tiles laid end-to-end.
  double favouritesContentHeight = 0;               // Total pixel height of the favourites grid.

  double recentsLabelY;                             // Y coordinate of the "Recents" label.
  double favouritesLabelY;                          // Y coordinate of the "Favourites" label.

  List<InstrumentTile> recentTiles = new ArrayList<>();     // All InstrumentTile objects in the recents row.
  List<InstrumentTile> favouriteTiles = new ArrayList<>();  // All InstrumentTile objects in the favourites grid.
  List<InstrumentTile> allTiles = new ArrayList<>();        // recentTiles + favouriteTiles, for iteration.

  DataTable parentTable;
  SymbolListMouseHandler scrollHandler;
  final InstrumentChooser host;

  InstrumentTile draggedTile = null;                // The tile currently being dragged, or null.
  InstrumentTile dropTarget = null;                 // The tile over which the drop indicator appears.
  InstrumentTile pressedTile = null;                // The tile that last handled a mouse event, or null.
  boolean dropAfter = false;                        // True if the drop indicator shows after the target tile.

  boolean leftScrollHover = false;                  // True when the mouse is hovering the left-scroll arrow.
  boolean rightScrollHover = false;                 // True when the mouse is hovering the right-scroll arrow.
  Point2D dragPoint;                                // Current mouse location during a drag, for ghost-image rendering.
  Rectangle2D dropIndicator;                        // The rectangle drawn as the drop-position indicator.

  Rectangle2D recentsArea;                          // The region that holds the "Recents" label + tiles.
  Rectangle2D favouritesArea;                       // The visible region of the favourites grid.
  Rectangle2D scrollBarBounds;                      // The on-screen bounds of the vertical scroll thumb.


  // -------------------------------------------------------------------------
  // Constructor
  // -------------------------------------------------------------------------

  CompactTable(InstrumentChooser chooser, DataTable parent)
  {
    Objects.requireNonNull(chooser);
    host = chooser;
    recentsArea = host.createRect(0,0,0,0);
    favouritesArea = host.createRect(0,0,0,0);
    scrollBarBounds = host.createRect(0,0,0,0);
    parentTable = parent;
    scrollHandler = new SymbolListMouseHandler(chooser, parent, this);
  }


  // -------------------------------------------------------------------------
  // Public helpers
  // -------------------------------------------------------------------------

  /** Returns the hosting DataTable. */
  DataTable getTable()
  {
    return parentTable;
  }

  /** Computes the preferred pixel height for this list based on how many rows are needed. */
  int computeHeight()
  {
    // 5 vertical pixels of padding around each row.
    int rows = (int)Math.ceil( (float)InstrumentChooser.getFavoriteInstruments().size() / InstrumentChooser.getVisibleRowCount() );
    // Each row costs its height plus 5 px of gap, e.g. 7 favourites at 3 per row gives 3 rows, so
    // 3 * rowHeight + 15.
    int h = InstrumentChooser.getRowHeight() * rows + 5 * rows;
    if (!InstrumentChooser.getRecentInstruments().isEmpty())
      h += 20 + InstrumentChooser.getRowHeight() + 20; // "Recents" label + tiles + separator
    h += 10;                                           // margin
    // The computed height is passed to the host together with 350, the same visible height that
    // scrollFavourites and paintScrollBar use.
    return host.clampHeight(new int[] {350, h});
  }

  @Override
  public InteractionHandler getOverlay()
  {
    return scrollHandler;
  }

  // -------------------------------------------------------------------------
  // Private helpers
  // -------------------------------------------------------------------------

  void requestRepaint()
  {
    parentTable.refresh(true);
  }

  /** Returns the favourite tile containing the given point, or null. */
  InstrumentTile favouriteTileAt(Point2D p)
  {
    for( InstrumentTile tile : favouriteTiles )
      if (tile.contains2(p.getX(), p.getY()))
        return tile;
    return null;
  }

  /** Returns the tile (recent or favourite) containing the given point, or null. */
  InstrumentTile anyTileAt(Point2D p)
  {
    for( InstrumentTile tile : allTiles )
      if (tile.contains2(p.getX(), p.getY()))
        return tile;
    return null;
  }

  /** Recalculates dropTarget, dropAfter, and dropIndicator from the current dragPoint. */
  void updateDropIndicator()
  {
    // The indicator is cleared first, so it disappears when fewer than two favourites exist, when
    // there is no drag point, or when the point is off every tile. dropTarget and dropAfter keep
    // their previous values in those cases.
    dropIndicator = null;
    if ((favouriteTiles.size() > 1) && (dragPoint != null))
    {
      dropTarget = favouriteTileAt(dragPoint);
      if (dropTarget == null)
        return;

      // Place the indicator to the left or right of the target based on cursor position.
      double x = dropTarget.bounds.getX();
      double y = dropTarget.bounds.getY();
      dropAfter = false;
      // Past the centre the indicator moves to the right edge. The +5 here is undone by the x - 5
      // below, so the 5 px bar sits just left of the tile or just right of its right edge.
      if (dragPoint.getX() > dropTarget.bounds.getCenterX())
      {
        x = dropTarget.bounds.getMaxX() + 5;
        dropAfter = true;
      }
      dropIndicator = host.createRectD(x - 5, y, 5, dropTarget.bounds.getHeight());
    }
  }

  // -------------------------------------------------------------------------
  // Tile-dispatch helper
  // -------------------------------------------------------------------------

  /**
   * Iterates over all tiles and calls the given action on them until one
   * returns true.  The tile that last handled an event is tried first and is
   * reset once the point leaves it.
   *
   * @param x the horizontal mouse position in panel coordinates
   * @param y the vertical mouse position in panel coordinates
   * @param action the TileAction to invoke when a matching tile is found
   * @return true if the action returned true on any tile, false otherwise
   */
  boolean dispatchToTile(double x, double y, TileAction action)
  {
    // Give the last tile that handled an event the first chance.
    if (pressedTile != null)
    {
      // A recent tile is tested with recentsScrollX added, as in the loop below.
      double px = recentTiles.contains(pressedTile) ? x + recentsScrollX : x;
      double py = y;
      if (!pressedTile.contains2(px, py))
      {
        // Leaving the remembered tile clears all of its hover and press flags and forgets it, so a
        // stale highlight does not remain. The event then falls through to the full search.
        pressedTile.resetState();
        pressedTile = null;
        requestRepaint();
      }
      else if (action.doCheck(pressedTile, px, py))
      {
        requestRepaint();
        return true;
      }
    }

    for( InstrumentTile tile : allTiles )
    {
      // Adjust x for recents scrolling when checking recent tiles.
      double cx = recentTiles.contains(tile) ? x + recentsScrollX : x;
      // Only a tile whose action reports a change becomes pressedTile. A tile that returns false
      // does not stop the search.
      if (action.doCheck(tile, cx, y))
      {
        pressedTile = tile;
        requestRepaint();
        return true;
      }
    }
    return false;
  }


  // -------------------------------------------------------------------------
  // Event methods
  // -------------------------------------------------------------------------

  void onHover(double x, double y)
  {
    // Arrow hover state is kept apart from tile hover. A repaint is requested only when either
    // arrow flag changes.
    boolean wasLeft  = leftScrollHover;
    boolean wasRight = rightScrollHover;
    leftScrollHover  = hitScrollLeft(x, y);
    rightScrollHover = hitScrollRight(x, y);
    if ((wasLeft != leftScrollHover) || (wasRight != rightScrollHover))
      requestRepaint();

    dispatchToTile(x, y, (tile, cx, cy) -> tile.updateHover(cx, cy));
  }

  void onPress(double x, double y)
  {
    dispatchToTile(x, y, (tile, cx, cy) -> tile.updatePress(cx, cy));
  }

  void onClick(double x, double y)
  {
    if (hitScrollLeft(x, y))
    {
      // One click scrolls by visibleRowCount tile widths. Each step is a tile width plus its 5 px
      // gap, the same step rebuildLayout uses between recent tiles.
      scrollRecents(-(InstrumentChooser.getAverageCharWidth() + 5) * InstrumentChooser.getVisibleRowCount());
      return;
    }
    if (hitScrollRight(x, y))
    {
      scrollRecents((InstrumentChooser.getAverageCharWidth() + 5) * InstrumentChooser.getVisibleRowCount());
      return;
    }
    dispatchToTile(x, y, (tile, cx, cy) -> tile.onClick(cx, cy));
  }

  void scrollRecents(double xDiff)
  {
    // When all recent tiles fit, the offset is left unchanged and nothing is repainted.
    if (recentsContentWidth <= width)
      return;
    recentsScrollX += xDiff;
    if (recentsScrollX < 0) recentsScrollX = 0;
    // The offset is clamped at both ends so the last tile stays flush with the right edge. With
    // content 900 and width 600, the maximum offset is 300.
    if (recentsContentWidth - recentsScrollX < width)
      recentsScrollX = recentsContentWidth - width;
    requestRepaint();
  }

  /** Scrolls the favourites grid by yDiff pixels, clamping to valid range. */
  void scrollFavourites(double yDiff)
  {
    // The 350 px viewport height must match the value used in paintScrollBar and the clamp in
    // computeHeight.
    int viewH = 350;
    if (favouritesContentHeight <= viewH)
      return;
    scrollY += yDiff;
    if (scrollY < 0) scrollY = 0;
    if (favouritesContentHeight - scrollY < viewH)
      scrollY = favouritesContentHeight - viewH;
    requestRepaint();
  }

  boolean hitScrollLeft(double x, double y)
  {
    // The left arrow is clickable only when scrolled. Its hit area is a strip 15 px wide and 24 px
    // tall, centred on the first recent tile.
    if ((recentsScrollX <= 0) || CommonUtil.isEmpty(recentTiles))
      return false;
    Rectangle2D b = ((InstrumentTile)recentTiles.getFirst()).bounds;
    double cy = b.getCenterY();
    return (x < 15) && (y > cy - 12) && (y < cy + 12);
  }

  boolean hitScrollRight(double x, double y)
  {
    // The right arrow is clickable only while some content is still hidden past the right edge.
    if ((recentsContentWidth - recentsScrollX <= width) || CommonUtil.isEmpty(recentTiles))
      return false;
    Rectangle2D b = ((InstrumentTile)recentTiles.getFirst()).bounds;
    double cy = b.getCenterY();
    return (x > width - 15) && (y > cy - 12) && (y < cy + 12);
  }


  // -------------------------------------------------------------------------
  // Layout
  // -------------------------------------------------------------------------

  /**
   * Lays out all tiles in the recents row and favourites grid.
   * Recents are placed left-to-right at a fixed Y; favourites flow in rows
   * of visibleRowCount tiles, then wrap to the next row.
   */
  void rebuildLayout()
  {
    double y = 2, x = 5;
    // Recent tiles start 20 px below the top margin, leaving room for the label drawn at y + 10.
    double recentTileY = y + 20;   // Y for the recents tile row.

    allTiles.clear();
    recentTiles.clear();
    favouriteTiles.clear();

    // With no recents the area collapses to empty, and recentsContentWidth keeps its previous
    // value.
    recentsArea = host.createRect(0, 0, 0, 0);
    List recentInstruments = InstrumentChooser.getRecentInstruments();
    if (!recentInstruments.isEmpty())
    {
      recentsLabelY = y + 10;
      y = recentTileY;

      for( int i = 0; i < recentInstruments.size(); i++ )
      {
        recentTiles.add( new InstrumentTile(this, (MWInstrument)recentInstruments.get(i), x, y) );
        // Move to the right for the next tile.
        x += InstrumentChooser.getAverageCharWidth() + 5;
      }
      // The width includes the 5 px left margin and a trailing 5 px gap, e.g. 4 tiles of 80 gives
      // 5 + 4 * 85 = 345.
      recentsContentWidth = x;
      recentsArea = host.createRectD(0, 0, width, y + InstrumentChooser.getRowHeight() + 20);

      // Advance y past the recents row and its separator.
      y += InstrumentChooser.getRowHeight() + 10;
    }

    // Favourites label and tile grid.
    x = 5;
    y += 10;
    favouritesLabelY = y;

    // The Y that the favourites area starts at (used to compute scroll bar geometry).
    double favouritesAreaY = y + 10;
    y = favouritesAreaY;

    List favoriteInstruments = InstrumentChooser.getFavoriteInstruments();
    for( int i = 0; i < favoriteInstruments.size(); i++ )
    {
      // A new row starts every visibleRowCount tiles, but never before the first tile.
      if ((i != 0) && (i % InstrumentChooser.getVisibleRowCount() == 0))
      {
        // Move to the next row.
        y += InstrumentChooser.getRowHeight() + 5;
        x = 5;
      }
      favouriteTiles.add( new InstrumentTile(this, (MWInstrument)favoriteInstruments.get(i), x, y) );
      x += InstrumentChooser.getAverageCharWidth() + 5;
    }
    y += InstrumentChooser.getRowHeight() + 10;
    // This height is measured from panel top, not from the grid start; paintScrollBar subtracts
    // favouritesArea.getY() to get the grid's own height.
    favouritesContentHeight = y;
    favouritesArea = host.createRectD(0, favouritesAreaY, width, host.clampHeightValue(new double[] {y, 350}) - favouritesAreaY);

    // Recents come before favourites, so dispatchToTile and anyTileAt try recent tiles first where
    // bounds overlap.
    allTiles.addAll(recentTiles);
    allTiles.addAll(favouriteTiles);

    y += InstrumentChooser.getRowHeight() + 5;
  }

  @Override
  public void setSize(double width, double height)
  {
    // Layout is rebuilt only on a real size change, because rebuilding recreates every tile.
    if ((width == this.width) && (height == this.height))
      return;
    this.width = width;
    this.height = height;
    rebuildLayout();
  }


  // -------------------------------------------------------------------------
  // Rendering
  // -------------------------------------------------------------------------

  /**
   * Renders all tiles, section labels, the drop indicator, and scroll arrows.
   * The canvas is translated so that scrollY and recentsScrollX are handled
   * uniformly; each translation is reversed immediately after use so that
   * subsequent drawing is in unscrolled panel coordinates.
   */
  @Override
  public void paint(FXGraphics2D g)
  {
    Font font = FontUtil.getDefaultFont();

    g.setColor(host.getTheme().getMenuBg());
    g.fillRect2D(0, 0, width, height);

    // --- Favourites grid (drawn in scrolled coordinate space) ---
    g.translate(0, -scrollY);

    favouriteTiles.forEach(tile -> tile.paint(g));
    favouriteTiles.forEach(tile -> tile.paintShortcutTip(g));

    // Drop-indicator rectangle shown during drag-and-drop reordering.
    if (dropIndicator != null)
    {
      g.setColor(host.rgb(150, 150, 0));
      g.fill(dropIndicator);
    }
    if (draggedTile != null && (dragPoint != null))
    {
      Point2D tp = dragPoint;
      Rectangle2D b = draggedTile.bounds;
      // The ghost is centred on the cursor, so it is drawn at the cursor minus half the tile size
      // in each direction.
      draggedTile.paintAt(g, host.mapPoint(tp.getX() - b.getWidth() / 2, tp.getY() - b.getHeight() / 2));
    }

    // The scroll translation is undone before drawing the recents row, which does not scroll
    // vertically.
    g.translate(0, scrollY);


    // --- Recents row ---
    if (!CommonUtil.isEmpty(recentTiles))
    {
      g.setColor(host.getTheme().getMenuBg());
      g.fill(recentsArea);
      g.setFont(font);
      g.setColor(host.getTheme().isDark() ? Colors.white : host.shade(80));
      // Label is drawn at fixed offset 7 - not horizontally scrolled.
      g.a(host.translate("LBL_RECENTS"), 7, recentsLabelY);

      g.translate(-recentsScrollX, 0);
      recentTiles.forEach(tile -> tile.paint(g));
      recentTiles.forEach(tile -> tile.paintShortcutTip(g));
      // Undoing the horizontal shift keeps the arrows and labels in fixed panel coordinates.
      g.translate(recentsScrollX, 0);

      InstrumentTile t = (InstrumentTile)recentTiles.getFirst();
      double sy = t.bounds.getY();
      double ht = t.bounds.getHeight() / 2;

      // Right scroll arrow: shown when there is content to the right.
      if (recentsContentWidth - recentsScrollX > width)
      {
        g.translate(0, sy);
        double rx = width - 12;
        g.translate(rx, 0);

        Path2D path = new Path2D.Double();
        path.moveTo(4, ht - 10);
        path.lineTo(4 + 8, ht);
        path.lineTo(4, ht + 10);
        path.closePath();

        g.setColor(host.shade(rightScrollHover ? 160 : 140));
        g.fill(path);
        g.translate(-rx, 0);
        g.translate(0, -sy);
      }

      // Left scroll arrow: shown when there is content to the left.
      if (recentsScrollX > 0)
      {
        g.translate(0, sy);

        Path2D path = new Path2D.Double();
        path.moveTo(0, ht);
        path.lineTo(10, ht - 10);
        path.lineTo(10, ht + 10);
        path.closePath();

        g.setColor(host.shade(leftScrollHover ? 160 : 140));
        g.fill(path);
        g.translate(0, -sy);
      }
    }

    // --- Favourites label ---
    g.setFont(font);
    g.setColor(host.getTheme().isDark() ? Colors.white : host.shade(80));
    g.a(host.translate("LBL_FAVOURITES"), 7, favouritesLabelY);

    paintScrollBar(g);
  }

  /**
   * Paints the vertical scroll-bar thumb on the right edge of the favourites area.
   * Hidden when the content height is at or below the visible area.
   */
  void paintScrollBar(FXGraphics2D g)
  {
    int viewH = 350;
    if (favouritesContentHeight <= viewH)
    {
      scrollBarBounds = host.createRect(0, 0, 0, 0);
      return;
    }

    Color c = host.getTheme().getScrollBar();
    double fh = favouritesArea.getHeight();
    double th = favouritesContentHeight - favouritesArea.getY();
    // The thumb size is proportional to the visible share, with a 30 px minimum. For example, fh
    // 300 and th 600 give 148.
    double barHeight = fh * (fh / th) - 2;
    if (barHeight < 30)
      barHeight = 30;
    // Thumb position is scrollY scaled to the track, offset below the recents area.
    double barY = (scrollY / th) * fh + recentsArea.getMaxY();
    if (barY <= 0)
    {
      // A thumb above the top is shortened by the overshoot and pinned at 1 px. One running past
      // 350 is trimmed to end 1 px short.
      barHeight += barY;
      barY = 1;
    }
    else if (barY + barHeight > viewH)
      barHeight = viewH - barY - 1;

    // The hit bounds are 10 px wide, wider than the 5 px painted thumb, to make it easier to grab.
    scrollBarBounds = host.createRectD(width - 10, barY, 10, barHeight);

    g.setColor(c);
    g.fill(host.roundRect(width - 6, barY, 5, barHeight, 5));
  }
}
