/*
 * Horizontal status strip at least 24 tall, with its contents centred vertically and its style
 * class chosen for Mac or other platforms.
 */
package com.melsanex.platform.ui.util;

import javafx.geometry.Pos;
import javafx.scene.layout.HBox;

import com.melsanex.common.CommonUtil;

public class StatusBar extends HBox implements Refreshable  {
	public StatusBar() {
		setMinHeight(24);
		getStyleClass().add(CommonUtil.isMac() ? "status-bar-mac" : "status-bar");
		setAlignment(Pos.CENTER_LEFT);
	}

}
