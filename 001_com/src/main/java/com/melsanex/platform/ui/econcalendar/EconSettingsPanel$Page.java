package com.melsanex.platform.ui.econcalendar;

/** A settings page. */
public enum EconSettingsPanel$Page {
  /**
   * Each constant holds a message key, not display text.
   */
  GROUPS("ECON_TAB_GROUPS"),
  ALERTS("ECON_TAB_ALERTS"),
  DISPLAY("ECON_TAB_DISPLAY");

  private final String title;

  EconSettingsPanel$Page(String title) {this.title = title;}

  public String getTitle() {return title;}
}
