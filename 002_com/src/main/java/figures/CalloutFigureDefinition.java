/*
 * Extends the comment mappings with a callout type defaulting to BALLOON and a text location that
 * defaults to null.
 */
package figures;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Settings;

import java.awt.geom.Point2D;

class CalloutFigureDefinition extends Settings.Definition {
  @Override
  protected void doMapping() {
    copyFrom(new CommentModel().getDefinition());
    map("calloutType", Enums.CalloutType.BALLOON);
    map("textLoc", (Point2D) null);
  }
}
