/*
 * Edits the user's LabelSettings lists for each TimeRatio in the same way as the price ratio page.
 * A working map is seeded from the stored user lists. Selecting a ratio first saves the previous
 * ratio's visible list into the map through a Saver, then shows the user or default list. Saving
 * writes every map entry through setTimeRatios and announces the Elliott Wave change. Unlike the
 * price page, every TimeRatio value is offered.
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
import com.melsanex.platform.common.Enums.TimeRatio;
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

public class TimeRatioPreferences extends BasePage
{
  public TimeRatioPreferences(PageContext ctx)
  {
    super(ctx, "TITLE_EW_TIME_RATIOS", "MSG_EW_TIME_RATIO_PREFERENCES");
  }

  @Override
  protected void buildContent()
  {
    final EWSettings settings = AppConfig.getElliottWaveSettings();
    // Holds all edits until the save action. Non-empty stored lists are copied with Util.copy, and
    // empty or null ones are put in unchanged.
    final Map<Enums.TimeRatio, List<LabelSettings>> updates = new HashMap<>();
    for (var key : settings.getUserTimeRatios().keySet())
    {
      var list = settings.getUserTimeRatios().get(key);
      if (!Util.isEmpty(list))
        list = Util.copy(list);
      updates.put(key, list);
    }

    // Any combo value that is not a TimeRatio is treated as no selection by the checks below.
    ComboBox box = createComboBox(Util.list(TimeRatio.values()), text("LBL_SELECT_TIME_RATIO"));
    CheckBox defaultsCheck = createCheckBox("LBL_USE_DEFAULTS", true);
    addRow(createLabel("LBL_RATIO"), createHBox(box, defaultsCheck));

    ListView<LabelSettings> view = createListView(300, -1, true);
    var items = view.getItems();
    // Displays the backing items through a SortedList in ascending ratio order with nulls last.
    // All additions, edits and removals go to items.
    view.setItems(new SortedList<>(items, (a, b) -> {
      if (a == null) return 1;
      if (b == null) return -1;
      if (a.getRatio() == b.getRatio()) return 0;
      return a.getRatio() < b.getRatio() ? -1 : 1;
    }));

    setCellRenderer(view, (cell, ls) -> { cell.setText(Util.formatPercentShort(ls.getRatio(), 3));
    // Custom colours apply only when the entry does not use defaults, its font is enabled and a
    // background colour exists. Otherwise the style is cleared, because cells are reused.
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
    Button addButton = createButton(Icon.PLUS, ev-> {
      LabelSettings ls = new LabelSettings();
      RatioSettingsDialog dialog =  new RatioSettingsDialog(ls);
      dialog.showAndWait();
      if (dialog.isCancelled()) return;
      // An entry with an equal ratio is replaced, so each ratio appears at most once in the list.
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
      // The edited copy is swapped in at the original's index in the backing list.
      items.set(items.indexOf(ls), copy);
      view.getSelectionModel().select(copy);
      UIUtil.refresh(view);
      refreshView();
    } );
    Button delButton = createButton(Icon.DELETE, ev-> {
      items.removeAll(view.getSelectionModel().getSelectedItems());
      refreshView();
    } );
    toolBar.getItems().addAll(addButton, editButton, delButton);
    addSpanned(toolBar, 2);

    // fire() is ignored while the edit button is disabled, so double-click follows the same rules
    // as the button.
    onDoubleClick(view, ev -> editButton.fire());

    GridPane.setVgrow(view, Priority.ALWAYS);
    addSpanned(view, 2);


    // The list and its buttons are locked while defaults are ticked or no ratio is chosen. Edit
    // needs exactly one selection and delete at least one.
    setUpdateAction(() -> {
      boolean isRatio = box.getValue() instanceof TimeRatio;
      boolean disabled = defaultsCheck.isSelected() || !isRatio;
      int selCount = view.getSelectionModel().getSelectedItems().size();
      view.setDisable(disabled);
      defaultsCheck.setDisable(!isRatio);
      addButton.setDisable(disabled);
      editButton.setDisable(disabled || selCount!=1);
      delButton.setDisable(disabled || selCount==0);
    });

    // Writes null when defaults are ticked or the list is empty. Otherwise it writes a new
    // ArrayList snapshot of items under the given ratio.
    Saver saver = (val) -> {
      if (val == null || !(val instanceof TimeRatio)) return;
      if (defaultsCheck.isSelected() || Util.isEmpty(items))
        updates.put( (TimeRatio) val, null);
      else
        updates.put( (TimeRatio) val, new ArrayList(items));
    };

    box.valueProperty().addListener( (ov, oldVal, newVal) -> {
      // oldVal is the ratio whose list is still on screen, so its edits are stored before the list
      // is replaced.
      saver.save(oldVal); // save off the last ratio selection before it is changed
      var val = box.getValue();
      if (val == null || !(val instanceof TimeRatio))
      {
        defaultsCheck.setSelected(true);
        items.clear();
        return;
      }
      var userList = updates.get(val);
      var defaultList = settings.getDefaultRatioSet( (TimeRatio) val);
      // An empty or missing user list shows the defaults with the box ticked. A non-empty one
      // shows the user list with the box cleared.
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
      // Stores what is on screen first, then writes every map entry, null entries included.
      saver.save(box.getValue());
      for (var key : updates.keySet())
      {
        settings.setTimeRatios(key, updates.get(key));
      }
      AppConfig.notifyConfigChanged(Enums.ConfigOption.ELLIOTT_WAVE);
    });

    setModifiedCheck(() -> {
      // Saves the visible list first. The page counts as modified when any entry in the working
      // map differs from the stored user list for its key.
      saver.save(box.getValue());
      for (var key : updates.keySet())
      {
        if (!Util.compare(updates.get(key), settings.getUserTimeRatios().get(key)))
          return true;
      }
      return false;
    });
  }

}
