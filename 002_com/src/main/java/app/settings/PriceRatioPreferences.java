/*
 * Edits the user's LabelSettings lists for each WaveRatio on a preferences page. The page keeps a
 * working map seeded from the stored user lists. A combo box selects which ratio is shown, and the
 * list view shows that ratio's user list or its defaults. Before the selection changes, and before
 * saving or checking for changes, a RatioSaver writes the visible list back into the map, using
 * null when defaults are in use. Saving pushes every map entry into the Elliott Wave settings and
 * announces the change.
 */
package app.settings;

import app.analysis.LabelSettings;
import analysis.dialogs.RatioSettingsDialog;
import ui.panels.BasePage;
import ui.panels.PageContext;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.WaveRatio;
import com.melsanex.platform.databean.EWSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.collections.transformation.SortedList;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.paint.Color;

public class PriceRatioPreferences extends BasePage
{
  public PriceRatioPreferences(PageContext ctx)
  {
    super(ctx, "TITLE_EW_PRICE_RATIOS", "MSG_EW_PRICE_RATIO_PREFERENCES");
  }

  @Override
  protected void buildContent()
  {
    final EWSettings settings = AppConfig.getElliottWaveSettings();
    // Working copy of all edits. The stored settings are not touched until the save action runs.
    final Map<Enums.WaveRatio, List<LabelSettings>> updates = new HashMap<>();
    for (var key : settings.getUserPriceRatios().keySet())
    {
      var list = settings.getUserPriceRatios().get(key);
      // Null or empty lists are put in as they are. Non-empty ones are copied with Util.copy
      // before editing.
      if (!Util.isEmpty(list))
        list = Util.copy(list);
      updates.put(key, list);
    }

    final List list = Util.list(WaveRatio.values());
    // NONE is not offered as a choice.
    list.remove(WaveRatio.NONE);

    // The combo box also takes a text. Every check below treats any value that is not a WaveRatio
    // as no selection.
    ComboBox box = createComboBox(list, text("LBL_SELECT_PRICE_RATIO"));
    CheckBox defaultsCheck = createCheckBox("LBL_USE_DEFAULTS", true);
    addRow(createLabel("LBL_RATIO"), createHBox(box, defaultsCheck));

    ListView<LabelSettings> view = createListView(300, -1, true);
    var items = view.getItems();
    // items stays the editable backing list, and the view shows a SortedList over it in ascending
    // ratio order with nulls last. For example, 1.0, 0.382 and 0.618 display as 0.382, 0.618 and
    // 1.0.
    view.setItems(new SortedList<>(items, (a, b) -> {
      if (a == null) return 1;
      if (b == null) return -1;
      if (a.getRatio() == b.getRatio()) return 0;
      return a.getRatio() < b.getRatio() ? -1 : 1;
    }));

    setCellRenderer(view, (cell, ls) -> { cell.setText(Util.formatPercentShort(ls.getRatio(), 3));
      // Custom colours apply only when the entry does not use defaults, its font info is enabled
      // and a background colour is set. Otherwise the style is reset, because cells are reused
      // between entries.
      if (!ls.isUseDefaults() && ls.getFontInfo().isEnabled() && ls.getFontInfo().getBgColor() != null)
      {
        cell.setStyle("-fx-background-color:"+UIUtil.toCssColor(ls.getFontInfo().getBgColor()));
        cell.setTextFill(UIUtil.toFxColor(ls.getFontInfo().getColor()));
      }
      else
      {
        cell.setStyle("");
        cell.setTextFill(UIUtil.darkTheme ? Color.WHITE : Color.BLACK);
      }
    });

    ToolBar toolBar = new ToolBar();
    // Opens the editor on a new blank entry and discards it on cancel.
    Button addButton = createButton(Icon.PLUS, ev-> {
      LabelSettings ls = new LabelSettings();
      RatioSettingsDialog dialog =  new RatioSettingsDialog(ls);
      dialog.showAndWait();
      if (dialog.isCancelled()) return;
      // Any entry with an equal ratio is removed first, so each ratio appears at most once in the
      // list.
      for (LabelSettings temp : new ArrayList<>(items)) // Make sure there is no duplicate
      {
        if (temp.getRatio() == ls.getRatio())
          items.remove(temp);
      }
      items.add(ls);
      refreshView();
    } );
    Button editButton = createButton(Icon.PENCIL, ev-> {
      var ls = view.getSelectionModel().getSelectedItem();
      if (ls == null) return;
      // The editor writes into a copy, which takes the entry's place on OK, so the stored (or
      // default) entry is left as it is until the page is saved.
      var copy = ls.clone();
      RatioSettingsDialog dialog =  new RatioSettingsDialog(copy);
      dialog.showAndWait();
      if (dialog.isCancelled()) return;
      // The copy replaces the original at its position in the backing list. The sorted view then
      // re-sorts it if the ratio changed.
      items.set(items.indexOf(ls), copy);
      view.getSelectionModel().select(copy);
      UIUtil.refresh(view);
      refreshView();
    } );
    Button delButton = createButton(Icon.DELETE, ev-> {
      // Removes the selected entries from the backing list. The sorted view holds the same
      // objects.
      items.removeAll(view.getSelectionModel().getSelectedItems());
      refreshView();
    } );
    toolBar.getItems().addAll(addButton, editButton, delButton);
    addSpanned(toolBar, 2);

    // fire() does nothing on a disabled button, so double-clicking edits only when the edit button
    // is enabled.
    onDoubleClick(view, ev -> editButton.fire());

    GridPane.setVgrow(view, Priority.ALWAYS);
    addSpanned(view, 2);


    // While defaults are in use or no ratio is chosen, the list and all three buttons are
    // disabled. Edit also needs exactly one selected entry, and delete needs at least one.
    setUpdateAction(() -> {
      boolean isRatio = box.getValue() instanceof WaveRatio;
      boolean disabled = defaultsCheck.isSelected() || !isRatio;
      int selCount = view.getSelectionModel().getSelectedItems().size();
      view.setDisable(disabled);
      defaultsCheck.setDisable(!isRatio);
      addButton.setDisable(disabled);
      editButton.setDisable(disabled || selCount!=1);
      delButton.setDisable(disabled || selCount==0);
    });

    // Stores null for the given ratio when defaults are ticked or the list is empty. Otherwise it
    // stores a new ArrayList snapshot, so later edits to items do not reach the saved entry.
    RatioSaver saver = (val) -> {
      if (val == null || !(val instanceof WaveRatio)) return;
      if (defaultsCheck.isSelected() || Util.isEmpty(items))
        updates.put( (WaveRatio) val, null);
      else
        updates.put( (WaveRatio) val, new ArrayList(items));
    };

    box.valueProperty().addListener( (ov, oldVal, newVal) -> {
      // The listener runs after the value has changed, so oldVal is the ratio whose edits are
      // still on screen.
      saver.save(oldVal); // save off the last ratio selection before it is changed
      var val = box.getValue();
      if (val == null || !(val instanceof WaveRatio))
      {
        items.clear();
        defaultsCheck.setSelected(true);
        return;
      }
      var userList = updates.get(val);
      var defaultList = settings.getDefaultRatioSet( (WaveRatio) val);
      // No stored user list means defaults are shown with the checkbox ticked. Otherwise the user
      // list is shown with the box cleared.
      if (Util.isEmpty(userList)) // Use defaults
      {
        defaultsCheck.setSelected(true);
        if (!Util.isEmpty(defaultList))
          items.setAll(defaultList);
        else
          items.clear();
      }
      else
      {
        defaultsCheck.setSelected(false);
        if (!Util.isEmpty(userList))
          items.setAll(userList);
        else if (!Util.isEmpty(defaultList))
          items.setAll(defaultList);
        else
          items.clear();
      }
    } );

    setSaveAction(() -> {
      // The current selection is saved first, so edits still on screen are included. Every key in
      // the map is then written, and null entries are included.
      saver.save(box.getValue());
      for (var key : updates.keySet())
      {
        settings.setPriceRatios(key, updates.get(key));
      }
      AppConfig.notifyConfigChanged(Enums.ConfigOption.ELLIOTT_WAVE);
    });

    setModifiedCheck(() -> {
      // Runs the saver first for the same reason as the save action. The page counts as modified
      // when any entry in the working map differs from the stored user list for its key.
      saver.save(box.getValue());
      for (var key : updates.keySet())
      {
        if (!Util.compare(updates.get(key), settings.getUserPriceRatios().get(key)))
          return true;
      }
      return false;
    });
  }

}
