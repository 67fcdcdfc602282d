package com.melsanex.platform.sdk.common.desc;

import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.Settings;

/** Swing editor of a path setting: the line color and the line width. */
public class PathInput extends InfoInput<PathInfo> {
  private final Settings settings;

  public PathInput(PathDescriptor desc, Settings settings) {
    super(desc, settings.getPath(desc.getId()) == null ? desc.getDefaultValue() : settings.getPath(desc.getId()));
    this.settings = settings;
    addColorButton(value.getColor(), c -> value.setColor(c));
    addSpinner((double)value.getWidth(), 0.5d, 20d, 0.5d, w -> value.setWidth(w.floatValue()));
  }

  @Override
  protected void store(PathInfo v) { settings.setPath(desc.getId(), v); }
}
