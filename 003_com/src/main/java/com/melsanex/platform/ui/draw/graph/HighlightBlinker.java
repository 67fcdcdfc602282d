/*
 * Blinks a strategy panel's header by toggling its "yellow-bg" style class every 800 ms for as
 * long as the panel's highlighted flag stays set. Each run schedules the next one and stores that
 * task in the panel.
 */
package com.melsanex.platform.ui.draw.graph;

import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;

import java.util.Objects;

class HighlightBlinker implements Runnable {
    final StrategyPanel panel;

    HighlightBlinker(StrategyPanel panel) {
        Objects.requireNonNull(panel);
        this.panel = panel;
    }

    @Override
    public void run() {
        // Once highlighted is cleared, this run neither toggles nor reschedules, so the header
        // keeps whichever style it last had and the cycle ends.
        if (!panel.highlighted) return;

        UIUtil.runLater(() -> {
            if (panel.header.getStyleClass().contains("yellow-bg"))
                panel.header.getStyleClass().remove("yellow-bg");
            else
                panel.header.getStyleClass().add("yellow-bg");
        });
        // The returned task replaces panel.blinkTask, so the panel holds the most recent pending
        // run.
        panel.blinkTask = TaskScheduler.schedule(this, 800);
    }
}
