package com.melsanex.common;

import com.melsanex.common.ui.fx.IconPane;
import com.melsanex.common.ui.util.FXIcon;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.io.InputStream;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javafx.scene.Node;
import javafx.scene.paint.Paint;

import org.kordamp.ikonli.Ikon;
import org.kordamp.ikonli.materialdesign2.*;

/**
 * Enumerations shared by every part of the program. com.melsanex.platform.common.Enums extends
 * this interface, so its nested types are reachable through either name.
 */
public interface Enums
{
  /** Days of the week, in calendar order from Sunday. */
  public enum DayOfWeek
  {
    SUN(java.time.DayOfWeek.SUNDAY),
    MON(java.time.DayOfWeek.MONDAY),
    TUES(java.time.DayOfWeek.TUESDAY),
    WED(java.time.DayOfWeek.WEDNESDAY),
    THUR(java.time.DayOfWeek.THURSDAY),
    FRI(java.time.DayOfWeek.FRIDAY),
    SAT(java.time.DayOfWeek.SATURDAY);

    private final java.time.DayOfWeek day;

    DayOfWeek(java.time.DayOfWeek day) { this.day = day; }

    /** The java.time day this constant stands for. */
    public java.time.DayOfWeek toDayOfWeek() { return day; }

    /** Short display name of the day in the current locale, e.g. "Mon". */
    public String getLabel() { return day.getDisplayName(TextStyle.SHORT, Locale.getDefault()); }

    /** The display names of all days, in the order of values(). */
    public static String[] stringValues()
    {
      DayOfWeek[] days = values();
      String[] names = new String[days.length];
      for (int i = 0; i < days.length; i++)
        names[i] = days[i].getLabel();
      return names;
    }
  }

  /** Direction a figure (an arrow, a brace) points to. */
  public enum Orientation { UP, DOWN, LEFT, RIGHT }

  /** Where the tabs of a dock station or page bar are placed. */
  public enum TabLocation
  {
    TOP, BOTTOM;
    @Override public String toString() { return Messages.get("TAB_LOCATION_" + name()); }

    /** The placements offered for tab bars that lie across the top or bottom. */
    public static TabLocation[] topBottom() { return new TabLocation[] { TOP, BOTTOM }; }
  }

  /** Size of a marker or arrow. */
  public enum Size { TINY, SMALL, MEDIUM, LARGE, EXTRA_LARGE;
    @Override public String toString() { return Messages.get("SIZE_" + name()); }

    /** The sizes offered where there is no tiny size. */
    public static Size[] smallMedLarge() { return new Size[] { SMALL, MEDIUM, LARGE }; }

    /** The arrow head length in pixels: 15 extra large, 12 large, 9 medium, 6 for the smaller sizes (as GeometryUtil.createArrow). */
    public double toSize() { return this == EXTRA_LARGE ? 15 : this == LARGE ? 12 : this == MEDIUM ? 9 : 6; }

    /** The same size in the SDK's scale, which names the ends very small and very large. */
    public com.melsanex.platform.sdk.common.Enums.Size toSDK() {
      return switch (this) {
        case TINY -> com.melsanex.platform.sdk.common.Enums.Size.VERY_SMALL;
        case SMALL -> com.melsanex.platform.sdk.common.Enums.Size.SMALL;
        case MEDIUM -> com.melsanex.platform.sdk.common.Enums.Size.MEDIUM;
        case LARGE -> com.melsanex.platform.sdk.common.Enums.Size.LARGE;
        case EXTRA_LARGE -> com.melsanex.platform.sdk.common.Enums.Size.VERY_LARGE;
      };
    }
  }

  /** The font and icon size chosen for the whole user interface, from smallest to largest. */
  public enum FontIconSize { SMALL, DEFAULT, MEDIUM, MED_LARGE, LARGE, EXTRA_LARGE;
    @Override public String toString() { return Messages.get("FONT_ICON_SIZE_" + name()); }
  }

  /** Comparison of a value against a bound; NONE means no comparison. */
  public enum BooleanOperator { NONE, EQUALS, NOT_EQUALS, GT, LT, GTE, LTE }

  /** Text placement and the outline drawn around a text. */
  public interface Text
  {
    public enum Align { LEFT, RIGHT, TOP, BOTTOM, HCENTER, VCENTER, FULL }

    public enum Outline { NONE, RECTANGLE, ROUNDED, CIRCLE }
  }

