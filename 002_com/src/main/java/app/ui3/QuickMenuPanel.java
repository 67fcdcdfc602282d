/*
 * Lays out and paints a study chooser's quick-menu panel in up to three sections. The first is a
 * single horizontally scrolling row built from StudyChooser.getStudyNames, the second a grid built
 * from getStrategyNames and capped at 225 high, and the third a grid of chart templates capped at
 * 175. setSize rebuilds every QuickMenuItem through layoutItems, which records each section's area
 * and content size; the scroll methods clamp offsets against those sizes. Pointer events go
 * through dispatchAt, which maps panel coordinates into scrolled content space and keeps the last
 * item whose check reported a change in pressedItem. paint draws the sections in a fixed order so
 * later layers cover earlier ones, with tooltips drawn last.
 */
package app.ui3;

import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.ui.draw.settings.ChartTemplate;
import com.melsanex.platform.ui.draw.settings.ChartTemplateManager;
import com.melsanex.platform.ui.table.Renderable;
import com.melsanex.platform.ui.table.TableCanvasPane;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.scene.input.MouseEvent;

class QuickMenuPanel implements Renderable {
  private static final int PADDING = 5;
  private static final int TOP_MARGIN = 20;
  private static final int H_MARGIN = 10;
  /**
   * Caps on the visible heights of the two vertical sections; content beyond them is scrolled.
   */
  private static final double MAX_FAV_AREA_HEIGHT = 225;
  private static final double MAX_TEMPLATES_AREA_HEIGHT = 175;

  double width, height;
  /**
   * Scroll offsets in content pixels; the scroll methods keep each one between 0 and content size
   * minus visible size.
   */
  double favouritesScroll, templatesScroll, recentsScroll;
  double recentsContentWidth;
  double favouritesContentHeight, templatesContentHeight;
  double recentsHeaderY, favouritesHeaderY, templatesHeaderY;
  /**
   * layoutItems clears and refills the recent, favourite and template lists.
   */
  List<QuickMenuItem> recentItems = new ArrayList<>(), favouriteItems = new ArrayList<>(), templateItems = new ArrayList<>(), otherItems = new ArrayList<>();

  TableCanvasPane repainter;
  ChooserRowMouseHandler infoPanel;
  /**
   * pressedItem is the item whose last check returned true, whatever the kind of event; dragItem
   * and dropTarget describe a drag in progress.
   */
  QuickMenuItem dragItem = null, dropTarget = null, pressedItem = null;
  boolean dropAfter = false;
  Point2D dragPoint;
  /**
   * Drop marker in the content coordinates of the dragged item's section; paint shifts it by that
   * section's scroll.
   */
  Rectangle2D dropIndicator;
  Rectangle2D recentsArea;
  Rectangle2D favouritesArea;
  Rectangle2D templatesArea;
  Rectangle2D favouritesScrollBar;
  Rectangle2D templatesScrollBar;

  final StudyChooser owner;

  QuickMenuPanel(StudyChooser owner, TableCanvasPane repainter) {
    this.owner = Objects.requireNonNull(owner);
    // All areas start empty, so hit tests fail until the first layout.
    recentsArea = owner.createRect(0, 0, 0, 0);
    favouritesArea = owner.createRect(0, 0, 0, 0);
    templatesArea = owner.createRect(0, 0, 0, 0);
    favouritesScrollBar = owner.createRect(0, 0, 0, 0);
    templatesScrollBar = owner.createRect(0, 0, 0, 0);
    this.repainter = repainter;
    this.infoPanel = new ChooserRowMouseHandler(owner, repainter, this);
  }

  TableCanvasPane getHost() {
    return repainter;
  }

  boolean canShowTemplates() {
    // Templates appear only for a sortable chooser with templates enabled in settings and at least
    // one template defined.
    return owner.sortable && AppConfig.getStudyChooserBtnSettings().isShowTemplates() && !ChartTemplateManager.getTemplates().isEmpty();
  }

