/*
 * Collects relative image resource paths for dialog icons, action icons and logos as constants.
 * Fields in an interface are implicitly public, static and final, so callers refer to them
 * directly.
 */
package com.melsanex.platform.common;

public interface ImagePaths
{
  // Images
  static final String DIALOG_ERROR = "images/function/dialog-error.png";
  static final String DIALOG_WARNING = "images/function/dialog-warning.png";
  static final String DIALOG_INFO = "images/function/dialog-information.png";
  static final String DIALOG_CONFIRM = "images/function/dialog-confirm.png";
  static final String ALERT = "images/icons/action/alert.png";
  static final String ALERT_SMALL = "images/icons/action/alert_small.png";
  static final String NEWS = "images/icons/action/news.png";

  // Logos
  static final String BRIVATO = "images/logos/brivato.png";
  static final String OMNE_ABOUT = "images/logos/poweredbyomne.png";
  static final String RITHMIC_WATERMARK = "images/logos/rithmic_watermark.png";
  static final String RITHMIC1 = "images/logos/rithmic1.png";
  static final String RITHMIC2 = "images/logos/rithmic2.png";
}
