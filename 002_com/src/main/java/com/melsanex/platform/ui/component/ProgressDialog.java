/*
 * Modal progress dialog that workers update through the ProgressListener calls. Progress is stored
 * only as the bar's fraction, and absolute progress is that fraction times total. Each update
 * therefore converts back to an absolute amount, changes it or total, and divides again. Setters
 * post their work with Platform.runLater so they can be called off the FX thread, while the
 * getters read the bar directly and miss updates still queued. dismiss ends the dialog as
 * completed, close as cancelled.
 */
package com.melsanex.platform.ui.component;

import app.ui3.ValidatedDialog;

import com.melsanex.common.ui.ImageResources;
import com.melsanex.common.ui.UIUtil;

import javafx.application.Platform;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class ProgressDialog extends ValidatedDialog implements ProgressListener {
  
  private Label messageLabel;
  private ProgressBar progressBar;
  private double total;
  private boolean cancelable;

  public ProgressDialog(String title, int total) {
    this(title, total, 450);
  }
  
  public ProgressDialog(String title, int total, int width) {
    this(title, total, width, false);
  }

  /**
   * title goes through translate and width becomes the bar's preferred width. The cancel button is
   * always created, since close disables it, but it is only placed in the dialog when cancelable
   * is true.
   */
  public ProgressDialog(String title, int total, int width, boolean cancelable) {
    super(false);
    setTitle(translate(title));
    this.total = total;
    this.cancelable = cancelable;
    messageLabel = createLabel("");
    progressBar = new ProgressBar(0);
    createDefaultCancelButton();

    // Create a container for the labels
    HBox hb = createRow(12, new ImageView(ImageResources.load("images/function/dialog-information.png")), messageLabel);
    hb.setAlignment(Pos.CENTER_LEFT);
    messageLabel.setMaxWidth(Double.MAX_VALUE);
    progressBar.setMaxWidth(Double.MAX_VALUE);
    progressBar.setPrefWidth(width);
    VBox.setMargin(progressBar, UIUtil.insets(10, 0, 0, 0));
    VBox vb = new VBox(hb, progressBar);
    vb.setAlignment(Pos.CENTER);
    setCenterNode(vb);
    if(this.cancelable)
      setBottomButtons(cancelButton);
    setCancelled(false);
  }
  
  public void dismiss() {
    setCancelled(false);
    // Calls super.close so the overriding close below, which marks the dialog cancelled, is
    // skipped.
    Platform.runLater(() -> super.close());
  }

  @Override
  public void close() {
    cancelButton.setDisable(true);
    setCancelled(true);
    super.close();
  }
  
  @Override
  public void setMessage(String msg) {
    Platform.runLater(() -> {
      messageLabel.setText(msg);
    });
  }

  /**
   * Keeps the done amount and grows total by p, so the bar shrinks: at 0.5 of 10, p = 10 gives 5
   * of 20, shown as 0.25.
   */
  @Override
  public void setProgress(double p) {
    Platform.runLater(() -> {
      double progress = this.progressBar.getProgress() * total;
      total += p;
      this.progressBar.setProgress(progress / total);
    });
  }
  
  @Override
  public void setMessageProgress(String message, double p) {
    Platform.runLater(() -> {
      messageLabel.setText(message);
      double progress = this.progressBar.getProgress() * total;
      this.progressBar.setProgress((progress + p) / total);
    });
  }

  /**
   * Adds m to the done amount against the same total: at 0.2 of 10, m = 3 gives 5 of 10, shown as
   * 0.5.
   */
  @Override
  public void setMaximum(double m) {
    Platform.runLater(() -> {
      double p = this.progressBar.getProgress() * total;
      this.progressBar.setProgress((p + m) / total);
    });
  }

  @Override
  public double getProgress() {
    return this.progressBar.getProgress() * total;
  }
  
  @Override
  public void setValue(double p) {
    Platform.runLater(() -> {
      progressBar.setProgress(p / total);
    });
  }

  /**
   * Returns the amount still to do, total minus done: at 0.3 of 10 this gives 7.
   */
  @Override
  public double getMaximum() {
    return total - progressBar.getProgress() * total;
  }
  
  /**
   * Sets total so that exactly step remains: at 0.5 of 10, step 5 keeps total at 10, while step 15
   * gives 5 of 20, shown as 0.25.
   */
  @Override
  public void setStep(double step) {
    Platform.runLater(() -> {
      double p = this.progressBar.getProgress() * total;
      total = p + step;
      this.progressBar.setProgress(p / total);
    });
  }
  
  /**
   * Clears the bar and the message; total keeps its value.
   */
  @Override
  public void finish() {
    setValue(0);
    setMessage("");
  }

  @Override
  public void cancel() {
    Platform.runLater(() -> {
      close();
    });
  }

  public double getTotal() {
    return total;
  }
  
}
