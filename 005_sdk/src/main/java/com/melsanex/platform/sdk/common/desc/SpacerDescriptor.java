/*
 * Describes an unlabelled setting that only reserves space. Its control is an empty Region whose
 * minimum width and height come from the constructor. The control never reads or writes settings,
 * and fromJson always returns null.
 */
package com.melsanex.platform.sdk.common.desc;

import com.melsanex.platform.sdk.common.SettingsBase;

import javafx.scene.Node;
import javafx.scene.layout.Region;

/**
 * Spacer between two fields.
 */
public class SpacerDescriptor extends SettingDescriptor
{
  private double width;
  private double height;
  private boolean hideable;

  public SpacerDescriptor(int width) {
    super("", "", null);
    this.width = width;
    // Negative infinity equals Region.USE_PREF_SIZE, so the minimum height follows the region's
    // preferred height instead of a fixed value.
    height = Double.NEGATIVE_INFINITY;
    hideable = true;
    setShowLabel(false);
  }

  public SpacerDescriptor(double width, double height) {
    super("", "", null);
    hideable = true;
    this.width = width;
    this.height = height;
    setShowLabel(false);
  }

  @Override
  public Node createControl(SettingsBase settings, boolean disable) {
    Region box = new Region();
    box.setMinWidth(width);
    box.setMinHeight(height);
    return box;
  }

  /**
   * Returns this so the call can chain after construction; both constructors start hideable.
   */
  public SpacerDescriptor setHideable(boolean hidable) {
    hideable = hidable;
    return this;
  }

  public boolean isHideable() {
    return hideable;
  }

  @Override
  public Object fromJson(Object jsonValue) { return null; }
}
