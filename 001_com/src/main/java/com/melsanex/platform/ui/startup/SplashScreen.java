/*
 * Undecorated, transparent startup window showing the logo, a workspace panel, status and version
 * text, and a progress bar, sized by the current icon size. As a ProgressMonitor it keeps the
 * bar's fraction in step with a running total of work units. Callers add to the total, report
 * finished units, and read completed or remaining units back, and each change is posted to the FX
 * thread. Construction exits when a launcher timestamp is too old and starts a background cloud
 * workspace load when a license exists. Alerts block the calling thread until dismissed, and done
 * or close disposes the workspace panel.
 */
package com.melsanex.platform.ui.startup;

import com.melsanex.common.BackgroundTasks;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.Images;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.Enums.WindowTheme;
import com.melsanex.platform.common.VersionInfo;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.ui.component.ProgressMonitor;
import com.melsanex.platform.ui.util.UiHelper;
import com.melsanex.platform.ui.util.UiOwner;

import app.font.AppConfig;
import app.font.CloudSync;
import app.LicenseApi;

import java.io.File;

import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Screen;
import javafx.stage.StageStyle;

public class SplashScreen extends UiOwner implements ProgressMonitor, UiHelper {
  private ProgressBar progressBar;
  private Label messageLabel;

  /**
   * The splash is shown and then centered within the primary screen's visual bounds. For example,
   * the default 890 pixel width on a 1920 pixel wide area gives x = 515. Any failure is printed
   * and rethrown to the caller.
   */
  public static void showCentered() {
    try {
      SplashScreen splash = new SplashScreen();
      splash.show();

      Rectangle2D primaryScreenBounds = Screen.getPrimary().getVisualBounds();

      splash.setX((primaryScreenBounds.getWidth() - splash.getWidth()) / 2);
      splash.setY((primaryScreenBounds.getHeight() - splash.getHeight()) / 2);
    } catch(Throwable ex) {
      ex.printStackTrace();
      throw ex;
    }
  }

  /**
   * Banner width per icon size; sizes without a case get the smallest value, 300.
   */
  double getBannerWidth() {
    switch(UIUtil.getIconSize()) {
      case MED_LARGE: return 350;
      case LARGE: return 380;
      case EXTRA_LARGE: return 400;
      default: return 300;
    }
  }

  /**
   * Window height per icon size, from 550 by default up to 575 for extra large.
   */
  double getWindowHeight() {
    switch(UIUtil.getIconSize()) {
      case MED_LARGE: return 560;
      case LARGE: return 570;
      case EXTRA_LARGE: return 575;
      default: return 550;
    }
  }

  double  getWindowWidth() {
    switch(UIUtil.getIconSize()) {
      case MED_LARGE: return 940;
      case LARGE: return 980;
      case EXTRA_LARGE: return 1000;
      default: return 890;
    }
  }

  /**
   * Total work units the bar represents. The bar holds completed divided by this total, so
   * changing it requires rescaling as addToTotal does.
   */
  double progressTotal = 80;
  private WorkspacePanel loadingIndicator;
  public SplashScreen() {
    super(null, false, false);

    // The shared dark-theme flag is set from the configured theme before any widgets are created.
    UIUtil.darkTheme = AppConfig.getTheme().isDark();

    if(AppConfig.isEcEdition()) {
      // The dark stylesheet path is relative to the working directory, or under the install
      // directory for packaged and shared installs.
      File f = new File("styles/" + WindowTheme.DARK.getCssFile());
      if(CommonUtils.isPackagedInstall() || CommonUtils.isSharedInstall())  {
        f = new File(new File(Workspace.getInstallDir(), "styles"), WindowTheme.DARK.getCssFile());
      }
      String cssUrl = f.toURI().toString();
      this.getScene().getStylesheets().add(cssUrl);
    }

    // JavaFX only accepts a stage style before the window is shown. The later call sets the style
    // that takes effect, transparent, which matches the transparent scene fill below.
    initStyle(StageStyle.UNDECORATED);
    initStyle(StageStyle.TRANSPARENT);

    // Set up the window icon
    getIcons().removeAll();
    getIcons().add(Images.loadIcon(AppConfig.getImagePath() + "icon_512x512.png"));

    setWidth(getWindowWidth());
    setHeight(getWindowHeight());
    setTitle(BarFactory.getAppTitle());

    // Exit if the launch timestamp passed in the environment is older than 20 minutes
    if(!AppConfig.isDevelopment() && CommonUtils.isStartedByLauncher()) {
      long time = CommonUtils.toLong(System.getenv().get("TS"));
      // Twenty minutes is 20 * 60 * 1000 = 1,200,000 milliseconds since the launch timestamp.
      if(System.currentTimeMillis()-time > 20*60*1000) {
        CommonUtils.logger.warning(BarFactory.resolveMessage("lsksdfaiasdflasjdf"));
        System.exit(0);
      }
    }

    // UI Setup
    loadingIndicator = new WorkspacePanel(this);

    progressBar = new ProgressBar(0);

    messageLabel = createLabel("MSG_CHOOSING_WORKSPACE");
    messageLabel.getStyleClass().add("splash-message");
    messageLabel.setAlignment(Pos.BOTTOM_LEFT);

    Label copyright = createLabel(AppConfig.getCopyright());
    copyright.getStyleClass().add("splash-copyright");
    copyright.setAlignment(Pos.BOTTOM_LEFT);

    Label versionLabel = createLabel(getString("LBL_VERSION") + ": " + VersionInfo.getVersionString());
    versionLabel.getStyleClass().add("splash-info");
    versionLabel.setAlignment(Pos.BOTTOM_RIGHT);

    VBox infoPane = vbox(hbox(spacer(), versionLabel), hbox(spacer(), copyright));
    versionLabel.setAlignment(Pos.CENTER_RIGHT);
    copyright.setAlignment(Pos.CENTER_RIGHT);
    HBox.setMargin(infoPane, insets(8, 10, 8, 10));

    String path = AppConfig.getImagePath() + "splash_logo.png";
    if(AppConfig.isEcEdition()) path = AppConfig.getImagePath() + "banner_dark.png";
    final ImageView logoImage = new ImageView(Images.loadImage(path));
    logoImage.setPreserveRatio(true);

    // That edition uses a short banner with margins filling the space. Otherwise the logo is
    // scaled to 485 pixels high, keeping its aspect ratio.
    if(AppConfig.isEcEdition()) {
      logoImage.setFitHeight(120);
      HBox.setMargin(logoImage, insets(40, 10, 325, 30));
    }
    else logoImage.setFitHeight(485);

    BorderPane wsPanel = new BorderPane();
    wsPanel.setCenter(loadingIndicator);
    BorderPane.setMargin(loadingIndicator, insets(0,30,0,0));
    HBox.setHgrow(wsPanel, Priority.ALWAYS);

    messageLabel.setAlignment(Pos.CENTER_LEFT);
    HBox.setMargin(messageLabel, insets(8, 10, 3, 10));
    messageLabel.setAlignment(Pos.CENTER_LEFT);

    HBox statusPanel = new HBox(messageLabel, spacer(), infoPane);
    statusPanel.setAlignment(Pos.CENTER_LEFT);
    Color bkgColor = AppConfig.isEcEdition() ? UIUtil.rgb(61, 66, 72) : UIUtil.rgb(32, 37, 51);
    statusPanel.setBackground(UIUtil.createBackground(bkgColor));

    VBox vbox = new VBox(new HBox(logoImage, wsPanel), statusPanel, spacer(), progressBar);
    // The bar stretches to the full width of the content and stays thin.
    progressBar.prefWidthProperty().bind(vbox.widthProperty());
    progressBar.setMaxHeight(10);

    Scene scene = getScene();
    // A transparent fill lets the transparent stage show nothing outside the content.
    scene.setFill(Color.TRANSPARENT);
    scene.setRoot(vbox);

    // Load the workspace from the Cloud
    BackgroundTasks.execute(() -> {
      if(LicenseApi.getLicense() == null) return;
      CloudSync.init();
      Workspace.loadFromCloud();
    });

  }

