/*
 * Edits the ratio set of a RatioModel figure on a copy, so nothing reaches the figure until apply.
 * Apply updates the original ratios object in place, then sets it on the model, or sets null when
 * ratios are disabled. The refresher rebuilds the whole grid from the copy's current state. Each
 * control changes the copy first and then schedules the refresher with runLater. The Format subtab
 * is a SettingsPanel built on the same copy.
 */
package ratio;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.RatioType;
import com.melsanex.platform.ui.util.SettingTab;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javafx.collections.ObservableList;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TabPane.TabClosingPolicy;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;

import app.info.TextStyleInfo;
import settings.ui.SettingsPanel;

class RatiosTab extends SettingTab
{
  /**
   * Holds the figure's own ratios, or a new set from the definition when the figure has none;
   * apply writes into this object.
   */
  protected ExpiryComboBox defaultRatios;
  protected ExpiryComboBox ratios;
  /**
   * Assigned near the end of the constructor; listeners read this field only when they fire, after
   * it has been set.
   */
  Runnable refresher;
  Button addButton;
  MenuButton ratioMenu;
  SettingsPanel formatPanel;
  TabPane tabPane;
  final ComponentPropertiesDialog owner;

  public RatiosTab(ComponentPropertiesDialog owner) {
    super("TAB_RATIOS");
    this.owner = owner;
    ActionDefinition ad = owner.figure.getDefinition();
    this.defaultRatios = ((RatioModel)owner.figure).getRatios();
    if (this.defaultRatios == null) {
      this.defaultRatios = ad.createRatios(true, false);
    }

    this.ratios = this.defaultRatios.copy();
    this.formatPanel = new SettingsPanel(this.ratios);
    this.formatPanel.buildForm();
    this.tabPane = new TabPane();
    this.tabPane.setTabClosingPolicy(TabClosingPolicy.UNAVAILABLE);
    this.setCenter(this.tabPane);
    BorderPane selectPane = new BorderPane();
    this.tabPane.getTabs().add(new Tab(owner.localize("TAB_SELECT_RATIOS"), selectPane));
    this.tabPane.getTabs().add(new Tab(owner.localize("TAB_FORMAT"), this.formatPanel));
    final CheckBox ratioFan = this.createCheckBox("", this.ratios.isEnabled());
    ratioFan.selectedProperty().addListener((o, old, newVal) -> {
      this.ratios.setEnabled(newVal);
      UIUtil.runLater(this.refresher);
    });
    // The type comes from the ratios, then the definition's default, then the first supported
    // type; it stays null when all three are missing.
    RatioType type = this.defaultRatios.getType();
    if (type == null) {
      type = ad.getDefaultType();
    }

    RatioType[] supportedTypes = ad.getSupportedTypes(owner.figure.getSettings());
    if (type == null && supportedTypes.length > 0) {
      type = supportedTypes[0];
    }

    final ComboBox<RatioType> typeCombo = this.createTypeCombo(supportedTypes, type);
    typeCombo.valueProperty().addListener((o, old, newVal) -> {
      this.ratios.setType(newVal);
      UIUtil.runLater(this.refresher);
    });
    // Opens a RatioEditor one pixel below the button. A new ratio is added to the list, the list
    // is sorted, and the grid is rebuilt.
    this.addButton = this.createIconButton(Icon.PLUS.createGraphic(), (e) -> {
      this.getStage().clearNodePanes();
      RatioEditor editor = new RatioEditor(this.addButton, this.getOwnerNode(), null, this.ratios);
      editor.setOnAdd((ratio) -> {
        ArrayList<TextStyleInfo> ti = new ArrayList(this.ratios.getItems());
        ti.add(ratio);
        Collections.sort(ti);
        this.ratios.setItems(ti);
        UIUtil.runLater(this.refresher);
      });
      Point2D pt = this.addButton.localToScreen(0.0D, this.addButton.getHeight());
      editor.showAt(pt.getX(), pt.getY() + 1.0D);
    });
    this.ratioMenu = new MenuButton("", Icon.DROP_DOWN_MENU.createGraphic());
    this.refresher = () -> {
      GridPane grid = this.createGrid();
      grid.setMaxWidth(Double.MAX_VALUE);
      int row = 0;
      if (ad.supportsRatios()) {
        grid.addRow(row++, new Node[]{this.createLabel("LBL_SHOW_RATIOS"), ratioFan, this.createFiller()});
      }

      // When ratios are off, only the header grid is shown in place of the tab pane.
      if (ratioFan.isSelected()) {
        if (supportedTypes != null && supportedTypes.length != 0) {
          grid.add(this.createLabel("LBL_RATIO_TYPE"), 0, row, 1, 1);
          // For GANN_FAN the add button, the ratio menu and the ratio cells are left out.
          if (typeCombo.getValue() == RatioType.GANN_FAN) {
            grid.add(this.createRow(new Node[]{typeCombo, this.createFiller()}), 1, row++, 2, 1);
          } else {
            grid.add(this.createRow(new Node[]{typeCombo, this.createFiller(), this.addButton, this.ratioMenu}), 1, row++, 2, 1);
          }
        } else {
          // With no supported types, the add button and menu span all three columns from column 0.
          grid.add(this.createRow(new Node[]{this.addButton, this.ratioMenu, this.createFiller()}), 0, row++, 3, 1);
        }

        GridPane cellGrid = this.createSpacedGrid(10, 10);
        row = 0;
        if (typeCombo.getValue() != RatioType.GANN_FAN) {
          int col = 0;
          ArrayList<TextStyleInfo> items = new ArrayList(this.ratios.getItems());
          Iterator itemItr = items.iterator();

          // Six ratio cells per row
          while(itemItr.hasNext()) {
            TextStyleInfo ki = (TextStyleInfo)itemItr.next();
            // Row is incremented before the first cell, so cells start on row 1. For example,
            // seven ratios fill columns 0 to 5 on row 1 and column 0 on row 2.
            if (col % 6 == 0) {
              col = 0;
              ++row;
            }

            // Removing a cell drops its item from the shared list and rebuilds the grid.
            RatioCell cell = new RatioCell(ki, this.ratios, owner.defaults, (item) -> {
              items.remove(item);
              this.ratios.setItems(items);
              UIUtil.runLater(this.refresher);
            });
            // A changed value replaces the old item and re-sorts the list, but no refresh is
            // scheduled, so the cells keep their places until the next rebuild.
            cell.valueProperty().addListener((o, oItem, item) -> {
              items.remove(oItem);
              items.add(item);
              Collections.sort(items);
              this.ratios.setItems(items);
            });
            cellGrid.add(cell, col, row);
            ++col;
          }
        }

        selectPane.setCenter(this.combine(grid, cellGrid));
        // The center is set again because the disabled branch may have replaced the tab pane with
        // the bare grid.
        this.setCenter(this.tabPane);
      } else {
        this.setCenter(grid);
      }

      this.refreshRatioMenu();
    };
    this.refresher.run();
  }

