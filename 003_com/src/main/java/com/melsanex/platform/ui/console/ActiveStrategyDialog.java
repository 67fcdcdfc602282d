package com.melsanex.platform.ui.console;

import app.study.Strategy;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.platform.ui.console.dock.StrategiesDock;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.ListView;

/**
 * Lists the strategies that are active and asks whether to go on or cancel. When deactivate is
 * set (the console is closing), going on deactivates them first.
 */
public class ActiveStrategyDialog extends ValidatedDialog {

    public ActiveStrategyDialog(boolean deactivate) {
        setTitle(localizeMessage("TITLE_ACTIVE_STRATEGIES"));
        setIcon(Enums.Icon.WARNING);
        setTopMessage("MSG_ACTIVE_STRATEGIES", 400);

        List<Strategy> active = new ArrayList<>();
        for (Strategy s : (List<Strategy>)StrategiesDock.getStrategies()) {
            if (s.isActive()) active.add(s);
        }
        ListView<Strategy> lv = new ListView<>();
        lv.setPrefHeight(200);
        lv.getItems().setAll(active);
        setCenterNode(lv);

        Button btnContinue = createDefaultButton("BTN_CONTINUE", v -> {
            if (deactivate) {
                for (Strategy s : active) s.deactivate();
            }
            closeDialog(false);
        });
        setBottomButtons(btnContinue, createDefaultCancelButton());
    }
}
