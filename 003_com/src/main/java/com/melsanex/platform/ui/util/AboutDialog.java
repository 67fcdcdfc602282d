package com.melsanex.platform.ui.util;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.ui.ImageLoader;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.UrlEncoder;
import com.melsanex.platform.common.BuildEdition;
import com.melsanex.platform.common.Enums.Edition;
import com.melsanex.platform.common.Enums.Module;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.VersionInfo;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.util.Licensing.AppSettings;
import com.melsanex.platform.ui.util.Licensing.License;

import java.util.Collection;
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

public class AboutDialog extends FormDialog
{
  /**
   * Starts false; in that state refreshLicenseKey shows a fixed prefix plus the key's last four
   * characters, while true shows the whole key. The visibility button flips it.
   */
  boolean keyMasked = false;
  Label licenseKeyLabel;
  Button visibilityButton;

  /**
   * Field labels go in column 0 and values in column 1, while the logo, spacers and notes span
   * both columns. Row counter y starts at 1 under the logo and rises per row, so with no expiry
   * rows the edition lands at row 4.
   */
  public AboutDialog()
  {
    super(false);
    setTitle(getMessage("TITLE_ABOUT"));
    setBottomButtons(createDefaultButton());

    GridPane content = createGridPane();
    content.setMinWidth(600);
    setCenter2(content);
    BorderPane.setMargin(content, insets(10, 20, 10, 20));

    String image = AppSettings.getImageBaseDir()+"about_logo.png";
    // Edge-branded builds replace the default logo with a banner that matches the dark or light
    // theme.
    if (AppSettings.isEdgeBrand()) image = AppSettings.getImageBaseDir()+"banner_"+(UIUtil.darkMode ? "dark" : "light")+".png";
    ImageView logo = new ImageView(ImageLoader.getImage(image));
    logo.setPreserveRatio(true); logo.setFitHeight(80);
    GridPane.setHalignment(logo, HPos.CENTER);
    GridPane.setMargin(logo, insets(5, 5, 20, 5));
    content.add(logo, 0, 0, 2, 1);

    licenseKeyLabel = createValueLabel("");
    visibilityButton = new Button("");
    visibilityButton.getStyleClass().add("flat-button");
    visibilityButton.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    visibilityButton.setFocusTraversable(false);
    // Flips the flag and defers the re-render through UIUtil.runLater.
    visibilityButton.setOnAction(e-> { keyMasked = !keyMasked; UIUtil.runLater((Runnable)()->refreshLicenseKey()); });

    Button copyButton = new Button("");
    copyButton.getStyleClass().add("flat-button");
    copyButton.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    copyButton.setFocusTraversable(false);
    copyButton.setGraphic(Enums.Icon.COPY.toGraphic(18, UIUtil.withAlpha(UIUtil.getForegroundColor(), 120)));
    // Copies the full key whatever keyMasked says, with the same license-key-then-activation-key
    // fallback that refreshLicenseKey uses.
    copyButton.setOnAction(e-> {
      Clipboard clip = Clipboard.getSystemClipboard();
      ClipboardContent cc = new ClipboardContent();
      String txt = License.getLicenseKey();
      if (CommonUtil.isNullOrEmpty(txt)) txt = License.getActivation().getKey();
      cc.putString(txt);
      clip.setContent(cc);
    });
    // Called before the row is added, so the label text and eye icon are set from the start.
    refreshLicenseKey();

    int y = 1; content.addRow(y++, createFieldLabel("LBL_LICENSE_KEY"), createHBox(licenseKeyLabel, visibilityButton, copyButton));
    String licensee = AppSettings.getName();
    // The settings name wins and the license name is the fallback; a non-empty settings email is
    // then appended in parentheses.
    if (CommonUtil.isNullOrEmpty(licensee)) licensee = License.getLicenseName();
    if (!CommonUtil.isNullOrEmpty(AppSettings.getEmail())) licensee += " ("+AppSettings.getEmail()+")";
    content.addRow(y++, createFieldLabel("LBL_LICENSED_TO"), createValueLabel(licensee));
    content.addRow(y++, createFieldLabel("LBL_LICENSE_TYPE"), createValueLabel(AppSettings.getLicenseType()));
    // Each expiry row appears only when its value is positive and the license type matches: TRIAL,
    // LEASE or OWN respectively.
    if (AppSettings.getTrialExpiration() > 0 && CommonUtil.isEqual(AppSettings.getLicenseType(), "TRIAL"))
      content.addRow(y++, createFieldLabel("LBL_TRIAL_EXPIRES"), createValueLabel(CommonUtil.formatDate(AppSettings.getTrialExpiration(), "MM/dd/yyyy")));
    if (AppSettings.getLicenseExpiration() > 0 && CommonUtil.isEqual(AppSettings.getLicenseType(), "LEASE")) {
      content.addRow(y++, createFieldLabel("LBL_LEASE_EXPIRES"), createValueLabel(CommonUtil.formatDate(AppSettings.getLicenseExpiration(), "MM/dd/yyyy")));
      // Restricted builds get no cancel button. Otherwise the button takes its own row in the
      // value column and opens a cancellation web page with the URL-encoded settings email as a
      // query parameter.
      if (!BuildEdition.isRestricted())
        content.add(createButton("BTN_CANCEL_LEASE", e-> UIUtil.openUrl("https://www.vendor.example/cancel_subscription.htm?profile_email="+ UrlEncoder.encode(AppSettings.getEmail()))), 1, y++, 2, 1);
    }
    if (AppSettings.getSubscriptionExpiration() > 0 && CommonUtil.isEqual(AppSettings.getLicenseType(), "OWN"))
      content.addRow(y++, createFieldLabel("LBL_SUPPORT_EXPIRES"), createValueLabel(CommonUtil.formatDate(AppSettings.getSubscriptionExpiration(), "MM/dd/yyyy")));

    Edition edition = License.getCurrentEdition();
    // A null or NONE edition from License falls back to settings, and the row is skipped only if
    // that is null too.
    if (edition == null || edition == Edition.NONE) edition = AppSettings.getEdition();
    if (edition != null) content.addRow(y++, createFieldLabel("LBL_EDITION"), createValueLabel(edition.toString()));

    List modules = License.getCurrentModules();
    // License modules take priority over settings modules; a list of two modules A and B renders
    // as "A, B".
    if (CommonUtil.isEmpty((Collection)modules)) modules = AppSettings.getModules();
    if (!CommonUtil.isEmpty((Collection)modules)) {
      String mString = "";
      for (Module m : (List<Module>)modules) {
        if (!CommonUtil.isNullOrEmpty(mString)) mString += ", ";
        mString += m.toString();
      }
      content.addRow(y++, createFieldLabel("LBL_MODULES"), createValueLabel(mString));
    }
    content.addRow(y++, createFieldLabel("LBL_VERSION"), createValueLabel(VersionInfo.getVersion()));
    content.addRow(y++, createFieldLabel("LBL_JAVA_VERSION"), createValueLabel(CommonUtil.getJavaVersion()));
    content.add(createSpacer(8), 0, y++, 2, 1);
    content.add(createNoteLabel(AppSettings.getCopyrightLabelKey()), 0, y++, 2, 1);
    content.add(createSpacer(8), 0, y++, 2, 1);
    if (!CommonUtil.isEqual(AppSettings.getCopyrightLabelKey(), "LBL_COPYRIGHT")) { Label l = new Label(Messages.getString("LBL_COPYRIGHT")); l.getStyleClass().add("label-normal"); GridPane.setHalignment(l, HPos.CENTER); content.add(l, 0, y++, 2, 1); }

    // This logo and notice appear only when AccountService reports this service type for the
    // account.
    if (AccountService.hasService(ServiceType.BRIVATO)) {
      ImageView dx = new ImageView(ImageLoader.getImage("images/logos/brivato.png"));
      dx.setPreserveRatio(true); dx.setFitHeight(60);
      GridPane.setHalignment(dx, HPos.CENTER);
      GridPane.setMargin(dx, insets(10, 0, 5, 0));
      content.add(dx, 0, y++, 2, 1);
      content.add(createNoteLabel("(c) Copyright 2026 brivaTo.  All rights reserved."), 0, y++, 2, 1);
    }
    // These notices and trademark lines appear only when the matching AccountService check is
    // true.
    if (AccountService.usesRithmic()) {
      content.add(createNoteLabel("The R | API software is Copyright 2026 by Rithmic, LLC.  All rights reserved."), 0, y++, 2, 1);
      content.add(createNoteLabel("Trading Platform by Rithmic is a trademark of Rithmic, LLC.  All rights reserved."), 0, y++, 2, 1);
      content.add(createNoteLabel("The OMNE software is Copyright 2026 by Omnesys, LLC and Omnesys Technologies, Inc.  All rights reserved."), 0, y++, 2, 1);
      content.add(createHBox(new ImageView(ImageLoader.getImage("images/logos/poweredbyomne.png")), createValueLabel("is a trademark of Omnesys, LLC and Omnesys Technologies, Inc.  All rights reserved.")), 0, y++, 2, 1);
    }
  }

  /**
   * Re-reads the key on every call, preferring License.getLicenseKey and falling back to the
   * activation key, then updates both the label text and the eye icon.
   */
  void refreshLicenseKey()
  {
    String txt = License.getLicenseKey();
    if (CommonUtil.isNullOrEmpty(txt)) txt = License.getActivation().getKey();
    // only the last four characters are shown until the key is revealed
    if (!keyMasked) txt = "XXXX-XXXX-XXXX-XXXX-XXXX-"+txt.substring(txt.length()-4);
    licenseKeyLabel.setText(txt);
    // EYE_OFF is shown while the full key is visible, and EYE while it is masked.
    visibilityButton.setGraphic((keyMasked ? Enums.Icon.EYE_OFF : Enums.Icon.EYE).toGraphic(18, UIUtil.withAlpha(UIUtil.getForegroundColor(), 120)));
  }
}
