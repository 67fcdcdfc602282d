package components;

import com.melsanex.common.Enums;
import com.melsanex.common.ui.fx.IconPane;
import com.melsanex.common.ui.util.FXIcon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.paint.Paint;

import org.kordamp.ikonli.Ikon;
import org.kordamp.ikonli.materialdesign2.MaterialDesignA;
import org.kordamp.ikonli.materialdesign2.MaterialDesignC;
import org.kordamp.ikonli.materialdesign2.MaterialDesignD;
import org.kordamp.ikonli.materialdesign2.MaterialDesignS;

/**
 * The icons of the chart component types and of the toolbar's tool groups. Each one is a glyph of
 * the Material Design icon font, turned into one SVG path in a 24 x 24 box, filled with the
 * caller's paint (or the default one).
 */
public enum ComponentType implements FXIcon {
  VOLUME_TOOL(MaterialDesignC.CHART_BAR),
  PL_TOOL(MaterialDesignS.SCALE_BALANCE),
  SHAPE_TOOL(MaterialDesignS.SHAPE_OUTLINE),
  TIME_ANALYSIS_TOOL(MaterialDesignC.CLOCK_OUTLINE),
  WEDGE_TOOL(MaterialDesignA.ANGLE_ACUTE),
  GANN_TOOL(MaterialDesignC.CHART_BELL_CURVE),
  OTHER_TOOL(MaterialDesignD.DOTS_HORIZONTAL),
  TIME_GUIDE(MaterialDesignA.ARROW_SPLIT_VERTICAL);

  /** Side of the square box that the glyphs are drawn in. */
  private static final int BOX = 24;

  private final Ikon glyph;
  private List pathStrings;
  private List paths;

  ComponentType(Ikon glyph) {
    this.glyph = glyph;
  }

  @Override
  public synchronized List getPathStrings() {
    if (pathStrings == null) pathStrings = Collections.singletonList(Enums.Icon.toSvgPath(glyph));
    return pathStrings;
  }

  @Override
  public synchronized List getPaths() {
    if (paths == null) paths = parsePaths(getPathStrings());
    return paths;
  }

  /** One empty colour slot per path: the icon takes the paint it is drawn with. */
  @Override
  public List getColors() {
    List colors = new ArrayList();
    for (int i = 0; i < getPathStrings().size(); i++) colors.add(null);
    return colors;
  }

  @Override
  public double getSrcWidth() {
    return BOX;
  }

  @Override
  public double getSrcHeight() {
    return BOX;
  }

  /** A node showing the icon at width x height, filled with the given paint (or the default one). */
  @Override
  public Node get(int width, int height, Paint... fills) {
    List pathList = getPathStrings();
    List fillList = new ArrayList();
    for (int i = 0; i < pathList.size(); i++) fillList.add(fills != null && i < fills.length ? fills[i] : null);
    IconPane pane = new IconPane(name(), pathList, fillList, BOX, BOX);
    pane.setSize(width, height);
    pane.setIcon(this);
    return pane;
  }
}
