/*
 * Single-method callback handed a ChartContext to act on.
 */
package app.ui3;

import app.ui.ChartContext;

interface ResultHandler {
  void accept(ChartContext context);
}
