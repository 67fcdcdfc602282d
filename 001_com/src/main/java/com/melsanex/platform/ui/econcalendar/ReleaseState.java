/*
 * Release states; only RELEASED and PAST report themselves as muted.
 */
package com.melsanex.platform.ui.econcalendar;

public enum ReleaseState {
  HOLIDAY,
  RELEASED,
  UPCOMING,
  AWAITING,
  PAST;

  public boolean isMuted() {return this == RELEASED || this == PAST;}
}
