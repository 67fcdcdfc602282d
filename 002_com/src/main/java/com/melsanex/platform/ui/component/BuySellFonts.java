/*
 * Four size-specific sets of the fonts a buy/sell panel draws its text with.
 */
package com.melsanex.platform.ui.component;

import javafx.scene.text.Font;

class BuySellFonts
{
  Font labelFont;
  Font priceFont;
  Font spreadFont;
  Font rollFont;
  Font sideFont;
  Font timeFont;
  Font headerFont;
  Font sizeFont;
  Font subFont;
  Font footerFont;
}