  /**
   * Lists each entry of ExpiryComboBox.all that is not already in the ratios, labelled with its
   * size through formatSize. The menu is disabled when every entry is present.
   */
  void refreshRatioMenu() {
    ObservableList<MenuItem> items = this.ratioMenu.getItems();
    items.clear();
    ArrayList<TextStyleInfo> rawItems = new ArrayList(this.ratios.getItems());
    Iterator allItr = ExpiryComboBox.all.iterator();

    while(allItr.hasNext()) {
      TextStyleInfo ki = (TextStyleInfo)allItr.next();
      if (!rawItems.contains(ki)) {
        UIUtil.addMenuItem(items, CommonUtil.formatSize(ki.getSize(), 1), (e) -> {
          // Removing before adding keeps a single copy of the entry, and sorting keeps the list in
          // order.
          ArrayList<TextStyleInfo> add = new ArrayList(rawItems);
          add.remove(ki);
          add.add(ki);
          Collections.sort(add);
          this.ratios.setItems(add);
          UIUtil.runLater(() -> {
            this.refresher.run();
          });
        });
      }
    }

    this.ratioMenu.setDisable(items.isEmpty());
  }

  /**
   * The copy is written into the original ratios object even when ratios are disabled; only the
   * model's reference is cleared in that case.
   */
  @Override
  public void apply() {
    RatioModel ratioModel = (RatioModel)this.owner.figure;
    this.defaultRatios.update(this.ratios);
    if (!this.defaultRatios.isEnabled()) {
      ratioModel.setRatios((ExpiryComboBox)null);
    } else {
      ratioModel.setRatios(this.defaultRatios);
    }

  }
}
