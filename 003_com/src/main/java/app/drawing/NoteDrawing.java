/*
 * Shows a text drawing as a note: it starts with the theme's note background and black text. Its
 * renderer is a NoteComponent that receives the fill color and a shadow color.
 */
package app.drawing;

import com.melsanex.common.Colors;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.draw.figure.component.general.NoteComponent;
import chart.study.ChartElement;
import points.ChartPoint;
import ratio.ComponentInstance;

public class NoteDrawing extends TextDrawing {
  public NoteDrawing() {
  }

  public NoteDrawing(ChartPoint p) {
    super(p);
    // The fill and text color are set after the parent constructor has placed the note at p.
    this.setFillColor(ChartTheme.getTheme().NOTE_BG);
    this.getTextSettings().setColor(Colors.BLACK);
  }

  @Override
  public boolean supportsFill() {
    return true;
  }

  @Override
  public ChartElement createDefaultRenderer() {
    NoteComponent component = new NoteComponent();
    ComponentInstance cr = component.create(null);
    applyRendererSettings(cr);
    SettingsBase settings = cr.getSettings();
    // The fill is read when the renderer is built, so a later color change shows up in the next
    // renderer created.
    settings.set("fill", new ColorInfo(getFillColor()));
    settings.set("shadow", new ColorInfo(UIUtil.shadowColor(120)));
    cr.complete();
    return cr;
  }

  @Override
  public String getType() {
    return "note";
  }
}
