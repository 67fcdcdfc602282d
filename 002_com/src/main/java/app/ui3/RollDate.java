package app.ui3;

import com.melsanex.common.ui.fx.CursorProvider;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.CustomTool;

/**
 * A platform cursor drawn in the colours of a custom tool, so that the pointer shows which custom
 * tool is active. InputHandler makes one per cursor while a custom tool is set.
 */
class RollDate implements CursorProvider
{
  private final CustomTool tool;
  private final Enums.Cursor cursor;

  RollDate(CustomTool tool, Enums.Cursor cursor)
  {
    this.tool = tool;
    this.cursor = cursor;
  }

  @Override
  public javafx.scene.Cursor get(boolean dark)
  {
    return cursor.get(dark, tool.getColor1(), tool.getColor2(), tool.getColor3(), tool.getColor4());
  }
}
