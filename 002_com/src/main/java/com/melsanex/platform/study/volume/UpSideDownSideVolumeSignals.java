/*
 * Keys for the sell and buy signals that UpSideDownSideVolume raises and exports as boolean
 * values.
 */
package com.melsanex.platform.study.volume;

enum UpSideDownSideVolumeSignals
{
  SELL, BUY
}