  int computeHeight() {
    // Float division before ceil counts a partial row as a full row: 7 names in 3 columns give 3
    // rows, where integer division would give 2.
    int rows = (int)Math.ceil((float)StudyChooser.getStrategyNames().size()/StudyChooser.getTableColumns());
    int height = 0;
    if (!StudyChooser.getStudyNames().isEmpty()) {
      // Each section adds its header margin. The two grids add row heights plus padding, passed to
      // clampHeight with their caps, and the template section adds a trailing margin.
      height += (StudyChooser.getPopupHeight(false)+PADDING)+TOP_MARGIN;
    }
    if (!StudyChooser.getStrategyNames().isEmpty()) {
      height += TOP_MARGIN+owner.clampHeight(rows*StudyChooser.getPopupHeight(false)+PADDING*rows, (int)MAX_FAV_AREA_HEIGHT);
    }
    if (canShowTemplates()) {
      int templateRows = (int)Math.ceil((float)ChartTemplateManager.getTemplates().size()/StudyChooser.getTableColumns());
      height += TOP_MARGIN+owner.clampHeight(templateRows*StudyChooser.getPopupHeight(true)+PADDING*templateRows, (int)MAX_TEMPLATES_AREA_HEIGHT);
      height += H_MARGIN;
    }
    return height;
  }

  @Override
  public InputHandler getTooltip() {
    return infoPanel;
  }

  void requestRepaint() {
    repainter.requestRedraw(true);
  }

  // Maps a point into the content coordinates of the scrolled area it falls in
  Point2D adjustForScroll(Point2D p) {
    if (recentsArea.contains(p)) p = owner.createPoint(p.getX()+recentsScroll, p.getY());
    else if (favouritesArea.contains(p)) p = owner.createPoint(p.getX(), p.getY()+favouritesScroll);
    else if (templatesArea.contains(p)) p = owner.createPoint(p.getX(), p.getY()+templatesScroll);
    return p;
  }

  /**
   * The section is chosen from the raw point, and items are tested after the scroll shift; a point
   * outside every section falls on the empty list and yields null.
   */
  QuickMenuItem itemAt(Point2D p) {
    double x = p.getX(), y = p.getY();
    List<QuickMenuItem> list = new ArrayList<>();
    if (recentsArea.contains(x, y)) list = recentItems;
    else if (favouritesArea.contains(x, y)) list = favouriteItems;
    else if (templatesArea.contains(x, y)) list = templateItems;
    p = adjustForScroll(p);
    for (QuickMenuItem item : list) {
      if (item.contains2(p.getX(), p.getY())) return item;
    }
    return null;
  }

  void updateDropIndicator() {
    this.dropIndicator = null;
    if (dragPoint == null) return;
    QuickMenuItem item = itemAt(dragPoint);
    // Recent items are never drop targets, and in that case dropTarget keeps its previous value.
    if (recentItems.contains(item)) return;
    dropTarget = item;
    if (dropTarget == null) return;

    double x = dropTarget.bounds.getX(), y = dropTarget.bounds.getY();
    dropAfter = false;
    // A pointer right of the target's centre drops after it, and the marker fills the padding gap
    // on the target's right; otherwise it fills the gap on its left. For a target at x 5 with
    // width 100, before gives 0 to 5 and after gives 105 to 110.
    if (dragPoint.getX() > dropTarget.bounds.getCenterX()) {
      x = dropTarget.bounds.getMaxX()+PADDING;
      dropAfter = true;
    }
    dropIndicator = owner.createRect2D(x-PADDING, y, PADDING, dropTarget.bounds.getHeight());
  }

  /**
   * Returns whether any item reported a change. pressedItem is retested first so it can clear its
   * own state; once the pointer leaves it, reset clears all its flags, which is how the hover and
   * press colours end for that tile.
   */
  boolean dispatchAt(double x, double y, ItemCheck check) {
    Point2D p = owner.createPoint(x, y);
    p = adjustForScroll(p);

    if (pressedItem != null) {
      if (!pressedItem.contains2(p.getX(), p.getY())) {
        pressedItem.reset();
        pressedItem = null;
        requestRepaint();
      }
      else if (check.doCheck(pressedItem, p.getX(), p.getY())) {
        requestRepaint();
        return true;
      }
    }

    // The lookup uses the raw point because itemAt applies the scroll itself, while the check gets
    // the shifted point. If the tracked item's check returned false, it may be checked again here.
    QuickMenuItem item = itemAt(owner.createPoint(x, y));
    if (item != null && check.doCheck(item, p.getX(), p.getY())) {
      pressedItem = item;
      requestRepaint();
      return true;
    }
    return false;
  }

  void updateHover(double x, double y) {
    // Each lambda forwards to the item method of the same kind, passing content coordinates.
    dispatchAt(x, y, (it, lx, ly)-> it.updateHover(lx, ly));
  }

