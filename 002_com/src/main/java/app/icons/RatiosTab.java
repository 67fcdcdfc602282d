/*
 * Ratios tab for RatioModel components. It edits a RatioSet made of ratio levels, a ratio type and
 * an enabled flag, and adds a format form for the same set. All edits go to selection; refresher
 * rebuilds the layout after each change, and refreshMenu lists the values of RatioSet.all not yet
 * chosen. notifyApply copies selection into ratios and sets it on the component, or clears the
 * component's ratios when the set is disabled.
 */
package app.icons;

import app.ui3.SettingsPanel;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.RatioType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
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

import settings.LabelStyle;

class RatiosTab extends SettingsPanel {
  final ComponentPropertiesDialog owner;
  
  /**
   * ratios is the component's set, or one built by the descriptor when it has none; selection is
   * the working set that the controls change.
   */
  protected RatioSet ratios, selection;
  
  /**
   * Rebuilds the layout from the current state. It is assigned near the end of the constructor,
   * and the handlers created before that read the field only when they fire.
   */
  Runnable refresher;
  Button addButton;
  MenuButton moreButton;
  settings.SettingsPanel formatPanel;
  TabPane tabPane;
  
  public RatiosTab(ComponentPropertiesDialog dialog) {
    owner = dialog;
    super("TAB_RATIOS");
    ToolDescriptor descriptor = owner.component.getDefinition();
    
    ratios = ((RatioModel)owner.component).getRatios();
    if (ratios == null) 
      ratios = descriptor.buildOutput(true, false);
    selection = ratios.getSettings(); //ratios set to modify
    

    formatPanel = new settings.SettingsPanel(selection);
    formatPanel.buildForm();

    tabPane = new TabPane();
    tabPane.setTabClosingPolicy(TabClosingPolicy.UNAVAILABLE);
    setCenter(tabPane);

    BorderPane centerPane = new BorderPane();
    tabPane.getTabs().add(new Tab(owner.translate("TAB_SELECT_RATIOS"), centerPane));
    tabPane.getTabs().add(new Tab(owner.translate("TAB_FORMAT"), formatPanel));
    
    CheckBox showFigures = createCheckBox("", selection.isEnabled());
    showFigures.selectedProperty().addListener((c, old, val)-> {
      selection.setEnabled(val);
      UIUtil.runLater(refresher);
    });

    RatioType type = ratios.getRatioType();
    // Type choice: the set's own type, else the descriptor default, else the first allowed type;
    // it stays null if none of these exist.
    if (type == null) type = descriptor.getDefaultRatioType();
    RatioType[] types = descriptor.getRatioTypes(owner.component.getSettings());
    if (type == null && types.length > 0) type = types[0];
    ComboBox<RatioType> typeCombo = createRatioCombo(types, type);
    typeCombo.valueProperty().addListener((v, old, val)->{
      selection.setRatioType(val);
      UIUtil.runLater(refresher);
    });

    // Clears other open node panes, then opens an editor whose added ratio is appended, sorted and
    // stored before a refresh.
    addButton = createIconButton(Icon.PLUS.getGraphic(), e->{
      getDialog().clearNodePanes();
      RatioEditor editor = new RatioEditor(addButton, this, null, selection);
      editor.setOnAdd(ratio->{
        List<LabelStyle> current = new ArrayList<>(selection.getRatios());
        current.add(ratio);
        Collections.sort(current);
        selection.setRatios(current);
        UIUtil.runLater(refresher);
      });
      // Shows the editor one pixel below the button's bottom-left corner, in screen coordinates.
      var scrPt = addButton.localToScreen(0, addButton.getHeight());
      editor.showAt(scrPt.getX(), scrPt.getY() + 1);
    });

    moreButton = new MenuButton("", Icon.DROP_DOWN_MENU.getGraphic());

    refresher  = ()->{
      GridPane leftPane = createGrid();
      leftPane.setMaxWidth(Double.MAX_VALUE);
      int row = 0;
      if (descriptor.hasOrigin()) {
        leftPane.addRow(row++, createLabel("LBL_SHOW_RATIOS"), showFigures, createSpacer());
      }
      
      // With ratios switched off, only the checkbox row is shown and it takes the place of the tab
      // pane.
      if (!showFigures.isSelected()) {
        setCenter(leftPane);
        refreshMenu();
        return;
      }
      
      // Without ratio types there is no combo, only the add and more buttons.
      if (types == null || types.length == 0) {
        leftPane.add(createRow(addButton, moreButton, createSpacer()), 0, row++, 3, 1);
      }
      else {          
        leftPane.add(createLabel("LBL_RATIO_TYPE"), 0, row, 1, 1);
        // GANN_FAN gets neither the add nor the more button, and no ratio cells further down.
        if (typeCombo.getValue() == RatioType.GANN_FAN) {
          Node row1 = createRow(typeCombo, createSpacer());
          leftPane.add(row1, 1, row++, 2, 1);
        }
        else {
          Node row1 = createRow(typeCombo, createSpacer(), addButton, moreButton);
          leftPane.add(row1, 1, row++, 2, 1);
        }
      }
      
      GridPane rightPane = createGrid(10, 10);
      int col = 0;
      row = 0;
      if (typeCombo.getValue() != RatioType.GANN_FAN) {
        List<LabelStyle> current = new ArrayList<>(selection.getRatios());
        for (LabelStyle ratio : current) {
          // Six cells per row, with row incremented before the first cell. Eight ratios fill row 1
          // with six cells and put the last two in row 2.
          if (col % 6 == 0) { row++; col = 0; }
          RatioCell cell = new RatioCell(ratio, selection, owner.defaults, (c)->{
            current.remove(c);
            selection.setRatios(current);
            UIUtil.runLater(refresher);
          });
          // An edited value replaces the old one and the list is sorted again; no rebuild follows.
          cell.valueProperty().addListener((v, old, val)->{
            current.remove(old);
            current.add(val);
            Collections.sort(current);
            selection.setRatios(current);
          });
          rightPane.add(cell, col++, row);
        }
      }
        
      centerPane.setCenter(createLayout(leftPane, rightPane));
      setCenter(tabPane);
      refreshMenu();
    };

    refresher.run();
  }
  
  void refreshMenu() {
    ObservableList<MenuItem> items = moreButton.getItems();
    items.clear();
    // Ratios already chosen are left out, and a disabled button means every value in RatioSet.all
    // is taken.
    List<LabelStyle> current = new ArrayList<>(selection.getRatios());
    for (LabelStyle item : RatioSet.all) {
      if (current.contains(item)) continue;
      UIUtil.addMenuItem(items, Util.formatPercent(item.getValue(), 1), (EventHandler<ActionEvent>)e->{
        List<LabelStyle> sel = new ArrayList<>(selection.getRatios());
        // Removing before adding keeps the value from appearing twice in the list.
        sel.remove(item);
        sel.add(item); 
        Collections.sort(sel);
        selection.setRatios(sel);
        UIUtil.runLater(()->refresher.run());
      });
    }
    moreButton.setDisable(items.isEmpty());
  }

  @Override
  public void notifyApply() {
    RatioModel component = (RatioModel)owner.component; 
    // Copies the working selection into the model's set first; only an enabled set is kept on the
    // component.
    ratios.update(selection);
    if (!ratios.isEnabled()) 
      component.setRatios((RatioSet)null);
    else
      component.setRatios(ratios);
  }
}