  /**
   * Vector icons. Each one is a glyph of the Material Design icon font (or a path of its own)
   * drawn in a 24 x 24 box; an optional colour fills the glyph unless the caller gives one.
   */
  public enum Icon implements FXIcon
  {
    ACCOUNTS(MaterialDesignA.ACCOUNT_MULTIPLE_OUTLINE),
    ALERT(MaterialDesignB.BELL_OUTLINE),
    ALERTS(MaterialDesignB.BELL_RING_OUTLINE),
    ALERT_HISTORY(MaterialDesignB.BELL_CHECK_OUTLINE),
    ANNOTATION_TOOL(MaterialDesignC.COMMENT_TEXT_OUTLINE),
    APPLE_LOGO(MaterialDesignA.APPLE),
    APPLY_TEMPLATE(MaterialDesignF.FILE_CHECK_OUTLINE),
    ARC_TOOL(MaterialDesignV.VECTOR_CURVE),
    ARROW_DOWN(MaterialDesignA.ARROW_DOWN),
    ARROW_LEFT(MaterialDesignA.ARROW_LEFT),
    ARROW_RIGHT(MaterialDesignA.ARROW_RIGHT),
    ARROW_TOOL(MaterialDesignA.ARROW_TOP_RIGHT),
    ARROW_UP(MaterialDesignA.ARROW_UP),
    ASK_DATA(MaterialDesignA.ARROW_UP_BOLD_OUTLINE),
    AUTO_ANALYZE(MaterialDesignA.AUTO_FIX),
    AUTO_HARMONIC_TOOL(MaterialDesignV.VECTOR_POLYLINE_EDIT),
    AUTO_SCALE(MaterialDesignA.ARROW_EXPAND_VERTICAL),
    AUTO_WAVE_TOOL(MaterialDesignS.SINE_WAVE),
    BACKUP(MaterialDesignB.BACKUP_RESTORE),
    BALLOON_TOOL(MaterialDesignC.CHAT_OUTLINE),
    BAR_SETTINGS(MaterialDesignC.CHART_BOX_OUTLINE),
    BID_DATA(MaterialDesignA.ARROW_DOWN_BOLD_OUTLINE),
    BIRDS_EYE_VIEW(MaterialDesignB.BINOCULARS),
    BOLD(MaterialDesignF.FORMAT_BOLD),
    BOOK(MaterialDesignB.BOOK_OPEN_VARIANT),
    BOX_CALLOUT_TOOL(MaterialDesignM.MESSAGE_TEXT_OUTLINE),
    BOX_TOOL(MaterialDesignR.RECTANGLE_OUTLINE),
    BUY_SELL_GRID(MaterialDesignV.VIEW_GRID_OUTLINE),
    CANCEL_ALERT(MaterialDesignB.BELL_CANCEL_OUTLINE),
    CANCEL_CIRCLE(MaterialDesignC.CLOSE_CIRCLE_OUTLINE),
    CANDLESTICK(MaterialDesignF.FINANCE),
    CENTER(MaterialDesignI.IMAGE_FILTER_CENTER_FOCUS),
    CHANNEL(MaterialDesignV.VECTOR_LINE),
    CHANNEL_MIDDLE_LINE(MaterialDesignM.MINUS),
    CHANNEL_TOOL(MaterialDesignV.VECTOR_RECTANGLE),
    CHART(MaterialDesignC.CHART_LINE),
    CHART_SETTINGS(MaterialDesignC.CHART_BOX_PLUS_OUTLINE),
    CHECKMARK(MaterialDesignC.CHECK),
    CIRCLE(MaterialDesignC.CIRCLE),
    CIRCLE_TOOL(MaterialDesignC.CIRCLE_OUTLINE),
    CLEAR_ALERTS(MaterialDesignB.BELL_REMOVE_OUTLINE),
    CLEAR_LOG(MaterialDesignD.DELETE_SWEEP_OUTLINE),
    CLOCK(MaterialDesignC.CLOCK_OUTLINE),
    CLOSE(MaterialDesignC.CLOSE),
    COMBINATION_TOOL(MaterialDesignV.VECTOR_COMBINE),
    COMMENT(MaterialDesignC.COMMENT_OUTLINE),
    COMPACT(MaterialDesignA.ARROW_COLLAPSE),
    CONNECTION(MaterialDesignL.LAN_CONNECT),
    CONTRAST(MaterialDesignC.CONTRAST_CIRCLE),
    COPY(MaterialDesignC.CONTENT_COPY),
    COPY_CLIPBOARD(MaterialDesignC.CLIPBOARD_OUTLINE),
    CORRECTIVE_TOOL(MaterialDesignT.TRENDING_DOWN),
    CRAB_TOOL(MaterialDesignS.SHAPE_POLYGON_PLUS),
    CREATE_ALERT(MaterialDesignB.BELL_PLUS_OUTLINE),
    CROSS_HAIR(MaterialDesignC.CROSSHAIRS),
    CURLY_ANNOTATION_TOOL(MaterialDesignC.CODE_BRACES),
    CURSOR_DATA(MaterialDesignC.CURSOR_DEFAULT_CLICK_OUTLINE),
    DATABASE(MaterialDesignD.DATABASE_OUTLINE),
    DATABASE_PLUS(MaterialDesignD.DATABASE_PLUS_OUTLINE),
    DATA_EDIT_TOOL(MaterialDesignD.DATABASE_EDIT_OUTLINE),
    DECREASE_FONT(MaterialDesignF.FORMAT_FONT_SIZE_DECREASE),
    DECREASE_HIDE_BELOW(MaterialDesignA.ARROW_COLLAPSE_DOWN),
    DELETE(MaterialDesignD.DELETE_OUTLINE),
    DELETE_ALL(MaterialDesignD.DELETE_SWEEP),
    DIAMOND(MaterialDesignR.RHOMBUS_OUTLINE),
    DOM(MaterialDesignL.LADDER),
    DOTS_GRID2(MaterialDesignD.DOTS_GRID),
    DOWNLOAD(MaterialDesignD.DOWNLOAD),
    DROP_DOWN_MENU(MaterialDesignM.MENU_DOWN),
    EDIT_ALERT(MaterialDesignB.BELL_COG_OUTLINE),
    ELLIPSE_TOOL(MaterialDesignE.ELLIPSE_OUTLINE),
    ENDING_DIAGONAL_TOOL(MaterialDesignA.ANGLE_ACUTE),
    ERASER_TOOL(MaterialDesignE.ERASER),
    EXPAND_WIDTH(MaterialDesignA.ARROW_EXPAND_HORIZONTAL),
    EXPANSION_TOOL(MaterialDesignA.ARROW_EXPAND_RIGHT),
    EXPORT_ANALYSES(MaterialDesignF.FILE_EXPORT_OUTLINE),
    EXPORT_DATA(MaterialDesignD.DATABASE_EXPORT_OUTLINE),
    EXPORT_EXCEL(MaterialDesignM.MICROSOFT_EXCEL),
    EXPORT_PACK(MaterialDesignP.PACKAGE_UP),
    EXTENDED_DATA(MaterialDesignW.WEATHER_NIGHT),
    EXTEND_LEFT(MaterialDesignR.RAY_END_ARROW),
    EXTEND_RIGHT(MaterialDesignR.RAY_START_ARROW),
    EXTENSION_TOOL(MaterialDesignR.RAY_START_END),
    EYE(MaterialDesignE.EYE_OUTLINE),
    EYE_OFF(MaterialDesignE.EYE_OFF_OUTLINE),
    FAN_TOOL(MaterialDesignC.CALL_SPLIT),
    FILL_COLOR(MaterialDesignF.FORMAT_COLOR_FILL),
    FILTER(MaterialDesignF.FILTER_OUTLINE),
    FIVE_0_TOOL(MaterialDesignN.NUMERIC_5_CIRCLE),
    FLIP(MaterialDesignF.FLIP_VERTICAL),
    FONT(MaterialDesignF.FORMAT_FONT),
    FORK_TOOL(MaterialDesignS.SILVERWARE_FORK),
    GAUGE(MaterialDesignG.GAUGE),
    GEAR(MaterialDesignC.COG),
    GEARS(MaterialDesignC.COGS),
    GLOBAL_CROSS_HAIR(MaterialDesignC.CROSSHAIRS_GPS),
    GOTO_DATE(MaterialDesignC.CALENDAR_ARROW_RIGHT),
    GRID(MaterialDesignG.GRID),
    GROUP_STUDIES(MaterialDesignG.GROUP),
    HAND_DRAG(MaterialDesignH.HAND_BACK_RIGHT_OUTLINE),
    HARMONIC_TOOL(MaterialDesignV.VECTOR_POLYLINE),
    HEART(MaterialDesignH.HEART),
    HIDE(MaterialDesignE.EYE_OFF),
    HIDE_EYE(MaterialDesignE.EYE_OFF),
    HLINE_TOOL(MaterialDesignB.BORDER_HORIZONTAL),
    ICEBERG(MaterialDesignS.SNOWFLAKE),
    IMPORT_ANALYSES(MaterialDesignF.FILE_IMPORT_OUTLINE),
    IMPORT_DATA(MaterialDesignD.DATABASE_IMPORT_OUTLINE),
    IMPORT_PACK(MaterialDesignP.PACKAGE_DOWN),
    IMPULSE_TOOL(MaterialDesignT.TRENDING_UP),
    INCREASE_FONT(MaterialDesignF.FORMAT_FONT_SIZE_INCREASE),
    INCREASE_HIDE_BELOW(MaterialDesignA.ARROW_EXPAND_UP),
    INFO(MaterialDesignI.INFORMATION_OUTLINE),
    ITALIC(MaterialDesignF.FORMAT_ITALIC),
    KEY(MaterialDesignK.KEY_VARIANT),
    LABELED_LINE_TOOL(MaterialDesignL.LABEL_OUTLINE),
    LABEL_ALIGN_LEFT(MaterialDesignF.FORMAT_HORIZONTAL_ALIGN_LEFT),
    LABEL_ALIGN_MIDDLE(MaterialDesignF.FORMAT_HORIZONTAL_ALIGN_CENTER),
    LABEL_ALIGN_RIGHT(MaterialDesignF.FORMAT_HORIZONTAL_ALIGN_RIGHT),
    LANGUAGE(MaterialDesignT.TRANSLATE),
    LAYOUT(MaterialDesignV.VIEW_DASHBOARD_OUTLINE),
    LEADING_DIAGONAL_TOOL(MaterialDesignA.ANGLE_OBTUSE),
    LICENSE(MaterialDesignL.LICENSE),
    LINE_CALLOUT_TOOL(MaterialDesignM.MESSAGE_ARROW_RIGHT_OUTLINE),
    LINE_COLOR(MaterialDesignB.BORDER_COLOR),
    LINE_DASH(MaterialDesignB.BORDER_STYLE),
    LINE_TOOL(MaterialDesignV.VECTOR_LINE),
    LINE_WIDTH(MaterialDesignF.FORMAT_LINE_WEIGHT),
    LINK(MaterialDesignL.LINK_VARIANT),
    LINK_BLUE(MaterialDesignL.LINK_VARIANT, new Color(73, 131, 217)),
    LINK_BROWN(MaterialDesignL.LINK_VARIANT, new Color(139, 69, 19)),
    LINK_DARK_GREEN(MaterialDesignL.LINK_VARIANT, new Color(0, 100, 0)),
    LINK_DOCK(MaterialDesignL.LINK_BOX_VARIANT_OUTLINE),
    LINK_GREEN(MaterialDesignL.LINK_VARIANT, new Color(128, 175, 87)),
    LINK_MAROON(MaterialDesignL.LINK_VARIANT, new Color(128, 0, 0)),
    LINK_NAVY(MaterialDesignL.LINK_VARIANT, new Color(0, 0, 128)),
    LINK_ORANGE(MaterialDesignL.LINK_VARIANT, new Color(240, 123, 0)),
    LINK_PINK(MaterialDesignL.LINK_VARIANT, new Color(255, 192, 203)),
    LINK_PURPLE(MaterialDesignL.LINK_VARIANT, new Color(189, 51, 196)),
    LINK_RED(MaterialDesignL.LINK_VARIANT, new Color(204, 23, 23)),
    LINK_YELLOW(MaterialDesignL.LINK_VARIANT, new Color(255, 201, 50)),
    LOAD_EXTENSIONS(MaterialDesignP.PUZZLE_OUTLINE),
    LOCK(MaterialDesignL.LOCK_OUTLINE),
    LOCK_COMPONENTS(MaterialDesignL.LOCK),
    LOCK_SCROLL(MaterialDesignA.ARROW_VERTICAL_LOCK),
    LOCK_STUDIES(MaterialDesignL.LOCK_CHECK_OUTLINE),
    LOG(MaterialDesignC.CLIPBOARD_TEXT_OUTLINE),
    MANAGE(MaterialDesignP.PLAYLIST_EDIT),
    MANAGE_INSTRUMENTS(MaterialDesignF.FORMAT_LIST_CHECKS),
    MANAGE_SCANS(MaterialDesignT.TEXT_SEARCH),
    MAXIMIZE(MaterialDesignW.WINDOW_MAXIMIZE),
    MENU(MaterialDesignM.MENU),
    MIDPOINT_DATA(MaterialDesignF.FORMAT_VERTICAL_ALIGN_CENTER),
    MINIMIZE(MaterialDesignW.WINDOW_MINIMIZE),
    MINUS(MaterialDesignM.MINUS),
    MONEY(MaterialDesignC.CASH),
    MORE(MaterialDesignD.DOTS_VERTICAL),
    MOVE_BACK(MaterialDesignA.ARRANGE_SEND_BACKWARD),
    MOVE_FRONT(MaterialDesignA.ARRANGE_BRING_FORWARD),
    MUSIC(MaterialDesignM.MUSIC),
    MUTE(MaterialDesignV.VOLUME_OFF),
    MW_ICON(MaterialDesignF.FINANCE),
    NEWS(MaterialDesignN.NEWSPAPER_VARIANT_OUTLINE),
    NEW_DOCUMENT(MaterialDesignF.FILE_PLUS_OUTLINE),
    NOTE_TOOL(MaterialDesignN.NOTE_TEXT_OUTLINE),
    NO_ICON((String)null),
    NO_TOOL(MaterialDesignC.CURSOR_DEFAULT_OUTLINE),
    OBJECTS(MaterialDesignS.SHAPE_OUTLINE),
    OCTOGON(MaterialDesignO.OCTAGON_OUTLINE),
    OFA_ALGOX(MaterialDesignC.CHART_SCATTER_PLOT),
    OFA_VPA(MaterialDesignC.CHART_BAR_STACKED),
    OPEN_FOLDER(MaterialDesignF.FOLDER_OPEN_OUTLINE),
    OPTIMIZE(MaterialDesignT.TUNE),
    OPTION_CHAIN(MaterialDesignT.TABLE_LARGE),
    ORDERS(MaterialDesignC.CLIPBOARD_LIST_OUTLINE),
    PAPERCLIP(MaterialDesignP.PAPERCLIP),
    PARALLEL_EQUIDISTANT(MaterialDesignF.FORMAT_LINE_SPACING),
    PARALLEL_LINES(MaterialDesignE.EQUAL),
    PENCIL(MaterialDesignP.PENCIL),
    PL1_BUY_TOOL(MaterialDesignN.NUMERIC_1_BOX),
    PL1_SELL_TOOL(MaterialDesignN.NUMERIC_1_BOX_OUTLINE),
    PL2_BUY_TOOL(MaterialDesignN.NUMERIC_2_BOX),
    PL2_SELL_TOOL(MaterialDesignN.NUMERIC_2_BOX_OUTLINE),
    PL3_BUY_TOOL(MaterialDesignN.NUMERIC_3_BOX),
    PL3_SELL_TOOL(MaterialDesignN.NUMERIC_3_BOX_OUTLINE),
    PLAY(MaterialDesignP.PLAY),
    PLAY_END(MaterialDesignS.SKIP_NEXT),
    PLAY_NEXT(MaterialDesignS.STEP_FORWARD),
    PLUG(MaterialDesignP.POWER_PLUG_OUTLINE),
    PLUS(MaterialDesignP.PLUS),
    POPIN(MaterialDesignA.APPLICATION_IMPORT),
    POPOUT(MaterialDesignO.OPEN_IN_NEW),
    POPOUT2(MaterialDesignA.APPLICATION_EXPORT),
    POSITIONS(MaterialDesignB.BRIEFCASE_OUTLINE),
    POWER(MaterialDesignP.POWER),
    PREFERENCES(MaterialDesignC.COG_OUTLINE),
    PRICE_DATA(MaterialDesignC.CURRENCY_USD),
    PRICE_LABEL(MaterialDesignT.TAG_OUTLINE),
    PRICE_MARKER(MaterialDesignT.TAG),
    PRINT(MaterialDesignP.PRINTER_OUTLINE),
    PROFILE(MaterialDesignA.ACCOUNT_CIRCLE_OUTLINE),
    PROPERTIES(MaterialDesignT.TUNE_VARIANT),
    QUOTE_BOARD(MaterialDesignV.VIEW_GRID_OUTLINE),
    RANGE_OUTLINE(MaterialDesignS.SELECTION),
    RATIO_TOOL(MaterialDesignD.DIVISION),
    REDO(MaterialDesignR.REDO),
    REDUCE_WIDTH(MaterialDesignA.ARROW_COLLAPSE_HORIZONTAL),
    REFRESH(MaterialDesignR.REFRESH),
    REFRESH_DATA(MaterialDesignD.DATABASE_REFRESH_OUTLINE),
    REGRESSION_CHANNEL_TOOL(MaterialDesignC.CHART_LINE_STACKED),
    REGRESSION_TOOL(MaterialDesignC.CHART_LINE_VARIANT),
    REPLAY(MaterialDesignR.REPLAY),
    RESET_SPACE(MaterialDesignA.ARROW_LEFT_RIGHT),
    RESIST_TOOL(MaterialDesignF.FORMAT_VERTICAL_ALIGN_TOP),
    RESTORE(MaterialDesignW.WINDOW_RESTORE),
    RESTORE_BACKUP(MaterialDesignR.RESTORE),
    RETRACEMENT_TOOL(MaterialDesignF.FORMAT_ALIGN_JUSTIFY),
    REVERSE_ALL(MaterialDesignS.SWAP_VERTICAL),
    ROTATE(MaterialDesignR.ROTATE_RIGHT),
    ROUNDED_BOX_TOOL(MaterialDesignS.SQUARE_ROUNDED_OUTLINE),
    RULER(MaterialDesignR.RULER),
    SAVE(MaterialDesignC.CONTENT_SAVE_OUTLINE),
    SAVE_ALL(MaterialDesignC.CONTENT_SAVE_ALL_OUTLINE),
    SAVE_AS(MaterialDesignC.CONTENT_SAVE_EDIT_OUTLINE),
    SAVE_AS_IMAGE(MaterialDesignF.FILE_IMAGE_OUTLINE),
    SCAN(MaterialDesignR.RADAR),
    SEARCH(MaterialDesignM.MAGNIFY),
    SEARCH_ADD(MaterialDesignM.MAGNIFY_PLUS_OUTLINE),
    SELECT(MaterialDesignS.SELECT),
    SEMI_LOG(MaterialDesignM.MATH_LOG),
    SEPARATOR("M 11 2 L 13 2 L 13 22 L 11 22 Z"),
    SHIFT_PRESENT(MaterialDesignP.PAGE_LAST),
    SHORTCUT(MaterialDesignK.KEYBOARD_OUTLINE),
    SHOW(MaterialDesignE.EYE),
    SHOW_ANALYSIS(MaterialDesignC.CHART_TIMELINE_VARIANT),
    SHOW_FILLED_ORDERS(MaterialDesignC.CHECK_ALL),
    SHOW_FILL_COLOR(MaterialDesignF.FORMAT_COLOR_FILL),
    SHOW_LINES(MaterialDesignF.FORMAT_LINE_STYLE),
    SHOW_MIDPOINT(MaterialDesignF.FORMAT_VERTICAL_ALIGN_CENTER),
    SHOW_PNL(MaterialDesignC.CASH_MULTIPLE),
    SHOW_STUDIES(MaterialDesignC.CHART_BELL_CURVE),
    SHOW_TABS(MaterialDesignT.TAB),
    SNAP_TO_BAR(MaterialDesignM.MAGNET),
    SPACER(MaterialDesignK.KEYBOARD_SPACE),
    SQUARE(MaterialDesignS.SQUARE_OUTLINE),
    STOP(MaterialDesignS.STOP),
    STUDY(MaterialDesignF.FUNCTION_VARIANT),
    SUPPORT_TOOL(MaterialDesignF.FORMAT_VERTICAL_ALIGN_BOTTOM),
    TABLE(MaterialDesignT.TABLE),
    TABLE3(MaterialDesignV.VIEW_COLUMN_OUTLINE),
    TEMPLATE(MaterialDesignF.FILE_DOCUMENT_MULTIPLE_OUTLINE),
    TEXT(MaterialDesignF.FORMAT_TEXT),
    TEXT_ALIGN_CENTER(MaterialDesignF.FORMAT_ALIGN_CENTER),
    TEXT_ALIGN_LEFT(MaterialDesignF.FORMAT_ALIGN_LEFT),
    TEXT_ALIGN_RIGHT(MaterialDesignF.FORMAT_ALIGN_RIGHT),
    TEXT_COLOR(MaterialDesignF.FORMAT_COLOR_TEXT),
    THREE_DRIVE_TOOL(MaterialDesignN.NUMERIC_3_CIRCLE),
    TICKER(MaterialDesignA.ALPHA_T_BOX_OUTLINE),
    TIME_LABEL(MaterialDesignC.CLOCK_TIME_THREE_OUTLINE),
    TIME_RATIO_TOOL(MaterialDesignT.TIMER_OUTLINE),
    TIME_SALES(MaterialDesignT.TIMETABLE),
    TIME_SPAN(MaterialDesignC.CALENDAR_RANGE),
    TRADES(MaterialDesignS.SWAP_HORIZONTAL),
    TRADE_REPORT(MaterialDesignF.FILE_CHART_OUTLINE),
    TRASH_BIN(MaterialDesignT.TRASH_CAN_OUTLINE),
    TRIANGLE_DOWN(MaterialDesignT.TRIANGLE_DOWN),
    TRIANGLE_TOOL(MaterialDesignT.TRIANGLE_OUTLINE),
    TRIANGLE_UP(MaterialDesignT.TRIANGLE),
    UNCOMPACT(MaterialDesignA.ARROW_EXPAND),
    UNDERLINE(MaterialDesignF.FORMAT_UNDERLINE),
    UNDO(MaterialDesignU.UNDO),
    UNGROUP_STUDIES(MaterialDesignU.UNGROUP),
    UNLINK(MaterialDesignL.LINK_VARIANT_OFF),
    UNLOCK(MaterialDesignL.LOCK_OPEN_VARIANT_OUTLINE),
    VOLUME(MaterialDesignC.CHART_BAR),
    VWAP(MaterialDesignS.SCALE_BALANCE),
    WARNING(MaterialDesignA.ALERT_OUTLINE),
    WATCH_LIST(MaterialDesignV.VIEW_LIST_OUTLINE),
    WAVE1_TOOL(MaterialDesignN.NUMERIC_1_CIRCLE_OUTLINE),
    WAVE2_TOOL(MaterialDesignN.NUMERIC_2_CIRCLE_OUTLINE),
    WAVE3_TOOL(MaterialDesignN.NUMERIC_3_CIRCLE_OUTLINE),
    WAVE4_TOOL(MaterialDesignN.NUMERIC_4_CIRCLE_OUTLINE),
    WAVE5_TOOL(MaterialDesignN.NUMERIC_5_CIRCLE_OUTLINE),
    WAVEA_TOOL(MaterialDesignA.ALPHA_A_CIRCLE_OUTLINE),
    WAVEB_TOOL(MaterialDesignA.ALPHA_B_CIRCLE_OUTLINE),
    WAVEC_TOOL(MaterialDesignA.ALPHA_C_CIRCLE_OUTLINE),
    WAVED_TOOL(MaterialDesignA.ALPHA_D_CIRCLE_OUTLINE),
    WAVEE_TOOL(MaterialDesignA.ALPHA_E_CIRCLE_OUTLINE),
    WAVEF_TOOL(MaterialDesignA.ALPHA_F_CIRCLE_OUTLINE),
    WAVEG_TOOL(MaterialDesignA.ALPHA_G_CIRCLE_OUTLINE),
    WAVEH_TOOL(MaterialDesignA.ALPHA_H_CIRCLE_OUTLINE),
    WAVEI_TOOL(MaterialDesignA.ALPHA_I_CIRCLE_OUTLINE),
    WAVEW_TOOL(MaterialDesignA.ALPHA_W_CIRCLE_OUTLINE),
    WAVEX_TOOL(MaterialDesignA.ALPHA_X_CIRCLE_OUTLINE),
    WAVEY_TOOL(MaterialDesignA.ALPHA_Y_CIRCLE_OUTLINE),
    WAVEZ_TOOL(MaterialDesignA.ALPHA_Z_CIRCLE_OUTLINE),
    ZOOM_IN(MaterialDesignM.MAGNIFY_PLUS_OUTLINE),
    ZOOM_OUT(MaterialDesignM.MAGNIFY_MINUS_OUTLINE);

