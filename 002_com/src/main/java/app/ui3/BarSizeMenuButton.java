package app.ui3;

import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.Cursor;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.IntervalType;
import com.melsanex.platform.ui.table.TableCanvasPane;
import app.core.CoordinateMapper;
import app.settings.ui.BarSizePanel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.MenuButton;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class BarSizeMenuButton extends MenuButton implements CoordinateMapper, Refreshable {
  ObjectProperty<BarSize> sizeProperty, linkedProperty;
  boolean twoPanel = true, linearOnly, noSecondBars;
  /**
   * Created lazily on the first single-panel build and then kept, so later builds reuse the same
   * editor and buttons.
   */
  BarSizePanel customSizeEditor;
  Button applyButton, addFavoriteButton;
  /**
   * When non-empty, shown instead of the size name.
   */
  String labelOverride;

  static final int ICON_SIZE = 32;
  static final int MAX_PANEL_HEIGHT=600;

  public BarSizeMenuButton() {
    // Defaults to a 15 minute bar size.
    this(BarSize.minute(15));
  }

  public BarSizeMenuButton(final BarSize size) {
    this(size, false, false);
  }

  public BarSizeMenuButton(final BarSize size, boolean linearOnly, boolean noSecondBars) {
    this(new SimpleObjectProperty<>(size));
    // The flags are set after the delegated constructor has already run updateText; they are only
    // read when the menu is built, so setting them late still works.
    this.linearOnly = linearOnly;
    this.noSecondBars = noSecondBars;
  }

  public BarSizeMenuButton(final ObjectProperty<BarSize> property) {
    this(property, null);
  }

  public BarSizeMenuButton(final ObjectProperty<BarSize> sizeProperty, final ObjectProperty<BarSize> linkedProperty) {
    this.sizeProperty = sizeProperty;
    this.linkedProperty = linkedProperty;

    setContentDisplay(ContentDisplay.TEXT_ONLY);
    // Registered before the first updateText, so the initial label also sets the minimum width,
    // e.g. text 60 pixels wide gives a minimum width of 100.
    textProperty().addListener((o, n, v) -> setMinWidth(UIUtil.textWidth(v, getFont()) + 40));
    sizeProperty.addListener((o, n, v) -> updateText());
    updateText();
    setFocusTraversable(false);
  }

  /**
   * True if only linear bar sizes are allowed.
   *
   * @return <code>true</code> if linear sized only
   */
  public boolean isLinearOnly() {
    return linearOnly;
  }

  /**
   * Set whether only linear bar sizes should be allowed.
   *
   * @param b <code>true</code> if only linear sized bars should be allowed
   */
  public void setLinearOnly(boolean b) {
    // Read on the next filtering; an editor already built keeps the flags it was created with.
    linearOnly = b;
  }

  /**
   * True if second based bars (seconds and milliseconds) are not allowed.
   *
   * @return <code>true</code> if second based bars are not allowed
   */
  public boolean isNoSecondBars() {
    return noSecondBars;
  }

  /**
   * Set whether second based bars (seconds and milliseconds) are allowed.
   *
   * @param b <code>true</code> if second based bars should not be allowed
   */
  public void setNoSecondBars(boolean b) {
    noSecondBars = b;
  }

  /**
   * Returns the selected bar size.
   *
   * @return the selected bar size
   */
  public BarSize getBarSize() {
    return sizeProperty.get();
  }

  /**
   * Sets the current bar size.
   *
   * @param barSize the bar size
   */
  public void setBarSize(final BarSize barSize) {
    sizeProperty.set(barSize);
  }

  /**
   * Returns the bar size property.
   *
   * @return the bar size property
   */
  public ObjectProperty<BarSize> sizeProperty() {
    return sizeProperty;
  }

  public void setLabelOverride(String labelOverride) {
    // The override is passed through localize before it is stored, and the label is refreshed at
    // once.
    this.labelOverride = localize(labelOverride);
    updateText();
  }

  /**
   * Precedence: a non-empty override, then a localized prompt when no size is set, otherwise the
   * size's own name.
   */
  private void updateText() {
    if (!Util.isEmpty(labelOverride))
      setText(labelOverride);
    else {
      BarSize size = sizeProperty.get();
      if (size == null) {
        setText(localize("LBL_SELECT_BAR_SIZE"));
      } else {
        setText(size.getName());
      }
    }
  }

  /** {@inheritDoc} */
  @Override
  public void show() {
    // Rebuilding before showing makes the popup reflect the current size, flags, favorites and
    // recents.
    rebuildMenu();
    super.show();
  }

  /**
   * Rebuilds the menu content. Called each time the menu is shown.
   */
  void rebuildMenu() {
    // The false argument keeps the menu open when the panel is clicked, so only actions that call
    // hide, such as apply, close it.
    CustomMenuItem item = new CustomMenuItem(createPanel(), false);
    item.setMnemonicParsing(false);
    item.getStyleClass().add("tool-choice");
    item.getContent().setCursor(Cursor.DEFAULT.getCursor());
    // setAll replaces the item from the previous opening so panels do not pile up.
    getItems().setAll(item);
  }

  VBox createPanel() {
    TableCanvasPane panel = new TableCanvasPane();
    TabHeader header = new TabHeader(this, panel);
    panel.setModel(header);
    header.updateLayout();
    panel.setPrefWidth(header.preferredHeight());
    panel.setPrefHeight(header.headerHeight());
    // The third lambda parameter is the new visibility; the table pane is destroyed once it
    // becomes hidden, and each opening builds a fresh one.
    panel.visibleProperty().addListener((o, n, v) -> {
      if (!v) {
        panel.destroy();
      }

    });
    if (twoPanel) {
      TableCanvasPane pane2 = new TableCanvasPane();
      RecentsPanel items = new RecentsPanel(this, pane2);
      pane2.setModel(items);
      items.rebuildItems();
      pane2.setPrefWidth(items.computeWidth());
      pane2.setPrefHeight(items.computeHeight());

      pane2.visibleProperty().addListener((o, n, v) -> {
        if (!v) {
          pane2.destroy();
        }
      });

      return column(panel, pane2);
    }

    // Custom size entry panel
    if (customSizeEditor == null) {
      // Starts from the size selected at first creation and the flags as they are at that moment.
      customSizeEditor = new BarSizePanel(sizeProperty.get(), linearOnly, noSecondBars);
      applyButton = button("BTN_APPLY", e -> {
        // Setting the property fires the listener that refreshes the label, and the menu is then
        // closed.
        sizeProperty.set(customSizeEditor.getInfo().getValue());
        hide();
      });
      addFavoriteButton = button("BTN_ADD_FAVS", e -> {
        BarSize bs = customSizeEditor.getInfo().getValue();
        List<BarSize> favs = AppConfig.getFavoriteBarSizes();
        // Removing before adding moves an existing favorite to the end instead of listing it
        // twice.
        favs.remove(bs);
        favs.add(bs);
      });
      // Each edit re-evaluates both buttons: add is disabled when the size is already a favorite,
      // apply when it equals the current size.
      customSizeEditor.infoProperty().addListener((o, n, v) -> {
        addFavoriteButton.setDisable(AppConfig.getFavoriteBarSizes().contains(customSizeEditor.getBarSize()));
        applyButton.setDisable(Util.compare(sizeProperty.get(), customSizeEditor.getBarSize()));
      });
    }
    // Checked again on every build because the size or the favorites may have changed since the
    // last opening.
    applyButton.setDisable(Util.compare(sizeProperty.get(), customSizeEditor.getBarSize()));
    addFavoriteButton.setDisable(AppConfig.getFavoriteBarSizes().contains(customSizeEditor.getBarSize()));
    HBox hbox = row(applyButton, addFavoriteButton);
    VBox.setMargin(hbox, insets(10, 5, 5, 5));
    VBox.setMargin(customSizeEditor, insets(5, 5, 0, 10));
    hbox.setAlignment(Pos.CENTER);
    VBox vbox = column(customSizeEditor, hbox);
    return column(panel, vbox);
  }

  int sum(int a, int b) {
    return a + b;
  }

  int max(int a, int b) {
    return Math.max(a, b);
  }

  /** The nodes one above the other. */
  private VBox column(javafx.scene.Node... nodes) {
    return new VBox(nodes);
  }

  /** The nodes side by side, spaced by the grid gap. */
  private HBox row(javafx.scene.Node... nodes) {
    return createHBox(nodes);
  }

  /**
   * Returns the configured column count.
   */
  static int getVisibleRowCount() {
    return AppConfig.getBarSizeBtnSettings().getColumns();
  }

  static int getPanelWidth() {
    // Nine 'X' characters in the configured font plus 10 pixels of padding.
    return (int) AppConfig.getBarSizeBtnSettings().getFont().getMetrics().strWidth("XXXXXXXXX") + 10;
  }

  static int getPanelHeight() {
    // Line height of the configured font plus 16 pixels.
    return AppConfig.getBarSizeBtnSettings().getFont().getMetrics().getHeight() + 16;
  }

  List<BarSize> getRecentSizes() {
    List results = new ArrayList();
    List<BarSize> recent = AppConfig.getRecentBarSizes();
    for (BarSize bs : recent) {
      if (!ChartUtil.isSupported(bs)) continue;
      results.add(bs);
      if (results.size() >= AppConfig.getBarSizeBtnSettings().getMaxRecents()) break;
    }
    return filterSizes(results);
  }

  @SuppressWarnings("unchecked")
  List<BarSize> getFavoriteSizes() {
    List results = new ArrayList();
    List<BarSize> recent = AppConfig.getFavoriteBarSizes();
    // Unlike recents, favorites are not capped.
    for (BarSize bs : recent) {
      if (!ChartUtil.isSupported(bs)) continue;
      results.add(bs);
    }
    return filterSizes(results);
  }

  @SuppressWarnings("unchecked")
  private List filterSizes(List list) {
    // With neither flag set the input list itself is returned; otherwise a new filtered list is
    // built.
    if (!linearOnly && !noSecondBars) return list;
    List results = new ArrayList();
    for (Iterator<BarSize> itr = list.iterator(); itr.hasNext(); ) {
      BarSize bs = itr.next();
      if (linearOnly && !bs.isLinear()) continue;
      if (noSecondBars && (!bs.isLinear() || Util.in(bs.getIntervalType(), IntervalType.SECOND, IntervalType.MILLISECOND))) continue;
      results.add(bs);
    }
    return results;
  }
}
