/*
 * Routes mouse and scroll input on the study list to its StudyListPanel. Pointer y values are
 * shifted by the panel's scrollOffset into content space before being passed to the panel's press,
 * release and mouse routines. A double-click records a start point and whether it landed on the
 * scrollbar, and later onMouseMoved calls use that point to scroll the list. onMouseMove opens a
 * context menu for the card under the pointer, with favourite, shortcut and customize actions.
 */
package app.ui3;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.KeyMapStore;
import com.melsanex.platform.ui.draw.graph.PriceGraph;
import com.melsanex.platform.ui.draw.graph.StudyKey;

import java.awt.geom.Point2D;

import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;

import app.action.ShortcutRegistry;
import app.settings.ShortcutEditDialog;
import app.study.FavoriteStudy;
import app.study.FavoriteStudyDialog;
import app.study.StudyFactory;
import app.study.StudyModel;

class CardInputHandler extends InputHandler {
  /**
   * Start and last pointer positions of the current drag; onMouseDoubleClick must set lastPoint
   * before onMouseMoved reads it.
   */
  Point2D pressPoint = null, lastPoint = null;
  StudyListPanel owner;
  boolean dragOnScrollbar = false;
  final StudyChooser host;

  CardInputHandler(final StudyChooser host, Node node, final StudyListPanel owner) {
    super(node);
    this.host = host;
    this.owner = owner;
  }

  @Override
  public void onMouseReleased(MouseEvent e) {
    owner.handlePress(e.getX(), e.getY() + owner.scrollOffset);
  }

  @Override
  public void onMousePressed(MouseEvent e) {
    owner.table.setCursor(Enums.Cursor.DEFAULT.getFxCursor());
    e.consume();
  }

  @Override
  public void onMouseDragged(MouseEvent e) {
    owner.handleMouse(e, e.getX(), e.getY() + owner.scrollOffset);
    e.consume();
  }

  @Override
  public void onMouseHover(MouseEvent e) {
    owner.table.setCursor(Enums.Cursor.DEFAULT.getFxCursor());
    owner.handlePress(e.getX(), e.getY() + owner.scrollOffset);
    e.consume();
  }

  @Override
  public void onMouseEnter(MouseEvent e) {
    owner.handleRelease(e.getX(), e.getY() + owner.scrollOffset);
    e.consume();
  }

  @Override
  public void onMouseDoubleClick(MouseEvent e) {
    pressPoint = lastPoint = host.toPoint(e);
    owner.repaint();
    // Tested with raw event coordinates, unlike the card calls, so scrollBarBounds is compared in
    // view space rather than content space.
    dragOnScrollbar = owner.scrollBarBounds.contains(e.getX(), e.getY());
  }

  @Override
  public void onMouseMoved(MouseEvent me) {
    // Content no taller than 450 pixels is never scrolled.
    if (owner.contentHeight <= 450) return;
    Point2D pt = host.toPoint(me);

    double dy = lastPoint.getY() - pt.getY();
    lastPoint = pt;

    // Dragging the thumb reverses dy and scales it by 450 over the bar height. With a 150-pixel
    // bar, moving down 10 gives dy -10 and scrollBy(30). Dragging the content scrolls by dy
    // directly.
    if (dragOnScrollbar)
      owner.scrollBy(-dy * (450 / owner.scrollBarBounds.getHeight()));
    else
      owner.scrollBy(dy);
  }


  @Override
  public void onMouseWheel(MouseEvent e) {
    owner.repaint();
  }

  @Override
  public void onScrollUpdate(ScrollEvent se) {
    // Negated, so a deltaY of 40 scrolls by -40.
    int amt = (int)Math.round(se.getDeltaY()) * -1;
    owner.scrollBy(amt);
    se.consume();
  }

  @Override
  public void onMouseMove(MouseEvent e) {
    StudyCard row = owner.rowAt(host.toPoint(e.getX(), e.getY() + owner.scrollOffset));
    if (row == null) return;
    
    final ContextMenu menu = new ContextMenu();
    if (!StudyFactory.getFavoriteStudies().contains(row.key))
      host.addMenuItem(menu, "LBL_ADD_TO_FAVOURITES", e1 -> {
        StudyFactory.getFavoriteStudies().add(row.key);
        owner.repaint();
      });
    else
      host.addMenuItem(menu, "LBL_REMOVE_FAVOURITES", e1 -> {
        StudyFactory.getFavoriteStudies().remove(row.key);
        owner.repaint();
      });

    final KeyCombination kc = ShortcutRegistry.getShortcutById(row.getId());
    String sc = host.translate("LBL_ASSIGN_SHORTCUT");
    // Only the label depends on an existing binding; the item below is added either way.
    if (kc != null)
      sc = host.translate("LBL_SHORTCUT", kc.getDisplayText());
      host.addMenuItem(menu, sc, e1 -> {
        ShortcutEditDialog dlg = new ShortcutEditDialog(row.getName(), com.melsanex.common.Enums.Icon.NO_ICON.getIcon(20), kc, row.getId());
        dlg.showAndWait();
        // A returned shortcut that is the same object as the old one, compared by reference, is
        // not rewritten.
        if (dlg.isCancelled() || dlg.getShortcut() == kc) return;
        KeyMapStore.updateBinding(new StudyKey(row.getId()), kc, dlg.getShortcut());
        owner.repaint();
      });

    host.addMenuItem(menu, "LBL_CUSTOMIZE_ADD_TO_FAVOURITES", e1 -> {
      // With no current study, the config is built without a price graph.
      PriceGraph pg = host.studyProperty.get() == null ? null : host.studyProperty.get().getPriceGraph();
      StudyModel model = StudyFactory.createStudyConfig(row.info, pg);
      FavoriteStudy fs = new FavoriteStudy(Util.newGUID(), model);
      FavoriteStudyDialog dlg = new FavoriteStudyDialog(fs);
      dlg.showAndWait();
      if (dlg.isCancelled()) return;
      StudyFactory.registerWrapper(fs);
      StudyFactory.getFavoriteStudies().add(fs.getUniqueId());
    });
    
    UIUtil.showContextMenu(menu, owner.table, e);
  }
}