  void updatePress(double x, double y) {
    dispatchAt(x, y, (it, lx, ly) -> it.updatePress(lx, ly));
  }

  void handleClick(MouseEvent event, double x, double y) {
    dispatchAt(x, y, (it, lx, ly)-> it.handleClick(event, lx, ly));
  }

  void scrollRecents(double scroll) {
    // Does nothing while the row fits. Otherwise the offset is clamped: with content 800, width
    // 500 and scroll 350, only 450 would remain visible, so the offset becomes 300.
    if (recentsContentWidth <= width) return;

    recentsScroll += scroll;
    if (recentsScroll < 0) recentsScroll = 0;
    if (recentsContentWidth-recentsScroll < width) recentsScroll = recentsContentWidth-width;
    requestRepaint();
  }

  void scrollFavourites(double scroll) {
    // The limits use the cap rather than the actual area height; with content 400 the offset stops
    // at 175.
    if (favouritesContentHeight <= MAX_FAV_AREA_HEIGHT) return;

    favouritesScroll += scroll;
    if (favouritesScroll < 0) favouritesScroll = 0;
    if (favouritesContentHeight-favouritesScroll < MAX_FAV_AREA_HEIGHT) favouritesScroll = favouritesContentHeight-MAX_FAV_AREA_HEIGHT;
    requestRepaint();
  }

  void scrollTemplates(double scroll) {
    // Clamps the same way as the favourites, against the templates cap.
    if (templatesContentHeight <= MAX_TEMPLATES_AREA_HEIGHT) return;

    templatesScroll += scroll;
    if (templatesScroll < 0) templatesScroll = 0;
    if (templatesContentHeight-templatesScroll < MAX_TEMPLATES_AREA_HEIGHT) templatesScroll = templatesContentHeight-MAX_TEMPLATES_AREA_HEIGHT;
    requestRepaint();
  }

  /**
   * Positions are in content coordinates and flow top to bottom, with startY marking the top of
   * the next section. Items are recreated, so per-item flags do not carry over a layout.
   */
  void layoutItems() {
    double x, y, startY = 2;
    double maxHeight;
    recentItems.clear();
    favouriteItems.clear();
    templateItems.clear();
    Rectangle2D emptyRect = owner.createRect(0, 0, 0, 0);
    // Areas of missing sections stay empty, so hit tests and clips for them find nothing.
    templatesArea = favouritesArea = recentsArea = emptyRect;

    List<String> strings = StudyChooser.getStudyNames();
    x = PADDING;
    if (!strings.isEmpty()) {
      recentsHeaderY = startY+H_MARGIN;
      y = startY+TOP_MARGIN;
      for (int i = 0; i < strings.size(); i++) {
        recentItems.add(new QuickMenuItem(this, strings.get(i), x, y));
        x += StudyChooser.getCharWidth()+PADDING;
      }
      // Content width is the final x, which includes one trailing padding.
      recentsContentWidth = x;
      // The recents area starts at the panel top, so it covers the header, and extends 28 below
      // the bottom of the row.
      recentsArea = owner.createRect2D(0, 0, width, y+StudyChooser.getPopupHeight(false)+28);
      startY = y+StudyChooser.getPopupHeight(false)+H_MARGIN;
    }

    x = PADDING;
    strings = StudyChooser.getStrategyNames();
    if (!strings.isEmpty()) {
      favouritesHeaderY = startY+H_MARGIN;
      y = startY+TOP_MARGIN;
      for (int i = 0; i < strings.size(); i++) {
        // Starts a new row every getTableColumns items; with 3 columns the fourth item starts row
        // two at x PADDING.
        if ((i != 0) && (i % StudyChooser.getTableColumns() == 0)) {
          y += StudyChooser.getPopupHeight(false)+PADDING;
          x = PADDING;
        }
        favouriteItems.add(new QuickMenuItem(this, strings.get(i), x, y));
        x += StudyChooser.getCharWidth()+PADDING;
      }
      // Measured from startY, so it includes the header margin: 7 items in 3 columns give 20 plus
      // 3 row heights plus 10 of padding.
      favouritesContentHeight = y+StudyChooser.getPopupHeight(false)-startY;
      maxHeight = favouritesContentHeight;
      // The area begins at startY, covering the header, and clampExtent bounds its height by the
      // 225 cap.
      favouritesArea = owner.createRect2D(0, startY, width, owner.clampExtent(maxHeight, MAX_FAV_AREA_HEIGHT));
      startY = favouritesArea.getMaxY()+H_MARGIN;
    }

    if (canShowTemplates()) {
      // The template header sits 15 below startY, and the items begin TOP_MARGIN plus PADDING
      // below it.
      templatesHeaderY = startY+15;
      y = startY+TOP_MARGIN+PADDING;
      x = PADDING;
      double templatesTop = y;

      List<ChartTemplate> templates = ChartTemplateManager.getTemplates();
      for (int i = 0; i < templates.size(); i++) {
        if ((i != 0) && (i % StudyChooser.getTableColumns() == 0)) {
          y += StudyChooser.getPopupHeight(true)+PADDING;
          x = PADDING;
        }
        templateItems.add(new QuickMenuItem(this, templates.get(i), x, y));
        x += StudyChooser.getCharWidth()+PADDING;
      }
      // Unlike the favourites, this is measured from the first row rather than the header, and it
      // includes a trailing padding.
      templatesContentHeight = y+StudyChooser.getPopupHeight(true)+PADDING-templatesTop;
      maxHeight = templatesContentHeight;
      templatesArea = owner.createRect2D(0, templatesTop, width, owner.clampExtent(maxHeight, MAX_TEMPLATES_AREA_HEIGHT));
    }
  }

