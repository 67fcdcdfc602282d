/*
 * Defers applying stored split-pane divider positions until the pane first has a scene. The
 * listener then removes itself and sets the positions through Platform.runLater, so the change
 * lands in a later pulse after the pane has joined the scene graph.
 */
package com.melsanex.common.ui.dock;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Scene;
import javafx.scene.control.SplitPane;

class DividerRestoreListener implements ChangeListener {
  DividerRestoreListener(SplitPane splitPane, double[] dividerPositions) {
    this.splitPane = splitPane;
    this.dividerPositions = dividerPositions;
  }

  SplitPane splitPane;
  double[] dividerPositions;

  // applies the divider positions once, after the split pane is attached to a scene
  public void onSceneChanged(ObservableValue observable, Scene oldScene, Scene newScene) {
    if (newScene == null) return;
    // Removing the listener before scheduling keeps any later scene change, such as a move to
    // another window, from resetting the dividers again.
    splitPane.sceneProperty().removeListener(this);
    Platform.runLater(() -> splitPane.setDividerPositions(dividerPositions));
  }

  @Override
  public void changed(ObservableValue observable, Object oldValue, Object newValue) {
    onSceneChanged(observable, (Scene)oldValue, (Scene)newValue);
  }
}
