/*
 * Holds a level and spread with an upper and a lower Line, starting inactive; the constructor sets
 * only level and enabled.
 */
package com.melsanex.platform.premium_study.ta;

import com.melsanex.platform.sdk.draw.Line;

class WaveLines {
  float level, spread;
  Line upperLine, lowerLine;
  boolean active = false;
  boolean enabled = true;

  public WaveLines(long signalTime, float level, boolean enabled) {
    this.level = level;
    this.enabled = enabled;
  }
}
