package com.melsanex.platform.ui.startup;

import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.platform.ui.util.ThemedStage;

import com.melsanex.common.Globals;
import com.melsanex.common.Task;
import com.melsanex.common.Util;
import com.melsanex.common.ui.ImageResources;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Version;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.ui.component.ProgressListener;

import app.cloud.AppSettings;
import app.cloud.CloudSync;
import app.cloud.License;

import java.io.File;

import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.StageStyle;

public class SplashWindow extends ThemedStage implements Refreshable, ProgressListener {
  private ProgressBar progressBar;
  private Label messageLabel;

  /**
   * Sizes not listed in these switches, including the smallest, fall through to the value after
   * the switch: 300 here, 550 for height and 890 for width.
   */
  double getMessageWidth() {
    switch (UIUtil.getFontIconSize()) {
    case MED_LARGE: return 350;
    case LARGE: return 380;
    case EXTRA_LARGE:  return 400;
    }
    return 300;
  }

  double getWindowHeight() {
    switch (UIUtil.getFontIconSize()) {
    case MED_LARGE: return 560;
    case LARGE: return 570;
    case EXTRA_LARGE:  return 575;
    }
    return 550;
  }

  double getWindowWidth() {
    switch (UIUtil.getFontIconSize()) {
    case MED_LARGE: return  940;
    case LARGE:  return 980;
    case EXTRA_LARGE: return 1000;
    }
    return 890;
  }

  /**
   * Total number of units the bar represents; it starts at 80 and only setProgress raises it.
   */
  double progressMax = 80;
  private StartupControls splashPane;

  public SplashWindow() {
    super(null, false, false);

    // Dark or light theme is chosen before any label is created.
    UIUtil.setDarkTheme(AppSettings.getWindowTheme().isDark());

    if (AppSettings.isDarkBrand()) {
      // On Windows the stylesheet is resolved relative to the working directory; on macOS and
      // Linux it is resolved under the install directory.
      File cssFile = new File("styles/" + Enums.WindowTheme.DARK.getCssFile());
      if (Util.isMacOSX() || Util.isLinux()) {
        cssFile = new File(new File(Workspace.getInstallDir(), "styles"), Enums.WindowTheme.DARK.getCssFile());
      }
      String file = cssFile.toURI().toString();
      getScene().getStylesheets().add(file);
    }

    initStyle(StageStyle.UNDECORATED);
    initStyle(StageStyle.TRANSPARENT);
    getIcons().removeAll();

    getIcons().add(ImageResources.getIcon(AppSettings.getImageBasePath() + "icon_512x512.png"));
    setWidth(getWindowWidth());
    setHeight(getWindowHeight());
    setTitle(ChartUtil.getAppTitle());

    // Outside demo mode on Windows, the TS environment variable is read as a millisecond
    // timestamp. If it is more than 20 minutes (1,200,000 ms) older than now, a warning is logged
    // and the process exits.
    if (!AppSettings.isDemoMode()) {
      if (Util.isWindows()) {
        String ts = System.getenv().get("TS");
        long diff = System.currentTimeMillis() - Util.toLong(ts);
        if (diff > 20*60*1000){
          Util.log.warning(ChartUtil.decode("lsksdfaiasdflasjdf"));
          System.exit(0);
        }
      }
    }

    splashPane = new StartupControls(this);
    progressBar = new ProgressBar(0);
    messageLabel = createLabel("MSG_CHOOSING_WORKSPACE");
    messageLabel.getStyleClass().add("splash-message");
    messageLabel.setAlignment(Pos.BOTTOM_LEFT);

    Label copyrightLabel = createLabel(AppSettings.getCopyrightLabelKey());
    copyrightLabel.getStyleClass().add("splash-copyright");
    copyrightLabel.setAlignment(Pos.BOTTOM_LEFT);

    Label versionLabel = createLabel(translate("LBL_VERSION") + ": " + Version.getVersionString());
    versionLabel.getStyleClass().add("splash-info");
    versionLabel.setAlignment(Pos.BOTTOM_RIGHT);

    VBox versionBox = vbox(
        hbox(createSpacer(), versionLabel), hbox(createSpacer(), copyrightLabel));
    versionLabel.setAlignment(Pos.CENTER_RIGHT);
    copyrightLabel.setAlignment(Pos.CENTER_RIGHT);
    HBox.setMargin(versionBox, margins(8, 10, 8, 10));
    String img = AppSettings.getImageBasePath() + "splash_logo.png";
    if (AppSettings.isDarkBrand())
      img = AppSettings.getImageBasePath() + "banner_dark.png";
    ImageView image = new ImageView(
        ImageResources.getImage(img));
    image.setPreserveRatio(true);
    // The dark brand shows a 120-high banner with a 325 bottom margin; otherwise the logo is
    // scaled to 485 high.
    if (AppSettings.isDarkBrand()){
      image.setFitHeight(120);
      HBox.setMargin(image, margins(40, 10, 325, 30));
    } else
      image.setFitHeight(485);
    BorderPane rightPane = new BorderPane();
    rightPane.setCenter(this.splashPane);
    BorderPane.setMargin(this.splashPane, margins(0, 30, 0, 0));
    HBox.setHgrow(rightPane, Priority.ALWAYS);

    messageLabel.setAlignment(Pos.CENTER_LEFT);
    HBox.setMargin(messageLabel, margins(8, 10, 3, 10));
    messageLabel.setAlignment(Pos.CENTER_LEFT);
    HBox bottomBox = new HBox(messageLabel, createSpacer(), versionBox);
    bottomBox.setAlignment(Pos.CENTER_LEFT);
    // The bottom strip is rgb(32,37,51), or rgb(61,66,72) for the dark brand.
    int r = 32;
    int g = 37;
    int b = 51;
    if (AppSettings.isDarkBrand()) {
      r = 61;
      g = 66;
      b = 72;
    }
    bottomBox.setBackground(UIUtil.createBackground(UIUtil.rgb(r, g, b)));

    VBox root = new VBox(new HBox(image, rightPane), bottomBox, createSpacer(), progressBar);
    // The bar width is bound to the root, so it spans the window at any size.
    progressBar.prefWidthProperty().bind(root.widthProperty());
    progressBar.setMaxHeight(10);

    Scene scene = getScene();
    scene.setFill(Color.TRANSPARENT);
    scene.setRoot(root);

    // Runs off the FX thread. Without a stored license it stops before the cloud login and the
    // workspace load.
    Globals.executeTask((Task)() -> {
      License license = License.loadLicense2();
      if (license == null) return;
      CloudSync.login2();
      Workspace.loadFromCloud();
    });
  }

