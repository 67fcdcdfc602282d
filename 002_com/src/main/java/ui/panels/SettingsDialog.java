/*
 * Edits a clone of the settings in a dialog and writes it back into the given settings on OK or
 * Apply. The constructors clone the settings and create the buttons; initPanel then builds a form
 * over the clone and places the buttons. Only the public constructor schedules initPanel itself.
 */
package ui.panels;

import settings.SettingsPanel;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.stage.Stage;

public class SettingsDialog extends ValidatedDialog {

    protected Button applyButton;
    protected SettingsBase originalSettings;
    public SettingsBase settings;
    protected SettingsPanel settingsPanel;


    protected SettingsDialog(SettingsBase settings, String title) {
        this(settings, title, null);
    }

    protected SettingsDialog(SettingsBase settings, String title, String msg) {
        // Defaults to an 800 by 600 pixel dialog with the main stage as parent.
        this(UIUtil.getMainStage(), settings, title, msg, 800, 600);
    }

    public SettingsDialog(SettingsBase settings, String title, String msg, int width, int height) {
        this(UIUtil.getMainStage(), settings, title, msg, width, height);
        UIUtil.runLater(()->initPanel());
    }

    protected SettingsDialog(Stage parent, SettingsBase settings, String title, String msg, int width, int height) {
        super(parent, true, true, width, height);
        setIcon(Enums.Icon.PREFERENCES);
        setTitle(translate(title));

        if (!Util.isEmpty(msg))
            setTopMessage(translate(msg), -1);

        applyButton = createLabeledButton("BTN_APPLY", e -> saveSettings());
        okButton = createOkButtonHandled(e -> {
            saveSettings();
            finish(false);
        });

        this.originalSettings = settings;
        // The form edits this clone; of the code here, only saveSettings calls update on
        // originalSettings.
        this.settings = settings.clone();
    }

    protected void initPanel() {
        settingsPanel = new SettingsPanel(settings);
        settingsPanel.setPanelWidth(this.getWidth2() - 60);
        // The hook runs before buildForm, so a subclass can set up the panel before its form is
        // built.
        onPanelCreated(settingsPanel);
        settingsPanel.buildForm();
        this.setCenterNode(settingsPanel);
        addButtons();

        if (getWidth2() <= 0 && getWidth2() <= 0) {
            fitSceneSize();
        }
    }

    public void focusSetting(String name) {
        settingsPanel.selectTab(name);
    }

    protected void addButtons() {
        setBottomButtons(okButton, applyButton, createDefaultCancelButton());
    }

    protected void onPanelCreated(SettingsPanel settingsPanel) {
    }

    public Node getSettingControl(String name) {
        SettingDescriptor setting = settings.getDescriptor().getSetting(name);
        // Unknown names give null; a known name gets a control over the working copy.
        if (setting == null)
            return null;
        return setting.createControl(settings, false);
    }

    protected void saveSettings() {
        // Extra panels are notified before the copy is written back.
        for (app.ui3.SettingsPanel p : (List<app.ui3.SettingsPanel>) settingsPanel.getExtraPanels()) {
            p.notifyApply();
        }
        originalSettings.update(settings);
    }
}
