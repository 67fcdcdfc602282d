/*
 * Groups relative resource paths as string constants under images/: dialog icons, alert and news
 * icons, and logo images. Any class that implements the interface can use the names unqualified.
 * Nothing here checks that the files exist; the paths are resolved by whatever code loads them.
 */
package com.melsanex.platform.common;

public interface ImagePaths {
	// Dialogs
	public static final String DIALOG_ERROR = "images/function/dialog-error.png";
	public static final String DIALOG_WARNING = "images/function/dialog-warning.png";
	public static final String DIALOG_INFO = "images/function/dialog-information.png";
	public static final String DIALOG_CONFIRM = "images/function/dialog-confirm.png";
	
	public static final String ALERT = "images/icons/action/alert.png";
	public static final String ALERT_SMALL = "images/icons/action/alert_small.png";
	public static final String NEWS = "images/icons/action/news.png";
	
	// Logos
	public static final String GOOGLE = "images/logos/google_logo_24x24.png";
	public static final String BRIVATO = "images/logos/brivato.png";
	public static final String OMNE_ABOUT = "images/logos/poweredbyomne.png";
	public static final String RITHMIC_WATERMARK = "images/logos/rithmic_watermark.png";
	public static final String RITHMIC1 = "images/logos/rithmic1.png";
	public static final String RITHMIC2 = "images/logos/rithmic2.png";
}
