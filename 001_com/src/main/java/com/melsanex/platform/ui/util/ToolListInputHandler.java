/*
 * Translates mouse, drag, scroll and context-menu events on a quick access tool list into changes
 * on its QuickAccessMenu view and its QuickAccessPopup host. A press records what was hit: a
 * favourite item to reorder, the recents or tools row, or a tool group. Later drag events use that
 * record to either move a drop indicator or scroll the chosen region once the drag axis is locked.
 * A release commits a reorder by rewriting either the stored favourites or the host toolbar's
 * action id list, then clears the per-gesture flags on the view. Context menus offer favourite,
 * toolbar, customization, shortcut and delete actions for the item under the pointer.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.Cursor;
import com.melsanex.platform.common.ShortcutManager;
import com.melsanex.platform.common.SymbolListStore;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;

class ToolListInputHandler extends NodeInputHandler {
	QuickAccessMenu view;
	/**
	 * Both stay null until the axis of the current drag or scroll gesture is decided.
	 * dragHorizontal is true when vertical movement dominated, and that value drives vertical
	 * scrolling of the whole view.
	 */
	Boolean dragHorizontal = null, scrollVertical = null;
	/**
	 * pressPoint anchors the axis decision, and lastPoint holds the previous point of an active
	 * drag scroll so each step scrolls only by the difference.
	 */
	Point2D pressPoint = null, lastPoint = null;
	final QuickAccessPopup host;

	protected ToolListInputHandler(QuickAccessPopup cp, Node node, QuickAccessMenu view) {
		super(node);
		this.host = cp;
		this.view = view;
	}

	/**
	 * Resets the view's drop and gesture flags, then classifies the press by what lies under the
	 * pointer.
	 */
	@Override
	public void onMousePressed(MouseEvent e) {
		Point2D p = host.eventPoint(e);
		view.dropIndicator = null;
		view.dropTargetItem = null;
		ToolItem item = view.itemAt(p);
		view.hoveredItem = null;
		view.hasPressedGroup = false;
		view.hasDragged = false;
		if (item != null && host.showFavourites) {
			if (view.favouriteItems.contains(item)) {
				view.hoveredItem = item;
			} else {
				// Row rectangles are tested with the scroll offset added to the event y, so they
				// are in content coordinates. hasDragged marks the recents row and hasPressedGroup
				// marks the tools row for later horizontal drags.
				if (view.recentsRowRect.contains(host.toPoint(e.getX(), e.getY() + view.scrollOffset))) {
					view.hasDragged = true;
				} else if (view.toolsRowRect.contains(host.toPoint(e.getX(), e.getY() + view.scrollOffset))) {
					view.hasPressedGroup = true;
				}
			}
		}
		// Groups are only hit-tested in the full list, never in favourites mode.
		view.pressedGroup = !host.showFavourites ? view.groupAt(p) : null;
		view.dragPoint = p;
		view.repaint();
		// Clearing the axis makes the next drag decide it afresh from this press point.
		dragHorizontal = null;
		pressPoint = p;
		lastPoint = p;
	}

	@Override
	public void onMouseDragged(MouseEvent e) {
		Point2D p = host.eventPoint(e);
		view.dragPoint = p;
		final ToolGroup group = view.pressedGroup;
		final int minScrollHeight = 568;
		// A pressed favourite means a reorder drag, which only moves the drop indicator and never
		// scrolls.
		if (view.hoveredItem != null) {
			view.updateDropIndicator();
			view.repaint();
		} else if (dragHorizontal == null) {
			double dy = Math.abs(p.getY() - pressPoint.getY());
			double dx = Math.abs(p.getX() - pressPoint.getX());
			// The axis stays undecided until the pointer moves more than 5 px on either axis. For
			// example, a press at (100,100) dragged to (103,108) gives dy 8 and dx 3, so
			// dragHorizontal becomes true. lastPoint is not updated while undecided, so the first
			// scroll step includes all movement since the press.
			if (dy > 5 || dx > 5) {
				dragHorizontal = dy >= dx;
			}
		} else {
			// Vertical drag scrolling is skipped when content height is 568 or less. The delta is
			// last minus current, so dragging up by 10 scrolls by +10.
			if (dragHorizontal && view.contentHeight > minScrollHeight) {
				double delta = lastPoint.getY() - p.getY();
				lastPoint = p;
				view.scroll(delta);
			}

			if (!dragHorizontal) {
				double delta = lastPoint.getX() - p.getX();
				lastPoint = p;
				// Horizontal deltas go to the pressed group in list mode, otherwise to the recents
				// or tools row recorded at press time.
				if (group != null) {
					group.scrollBy(delta);
				} else if (view.hasDragged) {
					view.scrollRecents(delta);
				} else if (view.hasPressedGroup) {
					view.scrollTools(delta);
				}
			}
		}
	}

	@Override
	public void onMouseReleased(MouseEvent e) {
		// A reorder is committed only when a favourite was dropped onto a different item.
		if (view.hoveredItem != null && view.dropTargetItem != null && view.hoveredItem != view.dropTargetItem) {
			List<String> items = CommonUtils.isEmpty(host.actionIds) ?
					new ArrayList<>(SymbolListStore.getItems()) : new ArrayList<>(host.actionIds);
			// Ids are deduplicated, keeping first occurrences, before the dragged id is moved.
			List<String> list = new ArrayList<>();
			for (String ac : items) {
				if (!list.contains(ac)) {
					list.add(ac);
				}
			}
			String code = view.hoveredItem.id;
			list.remove(code);
			// With [a,b,c,d], dragging a after c removes a to give [b,c,d], finds c at 1, bumps it
			// to 2 and inserts, giving [b,c,a,d]. Dropping after d yields index 3, which equals
			// the size, so the id is appended.
			int index = list.indexOf(view.dropTargetItem.id);
			if (index >= 0) {
				if (view.dropAfterTarget) {
					index++;
				}

				if (index >= list.size()) {
					list.add(code);
				} else {
					list.add(index, code);
				}
			}
			// Empty actionIds means the list shows stored favourites. Otherwise the change goes to
			// the host toolbar and is mirrored into host.actionIds before the items reload.
			if (CommonUtils.isEmpty(host.actionIds)) {
				var favs = SymbolListStore.getItems();
				favs.clear();
				favs.addAll(list);
				SymbolListStore.setItems(favs);
			} else if (host.toolbar != null) {
				host.toolbar.setActionIds(list);
				host.actionIds = list;
				host.reloadItems();
			}
			view.rebuildItems();
		}
		// Per-gesture state is cleared on every release, whether or not a reorder happened.
		view.dropTargetItem = null;
		view.hoveredItem = null;
		view.dragPoint = null;
		view.dropIndicator = null;
		view.hasPressedGroup = false;
		view.hasDragged = false;
		view.repaint();
	}

	@Override
	public void onMouseMoved(MouseEvent e) {
		view.updateHover(e.getX(), e.getY());
	}

	@Override
	public void onMouseExited(MouseEvent e) {
		view.owner.setCursor(Cursor.DEFAULT.toFxCursor());
		e.consume();
	}

	@Override
	public void onMouseClicked(MouseEvent e) {
		view.handlePress(e.getX(), e.getY());
		e.consume();
	}

	@Override
	public void onMouseEntered(MouseEvent e) {
		view.owner.setCursor(Cursor.DEFAULT.toFxCursor());
		view.updateHover(e.getX(), e.getY());
		e.consume();
	}

	@Override
	public void onMouseUp(MouseEvent e) {
		view.handleClick(e.getX(), e.getY());
		e.consume();
	}

	@Override
	public void onScrollFinished(ScrollEvent e) {
		scrollVertical = null;
	}

	@Override
	public void onScrollStarted(ScrollEvent e) {
		scrollVertical = Math.abs(e.getDeltaY()) > Math.abs(e.getDeltaX());
	}

	@Override
	public void onScroll(ScrollEvent e) {
		// Deltas are rounded and negated before being passed to the scroll methods.
		int dy = (int) Math.round(e.getDeltaY()) * -1;
		int dx = (int) Math.round(e.getDeltaX()) * -1;
		// A zero delta on one axis forces the other axis, and when both are zero the second test
		// wins, so the event counts as horizontal. Otherwise the axis set by onScrollStarted is
		// kept until onScrollFinished, and an event with no axis yet decides by the larger delta.
		if (e.getDeltaX() == 0) {
			scrollVertical = true;
		}
		if (e.getDeltaY() == 0) {
			scrollVertical = false;
		}
		if (scrollVertical == null) {
			scrollVertical = Math.abs(e.getDeltaY()) > Math.abs(e.getDeltaX());
		}

		if (!scrollVertical) {
			if (host.showFavourites) {
				// Horizontal scrolling picks the recents row, the tools row or the group under the
				// pointer, depending on the mode.
				if (view.recentsRowRect.contains(e.getX(), e.getY() + view.scrollOffset)) {
					view.scrollRecents(dx);
				} else if (view.toolsRowRect.contains(e.getX(), e.getY() + view.scrollOffset)) {
					view.scrollTools(dx);
				}
			} else {
				ToolGroup group = view.groupAt(host.toPoint(e.getX(), e.getY()));
				if (group != null) {
					group.scrollBy(dx);
				}
			}
			e.consume();
			return;
		} else {
			view.scroll(dy);
		}
		e.consume();
	}

	/**
	 * Builds a context menu for the item under the pointer and does nothing over empty space.
	 * Fixed items get only the shortcut entry and, if they are custom tools, the delete entry.
	 */
	@Override
	public void onContextMenuRequested(MouseEvent e) {
		ToolItem item = view.itemAt(host.eventPoint(e));
		if (item == null) {
			return;
		}

		var menu = new ContextMenu();
		if (!item.isFixed()) {
			// Add, customize and remove entries appear only in favourites mode, which means empty
			// actionIds, or when a toolbar is attached.
			if (CommonUtils.isEmpty(host.actionIds) || host.toolbar != null) {
				if (CommonUtils.isEmpty(host.actionIds)) {
					if (!SymbolListStore.getItems().contains(item.id)) {
						host.addMenuItem(menu, "LBL_ADD_TO_FAVOURITES", e2 -> SymbolListStore.addItem(item.id));
					}
				} else if (!host.actionIds.contains(item.id)) {
					host.addMenuItem(menu, host.getString("LBL_ADD_TO", host.toolbar.getName()), e2 -> host.toolbar.getActionIds().add(item.id));
				}
				// An existing custom tool is edited in place. Otherwise a new custom tool with a
				// fresh id and default settings from the item's descriptor is created, and it is
				// registered only if the dialog was not cancelled.
				var customTool = tools.ComponentRegistry.getCustomTool(item.id);
				if (customTool != null) {
					host.addMenuItem(menu, "LBL_CUSTOMIZE", e2 -> new tools.CustomToolDialog(customTool, false).showAndWait());
				} else if (host.showFavourites) { // customize and add this to favs
					host.addMenuItem(menu, "LBL_CUSTOMIZE_ADD_TO_FAVOURITES", e2 -> {
						tools.ComponentDescriptor desc = tools.ComponentRegistry.getDescriptor(item.id);
						tools.CustomTool tool = new tools.CustomTool(CommonUtils.newId(), tools.ComponentRegistry.createSettings(desc, null));
						tools.CustomToolDialog dlg = new tools.CustomToolDialog(tool, false);
						dlg.showAndWait();
						if (dlg.isCancelled()) {
							return;
						}
						tools.ComponentRegistry.addCustomTool(tool);

						if (host.toolbar == null) {
							var favs = new ArrayList<>(SymbolListStore.getItems());
							// The new tool is inserted at the original item's index, so it lands
							// just before the original. If the original is not in the list, the
							// new tool is appended.
							int index = favs.indexOf(item.id);
							if (index < 0) {
								favs.add(tool.getId());
							} else {
								favs.add(index, tool.getId());
							}
							SymbolListStore.setItems(favs);
						} else {
							var l = host.toolbar.getActionIds();
							int index = l.indexOf(item.id);
							if (index < 0) {
								l.add(tool.getId());
							} else {
								l.add(index, tool.getId());
							}
						}
					});
				} else if (CommonUtils.isEmpty(host.actionIds)) {
					host.addMenuItem(menu, "LBL_CUSTOMIZE_ADD_TO_FAVOURITES", e2 -> {
						tools.ComponentDescriptor desc = tools.ComponentRegistry.getDescriptor(item.id);
						tools.CustomTool tool = new tools.CustomTool(CommonUtils.newId(), tools.ComponentRegistry.createSettings(desc, null));
						tools.CustomToolDialog dlg = new tools.CustomToolDialog(tool, false);
						dlg.showAndWait();
						if (dlg.isCancelled()) {
							return;
						}
						tools.ComponentRegistry.addCustomTool(tool);
						SymbolListStore.addItem(tool.getId());
					});
				} else {
					host.addMenuItem(menu, host.getString("LBL_CUSTOMIZE_ADD_TO", host.toolbar.getName()), e2 -> {
						tools.ComponentDescriptor desc = tools.ComponentRegistry.getDescriptor(item.id);
						tools.CustomTool tool = new tools.CustomTool(CommonUtils.newId(), tools.ComponentRegistry.createSettings(desc, null));
						tools.CustomToolDialog dlg = new tools.CustomToolDialog(tool, false);
						dlg.showAndWait();
						if (dlg.isCancelled()) {
							return;
						}
						tools.ComponentRegistry.addCustomTool(tool);
						host.toolbar.getActionIds().add(tool.getId());
					});
				}

				if (CommonUtils.isEmpty(host.actionIds)) {
					if (SymbolListStore.getItems().contains(item.id)) {
						host.addMenuItem(menu, "LBL_REMOVE_FAVOURITES", e2 -> {
							SymbolListStore.removeItem(item.id);
							view.rebuildItems();
							view.repaint();
						});
					}
				} else {
					if (host.actionIds.contains(item.id)) {
						host.addMenuItem(menu, host.getString("LBL_REMOVE_FROM", host.toolbar.getName()), e2 -> {
							host.toolbar.getActionIds().remove(item.id);
							view.rebuildItems();
							view.repaint();
						});
					}
				}
			}
		}

		// The shortcut entry is always added, and its label shows the current shortcut when one
		// exists.
		var shortcut = shortcuts.ShortcutRegistry.getShortcut(item.id);
		String ident = host.getString("LBL_ASSIGN_SHORTCUT");
		if (shortcut != null) {
			ident = host.getString("LBL_SHORTCUT", shortcut.getDisplayText());
		}
		host.addMenuItem(menu, ident, e2 -> {
			tools.ComponentAction c = new tools.ComponentAction(item.id);
			app.prefs.ShortcutDialog dlg = new app.prefs.ShortcutDialog(c.getLongName(), c.getGraphic() == null ? Icon.NO_ICON.getGraphic(20) : c.getIcon().getGraphic(20), shortcut, item.id);
			dlg.showAndWait();
			// Reassignment is skipped when the dialog is cancelled or returns the same shortcut
			// instance.
			if (dlg.isCancelled() || dlg.getShortcut() == shortcut) {
				return;
			}
			ShortcutManager.reassign(c, shortcut, dlg.getShortcut());
		});

		// Delete is offered only for custom tools.
		var descriptor = tools.ComponentRegistry.getCustomTool(item.id);
		if (descriptor != null) {
			host.addMenuItem(menu, "LBL_DELETE", e2 -> {
				tools.ComponentRegistry.removeCustomTool(item.id);
				view.rebuildItems();
				view.repaint();
			});
		}
		UIUtil.showContextMenu(menu, view.owner, e);
	}
}