  @Override
  protected Pane createContentPane() {
    return new BorderPane();
  }

  @Override
  public void close() {
    // The window closes first, then the workspace panel is released.
    super.close();
    loadingIndicator.destroy();
  }

  @Override
  public void addToTotal(double total) {
    // Rescaling keeps completed work the same while the total grows. For example, 0.5 of 80 is 40
    // units, and adding 20 makes the bar 40 / 100 = 0.4.
    UIUtil.runLater(() -> {
      double value = progressBar.getProgress() * progressTotal;
      progressTotal += total;
      progressBar.setProgress(value / progressTotal);
    });
  }

  @Override
  public void update(String message, double finished) {
    // Shows the message and adds the finished units to the completed amount. For example, 0.25 of
    // 80 is 20 units, and adding 10 gives 30 / 80 = 0.375.
    UIUtil.runLater(() -> {
      messageLabel.setText(message);
      double value = progressBar.getProgress() * progressTotal;
      progressBar.setProgress((value + finished) / progressTotal);
    });
  }

  @Override
  public void increment(double finished) {
    UIUtil.runLater(() -> {
      double value = progressBar.getProgress() * progressTotal;
      progressBar.setProgress((value + finished) / progressTotal);
    });
  }

  @Override
  public void setProgress(double progress) {
    // Takes an absolute count of completed units, not a fraction.
    UIUtil.runLater(() -> progressBar.setProgress(progress/ progressTotal));
  }

  @Override
  public double getCompleted() {
    // Read without runLater, so it reflects only updates the FX thread has already applied.
    return progressBar.getProgress() * progressTotal;
  }

  @Override
  public void reset() {
    // Restores the initial message and empties the bar; the total is left unchanged.
    UIUtil.runLater(() -> {
      messageLabel.setText(getString("MSG_CHOOSING_WORKSPACE"));
      progressBar.setProgress(0);
    });
  }

  @Override
  public double getRemaining() {
    return progressTotal - progressBar.getProgress() * progressTotal;
  }

  @Override
  public void done() {
    // Finishing the monitor closes the splash.
    close();
  }

  @Override
  public void showError(String title, String message) {
    showAlert(title, message, Alert.AlertType.ERROR);
  }

  @Override
  public void showWarning(String title, String message) {
    showAlert(title, message, Alert.AlertType.WARNING);
  }

  @Override
  public void showInfo(String title, String message) {
    showAlert(title, message, Alert.AlertType.INFORMATION);
  }

  private void showAlert(String title, String message, Alert.AlertType type) {
    // runAndWait blocks the caller until the alert is dismissed. Title and message are resource
    // keys resolved by getString, and the title serves as both window title and header.
    UIUtil.runAndWait(() -> {
      Alert alert = new Alert(type);
      alert.getDialogPane().setPrefWidth(550);
      alert.setTitle(getString(title));
      alert.setHeaderText(getString(title));
      alert.setContentText(getString(message));
      alert.showAndWait();
    });
  }
}
