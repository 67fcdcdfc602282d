/*
 * Callback that receives a single LabelStyle, used for add and delete actions.
 */
package app.icons;

import settings.LabelStyle;

public interface RatioCallback {
  void run(LabelStyle item);
}
