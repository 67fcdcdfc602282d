/*
 * Edits the user's Elliott-wave time-ratio lists one TimeRatio type at a time, against a working
 * map copied from the settings. Picking a type first saves the shown list for the previous type
 * into the map. It then loads the new type's user list or, when that is empty, its default set
 * with the defaults box checked. The save action and the dirty check both flush the current type
 * into the map first; saving writes every entry back and reapplies the Elliott-wave option.
 */
package app.prefs;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.EWSettings;
import chart.study.PriceRatio;
import app.dialogs.PriceRatioEditor;
import config.ConfigPage;
import ui.panels.PageContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javafx.collections.ObservableList;
import javafx.collections.transformation.SortedList;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.paint.Color;

public class TimeRatioPanel extends ConfigPage {

  public TimeRatioPanel(PageContext ctx) {
    super(ctx, "TITLE_EW_TIME_RATIOS", "MSG_EW_TIME_RATIO_PREFERENCES");
  }

  @Override
  protected void createContent() {
    final EWSettings settings = PlatformSettings.getElliottWaveSettings();
    final HashMap<Enums.TimeRatio, List<PriceRatio>> ratios = new HashMap<>();
    for(Enums.TimeRatio ratio : settings.getUserTimeRatios().keySet()) {
      List<PriceRatio> l = settings.getUserTimeRatios().get(ratio);
      if(!CommonUtil.isEmpty(l)) l = CommonUtil.copyList(l);
      ratios.put(ratio, l);
    }

    // The combo holds Object values, so later code checks instanceof TimeRatio before using a
    // selection.
    ComboBox<Object> typeCombo = createComboBox(CommonUtil.asList(Enums.TimeRatio.values()), text("LBL_SELECT_TIME_RATIO"));
    CheckBox defaultCheck = createCheckBox("LBL_USE_DEFAULTS", true);
    addRow(label("LBL_RATIO"), hbox(typeCombo, defaultCheck));

    ListView<PriceRatio> rlist = createListView(300, true);
    final ObservableList<PriceRatio> items = rlist.getItems();
    // The view displays a sorted wrapper while edits go to items: ascending by ratio with nulls
    // last, so 1.618, 0.5 and 1.0 show as 0.5, 1.0, 1.618.
    rlist.setItems(new SortedList<>(items, (o1, o2) -> {
      if(o1 == null) return 1;
      if(o2 == null) return -1;
      else if(o1.getRatio() == o2.getRatio()) return 0;
      else return o1.getRatio() < o2.getRatio() ? -1 : 1;
    }));
    setCellRenderer(rlist, (cell, item) -> {
      PriceRatio ratio = item;
      cell.setText(CommonUtil.format(ratio.getRatio(), 3));
      // Default entries, entries with a disabled style and entries without a background colour use
      // the plain theme text colour.
      if(ratio.isDefault() || !ratio.getStyle().isEnabled() || ratio.getStyle().getBgColor() == null) {
        cell.setStyle("");
        cell.setTextFill(UIUtil.darkTheme ? Color.WHITE : Color.BLACK);
      }
      else {
        cell.setStyle("-fx-background-color:" + UIUtil.toHex(ratio.getStyle().getBgColor()));
        cell.setTextFill(UIUtil.toPaint(ratio.getStyle().getColor()));
      }
    });

    Button plusBtn = createIconButton(Icon.PLUS, e -> {
      PriceRatio ratio = new PriceRatio();
      PriceRatioEditor dlg = new PriceRatioEditor(ratio);
      dlg.showAndWait();
      if(dlg.isCancelled()) return;
      // a new ratio replaces any existing entry with the same value
      for(PriceRatio r : new ArrayList<>(items)) if(r.getRatio() == ratio.getRatio()) items.remove(r);
      items.add(ratio);
      markDirty();
    });
    Button editBtn = createIconButton(Icon.PENCIL, e -> {
      PriceRatio ratio = rlist.getSelectionModel().getSelectedItem();
      if(ratio == null) return;
      // The editor changes a copy, which takes the entry's place on OK, so the stored (or default)
      // entry is left as it is until the page is saved.
      PriceRatio copy = ratio.clone();
      PriceRatioEditor dlg = new PriceRatioEditor(copy);
      dlg.showAndWait();
      if(dlg.isCancelled()) return;
      // The selection comes from the sorted view but is the same object held in items, so indexOf
      // finds its slot in the underlying list.
      items.set(items.indexOf(ratio), copy);
      rlist.getSelectionModel().select(copy);
      UIUtil.refresh(rlist);
      markDirty();
    });
    Button delBtn = createIconButton(Icon.DELETE, e -> {
      items.removeAll(rlist.getSelectionModel().getSelectedItems());
      markDirty();
    });
    addSpanning(new ToolBar(plusBtn, editBtn, delBtn), 2);

    setOnMouseClick(rlist, e -> editBtn.fire());
    GridPane.setVgrow(rlist, Priority.ALWAYS);
    addSpanning(rlist, 2);

    addUpdater(() -> {
      boolean selected = typeCombo.getValue() instanceof Enums.TimeRatio;
      // Editing needs a chosen type with the defaults box cleared; edit also needs exactly one
      // selected entry and delete at least one.
      boolean disable = defaultCheck.isSelected() || !selected;
      int numSel = rlist.getSelectionModel().getSelectedItems().size();
      rlist.setDisable(disable);
      defaultCheck.setDisable(!selected);
      plusBtn.setDisable(disable);
      editBtn.setDisable(disable || numSel != 1);
      delBtn.setDisable(disable || numSel == 0);
    });

    // stores the edited list for a ratio type, or null when the defaults are used
    RatioSaver saver = o -> {
      if(o == null || !(o instanceof Enums.TimeRatio)) return;
      // Null means use the defaults, so an emptied list is kept the same way as a checked defaults
      // box.
      if(defaultCheck.isSelected() || CommonUtil.isEmpty(items)) ratios.put((Enums.TimeRatio)o, null);
      else ratios.put((Enums.TimeRatio)o, new ArrayList<>(items));
    };

    typeCombo.valueProperty().addListener((ob, ov, nv) -> {
      // The old type must be saved before items is replaced, or its edits would be lost.
      saver.save(ov);
      Object sel = typeCombo.getValue();
      if(sel == null || !(sel instanceof Enums.TimeRatio)) {
        defaultCheck.setSelected(true);
        items.clear();
      }
      else {
        List<PriceRatio> r = ratios.get(sel);
        List<PriceRatio> def = settings.getDefaultRatioSet((Enums.TimeRatio)sel);
        if(CommonUtil.isEmpty(r)) {
          defaultCheck.setSelected(true);
          if(!CommonUtil.isEmpty(def)) items.setAll(def);
          else items.clear();
        }
        else {
          defaultCheck.setSelected(false);
          if(!CommonUtil.isEmpty(r)) items.setAll(r);
          else if(!CommonUtil.isEmpty(def)) items.setAll(def);
          else items.clear();
        }
      }
    });

    setSaveAction(() -> {
      saver.save(typeCombo.getValue());
      // Every type in the map is written, including null entries for types left on their defaults.
      for(Enums.TimeRatio type : ratios.keySet()) settings.setTimeRatios(type, ratios.get(type));
      PlatformSettings.applyConfigOption(Enums.ConfigOption.ELLIOTT_WAVE);
    });

    setDirtyCheck(() -> {
      // Flushing first makes unsaved edits to the shown type count; the check returns true at the
      // first type whose list differs from the stored one.
      saver.save(typeCombo.getValue());
      for(Enums.TimeRatio type : ratios.keySet()) {
        List<PriceRatio> r1 = ratios.get(type);
        List<PriceRatio> r2 = settings.getUserTimeRatios().get(type);
        if(!CommonUtil.listsEqual(r1, r2)) return true;
      }
      return false;
    });
  }
}
