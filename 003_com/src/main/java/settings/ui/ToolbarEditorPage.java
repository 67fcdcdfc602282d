/*
 * Settings page that picks and orders which quick settings appear in a toolbar editor, stored as
 * the model's tbEditorNames list. The list shows the previously chosen names first, in their saved
 * order, followed by each remaining quick-setting ID. The current selection is what gets saved,
 * and the up and down buttons reorder the selected items. Toggling the show check selects all
 * items or clears the selection, so unchecking it and saving stores an empty list. hasChanges
 * compares the selection with the stored names; save writes it through applyTo, while applyChanges
 * only fires a change event.
 */
package settings.ui;

import com.melsanex.common.Enums;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.ui.util.SettingsPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ListView;
import javafx.scene.control.ToolBar;
import app.study.StudyModel;
import app.study.StudySettingsDialog;

public class ToolbarEditorPage extends SettingsPage {
    private Button moveUpButton;
    private Button moveDownButton;
    private CheckBox showEditorCheck;
    private ListView itemList;
    private StudySettingsDialog owner;
    
    @SuppressWarnings("unchecked")
    public ToolbarEditorPage(StudySettingsDialog owner) {
        super("TAB_TB_EDITOR");
        this.owner = owner;
     
        List<String> names = this.owner.getModel().getSettings().getTbEditorNames();
        
        // The editor counts as shown whenever any names were saved before.
        showEditorCheck = createCheckBox("LBL_SHOW_TOOLBAR_EDITOR", !CommonUtil.isEmpty(names));
        
        SettingsDescriptor sd = this.owner.getOwner().getSettingsDescriptor();
        // Example: saved names [B] with quick settings A, B and C give the order B, A, C, with
        // only B selected.
        List<String> selNames = new ArrayList<>();
        selNames.addAll(names);
        // Maps each quick-setting ID to its label for display; the list items themselves stay IDs.
        Map<String, String> descrMap = new HashMap<>();
        for(SettingDescriptor s : sd.getQuickSettings()) {
            descrMap.put(s.getId(), s.getLabel());
            if(!selNames.contains(s.getId())) selNames.add(s.getId());
        }
        
        moveUpButton = createButton(Enums.Icon.ARROW_UP, "TIP_MOVE_SELECTED_UP", (ActionEvent e) -> {
            UIUtil.moveSelectedUp(itemList);
        });
        moveDownButton = createButton(Enums.Icon.ARROW_DOWN, "TIP_MOVE_SELECTED_DOWN", (ActionEvent e) -> {
            UIUtil.moveSelectedDown(itemList);
        });
        itemList = createListView(250, true);
        // A saved name that is no longer among the quick settings has no entry here, so its lookup
        // returns null.
        setItemFormatter(itemList, (s) -> { return descrMap.get(s); });
        itemList.getItems().setAll(selNames);
        UIUtil.selectItems(itemList, names);
        showEditorCheck.selectedProperty().addListener((value, oldVal, newVal) -> {
            if(newVal) {
                itemList.getSelectionModel().selectAll();
            }
            else {
                itemList.getSelectionModel().clearSelection();
            }
        });
        
        setCenter(createColumn(showEditorCheck, new ToolBar(moveUpButton, moveDownButton), itemList));
        updateDisabledState();
    }

    private List<String> getSelectedNames() {
        // Copies the selection so the result doesn't change with later selection edits.
        return new ArrayList<> (itemList.getSelectionModel().getSelectedItems());
    }
    
    @Override
    public void updateDisabledState() {
        ObservableList items = itemList.getSelectionModel().getSelectedItems();
        itemList.setDisable(!showEditorCheck.isSelected());
        // The move buttons need a selection and a visible editor.
        moveUpButton.setDisable(items.size() == 0 || !showEditorCheck.isSelected());
        moveDownButton.setDisable(items.size() == 0 || !showEditorCheck.isSelected());
    }

    @Override
    public boolean hasChanges() {
        // With no settings object there is nothing to compare against, so no change is reported.
        if(owner.getModel().getSettings() == null) return false;
        return !CommonUtil.isSameList(getSelectedNames(), owner.getModel().getSettings().getTbEditorNames());
    }

    @Override
    public void applyChanges() {
        fireChanged();
    }

    @Override
    public void save() {
        applyTo(owner.getModel());
    }
    
    public void applyTo(StudyModel model) {
        model.getSettings().setTbEditorNames(getSelectedNames());
    }
}
