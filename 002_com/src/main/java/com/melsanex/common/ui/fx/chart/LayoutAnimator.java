/*
 * Keeps a Parent, or an Axis through requestAxisLayout, laying out again on every animation frame
 * while any Timeline or SequentialTransition started here is running. Each play method registers
 * its animation and makes this object the finish handler. Finishing or stopAnimation removes the
 * entry, and the frame timer stops once none remain. A finish also requests one last layout so the
 * end state is laid out.
 */
package com.melsanex.common.ui.fx.chart;

import java.util.HashMap;
import java.util.Map;

import javafx.animation.Animation;
import javafx.animation.AnimationTimer;
import javafx.animation.KeyFrame;
import javafx.animation.SequentialTransition;
import javafx.animation.Timeline;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.Parent;
import javafx.scene.chart.Axis;

public final class LayoutAnimator extends AnimationTimer implements EventHandler {
  private Parent target;
  private final Map activeAnimations = new HashMap();
  private final boolean isAxis;

  public LayoutAnimator(Parent target) {
    this.target = target;
    isAxis = target instanceof Axis;
  }

  @Override
  public void handle(long now) {
    if (isAxis) ((Axis) target).requestAxisLayout();
    else target.requestLayout();
  }

  public void onAnimationFinished(ActionEvent e) {
    activeAnimations.remove(e.getSource());
    if (activeAnimations.isEmpty()) stop();
    handle(0);
  }

  public void stopAnimation(final Object animation) {
    Animation a = (Animation) activeAnimations.remove(animation);
    if (a != null) a.stop();
    if (activeAnimations.isEmpty()) stop();
  }

  public Object playKeyFrames(final KeyFrame... keyFrames) {
    Timeline tl = new Timeline();
    tl.setAutoReverse(false);
    tl.setCycleCount(1);
    tl.getKeyFrames().addAll(keyFrames);
    tl.setOnFinished(this);
    // The emptiness check must precede the put so the timer starts only for the first active
    // animation.
    if (activeAnimations.isEmpty()) start();
    activeAnimations.put(tl, tl);
    tl.play();
    // The returned object is the key that stopAnimation expects.
    return tl;
  }

  public Object playSequence(final Animation animation) {
    SequentialTransition st = new SequentialTransition();
    st.getChildren().add(animation);
    st.setOnFinished(this);
    if (activeAnimations.isEmpty()) start();
    activeAnimations.put(st, st);
    st.play();
    return st;
  }

  @Override
  public void handle(Event event) {
    onAnimationFinished((ActionEvent) event);
  }
}
