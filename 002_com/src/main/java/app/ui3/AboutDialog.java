/*
 * Builds the About window as a two-column grid filled top to bottom by a running row index. It
 * shows a banner image, license details, version information and notices. Most license values come
 * from License first and fall back to AppSettings when empty; the name and email come from
 * AppSettings first. The key row has two buttons. The toggle flips the masked flag and redraws the
 * label through refreshKey, and the copy button puts the full key on the system clipboard. Rows
 * whose data is absent, or whose license type doesn't match, are skipped.
 */
package app.ui3;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.ImageResources;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.NetUtil;
import com.melsanex.platform.common.Enums.Edition;
import com.melsanex.platform.common.Enums.Module;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.Version;
import com.melsanex.platform.service.ServiceManager;

import java.util.List;

import javafx.geometry.HPos;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import app.cloud.AppSettings;
import app.cloud.License;

public class AboutDialog extends ValidatedDialog {
  Label keyLabel;
  Button toggleButton;
  /**
   * Starts false, so the dialog first opens with only the last four key characters readable (see
   * refreshKey).
   */
  boolean masked = false;

  public AboutDialog() {
    super(false);
    setTitle(localize("TITLE_ABOUT"));
    setBottomButtons(createOkButton());
    var panel = createGridPane();
    panel.setMinWidth(600);
    setCenterNode(panel);
    BorderPane.setMargin(panel, insets(10, 20, 10, 20));
    String bannerFile = "about_logo.png";
    // Branded editions swap the default logo for a banner matching the current theme, e.g.
    // banner_dark.png in dark mode. The file is resolved under the settings' image base path.
    if (AppSettings.isBrandedEdition()) {
      bannerFile = "banner_" + (UIUtil.darkMode ? "dark" : "light") + ".png";
    }
    // Each add uses row++ so items stack one per grid row; skipped optional rows leave no gaps.
    // Full-width items span columns 0 and 1.
    int row = 0;
    ImageView imageView = new ImageView(ImageResources.load(AppSettings.getImageBasePath() + bannerFile));
    imageView.setPreserveRatio(true);
    imageView.setFitHeight(80);
    GridPane.setHalignment(imageView, HPos.CENTER);
    GridPane.setMargin(imageView, insets(5, 5, 20, 5));
    panel.add(imageView, 0, row++, 2, 1);


    keyLabel = createLabel("");
    toggleButton = new Button("");
    toggleButton.getStyleClass().add("flat-button");
    toggleButton.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    toggleButton.setFocusTraversable(false);

    // The flag flips first; refreshKey then redraws the label text and the eye icon together so
    // they stay in step.
    toggleButton.setOnAction(e -> {
      masked = !masked;
      UIUtil.runOnFxThread(() -> refreshKey());
    });

    Button copyButton = new Button("");
    copyButton.getStyleClass().add("flat-button");
    copyButton.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    copyButton.setFocusTraversable(false);
    copyButton.setGraphic(Icon.COPY.getGraphic(18, UIUtil.withAlpha(UIUtil.getForeground(), 120)));

    // Copies the full key whatever the masked state, using the same current-key-then-info fallback
    // as refreshKey.
    copyButton.setOnAction(e -> {
      Clipboard clipboard = Clipboard.getSystemClipboard();
      ClipboardContent content = new ClipboardContent();
      String key = License.getCurrentKey();
      if (Util.isEmpty(key)) key = License.getInfo().getKey();
      content.putString(key);
      clipboard.setContent(content);
    });

    // Must run after keyLabel and toggleButton exist, since refreshKey writes to both.
    refreshKey();
    panel.addRow(row++, createRowLabel("LBL_LICENSE_KEY"), createButtonRow(keyLabel, toggleButton, copyButton));
    // The name comes from settings, then from the license. An email, when set, is appended as
    // "name (email)".
    String licensedTo = AppSettings.getUserName();
    if (Util.isEmpty(licensedTo)) licensedTo = License.getCurrentName();
    if (!Util.isEmpty(AppSettings.getEmail())) licensedTo += " (" + AppSettings.getEmail() + ")";
    panel.addRow(row++, createRowLabel("LBL_LICENSED_TO"), createLabel(licensedTo));
    panel.addRow(row++, createRowLabel("LBL_LICENSE_TYPE"), createLabel(AppSettings.getLicenseType()));
    // Each expiry row needs both a positive timestamp and the matching license type: trial date
    // for TRIAL, lease date for LEASE, support date for OWN. Dates are formatted as MM/dd/yyyy.
    if (AppSettings.getTrialExpiration() > 0 && Util.compare(AppSettings.getLicenseType(), "TRIAL")) {
      panel.addRow(row++, createRowLabel("LBL_TRIAL_EXPIRES"), createLabel(Util.formatDate(AppSettings.getTrialExpiration(), "MM/dd/yyyy")));
    }
    if (AppSettings.getLicenseExpiration() > 0 && Util.compare(AppSettings.getLicenseType(), "LEASE")) {
      panel.addRow(row++, createRowLabel("LBL_LEASE_EXPIRES"), createLabel(Util.formatDate(AppSettings.getLicenseExpiration(), "MM/dd/yyyy")));
      // Non-partner lease holders get a button that opens the cancellation web page with their
      // email URL-encoded into the query.
      if (!FeatureAccess.isPartnerEdition()) {
        panel.add(createLabeledButtonHandled("BTN_CANCEL_LEASE", e -> UIUtil.openUrl("https://www.tradingapp.example/cancel_subscription.htm?profile_email=" + NetUtil.encodeUrl(AppSettings.getEmail()))), 1, row++, 2, 1);
      }
    }
    if (AppSettings.getSupportExpiration() > 0 && Util.compare(AppSettings.getLicenseType(), "OWN")) {
      panel.addRow(row++, createRowLabel("LBL_SUPPORT_EXPIRES"), createLabel(Util.formatDate(AppSettings.getSupportExpiration(), "MM/dd/yyyy")));
    }
    // The edition falls back to settings when the license has none or reports NONE. The row is
    // left out if the result is still null.
    Edition t = License.getCurrentEdition();
    if (t == null || t == Edition.NONE) t = AppSettings.getEdition();
    if (t != null) panel.addRow(row++, createRowLabel("LBL_EDITION"), createLabel(t.toString()));
    List<Module> modules = License.getCurrentModules();
    if (Util.isEmpty(modules)) modules = AppSettings.getModules();
    // Joins module names with commas, e.g. modules A and B give "A, B". There is no row when
    // neither source lists any.
    if (!Util.isEmpty(modules)) {
      String str = "";
      for (Module m : modules) {
        if (!Util.isEmpty(str)) str += ", ";
        str += m.toString();
      }
      panel.addRow(row++, createRowLabel("LBL_MODULES"), createLabel(str));
    }
    panel.addRow(row++, createRowLabel("LBL_VERSION"), createLabel(Version.getVersionString()));
    panel.addRow(row++, createRowLabel("LBL_JAVA_VERSION"), createLabel(Util.getJavaVersionString()));
    panel.add(createSpacer(8), 0, row++, 2, 1);

    panel.add(createInfoLabel(AppSettings.getCopyrightLabelKey()), 0, row++, 2, 1);
    panel.add(createSpacer(8), 0, row++, 2, 1);
    if (!Util.compare(AppSettings.getCopyrightLabelKey(), "LBL_COPYRIGHT")) {
      Label lbl = new Label(Messages.formatRaw("LBL_COPYRIGHT"));
      lbl.getStyleClass().add("label-normal");
      GridPane.setHalignment(lbl, HPos.CENTER);
      panel.add(lbl, 0, row++, 2, 1);
    }


    // Third-party logos and notices are added only when the matching service type is present or
    // enabled.
    if (ServiceManager.hasServiceType(ServiceType.BRIVATO)) {
      imageView = new ImageView(ImageResources.load("images/logos/brivato.png"));
      imageView.setPreserveRatio(true);
      imageView.setFitHeight(60);
      GridPane.setHalignment(imageView, HPos.CENTER);
      GridPane.setMargin(imageView, insets(10, 0, 5, 0));
      panel.add(imageView, 0, row++, 2, 1);
      panel.add(createInfoLabel("(c) Copyright 2025 brivaTo.  All rights reserved."), 0, row++, 2, 1);
    }

    if (ServiceManager.isRithmicEnabled()) {
      panel.add(createInfoLabel("The R | API software is Copyright 2025 by Rithmic, LLC.  All rights reserved."), 0, row++, 2, 1);
      panel.add(createInfoLabel("Trading Platform by Rithmic is a trademark of Rithmic, LLC.  All rights reserved."), 0, row++, 2, 1);
      panel.add(createInfoLabel("The OMNE software is Copyright 2025 by Omnesys, LLC and Omnesys Technologies, Inc.  All rights reserved."), 0, row++, 2, 1);
      panel.add(createButtonRow(new ImageView(ImageResources.load("images/logos/poweredbyomne.png")), createLabel("is a trademark of Omnesys, LLC and Omnesys Technologies, Inc.  All rights reserved.")), 0, row++, 2, 1);
    }
  }

  /**
   * When masked is false, only the last four characters stay readable, e.g. a key ending in 7Q2M
   * shows as XXXX-XXXX-XXXX-XXXX-XXXX-7Q2M. When it is true, the full key is shown. The icon is
   * EYE_OFF for true and EYE for false.
   */
  void refreshKey() {
    String key = License.getCurrentKey();
    if (Util.isEmpty(key)) key = License.getInfo().getKey();
    if (!masked) key = "XXXX-XXXX-XXXX-XXXX-XXXX-" + key.substring(key.length() - 4);
    keyLabel.setText(key);
    toggleButton.setGraphic((masked ? Icon.EYE_OFF : Icon.EYE).getGraphic(18, UIUtil.withAlpha(UIUtil.getForeground(), 120)));
  }
}
