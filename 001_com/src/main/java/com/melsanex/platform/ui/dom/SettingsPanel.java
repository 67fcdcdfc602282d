/*
 * Builds a rounded, theme-colored panel for editing one DOM item. It always has a background color
 * editor and a text style editor. When showLine is set, it adds a line style editor, label and
 * indicator checkboxes, an Apply button and, unless locked, a Remove button. Color, text and line
 * changes call the item's notifyUpdated, while the checkboxes write straight to the item.
 */
package com.melsanex.platform.ui.dom;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.ui.util.FXHelper;

import descriptors.LineStyleDescriptor;
import descriptors.TextStyleDescriptor;
import editors.ColorSetting;
import editors.LineSetting;
import editors.TextSetting;

import java.util.ArrayList;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

class SettingsPanel extends VBox implements FXHelper {   
  SettingsPanel(DomModel dom, DomItem item, int index, boolean locked, boolean showLine) {
    super();   
    setAlignment(Pos.TOP_LEFT);
    // The fill follows the theme flag as it is when the panel is built.
    setBackground(new Background(new BackgroundFill(UIUtil.darkTheme ? UIUtil.fxRgb(40, 40, 40) : UIUtil.fxRgb(245, 245, 245), new CornerRadii(5), null)));
    StackPane.setAlignment(this, Pos.TOP_LEFT);
    
    SettingsDescriptor sd = item.getDescriptor();
    SettingsEditor editor = (SettingsEditor)dom.getSettingsEditor();
    ArrayList<Node> list = new ArrayList<>();
    // The editors are built from the item's descriptor entries under the keys bg, text and line.
    ColorSetting clr = new ColorSetting((ColorDescriptor)sd.getSetting("bg"), item, false);
    clr.valueProperty().addListener((v,o2,n)->item.notifyUpdated());
    GridPane.setMargin(clr, insets(5, 5, 0, 5));
    TextSetting text = new TextSetting((TextStyleDescriptor)item.getDescriptor().getSetting("text"), item, false, true);
    text.textStyleProperty().addListener((v,o2,n)->item.notifyUpdated());
    GridPane.setMargin(text, insets(5, 5, 0, 5));
    list.add(clr);
    list.add(text);
    
    if (showLine) {
      CheckBox showLabel = checkBox("LBL_DOM_LABEL", item.isShowLabel());
      CheckBox showIndicator = checkBox("LBL_DOM_INDICATOR", item.isShowIndicator());
      LineSetting line = new LineSetting((LineStyleDescriptor)item.getDescriptor().getSetting("line"), item, false);
      // Disabling the line also disables the label and indicator checkboxes; their starting state
      // is set further down from the item's current line.
      line.valueProperty().addListener((v,o,n)-> {
        item.notifyUpdated();
        showLabel.setDisable(!n.isEnabled());
        showIndicator.setDisable(!n.isEnabled());
      });
      showLabel.selectedProperty().addListener((v,o,n)->{ item.setShowLabel(n); });
      showIndicator.selectedProperty().addListener((v,o,n)->{ item.setShowIndicator(n); });
      HBox chkBox = hbox(15, new Node[] { showLabel, showIndicator, spacer() });
      
      // Apply delegates to the settings editor shared through the model.
      HBox btnBox = alignedHBox(Pos.CENTER, new Node[] { button(BarFactory.getString("BTN_APPLY", new Object[0]), e->{ editor.apply(); }) });
      if (!locked) {
        btnBox.getChildren().add(button(BarFactory.getString("BTN_REMOVE", new Object[0]), e -> {
          // Removal runs in order: drop the item by index, save the config, refresh the model,
          // update the view, then clear the editor's changed flag. The index must still point at
          // this item when the button is clicked.
          dom.removeItem(index);
          dom.view.getConfig().save();
          dom.refresh();
          dom.view.update();
          editor.changed = false;
        }));
      }
      GridPane.setMargin(chkBox, insets(0, 0, 5, 5));
      showLabel.setDisable(!item.getLine().isEnabled());
      showIndicator.setDisable(!item.getLine().isEnabled());
      list.add(line);
      list.add(chkBox);
      list.add(btnBox);
    }
    VBox pnl = vbox(list);
    setMargin(pnl, uniformInsets(5));
    
    getChildren().add(pnl);
  }
}
