/*
 * License-key step of the startup wizard. The key field starts with the current key, falling back
 * to the key of the stored license, or empty. Next is enabled only while
 * ChartUtil.isValidLicenseKey accepts the text. canLeave activates the key on a background thread
 * and always returns false. On success it records activatedLicense, preloads the CQG or Fenlabex
 * trial page according to the premium feature flags, refreshes the wizard's pages and re-enables
 * Next. A second press with the same key then passes the early check and leaves the page.
 */
package com.melsanex.platform.ui.startup;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.Module;
import com.melsanex.platform.databean.StudyNamespace;
import com.melsanex.platform.ui.component.ProgressPopupPane;

import app.cloud.AppSettings;
import app.cloud.License;
import app.cloud.LicenseClient;
import app.cloud.LicenseStore;
import app.cloud.ServerResponse;
import wizard.WizardPage;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class LicensePanel extends WizardPage {
  TextField licenseField;
  /**
   * License from the last successful activation. It is null until then and is cleared at the start
   * of every attempt.
   */
  License activatedLicense;

  public LicensePanel() {
    super(StartupWizard.Panel.LICENSE, StartupWizard.Panel.TERMS, StartupWizard.Panel.WSNAME);
  }

  @Override
  protected Pane createContent() {
    BorderPane pane = new BorderPane();
    String key = License.getCurrentKey();
    if (Util.isEmpty(key)) {
      License lic = License.loadLicense2();
      if (lic != null) key = lic.getKey();
      else key = "";
    }

    licenseField = createTextField(key, true);
    configureField(licenseField);
    licenseField.setMaxWidth(Double.MAX_VALUE);
    HBox.setHgrow(licenseField, Priority.ALWAYS);
    // A right margin of 100 keeps the growing field from reaching the panel edge.
    HBox.setMargin(licenseField, insets(0, 100, 0, 0));
    HBox box = createHBox(createFieldLabel("LBL_LICENSE_KEY"), licenseField);
    box.setAlignment(Pos.CENTER_LEFT);

    Button button = createButton("BTN_REGISTER_TRIAL_LICENSE", evt -> UIUtil.openBrowser(AppSettings.getFreeTrialUrl()));
    button.getStyleClass().add("yellow-button");
    HBox box2 = new HBox(button);
    box2.setAlignment(Pos.CENTER);


    VBox box3 = createVBox(createTextLabel("MSG_LICENSE_CONTENT", 750), box, createTextLabel("MSG_GET_TRIAL_LICENSE", 750), box2);
    BorderPane.setMargin(box3, insets(0, 0, 0, 10));
    pane.setCenter(box3);

    // Add listener to enable/disable Next button
    licenseField.textProperty().addListener(ov -> {
      wizard.setNextEnabled(isValid());
      // The free-trial button is disabled once the field holds a key that passes the format check.
      button.setDisable(ChartUtil.isValidLicenseKey(licenseField.getText()));
    });

    return pane;
  }

  @Override
  public void onShown() {
    licenseField.requestFocus();
  }

  @Override
  public boolean isValid() {
    return ChartUtil.isValidLicenseKey(licenseField.getText());
  }

  @Override
  public boolean canLeave() {
    String key = Util.trim(licenseField.getText());
    // Second press after a successful activation: the trimmed key equals the activated one, so the
    // page may be left without activating again.
    if (activatedLicense != null && !Util.isEmpty(key) && Util.compare(activatedLicense.getKey(), key)) return true; // already good

    ProgressPopupPane pane = new ProgressPopupPane(0);
    pane.setIndeterminate();
    pane.setMessage(localize("LBL_ACTIVATING_LICENSE"));
    wizard.showPopup(pane);

    // Cleared before the background work, so a failed attempt cannot leave a stale license that
    // would satisfy the early check.
    activatedLicense = null;
    Globals.execute(() -> {
      License newLicense = new License(key);
      try {
        // Validation failures are expected to throw, which sends control to the catch block that
        // shows the activation error.
        LicenseStore.validate(newLicense);

        ServerResponse response = LicenseClient.activate(newLicense);
        if (response != null) {
          // Edition, modules and namespaces from the server are applied and saved only for a
          // successful response with a valid signature. The license is made current below in
          // either case.
          if (response.success && response.validSignature) {
            newLicense.setEdition(response.edition);
            AppSettings.setEdition(response.edition);
            // Module and namespace lists are replaced only when the server sends a non-empty list;
            // otherwise the license keeps its own.
            if (!Util.isEmpty(response.messages)) {
              newLicense.getModules().clear();
              for (Module m : response.messages) newLicense.addModule(m);
            }

            if (!Util.isEmpty(response.notices)) {
              newLicense.getNamespaces().clear();
              for (StudyNamespace m : response.notices) newLicense.addNamespace(m);
            }

            AppSettings.setModules(newLicense.getModules());
            AppSettings.setNamespaces(newLicense.getNamespaces());

            AppSettings.saveSettings();
          }
        }
        License.setCurrent(newLicense);
        this.activatedLicense = newLicense;

        // Wizard updates run on the FX thread. The trial page is loaded before updatePages, so the
        // page list reflects the enabled feature.
        UIUtil.runLater(() -> {
          if (AppSettings.isPremiumFeatureC()) {
            CqgTrialPanel trialPanel = (CqgTrialPanel) wizard.getPage(StartupWizard.Panel.CQG_TRIAL);
            trialPanel.loadTrialPage();
          } else if (AppSettings.isPremiumFeatureB()) {
            FenlabexTrialPanel trialPanel = (FenlabexTrialPanel) wizard.getPage(StartupWizard.Panel.FENLABEX_TRIAL);
            trialPanel.loadRegistrationPage();
          }
          wizard.updatePages();
          wizard.setNextEnabled(true);
          wizard.hidePopup();
        });

      } catch (Exception e) {
        UIUtil.runLater(() -> {
          // Next is re-enabled after an error so the user can correct the key and try again.
          wizard.setNextEnabled(true);
          wizard.hidePopup();
          wizard.showError("TITLE_ERROR_ACTIVATE_LICENSE", e.getMessage());
        });
      }
    });
    // Always false: leaving happens only on a later call that passes the early activated-key
    // check.
    return false;
  }

  public License getActivatedLicense() {
    return activatedLicense;
  }
}
