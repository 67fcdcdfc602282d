/*
 * Note figure built on the comment model, differing in its theme-based background, black text and
 * a NoteComponent renderer with a shadow.
 */
package figures;

import app.analysis.StudyBase;
import app.icons.ComponentModel;
import chart.settings.CoordinatePoint;
import com.melsanex.common.ColorConstants;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.draw.figure.component.general.NoteComponent;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

public class NoteModel extends CommentModel {
  public NoteModel() {}

  public NoteModel(CoordinatePoint point) {
    super(point);
    // Set after super(point), so the theme's note background and black text replace whatever
    // CommentModel's constructor may have set.
    setFillColor(ChartTheme.getTheme().NOTE_BG);
    getText().setForeground(ColorConstants.BLACK);
  }

  @Override
  public StudyBase createDefaultRenderer() {
    NoteComponent comp = new NoteComponent();
    ComponentModel model = comp.createDrawing((ChartGraph) null);
    applyTo(model);
    SettingsBase settings = model.getSettings();
    settings.set("fill", new ColorInfo(getFillColor()));
    // The shadow colour comes from UIUtil.shadowColor(120) whatever the fill, while the fill is
    // written from this model's own colour.
    settings.set("shadow", new ColorInfo(UIUtil.shadowColor(120)));
    model.onSettingsChanged();
    return model;
  }

  @Override
  public String getTypeId() { return "note"; }

  @Override
  public boolean supportsFill() { return true; }
}
