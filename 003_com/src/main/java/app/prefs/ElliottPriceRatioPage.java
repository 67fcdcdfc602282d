/*
 * Edits the user price ratio lists for each Elliott wave ratio on one preferences page. Entries
 * from the settings are loaded into a working map keyed by WaveRatio. Choosing a ratio in the
 * combo loads its list into the list view; switching away, saving, or checking for changes first
 * writes the shown list back into that map through the saver. Saving writes every map entry into
 * the settings and announces the Elliott wave change, and the dirty check compares the map with
 * the stored lists.
 */
package app.prefs;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.WaveRatio;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.EWSettings;

import static com.melsanex.platform.common.Enums.WaveRatio.NONE;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javafx.beans.value.ChangeListener;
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

import app.dialogs.PriceRatioEditor;
import chart.study.PriceRatio;
import config.ConfigPage;
import ui.panels.PageContext;

public class ElliottPriceRatioPage extends ConfigPage
{
  public ElliottPriceRatioPage(PageContext context)
  {
    super(context, "TITLE_EW_PRICE_RATIOS", "MSG_EW_PRICE_RATIO_PREFERENCES");
  }
  
  @Override
  protected void buildContent()
  {
    EWSettings settings=PlatformSettings.getElliottWaveSettings();
    // Working map that receives the edits; non-empty lists pass through CommonUtil.copyList first,
    // and empty ones are stored as they are.
    HashMap map=new HashMap();
    for(WaveRatio wr : (Set<WaveRatio>)settings.getUserPriceRatios().keySet()){
      List list=(List)settings.getUserPriceRatios().get(wr);
      if(!CommonUtil.isEmpty(list)) list=CommonUtil.copyList(list);
      map.put(wr, list);
    }

    List list=CommonUtil.toList(WaveRatio.values());
    list.remove(NONE);
    // The prompt string is set as the initial value, so no WaveRatio is selected at first and the
    // update handler keeps the list disabled.
    ComboBox ratioCombo=createComboBox(list, (Object)translate("LBL_SELECT_PRICE_RATIO"));
    CheckBox useDefaultsCheck=createCheckBox("LBL_USE_DEFAULTS", true);
    setContent(createLabel("LBL_RATIO"), createHBox(ratioCombo, useDefaultsCheck));

    ListView<PriceRatio> ratioList=createListView(300, true);
    // items is the backing list that every button changes; the list view shows a sorted view of
    // it, so positions in the view and in items can differ.
    ObservableList<PriceRatio> items=ratioList.getItems();
    // Sort by ratio value, nulls last
    ratioList.setItems(new SortedList<PriceRatio>(items, (a,b) -> {
      if(a==null) return 1;
      if(b==null) return -1;
      if(a.getOrder()==b.getOrder()) return 0;
      if(a.getOrder()<b.getOrder()) return -1;
      return 1;
    }));

    setCellFormatter(ratioList, (cell,item)->{
      PriceRatio ratio=(PriceRatio)item; 
      cell.setText(CommonUtil.formatNumber(ratio.getOrder(), 3));
      // Custom ratios, disabled styles and styles without a background use the plain text color
      // for the current theme; the others show their style's background and text colors.
      if(ratio.isCustom() || !ratio.getStyle().isEnabled() || ratio.getStyle().getBgColor()==null) {
        cell.setStyle("");
        cell.setTextFill(UIUtil.darkMode ? Color.WHITE : Color.BLACK);
      }
      else {
        cell.setStyle("-fx-background-color:"+UIUtil.toWebColor(ratio.getStyle().getBgColor()));
        cell.setTextFill(UIUtil.toFxColor(ratio.getStyle().getColor()));
      }
    });
    
    Button addBtn=createIconButton(Icon.PLUS, e->{
      PriceRatio ratio=new PriceRatio();
      PriceRatioEditor dlg=new PriceRatioEditor(ratio);
      dlg.showAndWait();
      if(dlg.isCancelled()) return;
      // Replace any existing entry with the same value
      for(PriceRatio r : new ArrayList<PriceRatio>(items)) {
        if(r.getOrder()==ratio.getOrder()) items.remove(r);
      }
      items.add(ratio);
      markDirty();
    });
    Button editBtn=createIconButton(Icon.PENCIL, e->{
      PriceRatio ratio=ratioList.getSelectionModel().getSelectedItem();
      if(ratio==null) return;
      // The editor changes a copy, which takes the entry's place on OK, so the stored (or default)
      // entry is left as it is until the page is saved.
      PriceRatio copy=ratio.clone();
      PriceRatioEditor dlg=new PriceRatioEditor(copy);
      dlg.showAndWait();
      if(dlg.isCancelled()) return;
      // indexOf searches the backing list, not the sorted view, so the replacement lands in the
      // right place whatever the display order.
      items.set(items.indexOf(ratio), copy);
      ratioList.getSelectionModel().select(copy);
      UIUtil.refreshView(ratioList);
      markDirty();
    });
    Button deleteBtn=createIconButton(Icon.DELETE, e->{
      items.removeAll(ratioList.getSelectionModel().getSelectedItems());
      markDirty();
    });
    addToContent(new ToolBar(addBtn, editBtn, deleteBtn), 2);
    addMouseHandler(ratioList, e->editBtn.fire());
    GridPane.setVgrow(ratioList, Priority.ALWAYS);
    addToContent(ratioList, 2);

    // Editing is possible only when a WaveRatio is chosen and its defaults are not in use; Edit
    // needs exactly one selected entry, and Delete needs at least one.
    setUpdateHandler(()->{
      boolean validRatio=(ratioCombo.getValue() instanceof WaveRatio);
      boolean disabled=useDefaultsCheck.isSelected() || !validRatio;
      int selectedSize=ratioList.getSelectionModel().getSelectedItems().size();
      ratioList.setDisable(disabled);
      useDefaultsCheck.setDisable(!validRatio);
      addBtn.setDisable(disabled);
      editBtn.setDisable(disabled || selectedSize!=1);
      deleteBtn.setDisable(disabled || selectedSize==0);
    });
    
    // Stores the edited list for the given ratio; null means the defaults are used
    Saver saver=(ratio)->{
      // Ignores null and the prompt string. Example: with three entries shown and Use defaults
      // unchecked, the map gets a new list of those three; with the box checked or the list empty,
      // it gets null.
      if(ratio==null || !(ratio instanceof WaveRatio)) return;
      if(useDefaultsCheck.isSelected() || CommonUtil.isEmpty(items)) map.put((WaveRatio)ratio, null);
      else map.put((WaveRatio)ratio, new ArrayList<>(items));
    };
    ratioCombo.valueProperty().addListener((ChangeListener)(ob,os,ns)->{
      // The old value is saved before items are replaced, because otherwise the edits made for the
      // previous ratio would be lost.
      saver.save(os);
      Object newValue=ratioCombo.getValue();
      if(newValue==null || !(newValue instanceof WaveRatio)) {
        items.clear();
        useDefaultsCheck.setSelected(true);
        return;
      }
      List list2=(List)map.get(newValue);
      List defaults=settings.getDefaultRatioSet((WaveRatio)newValue);
      // An empty or missing stored list means defaults: the box is checked and the default set is
      // shown, so the user can start from it.
      if(CommonUtil.isEmpty(list2)) {
        useDefaultsCheck.setSelected(true);
        if(!CommonUtil.isEmpty(defaults)) items.setAll(defaults);
        else items.clear();
      }
      else {
        useDefaultsCheck.setSelected(false);
        if(!CommonUtil.isEmpty(list2)) items.setAll(list2);
        else if(!CommonUtil.isEmpty(defaults)) items.setAll(defaults);
        else items.clear();
      }
    });
    setOnSave(()->{
      saver.save(ratioCombo.getValue());
      // Entries that hold null are written too, which is how a ratio goes back to its defaults.
      for(WaveRatio wr : (Set<WaveRatio>)map.keySet()) settings.setPriceRatios(wr, (List)map.get(wr));
      PlatformSettings.notifyChanged(Enums.ConfigOption.ELLIOTT_WAVE);
    });
    setDirtyCheck(()->{
      // Saving first brings the map up to date for the ratio still on screen; any list that
      // differs from the stored one marks the page dirty.
      saver.save(ratioCombo.getValue());
      for(WaveRatio wr : (Set<WaveRatio>)map.keySet()) {
        List a=(List)map.get(wr);
        List b=(List)settings.getUserPriceRatios().get(wr);
        if(!CommonUtil.equalLists(a, b)) return true;
      }
      return false;
    });
  }
}
