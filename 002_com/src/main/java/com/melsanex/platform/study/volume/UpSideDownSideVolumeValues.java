/*
 * Key under which UpSideDownSideVolume stores its per-bar result for export, path and indicator.
 */
package com.melsanex.platform.study.volume;

enum UpSideDownSideVolumeValues
{
  UDVOL
}
