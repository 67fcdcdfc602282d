package app.icons;

import com.melsanex.common.ui.fx.IconPane;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.common.ui.util.ScalableGraphic;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.paint.Paint;

import com.melsanex.common.Enums;
import org.kordamp.ikonli.Ikon;
import org.kordamp.ikonli.materialdesign2.*;

/**
 * The vector icons of the drawing tools and chart components. Each one is a glyph of the Material
 * Design icon font, turned into one SVG path in a 24 x 24 box; it has no colour of its own, so
 * the caller's paint (or the default paint) fills it.
 */
public enum PathIcon implements FXIcon {
  ANGLE_WEDGE(MaterialDesignA.ANGLE_ACUTE),
  ARROW_DOWN_TRAY(MaterialDesignT.TRAY_ARROW_DOWN),
  Align(MaterialDesignF.FORMAT_ALIGN_LEFT),
  BROKEN_CLOSE(MaterialDesignL.LINK_VARIANT_OFF),
  Brush(MaterialDesignB.BRUSH),
  CLOSE(MaterialDesignC.CLOSE),
  CLOSE_BARS(MaterialDesignC.CLOSE_BOX_MULTIPLE),
  CLOSE_BARS_DOTS(MaterialDesignC.CLOSE_BOX_MULTIPLE_OUTLINE),
  CLOSE_WITH_SPARKLE(MaterialDesignC.CLOSE_OCTAGON_OUTLINE),
  CLOUD_WAVE(MaterialDesignW.WEATHER_WINDY),
  CURVED_ARROW(MaterialDesignA.ARROW_U_RIGHT_TOP),
  Callout(MaterialDesignM.MESSAGE_TEXT_OUTLINE),
  Cancel(MaterialDesignC.CANCEL),
  CircledE(MaterialDesignA.ALPHA_E_CIRCLE_OUTLINE),
  CircledF(MaterialDesignA.ALPHA_F_CIRCLE_OUTLINE),
  CircledG(MaterialDesignA.ALPHA_G_CIRCLE_OUTLINE),
  CircledH(MaterialDesignA.ALPHA_H_CIRCLE_OUTLINE),
  CircledI(MaterialDesignA.ALPHA_I_CIRCLE_OUTLINE),
  CircledW(MaterialDesignA.ALPHA_W_CIRCLE_OUTLINE),
  CircledX(MaterialDesignA.ALPHA_X_CIRCLE_OUTLINE),
  CircledY(MaterialDesignA.ALPHA_Y_CIRCLE_OUTLINE),
  CircledZ(MaterialDesignA.ALPHA_Z_CIRCLE_OUTLINE),
  Columns(MaterialDesignV.VIEW_COLUMN_OUTLINE),
  Comment(MaterialDesignC.COMMENT_OUTLINE),
  Cross(MaterialDesignC.CLOSE_THICK),
  CrossAlt(MaterialDesignC.CLOSE_BOX_OUTLINE),
  CrossedSquares(MaterialDesignC.CHECKERBOARD),
  DashedLine(MaterialDesignD.DOTS_HORIZONTAL),
  Disabled(MaterialDesignB.BLOCK_HELPER),
  Draw(MaterialDesignD.DRAW),
  Eraser(MaterialDesignE.ERASER),
  FONT_LEFT_LINE(MaterialDesignF.FORMAT_TEXTBOX),
  Grid(MaterialDesignG.GRID),
  ICON_BEZIER_ARC(MaterialDesignV.VECTOR_BEZIER),
  ICON_EDIT_PEN(MaterialDesignP.PEN),
  ICON_LIST_LINES(MaterialDesignF.FORMAT_LIST_BULLETED),
  ICON_LOOP_ARROW(MaterialDesignR.REPEAT),
  ICON_MAP_PIN(MaterialDesignM.MAP_MARKER_OUTLINE),
  ICON_MULTI_SHAPE(MaterialDesignS.SHAPE_OUTLINE),
  ICON_PUZZLE(MaterialDesignP.PUZZLE_OUTLINE),
  ICON_SLASH_CHECK(MaterialDesignC.CHECK_UNDERLINE),
  ICON_SLASH_CHECK_ROUND(MaterialDesignC.CHECK_CIRCLE_OUTLINE),
  ICON_TOOLS(MaterialDesignT.TOOLS),
  ICON_TREND_CHART(MaterialDesignC.CHART_LINE),
  ListLines(MaterialDesignF.FORMAT_LIST_TEXT),
  Menu(MaterialDesignM.MENU),
  Minus(MaterialDesignM.MINUS),
  MinusArrow(MaterialDesignA.ARROW_EXPAND_RIGHT),
  NoEntry(MaterialDesignM.MINUS_CIRCLE),
  PANEL_RIGHT(MaterialDesignD.DOCK_RIGHT),
  PIN_MARKER(MaterialDesignP.PIN_OUTLINE),
  Paint(MaterialDesignF.FORMAT_PAINT),
  Pen(MaterialDesignP.PEN),
  PenEdit(MaterialDesignP.PENCIL_BOX_OUTLINE),
  Pencil(MaterialDesignP.PENCIL),
  Pointer(MaterialDesignC.CURSOR_DEFAULT_OUTLINE),
  Rectangle(MaterialDesignR.RECTANGLE_OUTLINE),
  Ring(MaterialDesignC.CIRCLE_OUTLINE),
  RoundedRect(MaterialDesignS.SQUARE_ROUNDED_OUTLINE),
  Ruler(MaterialDesignR.RULER),
  SIGNAL_MUTED(MaterialDesignS.SIGNAL_OFF),
  SIGNAL_SLASH(MaterialDesignS.SIGNAL_VARIANT),
  Slash(MaterialDesignS.SLASH_FORWARD),
  SlashEdit(MaterialDesignP.PENCIL_OFF),
  Sparkle(MaterialDesignS.STAR_FOUR_POINTS_OUTLINE),
  SpikeLine(MaterialDesignC.CHART_BELL_CURVE),
  Strike(MaterialDesignF.FORMAT_STRIKETHROUGH),
  TOOL_SLIDER_LIST(MaterialDesignT.TUNE),
  TextFont(MaterialDesignF.FORMAT_FONT),
  Triangle(MaterialDesignT.TRIANGLE_OUTLINE),
  Undo(MaterialDesignU.UNDO),
  VShape(MaterialDesignC.CHEVRON_DOWN),
  WWave(MaterialDesignC.CHART_TIMELINE_VARIANT),
  Warning(MaterialDesignA.ALERT_OUTLINE),
  Wave(MaterialDesignW.WAVES),
  WaveDouble(MaterialDesignS.SINE_WAVE),
  WaveLine(MaterialDesignC.CHART_LINE_VARIANT),
  WaveLineAlt(MaterialDesignC.CHART_BELL_CURVE_CUMULATIVE),
  WaveUp(MaterialDesignT.TRENDING_UP),
  Window(MaterialDesignA.APPLICATION_OUTLINE),
  ZigzagRise(MaterialDesignV.VECTOR_POLYLINE),
  ZigzagSpike(MaterialDesignP.PULSE),
  arrowDown(MaterialDesignA.ARROW_DOWN),
  arrowLeft(MaterialDesignA.ARROW_LEFT),
  arrowRight(MaterialDesignA.ARROW_RIGHT),
  arrowUp(MaterialDesignA.ARROW_UP),
  bars(MaterialDesignC.CHART_BAR),
  boxedBars(MaterialDesignC.CHART_BOX_OUTLINE),
  checkmark(MaterialDesignC.CHECK),
  checkmarkCurve(MaterialDesignC.CHECK_BOLD),
  circle(MaterialDesignC.CIRCLE),
  circleDigit0(MaterialDesignN.NUMERIC_0_CIRCLE_OUTLINE),
  circleDigit1(MaterialDesignN.NUMERIC_1_CIRCLE_OUTLINE),
  circleDigit2(MaterialDesignN.NUMERIC_2_CIRCLE_OUTLINE),
  circleDigit3(MaterialDesignN.NUMERIC_3_CIRCLE_OUTLINE),
  circleDigit4(MaterialDesignN.NUMERIC_4_CIRCLE_OUTLINE),
  circleDigit5(MaterialDesignN.NUMERIC_5_CIRCLE_OUTLINE),
  circleDigit6(MaterialDesignN.NUMERIC_6_CIRCLE_OUTLINE),
  circleDigit7(MaterialDesignN.NUMERIC_7_CIRCLE_OUTLINE),
  circleDigit8(MaterialDesignN.NUMERIC_8_CIRCLE_OUTLINE),
  circleDigit9(MaterialDesignN.NUMERIC_9_CIRCLE_OUTLINE),
  circleLetterA(MaterialDesignA.ALPHA_A_CIRCLE_OUTLINE),
  circleLetterB(MaterialDesignA.ALPHA_B_CIRCLE_OUTLINE),
  circleLetterC(MaterialDesignA.ALPHA_C_CIRCLE_OUTLINE),
  circleLetterD(MaterialDesignA.ALPHA_D_CIRCLE_OUTLINE),
  clockDial(MaterialDesignC.CLOCK_OUTLINE),
  columnsIcon(MaterialDesignV.VIEW_COLUMN),
  crossLines(MaterialDesignP.POUND),
  crossedLinesIcon(MaterialDesignV.VECTOR_INTERSECTION),
  crosshair(MaterialDesignC.CROSSHAIRS),
  diagonalArrow(MaterialDesignA.ARROW_TOP_RIGHT),
  diagonalGridIcon(MaterialDesignG.GRID_LARGE),
  diagonalStripesIcon(MaterialDesignT.TEXTURE),
  diamond(MaterialDesignR.RHOMBUS_OUTLINE),
  disabledGridIcon(MaterialDesignG.GRID_OFF),
  distributeHorizontalIcon(MaterialDesignD.DISTRIBUTE_HORIZONTAL_CENTER),
  distributeIcon(MaterialDesignD.DISTRIBUTE_VERTICAL_CENTER),
  downTextIcon(MaterialDesignF.FORMAT_TEXT_ROTATION_DOWN),
  drawLine(MaterialDesignV.VECTOR_LINE),
  eyedropper(MaterialDesignE.EYEDROPPER),
  filmStrip(MaterialDesignF.FILMSTRIP),
  frameGrid(MaterialDesignB.BORDER_ALL),
  gridSquares(MaterialDesignV.VIEW_GRID_OUTLINE),
  horizontalLinesIcon(MaterialDesignR.REORDER_HORIZONTAL),
  justifyLines(MaterialDesignF.FORMAT_ALIGN_JUSTIFY),
  justifyLinesAlt(MaterialDesignF.FORMAT_ALIGN_CENTER),
  logout(MaterialDesignL.LOGOUT),
  octagon(MaterialDesignO.OCTAGON_OUTLINE),
  paintbrush(MaterialDesignB.BRUSH_VARIANT),
  pause(MaterialDesignP.PAUSE),
  pencil(MaterialDesignP.PENCIL_OUTLINE),
  questionCircle(MaterialDesignH.HELP_CIRCLE_OUTLINE),
  redo(MaterialDesignR.REDO),
  ringIcon(MaterialDesignC.CIRCLE_DOUBLE),
  rowsLayoutIcon(MaterialDesignV.VIEW_AGENDA_OUTLINE),
  slashedGridIcon(MaterialDesignT.TABLE_OFF),
  smileArcIcon(MaterialDesignE.EMOTICON_HAPPY_OUTLINE),
  smileIcon(MaterialDesignE.EMOTICON_OUTLINE),
  square(MaterialDesignS.SQUARE_OUTLINE),
  stackedRowsIcon(MaterialDesignV.VIEW_SEQUENTIAL_OUTLINE),
  trendDownIcon(MaterialDesignT.TRENDING_DOWN),
  triangleDown(MaterialDesignT.TRIANGLE_DOWN),
  triangleUp(MaterialDesignT.TRIANGLE),
  undo(MaterialDesignU.UNDO_VARIANT),
  verticalResize(MaterialDesignA.ARROW_EXPAND_VERTICAL),
  verticalTextIcon(MaterialDesignF.FORMAT_TEXT_ROTATION_VERTICAL);

  /** Side of the square box that the glyphs are drawn in. */
  private static final int BOX = 24;

  private final Ikon glyph;
  private List pathStrings;
  private List paths;

  PathIcon(Ikon glyph) {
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

  /** This icon drawn in the colours of the list, one per path (a null entry keeps the default). */
  public FXIcon withColorList(List colors) {
    return new ScalableGraphic(this, colors == null ? new Color[0] : (Color[])colors.toArray(new Color[0]));
  }

  /** This icon flipped or turned by the operation, then moved by the offset (in icon units). */
  public FXIcon withOperationOffset(Operation op, double offsetX, double offsetY) {
    return new ScalableGraphic(this, op, offsetX, offsetY);
  }
}
