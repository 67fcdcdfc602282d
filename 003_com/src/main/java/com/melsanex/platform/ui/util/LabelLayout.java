package com.melsanex.platform.ui.util;

import app.ui3.TextLabel;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.TextStyle;

/** Another name of {@link TextLabel}, which holds every member. */
public class LabelLayout extends TextLabel {
  public LabelLayout(String text, TextStyle style) { super(text, style); }
  public LabelLayout(String text, TextStyle style, Enums.Align align) { super(text, style, align); }
}
