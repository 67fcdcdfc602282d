/*
 * Holds one line of text with its pixel width and an optional TextLayout, which Text fills when
 * wrapping and uses for multi-line drawing.
 */
package com.melsanex.platform.sdk.draw;

import java.awt.font.TextLayout;

class TextLine
{
  public TextLine(String aText, TextLayout aLayout, int aWidth)
  {
    iText = aText;
    // May be null for a single unwrapped line; multi-line drawing skips any line whose layout is
    // null.
    iLayout = aLayout;
    iWidth = aWidth;
  }

  public String getText() { return iText; }
  public TextLayout getLayout() { return iLayout; }
  public void setLayout(TextLayout aLayout) { iLayout = aLayout; }
  public int getWidth() { return iWidth; }

  private String iText;
  private TextLayout iLayout;
  private int iWidth;
}