    /** Side of the square box that the glyphs and paths are drawn in. */
    private static final int BOX = 24;

    private final Ikon glyph;
    private final String path;
    private final Color color;
    private List pathStrings;
    private List paths;

    Icon(Ikon glyph) { this(glyph, null); }

    Icon(Ikon glyph, Color color)
    {
      this.glyph = glyph;
      this.path = null;
      this.color = color;
    }

    /** An icon drawn from an SVG path in the 24 x 24 box; a null path is an empty icon. */
    Icon(String path)
    {
      this.glyph = null;
      this.path = path;
      this.color = null;
    }

    /** The icon font, loaded once from the icon library. */
    private static class IconFont
    {
      static final Font FONT = load();

      private static Font load()
      {
        try (InputStream in = new MaterialDesignAIkonHandler().getFontResourceAsStream())
        {
          return Font.createFont(Font.TRUETYPE_FONT, in).deriveFont((float)BOX);
        }
        catch (Exception e)
        {
          throw new IllegalStateException("Cannot load the icon font", e);
        }
      }
    }

    /**
     * Turns the glyph outline into an SVG path string (also for app.icons.PathIcon). The font's
     * baseline lies at its ascent, so the outline is moved down by the ascent to fill the 0..24 box.
     */
    public static String toSvgPath(Ikon glyph)
    {
      Font font = IconFont.FONT;
      FontRenderContext frc = new FontRenderContext(null, true, true);
      GlyphVector gv = font.createGlyphVector(frc, new String(Character.toChars(glyph.getCode())));
      double ascent = font.getLineMetrics("A", frc).getAscent();
      Shape outline = gv.getOutline();
      PathIterator it = outline.getPathIterator(AffineTransform.getTranslateInstance(0, ascent));
      StringBuilder sb = new StringBuilder();
      double[] c = new double[6];
      while (!it.isDone())
      {
        switch (it.currentSegment(c))
        {
          case PathIterator.SEG_MOVETO: sb.append("M ").append(num(c[0])).append(' ').append(num(c[1])).append(' '); break;
          case PathIterator.SEG_LINETO: sb.append("L ").append(num(c[0])).append(' ').append(num(c[1])).append(' '); break;
          case PathIterator.SEG_QUADTO:
            sb.append("Q ").append(num(c[0])).append(' ').append(num(c[1])).append(' ')
              .append(num(c[2])).append(' ').append(num(c[3])).append(' ');
            break;
          case PathIterator.SEG_CUBICTO:
            sb.append("C ").append(num(c[0])).append(' ').append(num(c[1])).append(' ')
              .append(num(c[2])).append(' ').append(num(c[3])).append(' ')
              .append(num(c[4])).append(' ').append(num(c[5])).append(' ');
            break;
          case PathIterator.SEG_CLOSE: sb.append("Z "); break;
        }
        it.next();
      }
      return sb.toString().trim();
    }