  @Override
  protected Pane createContentPane() {
    return new BorderPane();
  }

  @Override
  public void close() {
    super.close();
    // StartupControls is destroyed after the stage closes; cancel reaches here as well.
    splashPane.destroy();
  }

  @Override
  public void setProgress(double amt) {
    // Raises the maximum while keeping the absolute count. For example, bar 0.5 with max 80 is
    // count 40; amt 20 gives max 100 and bar 0.4.
    UIUtil.runLater(() -> {
      double progressCount = progressBar.getProgress() * progressMax;
      progressMax += amt;
      progressBar.setProgress(progressCount / progressMax);
    });
  }

  @Override
  public void setMessageProgress(String message, double amt) {
    UIUtil.runLater(() -> {
      messageLabel.setText(message);
      // Adds amt to the absolute count. For example, 0.4 × 100 = 40; amt 10 gives 50 and bar 0.5.
      double progressCount = progressBar.getProgress() * progressMax;
      progressCount += amt;
      progressBar.setProgress(progressCount / progressMax);
    });
  }

  @Override
  public void setMaximum(double amt) {
    UIUtil.runLater(() -> {
      double progressCount = progressBar.getProgress() * progressMax;
      progressCount += amt;
      progressBar.setProgress(progressCount / progressMax);
    });
  }

  @Override
  public void setValue(double amt) {
    UIUtil.runLater(() -> {
      // Sets the absolute count directly: 25 with max 100 gives bar 0.25.
      progressBar.setProgress(amt / progressMax);
    });
  }

  @Override
  public double getProgress() {
    return progressBar.getProgress() * progressMax;
  }

  @Override
  public void finish() {
    UIUtil.runLater(() -> {
      messageLabel.setText(translate("MSG_CHOOSING_WORKSPACE"));
      progressBar.setProgress(0);
    });
  }

  @Override
  public double getMaximum() {
    // Returns the units still remaining: max 100 at bar 0.25 gives 75.
    return progressMax - progressBar.getProgress() * progressMax;
  }

  @Override
  public void cancel() {
    close();
  }

  @Override
  public void showError(String title, String message) {
    showAlert(title, message, AlertType.ERROR);
  }

  @Override
  public void showWarning(String title, String message) {
    showAlert(title, message, AlertType.WARNING);
  }

  @Override
  public void showInfo(String title, String message) {
    showAlert(title, message, AlertType.INFORMATION);
  }

  private void showAlert(String title, String message, AlertType alertType) {
    // Alerts are built on the FX thread. Title and message go through translate, so callers pass
    // resource keys or plain text.
    UIUtil.runOnFxThread(() -> {
      Alert alert = new Alert(alertType);
      alert.setTitle(translate(title));
      alert.setHeaderText(translate(title));
      alert.setContentText(translate(message));
      alert.showAndWait();
    });
  }
}
