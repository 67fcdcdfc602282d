/*
 * A pop-up panel form of the progress display: an optional title and a message beside an icon, a
 * progress bar, and a cancel button when cancellable. It uses the same unit arithmetic as
 * ProgressDialog, converting between the bar fraction and units against maxProgress, but routes UI
 * work through UIUtil.runFX and message text through getString. Cancelling sets a flag, read
 * through isCancelled, and calls any handler given to setCancelHandler; nothing else here stops
 * the work.
 */
package com.melsanex.platform.ui.component;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.ImageLoader;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.ui.util.Refreshable;

import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class ProgressPopupPane extends VBox implements ProgressListener, Refreshable {
    private VBox messageBox;
    private Label titleLabel, messageLabel;
    private ProgressBar progressBar;
    private double maxProgress;
    private boolean cancellable;
    private Button cancelButton;
    /**
     * Set true by the cancel button; setCancelled can set it either way.
     */
    private boolean cancelled = false;
    private EventHandler cancelHandler;

    /**
     * Starts with a total of 1 and an indeterminate bar, which animates until a real fraction is
     * set.
     */
    public ProgressPopupPane() {
        this(1, 450);
        reset();
    }

    public ProgressPopupPane(int maxProgress) {
        this(maxProgress, 450);
    }

    public ProgressPopupPane(int maxProgress, int width) {
        this(maxProgress, width, false);
    }

    public ProgressPopupPane(int maxProgress, boolean cancellable) {
        this(maxProgress, 450, cancellable);
    }

    public ProgressPopupPane(int maxProgress, int width, boolean cancellable) {
        this.maxProgress = maxProgress;
        getStyleClass().add("popup-pane");
        this.cancellable = cancellable;
        setMaxWidth(width);
        titleLabel = createTitleLabel("");
        messageLabel = createLabel("");
        progressBar = new ProgressBar(0);
        // The flag is set before the handler runs, so a handler that checks isCancelled already
        // sees true.
        cancelButton = createButton("BTN_CANCEL", e -> {
            cancelled = true;
            if (cancelHandler != null) cancelHandler.handle(e);
        });
        // Holds only the message at first; setTitle adds the title label above it once a non-blank
        // title is set.
        messageBox = new VBox(2, messageLabel);
        messageBox.setMaxWidth(Double.MAX_VALUE);
        messageBox.setAlignment(Pos.CENTER);
        HBox pane = createHBox(12,
                new ImageView(ImageLoader.getImage("images/function/dialog-information.png")),
                messageBox);
        titleLabel.setMaxWidth(Double.MAX_VALUE);
        messageLabel.setMaxWidth(Double.MAX_VALUE);
        progressBar.setMaxWidth(Double.MAX_VALUE);
        progressBar.setPrefWidth(width);
        setAlignment(Pos.CENTER);
        setMargin(progressBar, insets(10, 0, 0, 0));
        getChildren().addAll(pane, progressBar);
        // The cancel button is made for every pane but shown only when cancellable, with the same
        // 10-unit top margin as the bar.
        if (this.cancellable) {
            setMargin(cancelButton, insets(10, 0, 0, 0));
            getChildren().add(cancelButton);
        }
    }

    @Override
    public void setMessage(String message) {
        UIUtil.runFX(() -> messageLabel.setText(getString(message)));
    }

    public void setCancelHandler(EventHandler handler) {
        cancelHandler = handler;
    }

    /**
     * Puts the bar into its indeterminate state. The conversions to units assume a bar value
     * between 0 and 1, so set a value before advancing.
     */
    public void reset() {progressBar.setProgress(ProgressBar.INDETERMINATE_PROGRESS);}

    @Override
    public void setCancelled(boolean cancel) {cancelled = cancel;}

    @Override
    public boolean isCancelled() {return cancelled;}

    public double getMaxProgress() {
        return maxProgress;
    }

    /**
     * Changes the total without moving the bar, so the units read back scale with it: at 0.5 of
     * 10, getProgressValue is 5, and after setting 20 it is 10.
     */
    public void setMaxProgress(double maxProgress) {
        this.maxProgress = maxProgress;
    }

    @Override
    public void addTotal(double amount) {
        UIUtil.runFX(() -> {
            // At 0.5 of 10, curr is 5; adding 10 leaves 5 done of 20, so the bar drops to 0.25.
            double curr = progressBar.getProgress() * maxProgress;
            maxProgress += amount;
            double nextPct = curr / maxProgress;
            progressBar.setProgress(nextPct);
        });
    }

    @Override
    public void setMessageAndAdvance(String label, double amount) {
        UIUtil.runFX(() -> {
            // The label text goes through getString before display, as in setMessage.
            messageLabel.setText(getString(label));
            double curr = progressBar.getProgress() * maxProgress;
            double nextPct = (curr + amount) / maxProgress;
            progressBar.setProgress(nextPct);
        });
    }

    @Override
    public void advanceBy(double amount) {
        UIUtil.runFX(() -> {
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
        UIUtil.runFX(() -> progressBar.setProgress(value / maxProgress));
    }

    @Override
    public void clear() {
        setProgressValue(0);
        setMessage("");
    }

    @Override
    public void complete() {
        // Sets the bar straight to full; the total and the message are left as they are.
        progressBar.setProgress(1);
    }

    @Override
    public double getRemaining() {
        return maxProgress - progressBar.getProgress() * maxProgress;
    }

    public void setTitle(String title) {
        UIUtil.runFX(() -> {
            String text = getString(title);
            // Only a change from blank to non-blank or back alters the layout: the title label is
            // added above the message or removed. A change between two non-blank titles only
            // replaces the text.
            boolean wasBlank = CommonUtil.isBlank(titleLabel.getText());
            titleLabel.setText(text);
            if (wasBlank && !CommonUtil.isBlank(text)) {
                messageBox.getChildren().setAll(titleLabel, messageLabel);
            } else if (!wasBlank && CommonUtil.isBlank(text)) {
                messageBox.getChildren().setAll(messageLabel);
            }

        });
    }

    @Override
    public void addAndAdvance(double value) {
        // Resets the total so exactly value units remain. At 0.4 of 20 with value 2, 8 are done,
        // the total becomes 10 and the bar 0.8.
        double currentValue = progressBar.getProgress() * maxProgress;
        maxProgress = currentValue + value;
        progressBar.setProgress(currentValue / maxProgress);
    }

}
