/*
 * A dialog showing an icon, a message and a progress bar, driven through the ProgressListener
 * callbacks. Work is counted in units against maxProgress while the bar holds only the fraction
 * done, so each update converts the bar value back to units, applies the change and divides again.
 * Most updates are queued onto the FX thread with Platform.runLater, so the getters read the bar
 * directly and do not yet see updates still in the queue.
 */
package com.melsanex.platform.ui.component;

import com.melsanex.common.ui.ImageLoader;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.ui.util.FormDialog;

import javafx.application.Platform;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class ProgressDialog extends FormDialog implements ProgressListener {
    private Label messageLabel;
    private ProgressBar progressBar;
    /**
     * Total units of work; addTotal and addAndAdvance can change it while the dialog is open.
     */
    private double maxProgress;
    private boolean cancellable;

    public ProgressDialog(String title, int maxProgress) {
        this(title, maxProgress, 450);
    }

    public ProgressDialog(String title, int maxProgress, int width) {
        this(title, maxProgress, width, false);
    }

    public ProgressDialog(String title, int maxProgress, int width, boolean cancellable) {
        super(false);
        // The title argument is passed through getString before it is shown.
        setTitle(getString(title));
        this.maxProgress = maxProgress;
        this.cancellable = cancellable;
        messageLabel = createLabel("");
        progressBar = new ProgressBar(0);
        // The cancel button is created even when the dialog is not cancellable, since close
        // disables it in every case; it is added to the bottom row only when cancellable.
        createCancelButton();
        HBox pane = createHBox(12,
                new ImageView(ImageLoader.getImage("images/function/dialog-information.png")),
                messageLabel);
        pane.setAlignment(Pos.CENTER_LEFT);
        messageLabel.setMaxWidth(Double.MAX_VALUE);
        progressBar.setMaxWidth(Double.MAX_VALUE);
        progressBar.setPrefWidth(width);
        VBox.setMargin(progressBar, UIUtil.createInsets(10,0,0,0));
        VBox vbox = new VBox(pane, progressBar);
        vbox.setAlignment(Pos.CENTER);
        setCenter2(vbox);
        if (this.cancellable) {
            setBottomButtons(cancelButton);
        }
        setCancelled(false);
    }

    public void closeLater() {
        setCancelled(false);
        // Calls the inherited close on the FX thread, bypassing the override below, so the cancel
        // button stays enabled and the cancelled flag stays false.
        Platform.runLater(() -> super.close());
    }

    @Override
    public void close() {
        // Disables cancel and marks the work cancelled before closing; complete also closes
        // through this method.
        cancelButton.setDisable(true);
        setCancelled(true);
        super.close();
    }

    @Override
    public void setMessage(String message) {
        messageLabel.setText(message);
    }

    @Override
    public void addTotal(double amount) {
        Platform.runLater(() -> {
            // Keeps the units done while the total grows. At 0.5 of 10, curr is 5; adding 10 makes
            // the total 20 and the bar 0.25.
            double curr = progressBar.getProgress() * maxProgress;
            maxProgress += amount;
            double nextPct = curr / maxProgress;
            progressBar.setProgress(nextPct);
        });
    }

    @Override
    public void setMessageAndAdvance(String label, double amount) {
        Platform.runLater(() -> {
            messageLabel.setText(label);
            double curr = progressBar.getProgress() * maxProgress;
            // At 0.25 of 20, curr is 5; advancing by 3 gives 8/20, so the bar shows 0.4.
            double nextPct = (curr + amount) / maxProgress;
            progressBar.setProgress(nextPct);
        });
    }

    @Override
    public void advanceBy(double amount) {
        Platform.runLater(() -> {
            double curr = progressBar.getProgress() * maxProgress;
            progressBar.setProgress((curr + amount) / maxProgress);
        });
    }

    @Override
    public double getProgressValue() {
        return progressBar.getProgress() * maxProgress;
    }

    @Override
    public void setProgressValue(double value) {
        Platform.runLater(() -> progressBar.setProgress(value / maxProgress));
    }

    @Override
    public double getRemaining() {
        // Units still to do: at 0.4 of 20 this returns 20 - 8 = 12.
        return maxProgress - progressBar.getProgress() * maxProgress;
    }

    @Override
    public void addAndAdvance(double value) {
        // Resets the total so exactly value units remain. At 0.4 of 20 with value 2, currentValue
        // is 8, the total becomes 10 and the bar 0.8.
        double currentValue = progressBar.getProgress() * maxProgress;
        maxProgress = currentValue + value;
        progressBar.setProgress(currentValue / maxProgress);
    }

    @Override
    public void clear() {
        // setProgressValue is queued on the FX thread, while setMessage sets the label at once.
        setProgressValue(0);
        setMessage("");
    }

    @Override
    public void complete() {
        Platform.runLater(() -> close());
    }

    public double getTotal() {
        return maxProgress;
    }

}