    private static String num(double v)
    {
      // Four decimals keep the glyph exact at any icon size without long strings.
      double r = Math.round(v * 10000) / 10000.0;
      return r == Math.rint(r) ? Long.toString((long)r) : Double.toString(r);
    }

    @Override
    public synchronized List getPathStrings()
    {
      if (pathStrings == null)
      {
        String p = glyph != null ? toSvgPath(glyph) : path;
        pathStrings = p == null ? Collections.emptyList() : Collections.singletonList(p);
      }
      return pathStrings;
    }

    @Override
    public synchronized List getPaths()
    {
      if (paths == null) paths = parsePaths(getPathStrings());
      return paths;
    }

    /** The icon's own colours, one slot per path; a fresh list, as callers may change it. */
    @Override
    public List getColors()
    {
      List colors = new ArrayList();
      for (int i = 0; i < getPathStrings().size(); i++)
        colors.add(color);
      return colors;
    }

    @Override
    public double getSrcWidth() { return BOX; }

    @Override
    public double getSrcHeight() { return BOX; }

    /**
     * A node showing the icon at width x height. A paint given for a path replaces the icon's own
     * colour; a path with neither gets the default colour for its index. NO_ICON gives an empty
     * node of that size, so it still holds the place of an icon.
     */
    @Override
    public Node get(int width, int height, Paint... fills)
    {
      List pathList = getPathStrings();
      List fillList = new ArrayList();
      for (int i = 0; i < pathList.size(); i++)
      {
        Paint p = fills != null && i < fills.length ? fills[i] : null;
        if (p == null && color != null)
          p = javafx.scene.paint.Color.rgb(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha() / 255.0);
        fillList.add(p);
      }
      IconPane pane = new IconPane(name(), pathList, fillList, BOX, BOX);
      pane.setSize(width, height);
      pane.setIcon(this);
      return pane;
    }

