package com.melsanex.platform.ui.component;

import javafx.scene.paint.Paint;

/**
 * Paint slots for the buy/sell panel, left unset here.
 */
class BuySellColors
{
  Paint background;
  Paint border;
  Paint bidFill;
  Paint askFill;
  Paint lastFill;
  Paint upFill;
  Paint downFill;
  Paint textFill;
  Paint accentFill;
  // The slots QuoteCanvas sets up for each direction and paints with.
  Paint bodyGradient, borderGradient;
  Paint topLine, bottomLine, arrowColor;
  Paint flashFill, flashStroke;
  Paint priceFill, priceStroke;
}
