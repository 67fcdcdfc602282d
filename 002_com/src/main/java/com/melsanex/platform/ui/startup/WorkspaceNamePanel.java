/*
 * Wizard page that asks for a new workspace name and a storage location. Typing is filtered by a
 * listener that rejects invalid or already used names and refreshes the wizard's validity. Before
 * building the location row the page attempts a cloud login. If the remote workspace count has
 * reached CloudSync.getRetryCount(), only LOCAL is offered. The next page depends on the premium
 * feature flags.
 */
package com.melsanex.platform.ui.startup;

import app.cloud.AppSettings;
import app.cloud.CloudSync;

import com.melsanex.common.Util;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.ui.startup.StartupWizard.Panel;
import wizard.WizardPage;

import javafx.beans.value.ChangeListener;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

public class WorkspaceNamePanel extends WizardPage
{
   private TextField nameField;
   private ComboBox locationCombo;

   public WorkspaceNamePanel()
   {
      super(Panel.WSNAME, Panel.LICENSE, Panel.FENLABEX_TRIAL);
   }

   @Override
   protected Pane createContent()
   {
      nameField = createTextField("", 200, true);
      nameField.setPromptText(localize("LBL_ENTER_WORKSPACE_NAME"));
      styleField(nameField);

      GridPane pane = createGridPane();
      pane.setPadding(insets(15, 0, 0, 0));
      int y=0;
      pane.addRow(y++, label("LBL_WORKSPACE_NAME"), createRow(nameField, hint("LBL_WORKSPACE_NAME_SAMPLE")));
      // MWCLOUD is the default location unless the limit check below forces LOCAL.
      locationCombo = createComboBox(Util.<Enums.WSLocation>list(Enums.WSLocation.LOCAL, Enums.WSLocation.MWCLOUD), Enums.WSLocation.MWCLOUD);
      // A failed login is printed and the page continues with whatever counts Workspace reports.
      try { CloudSync.login2(); } catch (Exception e) { e.printStackTrace(); }
      // For example, with a limit of 3 and 3 remote workspaces, the combo is locked to LOCAL and a
      // hint shows the limit.
      if (Workspace.getRemoteWorkspaceCount() >= CloudSync.getRetryCount())
      {
         locationCombo.setValue(Enums.WSLocation.LOCAL);
         locationCombo.setDisable(true);
         pane.addRow(y++, label("LBL_LOCATION"), createRow(locationCombo, hint(localize("LBL_MAX_CLOUD_WORKSPACES_REACHED", CloudSync.getRetryCount()))));
      }
      else pane.addRow(y++, label("LBL_LOCATION"), locationCombo);

      // A non-empty edit that is an invalid name or matches an existing workspace is reverted to
      // the old text; an empty field is allowed so the user can clear it, and validity is
      // recomputed either way.
      nameField.textProperty().addListener((ChangeListener<String>) (observable, oldValue, newValue)-> {
         if (!Util.isEmpty(newValue))
         {
            if (!ChartUtil.isValidName(newValue) || Workspace.getWorkspace(newValue) != null)
               nameField.setText(oldValue);
         }
         wizard.setValid(isValid());
      });

      VBox vb = createVBox(createText(CloudSync.isCloudEnabled() ? "MSG_WORKSPACE_STEP1A" : "MSG_WORKSPACE_STEP1", 750), pane);

      vb.setPadding(insets(0, 0, 0, 10));
      return vb;
   }

   public String getWorkspaceName()
   {
      // The trimmed text is what isValid checks and what callers receive.
      return Util.trim(nameField.getText());
   }

   public Enums.WSLocation getLocation()
   {
      return (Enums.WSLocation)locationCombo.getValue();
   }

   @Override
   public void onShown()
   {
      focus(nameField);
   }

   @Override
   public Object getNextPageId()
   {
      // Feature C is checked first, so it wins when both premium flags are set; with neither set
      // the wizard goes to CONNECTION.
      if (AppSettings.isPremiumFeatureC()) return Panel.CQG_TRIAL;
      if (AppSettings.isPremiumFeatureB()) return Panel.FENLABEX_TRIAL;
      return Panel.CONNECTION;
   }

   @Override
   public boolean isValid()
   {
      String s = getWorkspaceName();
      if (Util.isEmpty(s)) return false;
      if (!ChartUtil.isValidName(s)) return false;
      return Workspace.getWorkspace(s) == null;
   }
}
