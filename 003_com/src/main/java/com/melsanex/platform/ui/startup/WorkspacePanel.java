/*
 * Wizard page where the user names a new workspace and chooses local or cloud storage. The name
 * field's listener undoes any edit that is invalid or matches an existing workspace, and updates
 * the Next button through isComplete. Once the cloud workspace limit is reached, the location is
 * forced to local and locked. nextPanel picks the following page from AppSettings permissions.
 */
package com.melsanex.platform.ui.startup;

import app.cloud.AppSettings;
import license.CloudWorkspaceManager;
import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.Workspace;

import javafx.beans.value.ChangeListener;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import wizard.WizardPage;

/** Panel for the user to enter a new workspace name */
public class WorkspacePanel extends WizardPage {
    private TextField nameField;
    private ComboBox locationCombo;

    public WorkspacePanel() {
        super(StartupWizard.Panel.WSNAME, StartupWizard.Panel.LICENSE, StartupWizard.Panel.FENLABEX_TRIAL);
    }

    @Override
    protected Pane createContent() {
        nameField = createTextField("", 200, true);
        nameField.setPromptText(localize("LBL_ENTER_WORKSPACE_NAME"));
        registerFocusNode(nameField);
        GridPane grid = createGrid();
        grid.setPadding(createInsets(15, 0, 0, 0));
        grid.addRow(0, createLabel("LBL_WORKSPACE_NAME"), createHBox(nameField, createHelpText("LBL_WORKSPACE_NAME_SAMPLE")));

        locationCombo = createComboBox(CommonUtil.toList(Enums.WSLocation.LOCAL, Enums.WSLocation.MWCLOUD), Enums.WSLocation.MWCLOUD);
        // A refresh failure is only printed, and the checks below then use whatever
        // CloudWorkspaceManager already holds.
        try { CloudWorkspaceManager.refresh(); } catch (Exception e) { e.printStackTrace(); }
        // Example: with a limit of 3 and 3 remote workspaces, 3 >= 3 selects LOCAL, disables the
        // combo and shows the reason beside it.
        if (Workspace.getRemoteWorkspaceCount() >= CloudWorkspaceManager.getMaxCloudWorkspaces()) {
            locationCombo.setValue(Enums.WSLocation.LOCAL);
            locationCombo.setDisable(true);
            grid.addRow(1, createLabel("LBL_LOCATION"), createHBox(locationCombo, createHelpText(localize("LBL_MAX_CLOUD_WORKSPACES_REACHED", CloudWorkspaceManager.getMaxCloudWorkspaces()))));
        } else {
            grid.addRow(1, createLabel("LBL_LOCATION"), locationCombo);
        }

        nameField.textProperty().addListener((ChangeListener) (ov, oldVal, newVal) -> {
            // Empty text is always allowed so the field can be cleared. Any other edit that fails
            // isValidName or names an existing workspace is undone by restoring oldVal, which
            // fires this listener again with the previously accepted text.
            if (!CommonUtil.isNullOrEmpty((String) newVal) && (!TimeFormat.isValidName((String) newVal) || Workspace.getWorkspace((String) newVal) != null))
                nameField.setText((String) oldVal);
            navigator.setNextEnabled(isComplete());
        });

        VBox box = createVBox(createTextView(CloudWorkspaceManager.isCloudEnabled() ? "MSG_WORKSPACE_STEP1A" : "MSG_WORKSPACE_STEP1", 750), grid);
        box.setPadding(createInsets(0, 0, 0, 10));
        return box;
    }

    public String getWorkspaceName() {
        // isComplete checks the sanitized name and callers receive it, so it can differ from the
        // raw field text.
        return CommonUtil.sanitizeName(nameField.getText());
    }

    public Enums.WSLocation getLocation() { return (Enums.WSLocation)locationCombo.getValue(); }

    @Override
    public void requestFocus() {
        focusNode(nameField);
    }

    @Override
    public Object nextPanel() {
        // Strategy-editing permission takes precedence over data export. Without either, the
        // wizard goes to the connection page.
        if (AppSettings.isStrategyEditingAllowed()) return StartupWizard.Panel.CQG_TRIAL;
        if (AppSettings.isDataExportAllowed()) return StartupWizard.Panel.FENLABEX_TRIAL;
        return StartupWizard.Panel.CONNECTION;
    }

    @Override
    public boolean isComplete() {
        String name = getWorkspaceName();
        if (CommonUtil.isNullOrEmpty(name)) return false;
        if (!TimeFormat.isValidName(name)) return false;
        return Workspace.getWorkspace(name) == null;
    }
}
