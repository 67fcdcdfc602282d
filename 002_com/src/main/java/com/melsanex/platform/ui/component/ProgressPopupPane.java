/*
 * Non-modal pane that keeps the same progress bookkeeping as the dialog: the bar stores a
 * fraction, and absolute progress is that fraction times total. A message label sits under an
 * optional title beside an information icon, with a cancel button below when cancelable.
 * Cancellation only records a flag, read back through isCancelled, and calls the handler from
 * setCancelHandler if one is set. Most setters route through UIUtil.runOnFxThread, but setStep,
 * setIndeterminate, cancel and reset change the bar in the calling thread.
 */
package com.melsanex.platform.ui.component;

import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Util;
import com.melsanex.common.ui.ImageResources;
import com.melsanex.common.ui.UIUtil;

import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class ProgressPopupPane extends VBox implements Refreshable, ProgressListener {
  
  private VBox textContainer;
  private Label titleLabel;
  private Label messageLabel;
  private ProgressBar progressBar;
  private double total;
  private boolean cancelable;
  private Button cancelButton;
  private boolean cancelled = false;
  private EventHandler cancelHandler;

  /**
   * Starts with total 1 and an indeterminate bar. While indeterminate the bar reads -1, so
   * getProgress returns minus total until a value is set.
   */
  public ProgressPopupPane() {
    this(1, 450);
    setIndeterminate();
  }
  
  public ProgressPopupPane(int total) {
    this(total, 450);
  }
  
  public ProgressPopupPane(int total, int width) {
    this(total, width, false);
  }

  public ProgressPopupPane(int total, boolean cancelable) {
    this(total, 450, cancelable);
  }

  /**
   * The cancel button is always built but only added when cancelable is true, so without it the
   * cancelled flag changes only through setCancelled.
   */
  public ProgressPopupPane(int total, int width, boolean cancelable) {
    this.total = total;
    getStyleClass().add("popup-pane");
    this.cancelable = cancelable;
    setMaxWidth(width);
    
    // Create the labels
    titleLabel = createTitleLabel("");
    messageLabel = createLabel("");
    progressBar = new ProgressBar(0);

    // Create the cancel button
    cancelButton = createButton("BTN_CANCEL", evt -> { 
      cancelled = true;
      if(cancelHandler!=null) cancelHandler.handle(evt);
    });

    // Create a container for the labels
    textContainer = new VBox(2, messageLabel);
    textContainer.setMaxWidth(Double.MAX_VALUE);
    textContainer.setAlignment(Pos.CENTER);
    HBox hb = createRow(12, new ImageView(ImageResources.load("images/function/dialog-information.png")), textContainer);
    titleLabel.setMaxWidth(Double.MAX_VALUE);
    messageLabel.setMaxWidth(Double.MAX_VALUE);
    progressBar.setMaxWidth(Double.MAX_VALUE);
    progressBar.setPrefWidth(width);
    setAlignment(Pos.CENTER);
    VBox.setMargin(progressBar, insets(10, 0, 0, 0));
    getChildren().addAll(hb, progressBar);
    if(this.cancelable) {
      VBox.setMargin(cancelButton, insets(10, 0, 0, 0));
      getChildren().add(cancelButton);
    }
  }

  @Override
  public void setMessage(String msg) {
    UIUtil.runOnFxThread(() -> {
      // Unlike the dialog's message, the text here goes through translate.
      messageLabel.setText(translate(msg));
    });
  }

  public void setCancelHandler(EventHandler handler) {
    this.cancelHandler = handler;
  }
  
  /**
   * Sets mode to indeterminate (progress bar will not show specific progress)
   */
  public void setIndeterminate() {
    progressBar.setProgress(-1);
  }
  
  @Override
  public void setCancelled(boolean b) {
    this.cancelled = b;
  }
  
  @Override
  public boolean isCancelled() {
    return cancelled;
  }

  public double getTotal() {
    return total;
  }

  public void setTotal(double total) {
    this.total = total;
  }
  
  /**
   * Keeps the done amount and enlarges total by p: 0.5 of 4 with p = 4 becomes 2 of 8, shown as
   * 0.25.
   */
  @Override
  public void setProgress(double p) {
    UIUtil.runOnFxThread(() -> {
      double progress = this.progressBar.getProgress() * total;
      total += p;
      this.progressBar.setProgress(progress / total);
    });
  }
  
  @Override
  public void setMessageProgress(String message, double p) {
    UIUtil.runOnFxThread(() -> {
      messageLabel.setText(translate(message));
      double progress = this.progressBar.getProgress() * total;
      this.progressBar.setProgress((progress + p) / total);
    });
  }

  /**
   * Adds m to the done amount against the same total: 0.25 of 8 with m = 2 becomes 4 of 8, shown
   * as 0.5.
   */
  @Override
  public void setMaximum(double m) {
    UIUtil.runOnFxThread(() -> {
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
    UIUtil.runOnFxThread(() -> {
      progressBar.setProgress(p / total);
    });
  }
  
  @Override
  public void finish() {
    setValue(0);
    setMessage("");
  }
  
  /**
   * Only fills the bar; it neither sets the cancelled flag nor removes the pane.
   */
  @Override
  public void cancel() {
    progressBar.setProgress(1.0);
  }
  
  @Override
  public double getMaximum() {
    return total - progressBar.getProgress() * total;
  }
  
  /**
   * hasTitle is true when the label was empty before this call. Going from empty to text puts the
   * title above the message, and going from text to empty leaves only the message. Any other
   * change just replaces the text in place.
   */
  public void setTitle(String title) {
    UIUtil.runOnFxThread(() -> {
      String titleStr = translate(title);
      boolean hasTitle = Util.isEmpty(titleLabel.getText());
      titleLabel.setText(titleStr);
      if(hasTitle && !Util.isEmpty(titleStr)) {
        textContainer.getChildren().setAll(titleLabel, messageLabel);
      } 
      else if(!hasTitle && Util.isEmpty(titleStr)) {
        textContainer.getChildren().setAll(messageLabel);
      }
    });
  }

  /**
   * Resets total so that step remains to do: 0.5 of 8 with step 2 gives 4 of 6, about 0.67.
   */
  @Override
  public void setStep(double step) {
    double p = this.progressBar.getProgress() * total;
    total = p + step;
    this.progressBar.setProgress(p / total);
  }

  public void reset() {progressBar.setProgress(ProgressBar.INDETERMINATE_PROGRESS);}
  
}
