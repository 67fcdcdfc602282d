/*
 * Contract for objects that supply a TextStyle through getFont.
 */
package app.icons;

import com.melsanex.platform.sdk.common.TextStyle;

interface FontProvider {
  public TextStyle getFont();
}
