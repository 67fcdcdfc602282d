package com.melsanex.platform.databean;

/**
 * Told by OrderPresetStore each time an order preset is added, changed or the presets are read
 * again. By default a change is applied as it is, through applyPreset.
 */
public interface PresetListener
{
  default void presetChanged(OrderPreset preset) { applyPreset(preset); }
  default void applyPreset(OrderPreset preset) {}
}