    /** The icon as a square node of the given side. */
    public Node get(int size, Paint... fills) { return get(size, size, fills); }

    /** The icon at the default icon size. */
    public Node get(Paint... fills) { return getDefaultNode(fills); }

    // Other names callers use for the same node.
    public Node getGraphic(Paint... fills) { return get(fills); }
    public Node getGraphic(int size, Paint... fills) { return get(size, fills); }
    public Node createGraphic(Paint... fills) { return get(fills); }
    public Node createGraphic(int size, Paint... fills) { return get(size, fills); }
    public Node createNode(Paint... fills) { return get(fills); }
    public Node createNode(int size, Paint... fills) { return get(size, fills); }
    public Node getNode(Paint... fills) { return get(fills); }
    public Node getNode(int size, Paint... fills) { return get(size, fills); }
    public Node graphic(Paint... fills) { return get(fills); }
    public Node createIcon(Paint... fills) { return get(fills); }
    public Node createIcon(int size, Paint... fills) { return get(size, fills); }
    public Node getIcon() { return get(); }
    public Node getIcon(int size) { return get(size); }
    public Node getImage(Paint... fills) { return get(fills); }
    public Node getImage(int size, Paint... fills) { return get(size, fills); }
    public Node getIconFX() { return get(); }
    public Node getFXIcon() { return get(); }
    public Node toFxIcon() { return get(); }
    public Node toNode(int size) { return get(size); }
    public Node icon(int size) { return get(size); }
    public Node toGraphic(int size, Paint... fills) { return get(size, fills); }
    public Node getSizedGraphic(int size) { return get(size); }
    public Node scaled(int size) { return get(size); }
    public Node getSizedIconFX(int size, Paint... fills) { return get(size, fills); }
    public Node createTintedIcon(int size, Paint... fills) { return get(size, fills); }
    public Node getTintedGraphic(int size, Paint... fills) { return get(size, fills); }
    public Node createTintedGraphic(int size, Paint... fills) { return get(size, fills); }
    public Node createColoredGraphic(int size, Paint... fills) { return get(size, fills); }
    public Node getColoredIconFX(Paint... fills) { return get(fills); }
    public Node getColoredNode(Paint... fills) { return get(fills); }
    public Node createColoredNode(Paint... fills) { return get(fills); }
    public Node createColoredIcon(Paint... fills) { return get(fills); }
    public Node create(Paint... fills) { return get(fills); }
    public Node render(Paint... fills) { return get(fills); }
    public Node createDefaultIcon() { return get(); }

    /** The icon in white, for dark or coloured backgrounds. */
    public Node getWhiteImage() { return get(javafx.scene.paint.Color.WHITE); }

    /** This icon flipped or rotated, moved by offsetX/offsetY in its own units. */
    public FXIcon getIcon(Operation op, double offsetX, double offsetY) { return withOperationAt(op, offsetX, offsetY); }

    /** Paints the icon into a size x size square at x, y; colours replace the icon's by path. */
    public void draw(Graphics2D g, double x, double y, double size, Color... colors) { paintScaled(g, x, y, size, colors); }

    public void paint(Graphics2D g, double x, double y, double size, Color... colors) { paintScaled(g, x, y, size, colors); }
  }
}
