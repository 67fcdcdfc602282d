/*
 * Key under which VolumeAccOscillator stores its per-bar value for export, path and indicator.
 */
package com.melsanex.platform.study.volume;

enum VolumeAccOscillatorValues
{
  VACOSC
}