  @Override
  public void setSize(double width, double height) {
    // Layout runs only when a dimension actually changes.
    if (width == this.width && height == this.height) return;

    this.width = width;
    this.height = height;
    layoutItems();
  }

  @Override
  public void paint(FXGraphics2D g) {
    Font smallFont = AppFonts.getBoldFont13Point5();
    g.setColor(owner.getTheme().getMenuBg());
    g.fillRect2D(0, 0, width, height);
    g.saveState();
    // Favourites are clipped to their area and shifted up by their scroll; saveState and
    // restoreState bracket the clip.
    g.setClip(favouritesArea);
    g.translate(0, -favouritesScroll);
    favouriteItems.forEach(it->it.paint(g));
    g.translate(0, favouritesScroll);
    g.restoreState();

    // Erase edges of template area
    g.setColor(owner.getTheme().getMenuBg());
    // Starts 28 above the area so the band holding the template header is covered too.
    g.fill(owner.createRect2D(templatesArea.getX(), templatesArea.getY()-28, templatesArea.getWidth(), templatesArea.getHeight()+28));
    // The template clip is set only while scrolled; when unscrolled, its items draw without a
    // clip.
    if (templatesScroll != 0) {
      g.saveState();
      g.setClip(templatesArea);
    }
    g.translate(0, -templatesScroll);
    templateItems.forEach(it->it.paint(g));
    g.translate(0, templatesScroll);
    if (templatesScroll != 0) {
      g.restoreState();
    }

    if (dragItem != null && dragPoint != null) {
      Point2D p = dragPoint;
      Rectangle2D bounds = dragItem.bounds;
      // The dragged tile is drawn centred on the pointer, in panel coordinates.
      dragItem.paintAt(g, owner.createPoint(p.getX()-bounds.getWidth()/2, p.getY()-bounds.getHeight()/2));
      if (dropIndicator != null) {
        // The marker uses the scroll of the dragged item's section: the favourites scroll if it is
        // a favourite, otherwise the templates scroll.
        double scroll = favouriteItems.contains(dragItem) ? favouritesScroll : templatesScroll;
        g.translate(0, -scroll);
        g.setColor(owner.rgbColor(150, 150, 0));
        g.fill(dropIndicator);
        g.translate(0, scroll);
      }
    }

    // Recents are painted after the grids and the drag preview, so filling their area covers
    // anything drawn there earlier.
    if (!Util.isEmpty(recentItems)) {
      g.setColor(owner.getTheme().getMenuBg());
      g.fill(recentsArea);
      g.setFont(smallFont);
      g.setColor(owner.getTheme().isDark() ? Colors.white : owner.alphaColor(80));
      g.drawText(owner.getLabel("LBL_RECENTS"), 7, recentsHeaderY);
      g.translate(-recentsScroll, 0);
      recentItems.forEach(it->it.paint(g));
      // Tooltips are drawn after every tile in the row, so no later tile hides them.
      recentItems.forEach(it->it.paintShortcutTooltip(g));
      g.translate(recentsScroll, 0);

      QuickMenuItem firstItem = recentItems.getFirst();
      // Both arrows are centred on the first tile's vertical middle.
      double offset = firstItem.bounds.getY(), arrowY = firstItem.bounds.getHeight()/2;
      // The right arrow appears while content remains past the right edge; the left arrow appears
      // once the row is scrolled.
      if (recentsContentWidth-recentsScroll > width) {
        g.translate(0, offset);
        double x = width-12;
        g.translate(x, 0);
        Path2D.Double path = new Path2D.Double();
        path.moveTo(4, arrowY-10);
        path.lineTo(12, arrowY);
        path.lineTo(4, arrowY+10);
        path.closePath();
        g.setColor(owner.alphaColor(140));
        g.fill(path);
        g.translate(-x, 0);
        g.translate(0, -offset);
      }
      if (recentsScroll > 0) {
        g.translate(0, offset);
        Path2D.Double path = new Path2D.Double();
        path.moveTo(0, arrowY);
        path.lineTo(10, arrowY-10);
        path.lineTo(10, arrowY+10);
        path.closePath();
        g.setColor(owner.alphaColor(140));
        g.fill(path);
        g.translate(0, -offset);
      }
    }

    g.setFont(smallFont);
    g.setColor(owner.getTheme().isDark() ? Colors.white : owner.alphaColor(80));
    g.drawText(owner.getLabel("LBL_FAVOURITES"), 7, favouritesHeaderY);
    if (!templateItems.isEmpty()) {
      g.drawText(owner.getLabel("LBL_TEMPLATES"), 7, templatesHeaderY);
    }

    // Scroll bars and the grid tooltips come last so they lie over everything else; each tooltip
    // pass is shifted by its own section's scroll.
    paintFavouritesScrollBar(g);
    paintTemplatesScrollBar(g);
    g.translate(0, -favouritesScroll);
    favouriteItems.forEach(it->it.paintShortcutTooltip(g));
    g.translate(0, favouritesScroll);
    g.translate(0, -templatesScroll);
    templateItems.forEach(it->it.paintShortcutTooltip(g));
    g.translate(0, templatesScroll);
  }

