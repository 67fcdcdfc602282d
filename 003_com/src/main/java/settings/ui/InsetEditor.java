/*
 * Editor row for a plot's top and bottom insets and its enabled flag, backed by an optional
 * InsetSettings override stored in the model under settingKey. The constructor seeds the controls
 * from that override if one exists, and otherwise from the plot's own values. isModified compares
 * the controls against that same source. save writes an override, or stores null when the values
 * equal the plot's own. The spinners appear only when the plot allows inset modification, and the
 * enabled check is hidden for the "__DEFAULT__" key.
 */
package settings.ui;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.sdk.study.Plot;
import com.melsanex.platform.ui.util.Refreshable;

import javafx.geometry.Pos;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Spinner;
import javafx.scene.layout.HBox;

public class InsetEditor extends HBox implements Refreshable {
    private Spinner topSpinner, bottomSpinner;
    private CheckBox enabledCheck;
    private Plot plot;
    private String settingKey;
    
    public InsetEditor(Plot plot, StudyModel model, String settingKey) {
        setSpacing(5);
        setAlignment(Pos.CENTER_LEFT);
        this.plot = plot;
        this.settingKey = settingKey;
        // A missing entry means no override exists, so the plot's own insets and enabled flag seed
        // the controls.
        InsetSettings is = model.getPlots().get(settingKey);
        int inset = plot.getTopInsetPixels();
        if(is != null) inset = is.getTopInset();
        // Spinner range is -999 to 999 in steps of 1, so negative insets can be entered.
        topSpinner = createSpinner(inset, -999, 999, 1);
        inset = plot.getBottomInsetPixels();
        if(is != null) inset = is.getBottomInset();
        bottomSpinner = createSpinner(inset, -999, 999, 1);
        
        enabledCheck = createCheckBox("LBL_ENABLED", is == null ? plot.isEnabled() : is.isEnabled());
        if(plot.isAllowInsetModification()) {
            getChildren().addAll(createLabel("LBL_TOP_INSET"), topSpinner, createSpacer(5));
            getChildren().addAll(createLabel("LBL_BOTTOM_INSET"), bottomSpinner, createSpacer(5));
        }
        // For the default key the check box is created but not shown, yet save and isModified
        // still read its state.
        if(!CommonUtil.isEqual((Object)settingKey, (Object)"__DEFAULT__")) getChildren().add(enabledCheck);
        updateDisabledState();
    }
    
    public boolean isModified(StudyModel model) {
        int top = CommonUtil.toInt(topSpinner.getValue());
        int bottom = CommonUtil.toInt(bottomSpinner.getValue());
        InsetSettings is = model.getPlots().get(settingKey);
        // An existing override is the baseline to compare against; without one, the plot's own
        // values are.
        if(is != null) {
            if(top != is.getTopInset()) return true;
            if(bottom != is.getBottomInset()) return true;
            return enabledCheck.isSelected() != is.isEnabled();
        }
        if(top != plot.getTopInsetPixels()) return true;
        if(bottom != plot.getBottomInsetPixels()) return true;
        return enabledCheck.isSelected() != plot.isEnabled();
    }
    
    public void save(StudyModel model) {
        InsetSettings is = model.getPlots().get(settingKey);
        int top = CommonUtil.toInt(topSpinner.getValue());
        int bottom = CommonUtil.toInt(bottomSpinner.getValue());
        if(is == null) {
            is = new InsetSettings();
            is.setKey(settingKey);
        }
        is.setTopInset(top);
        is.setBottomInset(bottom);
        is.setEnabled(enabledCheck.isSelected());
        // Example: the plot has top 10, bottom 5 and is enabled, and the user leaves 10, 5 and
        // checked; the entry is then set to null rather than a copy of the plot's values.
        if(top == plot.getTopInsetPixels() && bottom == plot.getBottomInsetPixels() &&
                enabledCheck.isSelected() == plot.isEnabled()) {
            // Values match the plot's defaults, so no override is stored
            model.getPlots().put(settingKey, null);
        }
        else {
            model.getPlots().put(settingKey, is);
        }
    }

    @Override
    public void updateDisabledState() {
        // The insets can be edited only while the enabled box is checked.
        topSpinner.setDisable(!enabledCheck.isSelected());
        bottomSpinner.setDisable(!enabledCheck.isSelected());
    }
}
