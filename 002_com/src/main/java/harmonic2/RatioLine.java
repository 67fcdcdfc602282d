package harmonic2;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.draw.Line;

/**
 * A harmonic ratio line: from a pattern point to the price the ratio targets, drawn with the ratio
 * lines' path and labelled at its centre with the ratio and leg name (such as 0.618XA) and the
 * target price, in the ratio font when that font is enabled.
 */
class RatioLine extends Line
{
  RatioLine(Coordinate start, Coordinate end, String ratioName, String price, PathInfo path, FontInfo font)
  {
    super(start, end, path);
    if (font != null && font.isEnabled()) {
      setText(ratioName + " " + price, font.getFont());
      if (getText() != null && font.getColor() != null) getText().setTextColor(font.getColor());
    }
  }
}