  void paintFavouritesScrollBar(FXGraphics2D g) {
    // With no overflow, the stored thumb rectangle is emptied.
    if (favouritesContentHeight <= MAX_FAV_AREA_HEIGHT) {
      favouritesScrollBar = owner.createRect(0, 0, 0, 0);
      return;
    }

    Color scrollColour = owner.getTheme().getScrollBar();
    // Thumb height scales with the visible fraction, less 2, and is at least 30: an area of 225
    // over content of 450 gives 110.5.
    double height = favouritesArea.getHeight(), scrollHeight = height*(height/favouritesContentHeight)-2;
    if (scrollHeight < 30) scrollHeight = 30;
    // The thumb top maps the scroll into the area: scroll 100 of content 450 in a 225 area puts it
    // 50 below the area top.
    double scrollY = (favouritesScroll/favouritesContentHeight)*height+favouritesArea.getY();
    // The stored rectangle is 10 wide at the right edge, while the drawn bar is 5 wide and inset
    // 6.
    favouritesScrollBar = owner.createRect2D(width-10, scrollY, 10, scrollHeight);
    g.setColor(scrollColour);
    g.fill(owner.createRoundRect(width-6, scrollY, 5, scrollHeight, 5));
  }

  void paintTemplatesScrollBar(FXGraphics2D g) {
    // Uses the same geometry as the favourites bar, with the template area and scroll.
    if (templatesContentHeight <= MAX_TEMPLATES_AREA_HEIGHT) {
      templatesScrollBar = owner.createRect(0, 0, 0, 0);
      return;
    }

    Color scrollColour = owner.getTheme().getScrollBar();
    double height = templatesArea.getHeight(), scrollHeight = height*(height/templatesContentHeight)-2;
    if (scrollHeight < 30) scrollHeight = 30;
    double scrollY = (templatesScroll/templatesContentHeight)*height+templatesArea.getY();
    templatesScrollBar = owner.createRect2D(width-10, scrollY, 10, scrollHeight);
    g.setColor(scrollColour);
    g.fill(owner.createRoundRect(width-6, scrollY, 5, scrollHeight, 5));
  }
}
