package com.melsanex.common.ui;

import com.melsanex.common.Enums;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.common.util.Destroyable;
import java.awt.BasicStroke;
import java.awt.Desktop;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;
import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.embed.swing.SwingFXUtils;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.event.EventTarget;
import javafx.geometry.BoundingBox;
import javafx.geometry.Bounds;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.SnapshotParameters;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckBox;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Control;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Labeled;
import javafx.scene.control.ListView;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.MultipleSelectionModel;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.SplitPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextInputControl;
import javafx.scene.image.WritableImage;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.input.InputEvent;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Paint;
import javafx.scene.shape.SVGPath;
import javafx.scene.text.FontPosture;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.scene.transform.Transform;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.Window;
import org.w3c.dom.Element;

/** The core user-interface utility class: colours, fonts, controls, layout and dialogs. */
public class UIUtil
{
  /** True while the window theme is dark; set at start-up and when the theme changes. */
  public static boolean darkTheme;
  /** The same dark-theme state under the names that older code reads; setDarkTheme sets them all. */
  public static boolean darkMode, isDarkTheme, isDarkUi;
  /** Flags that some code reads and none sets; their meaning is not known yet. */
  public static boolean BT, c_7;
  /** True while the window theme is light, and the bar theme preference that follows it. */
  public static boolean lightTheme = true, preferLightTheme = true;
  /** Set when the console window has been opened. */
  public static boolean consoleOpen;
  /** Set when the user interface is being torn down, so late updates are skipped. */
  public static boolean destroyed;
  /** Whether stages use the platform's native window decoration. */
  public static boolean nativeWindows;
  /** When set, labels keep their text fill instead of having it restyled on value changes. */
  public static boolean keepTextFill, textFillFixDisabled, textStyleDisabled;

  /** The font family used for painted text when no other font is chosen. */
  public static final String DEFAULT_FONT_NAME = "SansSerif";
  public static final String FONT_FAMILY = DEFAULT_FONT_NAME;
  public static String fontFamily = DEFAULT_FONT_NAME;
  public static String fontName = DEFAULT_FONT_NAME;
  /** The font family chosen in the settings, set at start-up. */
  public static String defaultFontFamily = DEFAULT_FONT_NAME;

  /** Border colour of colour swatches and icons. */
  public static final java.awt.Color BORDER_COLOR = new java.awt.Color(120, 120, 120);
  /** Default colour of icons drawn on a light background. */
  public static final java.awt.Color ICON_COLOR = new java.awt.Color(90, 90, 90);

  /** An arrow head pointing up, its tip at the origin, 10 pixels wide and 8 high. */
  public static final Path2D ARROW = createPolygon(0, 0, 5, 8, -5, 8);
  /** A narrow arrow head pointing up, its tip at the origin, 8 pixels wide and 10 high. */
  public static final Path2D ARROW_HEAD = createPolygon(0, 0, 4, 10, -4, 10);
  /** A drop-down arrow inside a 16 by 16 box. */
  public static final Path2D DROP_ARROW = createPolygon(4, 6, 12, 6, 8, 11);
  /** A plus sign inside a 16 by 16 box. */
  public static final Path2D plusIcon = createPolygon(7, 3, 9, 3, 9, 7, 13, 7, 13, 9, 9, 9, 9, 13, 7, 13, 7, 9, 3, 9, 3, 7, 7, 7);
  /** SVG path of a gear inside a 24 by 24 box. */
  private static final String SETTINGS_SVG = "M19.14,12.94c0.04-0.3,0.06-0.61,0.06-0.94c0-0.32-0.02-0.64-0.07-0.94l2.03-1.58c0.18-0.14,0.23-0.41,0.12-0.61"
    + "l-1.92-3.32c-0.12-0.22-0.37-0.29-0.59-0.22l-2.39,0.96c-0.5-0.38-1.03-0.7-1.62-0.94L14.4,2.81c-0.04-0.24-0.24-0.41-0.48-0.41"
    + "h-3.84c-0.24,0-0.43,0.17-0.47,0.41L9.25,5.35C8.66,5.59,8.12,5.92,7.63,6.29L5.24,5.33c-0.22-0.08-0.47,0-0.59,0.22L2.74,8.87"
    + "C2.62,9.08,2.66,9.34,2.86,9.48l2.03,1.58C4.84,11.36,4.8,11.69,4.8,12s0.02,0.64,0.07,0.94l-2.03,1.58c-0.18,0.14-0.23,0.41-0.12,0.61"
    + "l1.92,3.32c0.12,0.22,0.37,0.29,0.59,0.22l2.39-0.96c0.5,0.38,1.03,0.7,1.62,0.94l0.36,2.54c0.05,0.24,0.24,0.41,0.48,0.41h3.84"
    + "c0.24,0,0.44-0.17,0.47-0.41l0.36-2.54c0.59-0.24,1.13-0.56,1.62-0.94l2.39,0.96c0.22,0.08,0.47,0,0.59-0.22l1.92-3.32"
    + "c0.12-0.22,0.07-0.47-0.12-0.61L19.14,12.94z M12,15.6c-1.98,0-3.6-1.62-3.6-3.6s1.62-3.6,3.6-3.6s3.6,1.62,3.6,3.6S13.98,15.6,12,15.6z";
  /** The settings gear as a shape, 24 by 24. */
  public static final Path2D settingsPath = parsePath(SETTINGS_SVG);
  public static final Path2D SETTINGS_ICON = settingsPath;

  private static Path2D createPolygon(double... xy)
  {
    Path2D.Double p = new Path2D.Double();
    p.moveTo(xy[0], xy[1]);
    for (int i = 2; i + 1 < xy.length; i += 2) p.lineTo(xy[i], xy[i+1]);
    p.closePath();
    return p;
  }

  // ---- AWT colours ----

  public static java.awt.Color color(int r, int g, int b) { return rgb(r, g, b); }
  public static java.awt.Color createColor(int r, int g, int b) { return rgb(r, g, b); }
  public static java.awt.Color getColor(int r, int g, int b) { return rgb(r, g, b); }
  public static java.awt.Color awtRgb(int r, int g, int b) { return rgb(r, g, b); }
  public static java.awt.Color awtColor(int r, int g, int b) { return rgb(r, g, b); }

  public static java.awt.Color createColor(int r, int g, int b, int a) { return rgba(r, g, b, a); }
  public static java.awt.Color getColor(int r, int g, int b, int a) { return rgba(r, g, b, a); }
  public static java.awt.Color colorWithAlpha(int r, int g, int b, int a) { return rgba(r, g, b, a); }
  public static java.awt.Color newColor(int r, int g, int b, int a) { return rgba(r, g, b, a); }
  public static java.awt.Color argb(int r, int g, int b, int a) { return rgba(r, g, b, a); }
  public static java.awt.Color awtColor(int r, int g, int b, int a) { return rgba(r, g, b, a); }

  private static int clamp(int v) { return v < 0 ? 0 : v > 255 ? 255 : v; }

  /** A gray with the given level (0 black, 255 white). */
  public static java.awt.Color gray(int level)
  {
    int v = clamp(level);
    return new java.awt.Color(v, v, v);
  }

  public static java.awt.Color getGray(int level) { return gray(level); }
  public static java.awt.Color grayColor(int level) { return gray(level); }

  /** A gray with the given level and alpha. */
  public static java.awt.Color grayAlpha(int level, int alpha)
  {
    int v = clamp(level);
    return new java.awt.Color(v, v, v, clamp(alpha));
  }

  /** A translucent colour laid over table content: white on a dark theme, black on a light one. */
  public static java.awt.Color overlayColor(int alpha)
  {
    return grayAlpha(darkTheme ? 255 : 0, alpha);
  }

  public static java.awt.Color alphaColor(int alpha) { return overlayColor(alpha); }

  public static java.awt.Color highlightColor(int alpha) { return selectionColor(alpha); }

  public static java.awt.Color alpha(java.awt.Color c, int alpha) { return withAlpha(c, alpha); }
  public static java.awt.Color deriveColor(java.awt.Color c, int alpha) { return withAlpha(c, alpha); }

  /** The colour with its parts scaled by factor (0.85 is 15% darker), keeping its alpha. */
  public static java.awt.Color darken(java.awt.Color c, double factor) { return shade(c, factor - 1); }

  /** A darker colour (parts times 0.7), keeping the alpha. */
  public static java.awt.Color darker(java.awt.Color c) { return darken(c, 0.7); }
  public static java.awt.Color darken(java.awt.Color c) { return darker(c); }

  /** A brighter colour (parts 30% of the way to white), keeping the alpha. */
  public static java.awt.Color brighter(java.awt.Color c) { return shade(c, 0.3); }
  public static java.awt.Color lighten(java.awt.Color c) { return brighter(c); }
  public static java.awt.Color adjustBrightness(java.awt.Color c, double amount) { return shade(c, amount); }

  /** Scales a JavaFX colour's brightness by factor (below 1 darker), keeping its opacity. */
  public static javafx.scene.paint.Color darkenFX(javafx.scene.paint.Color c, double factor)
  {
    if (c == null) return null;
    return c.deriveColor(0, 1, factor, 1);
  }

  /** Perceived brightness 0..255 of a colour. */
  private static double luminance(java.awt.Color c)
  {
    return 0.299 * c.getRed() + 0.587 * c.getGreen() + 0.114 * c.getBlue();
  }

  /** Black or white, whichever stands out on the colour. */
  public static java.awt.Color contrastColor(java.awt.Color bg)
  {
    if (bg == null) return darkTheme ? java.awt.Color.WHITE : java.awt.Color.BLACK;
    return luminance(bg) < 128 ? java.awt.Color.WHITE : java.awt.Color.BLACK;
  }

  /**
   * The text colour to use on bg: fg where it stands out enough from bg, else black or white. A
   * null fg gives black or white.
   */
  public static java.awt.Color contrastColor(java.awt.Color fg, java.awt.Color bg)
  {
    if (bg == null) return fg;
    if (fg != null && Math.abs(luminance(fg) - luminance(bg)) >= 125) return fg;
    return contrastColor(bg);
  }

  public static java.awt.Color getContrastColor(java.awt.Color fg, java.awt.Color bg) { return contrastColor(fg, bg); }
  public static java.awt.Color adjustForBackground(java.awt.Color fg, java.awt.Color bg) { return contrastColor(fg, bg); }
  public static java.awt.Color blend(java.awt.Color fg, java.awt.Color bg) { return contrastColor(fg, bg); }

  /** Distinct colours for series and bands, chosen by index. */
  private static final int[] SERIES_COLORS = { 0x1f77b4, 0xff7f0e, 0x2ca02c, 0xd62728, 0x9467bd, 0x8c564b, 0xe377c2, 0x7f7f7f,
    0xbcbd22, 0x17becf };

  /** The series colour for index (repeating after ten); dark gives the lighter variant for dark backgrounds. */
  public static java.awt.Color indexedColor(int index, boolean dark)
  {
    java.awt.Color c = new java.awt.Color(SERIES_COLORS[Math.floorMod(index, SERIES_COLORS.length)]);
    return dark ? brighter(c) : c;
  }

  // ---- colour strings ----

  /**
   * Parses a colour: "#RRGGBB", "RRGGBB", "#RRGGBBAA", "0x..", a CSS name or rgb()/rgba(), or "r,g,b" and
   * "r,g,b,a" with components 0..255. Returns null for an empty or unreadable string.
   */
  public static java.awt.Color parseColor(String s)
  {
    if (s == null) return null;
    s = s.trim();
    if (s.isEmpty() || s.equals("null")) return null;
    try
    {
      if (s.indexOf(',') > 0 && !s.contains("("))
      {
        String[] t = s.split(",");
        if (t.length < 3) return null;
        int r = Integer.parseInt(t[0].trim()), g = Integer.parseInt(t[1].trim()), b = Integer.parseInt(t[2].trim());
        int a = t.length > 3 ? Integer.parseInt(t[3].trim()) : 255;
        return createColor(r, g, b, a);
      }
      return toAwtColor(javafx.scene.paint.Color.web(s));
    }
    catch (IllegalArgumentException e)
    {
      return null;
    }
  }

  /** Parses a colour as parseColor does, giving def where the string is empty or unreadable. */
  public static java.awt.Color parseColor(String s, java.awt.Color def)
  {
    java.awt.Color c = parseColor(s);
    return c == null ? def : c;
  }

  public static java.awt.Color awtColor(String s) { return parseColor(s); }
  public static java.awt.Color decodeColor(String s) { return parseColor(s); }

  /** Hex digits of the colour without '#': RRGGBB, or RRGGBBAA when not opaque; null for null. */
  public static String color2HexNoHash(java.awt.Color c)
  {
    if (c == null) return null;
    String s = String.format("%02X%02X%02X", c.getRed(), c.getGreen(), c.getBlue());
    if (c.getAlpha() < 255) s += String.format("%02X", c.getAlpha());
    return s;
  }

  /** The colour as "#RRGGBB", or "#RRGGBBAA" when not opaque; null for null. */
  public static String formatColor(java.awt.Color c)
  {
    return c == null ? null : "#" + color2HexNoHash(c);
  }

  public static String formatColor(javafx.scene.paint.Color c) { return formatColor(toAwtColor(c)); }

  // ---- JavaFX colours ----

  /** An opaque JavaFX colour from 0..255 components. */
  public static javafx.scene.paint.Color fxColor(int r, int g, int b)
  {
    return javafx.scene.paint.Color.rgb(clamp(r), clamp(g), clamp(b));
  }

  /** A JavaFX colour from 0..255 components, alpha included. */
  public static javafx.scene.paint.Color fxColor(int r, int g, int b, int a)
  {
    return javafx.scene.paint.Color.rgb(clamp(r), clamp(g), clamp(b), clamp(a) / 255.0);
  }

  public static javafx.scene.paint.Color fxRgb(int r, int g, int b) { return fxColor(r, g, b); }
  public static javafx.scene.paint.Color fxRgba(int r, int g, int b, int a) { return fxColor(r, g, b, a); }

  public static javafx.scene.paint.Color convert(java.awt.Color c) { return toFxColor(c); }
  public static java.awt.Color convert(javafx.scene.paint.Color c) { return toAwtColor(c); }
  public static javafx.scene.paint.Color convertColor(java.awt.Color c) { return toFxColor(c); }
  public static java.awt.Color normalizeColor(javafx.scene.paint.Color c) { return toAwtColor(c); }

  /** The colour of icons: light on a dark theme, dark on a light one. */
  public static javafx.scene.paint.Color getIconColor()
  {
    return darkTheme ? javafx.scene.paint.Color.rgb(220, 220, 220) : toFxColor(ICON_COLOR);
  }

  public static javafx.scene.paint.Color getDefaultIconColor() { return getIconColor(); }

  /** The accent colour of icons (the second tint of two-coloured icons). */
  public static java.awt.Color getIconAccentColor()
  {
    return darkTheme ? new java.awt.Color(255, 140, 110) : new java.awt.Color(235, 107, 86);
  }

  /** The text colour of controls on the current theme. */
  public static javafx.scene.paint.Color getForegroundColor()
  {
    return darkTheme ? javafx.scene.paint.Color.rgb(230, 230, 230) : javafx.scene.paint.Color.rgb(30, 30, 30);
  }

  public static javafx.scene.paint.Color getForeground() { return getForegroundColor(); }
  public static javafx.scene.paint.Color getTextColor() { return getForegroundColor(); }

  /**
   * The default colour of an icon's path by index: the icon colour, then white, gray and the
   * accent colour.
   */
  public static javafx.scene.paint.Color getDefaultColor(int index)
  {
    switch (index)
    {
      case 0: return getIconColor();
      case 1: return javafx.scene.paint.Color.WHITE;
      case 2: return javafx.scene.paint.Color.GRAY;
      default: return toFxColor(getIconAccentColor());
    }
  }

  public static javafx.scene.paint.Color getDefaultPaint(int index) { return getDefaultColor(index); }
  public static javafx.scene.paint.Color getIndexedColor(int index) { return getDefaultColor(index); }
  public static javafx.scene.paint.Color defaultColor(int index) { return getDefaultColor(index); }
  public static javafx.scene.paint.Color getIconColor(int index) { return getDefaultColor(index); }

  /** The icon colour for a dark (true) or light theme. */
  public static javafx.scene.paint.Color getThemePaint(boolean dark)
  {
    return dark ? javafx.scene.paint.Color.rgb(220, 220, 220) : toFxColor(ICON_COLOR);
  }

  /** A background filled with the colour. */
  public static Background createBackground(Paint fill)
  {
    return new Background(new BackgroundFill(fill, null, null));
  }

  public static Background createBackground(java.awt.Color c) { return createBackground(toFxColor(c)); }

  // ---- fonts ----

  /** The next larger of the standard font sizes above the given size (the largest stays). */
  public static float largerFontSize(float size)
  {
    for (float s : FONT_SIZE_STEPS) if (s > size) return s;
    return FONT_SIZE_STEPS[FONT_SIZE_STEPS.length - 1];
  }

  /** An AWT font; a family that is not installed falls back to the logical default font. */
  public static java.awt.Font createFont(String family, int style, float size)
  {
    String name = family == null || !isFontAvailable(family) ? DEFAULT_FONT_NAME : family;
    return new java.awt.Font(name, style, 1).deriveFont(style, size);
  }

  public static java.awt.Font makeFont(String family, int style, float size) { return createFont(family, style, size); }

  /** The primary font where its family is installed, else the fallback font. */
  public static java.awt.Font createFont(String family, int style, int size, String fallbackFamily, int fallbackStyle, int fallbackSize)
  {
    if (family != null && isFontAvailable(family)) return createFont(family, style, (float)size);
    return createFont(fallbackFamily, fallbackStyle, (float)fallbackSize);
  }

  /** The JavaFX default font family at the given size. */
  public static javafx.scene.text.Font createFont(double size)
  {
    return javafx.scene.text.Font.font(defaultFontFamily, size);
  }

  /** Whether a font family (or a logical font name) of that name is installed. */
  public static boolean isFontAvailable(String family)
  {
    if (family == null || family.isEmpty()) return false;
    if (LOGICAL_FONTS.contains(family)) return true;
    for (String f : java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames())
      if (f.equalsIgnoreCase(family)) return true;
    return javafx.scene.text.Font.getFamilies().contains(family);
  }

  private static final List<String> LOGICAL_FONTS = List.of("Default", "Dialog", "DialogInput", "Monospaced", "Serif", "SansSerif", "System");

  /** The family name of an AWT font, the name that createFont takes back. */
  public static String getFontFamily(java.awt.Font f)
  {
    return f == null ? null : f.getFamily();
  }

  public static String fontFamilyName(java.awt.Font f) { return getFontFamily(f); }
  public static String getFontName(java.awt.Font f) { return getFontFamily(f); }

  public static javafx.scene.text.Font convertFont(java.awt.Font f) { return toFxFont(f); }
  public static java.awt.Font convertFont(javafx.scene.text.Font f) { return toAwtFont(f); }
  public static javafx.scene.text.Font convert(java.awt.Font f) { return toFxFont(f); }
  public static java.awt.Font fromFxFont(javafx.scene.text.Font f) { return toAwtFont(f); }

  /** The bold form of an AWT font, keeping its italic and its attributes. */
  public static java.awt.Font getBoldFont(java.awt.Font f)
  {
    return f == null ? null : f.deriveFont(f.getStyle() | java.awt.Font.BOLD);
  }

  /** Whether an AWT font carries the underline attribute. */
  public static boolean isUnderline(java.awt.Font f)
  {
    if (f == null) return false;
    Object u = f.getAttributes().get(TextAttribute.UNDERLINE);
    return u != null && !Integer.valueOf(-1).equals(u);
  }

  public static boolean isUnderlined(java.awt.Font f) { return isUnderline(f); }

  /** Whether a JavaFX font is bold (its style names a bold or heavier weight). */
  public static boolean isBold(javafx.scene.text.Font f)
  {
    if (f == null) return false;
    String s = f.getStyle().toLowerCase();
    return s.contains("bold") || s.contains("black") || s.contains("heavy");
  }

  /** Whether a JavaFX font is italic or oblique. */
  public static boolean isItalic(javafx.scene.text.Font f)
  {
    if (f == null) return false;
    String s = f.getStyle().toLowerCase();
    return s.contains("italic") || s.contains("oblique");
  }

  /** The bold form of a JavaFX font, same family, posture and size. */
  public static javafx.scene.text.Font deriveFont(javafx.scene.text.Font f)
  {
    if (f == null) return null;
    return javafx.scene.text.Font.font(f.getFamily(), FontWeight.BOLD, isItalic(f) ? FontPosture.ITALIC : FontPosture.REGULAR, f.getSize());
  }

  /** A JavaFX font of the same family and style, 80% of the size. */
  public static javafx.scene.text.Font deriveSmallFont(javafx.scene.text.Font f)
  {
    if (f == null) return null;
    return javafx.scene.text.Font.font(f.getFamily(), isBold(f) ? FontWeight.BOLD : FontWeight.NORMAL,
      isItalic(f) ? FontPosture.ITALIC : FontPosture.REGULAR, Math.round(f.getSize() * 0.8));
  }

  /**
   * Reads an AWT font from an XML element: the family from "name" or "family", the style from "style"
   * (PLAIN=0, BOLD=1, ITALIC=2, or the words) and the size from "size". Null for a null element.
   */
  public static java.awt.Font readFont(Element e)
  {
    if (e == null) return null;
    String name = e.getAttribute("name");
    if (name.isEmpty()) name = e.getAttribute("family");
    String st = e.getAttribute("style").trim().toUpperCase();
    int style = java.awt.Font.PLAIN;
    if (st.matches("\\d+")) style = Integer.parseInt(st);
    else
    {
      if (st.contains("BOLD")) style |= java.awt.Font.BOLD;
      if (st.contains("ITALIC")) style |= java.awt.Font.ITALIC;
    }
    float size = 12;
    String sz = e.getAttribute("size").trim();
    if (sz.matches("\\d+(\\.\\d*)?")) size = Float.parseFloat(sz);
    return createFont(name.isEmpty() ? DEFAULT_FONT_NAME : name, style, size);
  }

  public static java.awt.Font parseFont(Element e) { return readFont(e); }

  // ---- text measurement ----

  /** Graphics of a small image, used only to obtain font metrics. */
  private static Graphics2D metricsGraphics;

  /** The metrics of an AWT font, measured with anti-aliased text and fractional widths. */
  public static synchronized FontMetrics getFontMetrics(java.awt.Font f)
  {
    if (metricsGraphics == null)
    {
      metricsGraphics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
      metricsGraphics.setRenderingHint(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING, java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      metricsGraphics.setRenderingHint(java.awt.RenderingHints.KEY_FRACTIONALMETRICS, java.awt.RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    }
    return metricsGraphics.getFontMetrics(f == null ? new java.awt.Font(DEFAULT_FONT_NAME, java.awt.Font.PLAIN, 12) : f);
  }

  public static FontMetrics getFontMetrics(javafx.scene.text.Font f) { return getFontMetrics(toAwtFont(f)); }

  private static final FontRenderContext FRC = new FontRenderContext(null, true, true);

  /** The bounds of a string laid out in an AWT font. */
  public static Rectangle2D getStringBounds(java.awt.Font f, String s)
  {
    return getFontMetrics(f).getStringBounds(s == null ? "" : s, metricsGraphics);
  }

  /** The width in pixels of a string in an AWT font, rounded up. */
  public static int getStringWidth(String s, java.awt.Font f)
  {
    if (s == null || s.isEmpty()) return 0;
    return (int)Math.ceil(f == null ? getStringBounds(null, s).getWidth() : f.getStringBounds(s, FRC).getWidth());
  }

  public static int getTextWidth(String s, java.awt.Font f) { return getStringWidth(s, f); }

  /** The layout bounds of a string in a JavaFX font. */
  private static Bounds textBounds(String s, javafx.scene.text.Font f)
  {
    Text t = new Text(s == null ? "" : s);
    if (f != null) t.setFont(f);
    return t.getLayoutBounds();
  }

  /** The width in pixels of a string in a JavaFX font. */
  public static double getTextWidth(String s, javafx.scene.text.Font f)
  {
    if (s == null || s.isEmpty()) return 0;
    return textBounds(s, f).getWidth();
  }

  public static double computeStringWidth(String s, javafx.scene.text.Font f) { return getTextWidth(s, f); }

  /** The width in pixels of a string in a JavaFX font, rounded up. */
  public static int getStringWidth(String s, javafx.scene.text.Font f) { return (int)Math.ceil(getTextWidth(s, f)); }

  /** The height in pixels of a string in a JavaFX font. */
  public static double getTextHeight(String s, javafx.scene.text.Font f)
  {
    return textBounds(s == null || s.isEmpty() ? "X" : s, f).getHeight();
  }

  /** The line height in pixels of a JavaFX font. */
  public static double getFontHeight(javafx.scene.text.Font f)
  {
    return textBounds("Xg", f).getHeight();
  }

  // ---- shapes and geometry (AWT) ----

  /** A rectangle of doubles. */
  public static Rectangle2D createRect(double x, double y, double w, double h)
  {
    return new Rectangle2D.Double(x, y, w, h);
  }

  public static Rectangle2D rect(double x, double y, double w, double h) { return createRect(x, y, w, h); }
  public static Rectangle2D rectangle(double x, double y, double w, double h) { return createRect(x, y, w, h); }
  public static Rectangle2D createRectangle(double x, double y, double w, double h) { return createRect(x, y, w, h); }

  /** A rectangle with rounded corners of the given arc diameter. */
  public static RoundRectangle2D createRoundRect(double x, double y, double w, double h, double arc)
  {
    return new RoundRectangle2D.Double(x, y, w, h, arc, arc);
  }

  /** A rectangle with rounded corners of arc diameter 4. */
  public static RoundRectangle2D createRoundRect(double x, double y, double w, double h) { return createRoundRect(x, y, w, h, 4); }

  public static RoundRectangle2D createRoundRect(Rectangle2D r, double arc)
  {
    return createRoundRect(r.getX(), r.getY(), r.getWidth(), r.getHeight(), arc);
  }

  /** The rounded box drawn behind a text label. */
  public static RoundRectangle2D createLabelBackground(double x, double y, double w, double h) { return createRoundRect(x, y, w, h, 4); }

  /** A line between two points. */
  public static Line2D createLine(double x1, double y1, double x2, double y2)
  {
    return new Line2D.Double(x1, y1, x2, y2);
  }

  public static Line2D line(double x1, double y1, double x2, double y2) { return createLine(x1, y1, x2, y2); }

  /** An AWT point of doubles. */
  public static java.awt.geom.Point2D createPoint(double x, double y)
  {
    return new java.awt.geom.Point2D.Double(x, y);
  }

  /** Where a mouse event happened, in the coordinates of its source node. */
  public static java.awt.geom.Point2D getPoint(MouseEvent e)
  {
    return createPoint(e.getX(), e.getY());
  }

  /**
   * A stroke of the given width with butt caps and miter joins; dash gives the dash pattern, or
   * null (or empty) for a solid line.
   */
  public static BasicStroke createStroke(float width, float[] dash)
  {
    if (dash == null || dash.length == 0) return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
    return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dash, 0f);
  }

  /** The stroke itself, or, when bold, the same stroke one pixel wider. */
  public static BasicStroke getStroke(BasicStroke s, boolean bold)
  {
    if (s == null || !bold) return s;
    return new BasicStroke(s.getLineWidth() + 1, s.getEndCap(), s.getLineJoin(), s.getMiterLimit(), s.getDashArray(), s.getDashPhase());
  }

  /** A JavaFX SVG path node of the path string. */
  public static SVGPath createSVGPath(String path)
  {
    SVGPath p = new SVGPath();
    p.setContent(path == null ? "" : path);
    return p;
  }

  /**
   * Parses SVG path data (the M, L, H, V, C, S, Q, T, A and Z commands, absolute and relative) into
   * an AWT path. Returns null for a null string.
   */
  public static Path2D parsePath(String d)
  {
    if (d == null) return null;
    Path2D.Double p = new Path2D.Double();
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("[MmLlHhVvCcSsQqTtAaZz]|[-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?").matcher(d);
    List<String> tokens = new ArrayList<>();
    while (m.find()) tokens.add(m.group());
    double x = 0, y = 0, startX = 0, startY = 0, lastCx = 0, lastCy = 0;
    char cmd = ' ', prev = ' ';
    int i = 0;
    while (i < tokens.size())
    {
      String t = tokens.get(i);
      if (Character.isLetter(t.charAt(0)))
      {
        cmd = t.charAt(0);
        i++;
        if (cmd == 'Z' || cmd == 'z')
        {
          p.closePath();
          x = startX;
          y = startY;
          prev = cmd;
          continue;
        }
      }
      else if (cmd == 'M') cmd = 'L';
      else if (cmd == 'm') cmd = 'l';
      boolean rel = Character.isLowerCase(cmd);
      double ox = rel ? x : 0, oy = rel ? y : 0;
      switch (Character.toUpperCase(cmd))
      {
        case 'M':
          x = ox + num(tokens, i++); y = oy + num(tokens, i++);
          p.moveTo(x, y);
          startX = x; startY = y;
          break;
        case 'L':
          x = ox + num(tokens, i++); y = oy + num(tokens, i++);
          p.lineTo(x, y);
          break;
        case 'H':
          x = ox + num(tokens, i++);
          p.lineTo(x, y);
          break;
        case 'V':
          y = oy + num(tokens, i++);
          p.lineTo(x, y);
          break;
        case 'C':
        {
          double x1 = ox + num(tokens, i++), y1 = oy + num(tokens, i++);
          lastCx = ox + num(tokens, i++); lastCy = oy + num(tokens, i++);
          x = ox + num(tokens, i++); y = oy + num(tokens, i++);
          p.curveTo(x1, y1, lastCx, lastCy, x, y);
          break;
        }
        case 'S':
        {
          boolean cubic = "CcSs".indexOf(prev) >= 0;
          double x1 = cubic ? 2 * x - lastCx : x, y1 = cubic ? 2 * y - lastCy : y;
          lastCx = ox + num(tokens, i++); lastCy = oy + num(tokens, i++);
          x = ox + num(tokens, i++); y = oy + num(tokens, i++);
          p.curveTo(x1, y1, lastCx, lastCy, x, y);
          break;
        }
        case 'Q':
          lastCx = ox + num(tokens, i++); lastCy = oy + num(tokens, i++);
          x = ox + num(tokens, i++); y = oy + num(tokens, i++);
          p.quadTo(lastCx, lastCy, x, y);
          break;
        case 'T':
        {
          boolean quad = "QqTt".indexOf(prev) >= 0;
          lastCx = quad ? 2 * x - lastCx : x;
          lastCy = quad ? 2 * y - lastCy : y;
          x = ox + num(tokens, i++); y = oy + num(tokens, i++);
          p.quadTo(lastCx, lastCy, x, y);
          break;
        }
        case 'A':
        {
          double rx = num(tokens, i++), ry = num(tokens, i++), angle = num(tokens, i++);
          boolean large = num(tokens, i++) != 0, sweep = num(tokens, i++) != 0;
          double x2 = ox + num(tokens, i++), y2 = oy + num(tokens, i++);
          arcTo(p, x, y, rx, ry, angle, large, sweep, x2, y2);
          x = x2; y = y2;
          break;
        }
        default:
          i++;
      }
      prev = cmd;
    }
    return p;
  }

  public static Path2D parseSvgPath(String d) { return parsePath(d); }

  private static double num(List<String> tokens, int i)
  {
    return i < tokens.size() ? Double.parseDouble(tokens.get(i)) : 0;
  }

  /** Appends an SVG elliptical arc from (x1,y1) to (x2,y2), converted to centre form. */
  private static void arcTo(Path2D p, double x1, double y1, double rx, double ry, double angle, boolean large, boolean sweep, double x2, double y2)
  {
    if (rx == 0 || ry == 0)
    {
      p.lineTo(x2, y2);
      return;
    }
    rx = Math.abs(rx);
    ry = Math.abs(ry);
    double phi = Math.toRadians(angle), cos = Math.cos(phi), sin = Math.sin(phi);
    double dx = (x1 - x2) / 2, dy = (y1 - y2) / 2;
    double x1p = cos * dx + sin * dy, y1p = -sin * dx + cos * dy;
    double lambda = (x1p * x1p) / (rx * rx) + (y1p * y1p) / (ry * ry);
    if (lambda > 1)
    {
      rx *= Math.sqrt(lambda);
      ry *= Math.sqrt(lambda);
    }
    double num = rx * rx * ry * ry - rx * rx * y1p * y1p - ry * ry * x1p * x1p;
    double den = rx * rx * y1p * y1p + ry * ry * x1p * x1p;
    double coef = (large == sweep ? -1 : 1) * Math.sqrt(Math.max(0, num / den));
    double cxp = coef * rx * y1p / ry, cyp = -coef * ry * x1p / rx;
    double cx = cos * cxp - sin * cyp + (x1 + x2) / 2, cy = sin * cxp + cos * cyp + (y1 + y2) / 2;
    double start = Math.atan2((y1p - cyp) / ry, (x1p - cxp) / rx);
    double end = Math.atan2((-y1p - cyp) / ry, (-x1p - cxp) / rx);
    double extent = end - start;
    if (sweep && extent < 0) extent += 2 * Math.PI;
    else if (!sweep && extent > 0) extent -= 2 * Math.PI;
    // Arc2D measures angles clockwise in screen space as negative degrees, hence the sign change.
    java.awt.geom.Arc2D.Double arc = new java.awt.geom.Arc2D.Double(-rx, -ry, 2 * rx, 2 * ry, -Math.toDegrees(start), -Math.toDegrees(extent), java.awt.geom.Arc2D.OPEN);
    AffineTransform at = new AffineTransform();
    at.translate(cx, cy);
    at.rotate(phi);
    p.append(at.createTransformedShape(arc), true);
  }

  // ---- layout and controls ----

  /** Insets given top, right, bottom and left. */
  public static Insets insets(double top, double right, double bottom, double left)
  {
    return new Insets(top, right, bottom, left);
  }

  /** The same inset on all four sides. */
  public static Insets insets(double all) { return new Insets(all); }

  public static Insets createInsets(double top, double right, double bottom, double left) { return insets(top, right, bottom, left); }
  public static Insets createInsets(double all) { return insets(all); }
  public static Insets padding(double all) { return insets(all); }

  /** Size in pixels of toolbar and tab icons; set with setIconSize. */
  private static int iconSize = 16;

  /** Size in pixels of toolbar and tab icons. */
  public static int getIconSize() { return iconSize; }
  public static int getDefaultIconSize() { return getIconSize(); }

  /**
   * Sets the user-interface defaults that settings.json would otherwise give: the platform's window
   * frame, 16 pixel icons and the default font family.
   */
  public static void loadDefaults()
  {
    nativeWindows = true;
    iconSize = 16;
    fontFamily = fontName = defaultFontFamily = DEFAULT_FONT_NAME;
  }

  public static void initDefaults() { loadDefaults(); }

  /** A size in pixels scaled to the user-interface font size (13 pixels is scale 1). */
  public static double scaledSize(int size)
  {
    return Math.round(size * uiFontSize() / 13.0);
  }

  /** An empty region that grows to take the spare room of an HBox or VBox. */
  public static Region createSpacer()
  {
    Region r = new Region();
    HBox.setHgrow(r, Priority.ALWAYS);
    VBox.setVgrow(r, Priority.ALWAYS);
    return r;
  }

  /** An empty region of a fixed width and height. */
  public static Region createSpacer(double size)
  {
    Region r = new Region();
    r.setMinSize(size, size);
    r.setPrefSize(size, size);
    r.setMaxSize(size, size);
    return r;
  }

  public static Region createGap(double size) { return createSpacer(size); }

  /** An empty region that holds a place in a grid, split pane or list of nodes. */
  public static Region createPlaceholder()
  {
    Region r = new Region();
    r.setMinSize(0, 0);
    return r;
  }

  public static Region createPlaceholderNode() { return createPlaceholder(); }

  /** Sets the grid column alignment of each node. */
  public static void setHalignment(HPos pos, Node... nodes)
  {
    for (Node n : nodes) GridPane.setHalignment(n, pos);
  }

  /** A check box with the text and selection. */
  public static CheckBox createCheckBox(String text, boolean selected)
  {
    CheckBox cb = new CheckBox(text);
    cb.setSelected(selected);
    return cb;
  }

  /** A combo box of the items, the first selected. */
  public static <T> ComboBox<T> createComboBox(Collection<T> items)
  {
    return createComboBox(items, items == null || items.isEmpty() ? null : items.iterator().next());
  }

  /** A combo box of the items with value selected. */
  public static <T> ComboBox<T> createComboBox(Collection<T> items, T value)
  {
    ComboBox<T> cb = new ComboBox<>();
    if (items != null) cb.getItems().setAll(items);
    cb.setValue(value);
    return cb;
  }

  /** A combo box listing the installed font families. */
  public static ComboBox<String> createFontFamilyComboBox()
  {
    ComboBox<String> cb = new ComboBox<>(FXCollections.observableArrayList(javafx.scene.text.Font.getFamilies()));
    cb.setVisibleRowCount(15);
    return cb;
  }

  public static ComboBox<String> createFontFamilyBox() { return createFontFamilyComboBox(); }
  public static ComboBox<String> createFontComboBox() { return createFontFamilyComboBox(); }

  /** An editable spinner of doubles. */
  public static Spinner<Double> createDoubleSpinner(double value, double min, double max, double step)
  {
    Spinner<Double> s = new Spinner<>(new SpinnerValueFactory.DoubleSpinnerValueFactory(min, max, value, step));
    s.setEditable(true);
    return s;
  }

  /**
   * Sets the value, range and step of a spinner: an integer spinner keeps its integer factory,
   * any other gets a factory of doubles.
   */
  @SuppressWarnings({ "rawtypes", "unchecked" })
  public static void configureSpinner(Spinner spinner, double value, double min, double max, double step)
  {
    if (spinner.getValueFactory() instanceof SpinnerValueFactory.IntegerSpinnerValueFactory f)
    {
      f.setMin((int)Math.round(min));
      f.setMax((int)Math.round(max));
      f.setAmountToStepBy(Math.max(1, (int)Math.round(step)));
      f.setValue((int)Math.round(Math.max(min, Math.min(max, value))));
    }
    else if (spinner.getValueFactory() instanceof SpinnerValueFactory.DoubleSpinnerValueFactory f)
    {
      f.setMin(min);
      f.setMax(max);
      f.setAmountToStepBy(step);
      f.setValue(Math.max(min, Math.min(max, value)));
    }
    else spinner.setValueFactory(new SpinnerValueFactory.DoubleSpinnerValueFactory(min, max, Math.max(min, Math.min(max, value)), step));
  }

  /** Makes Enter in each of the fields fire the button. */
  public static void bindDefaultButton(ButtonBase button, Node... fields)
  {
    for (Node f : fields)
    {
      f.addEventHandler(KeyEvent.KEY_PRESSED, e ->
      {
        if (e.getCode() != KeyCode.ENTER || button.isDisabled()) return;
        e.consume();
        button.fire();
      });
    }
  }

  public static void bindDefaultButton(Node field, ButtonBase button) { bindDefaultButton(button, new Node[] { field }); }
  public static void bindWithFields(ButtonBase button, Node... fields) { bindDefaultButton(button, fields); }

  /** The preferred width of a node as its layout computes it. */
  public static double getPrefWidth(Node n)
  {
    return n == null ? 0 : n.prefWidth(-1);
  }

  /**
   * Places the dividers of a split pane of the given total size: items that do not resize with
   * the pane get their preferred size, the others share the rest equally.
   */
  public static void layoutDividers(SplitPane pane, double size)
  {
    List<Node> items = pane.getItems();
    int n = items.size();
    if (n < 2 || size <= 0) return;
    boolean horizontal = pane.getOrientation() == javafx.geometry.Orientation.HORIZONTAL;
    double[] sizes = new double[n];
    double fixed = 0;
    int resizable = 0;
    for (int i = 0; i < n; i++)
    {
      Node item = items.get(i);
      if (SplitPane.isResizableWithParent(item))
      {
        sizes[i] = -1;
        resizable++;
      }
      else
      {
        sizes[i] = horizontal ? item.prefWidth(-1) : item.prefHeight(-1);
        fixed += sizes[i];
      }
    }
    double share = resizable == 0 ? 0 : Math.max(0, size - fixed) / resizable;
    double[] positions = new double[n - 1];
    double pos = 0;
    for (int i = 0; i < n - 1; i++)
    {
      pos += sizes[i] < 0 ? share : sizes[i];
      positions[i] = Math.max(0, Math.min(1, pos / size));
    }
    pane.setDividerPositions(positions);
  }

  public static void initSplitPane(SplitPane pane, double size) { layoutDividers(pane, size); }

  // ---- menus ----

  /** Appends a separator to the menu items. */
  public static void addSeparator(List<MenuItem> items)
  {
    items.add(new SeparatorMenuItem());
  }

  public static void addSeparator(Menu menu) { addSeparator(menu.getItems()); }
  public static void addSeparator(ContextMenu menu) { addSeparator(menu.getItems()); }
  public static void addMenuSeparator(List<MenuItem> items) { addSeparator(items); }
  public static void appendSeparator(List<MenuItem> items) { addSeparator(items); }

  public static void clearItems(List<MenuItem> items) { items.clear(); }
  public static void clearItems(ContextMenu menu) { menu.getItems().clear(); }

  /** Appends a menu item with the text, the accelerator (or null) and the action. */
  public static MenuItem addMenuItem(List<MenuItem> items, KeyCombination accelerator, String text, EventHandler<ActionEvent> action)
  {
    MenuItem mi = new MenuItem(text);
    if (accelerator != null) mi.setAccelerator(accelerator);
    mi.setOnAction(action);
    items.add(mi);
    return mi;
  }

  public static MenuItem addMenuItem(List<MenuItem> items, String text, EventHandler<ActionEvent> action) { return addMenuItem(items, null, text, action); }
  public static MenuItem addItem(List<MenuItem> items, String text, EventHandler<ActionEvent> action) { return addMenuItem(items, null, text, action); }
  public static MenuItem addShortcutMenuItem(List<MenuItem> items, KeyCombination accelerator, String text, EventHandler<ActionEvent> action) { return addMenuItem(items, accelerator, text, action); }

  // ---- lists and tables ----

  /** Moves the selected items of a list one place up or down (dir -1 or 1) and keeps them selected. */
  private static <T> void moveSelected(List<T> items, MultipleSelectionModel<T> sm, int dir)
  {
    List<Integer> sel = new ArrayList<>(sm.getSelectedIndices());
    if (sel.isEmpty()) return;
    Collections.sort(sel);
    if (dir > 0) Collections.reverse(sel);
    // Nothing moves when the first item to move already stands at the end it moves toward.
    int edge = sel.get(0);
    if (dir < 0 ? edge <= 0 : edge >= items.size() - 1) return;
    sm.clearSelection();
    List<Integer> moved = new ArrayList<>();
    for (int i : sel)
    {
      T item = items.remove(i);
      items.add(i + dir, item);
      moved.add(i + dir);
    }
    for (int i : moved) sm.select(i);
  }

  public static void moveSelectedUp(ListView<?> list) { moveSelected(list.getItems(), (MultipleSelectionModel)list.getSelectionModel(), -1); }
  public static void moveSelectedDown(ListView<?> list) { moveSelected(list.getItems(), (MultipleSelectionModel)list.getSelectionModel(), 1); }
  public static void moveSelectedUp(TableView<?> table) { moveSelected(table.getItems(), (MultipleSelectionModel)table.getSelectionModel(), -1); }
  public static void moveSelectedDown(TableView<?> table) { moveSelected(table.getItems(), (MultipleSelectionModel)table.getSelectionModel(), 1); }
  public static void moveUp(ListView<?> list) { moveSelectedUp(list); }
  public static void moveDown(ListView<?> list) { moveSelectedDown(list); }
  public static void moveSelectionUp(ListView<?> list) { moveSelectedUp(list); }
  public static void moveSelectionDown(ListView<?> list) { moveSelectedDown(list); }
  public static void moveSelectionUp(TableView<?> table) { moveSelectedUp(table); }
  public static void moveSelectionDown(TableView<?> table) { moveSelectedDown(table); }

  /** Removes the selected items of a list and selects the item now at the first removed place. */
  private static <T> void removeSelected(List<T> items, MultipleSelectionModel<T> sm)
  {
    List<Integer> sel = new ArrayList<>(sm.getSelectedIndices());
    if (sel.isEmpty()) return;
    Collections.sort(sel, Collections.reverseOrder());
    sm.clearSelection();
    for (int i : sel) items.remove(i);
    int first = sel.get(sel.size() - 1);
    if (!items.isEmpty()) sm.select(Math.min(first, items.size() - 1));
  }

  public static void removeSelected(ListView<?> list) { removeSelected(list.getItems(), (MultipleSelectionModel)list.getSelectionModel()); }
  public static void removeSelected(TableView<?> table) { removeSelected(table.getItems(), (MultipleSelectionModel)table.getSelectionModel()); }

  /** The selected index of a list, -1 when nothing is selected. */
  public static int getSelectedIndex(ListView<?> list) { return list.getSelectionModel().getSelectedIndex(); }

  /** The lowest selected index of a list, -1 when nothing is selected. */
  public static int getFirstSelectedIndex(ListView<?> list)
  {
    int min = -1;
    for (int i : list.getSelectionModel().getSelectedIndices()) if (min < 0 || i < min) min = i;
    return min;
  }

  /** Where a new item goes in a list: after the last selected item, else at the end. */
  public static int getInsertIndex(ListView<?> list)
  {
    int max = -1;
    for (int i : list.getSelectionModel().getSelectedIndices()) max = Math.max(max, i);
    return max < 0 ? list.getItems().size() : max + 1;
  }

  /** Redraws the cells of a list. */
  public static void refresh(ListView<?> list) { list.refresh(); }
  public static void refreshView(ListView<?> list) { refresh(list); }
  public static void refreshTable(TableView<?> table) { table.refresh(); }

  /** The table row under a context-menu event, or null. */
  public static TableRow<?> getRow(TableView<?> table, ContextMenuEvent e)
  {
    Node n = e.getPickResult() == null ? null : e.getPickResult().getIntersectedNode();
    return findParent(n, TableRow.class);
  }

  /**
   * Sizes each visible column of a table to fit its header and cell texts. A column whose width
   * TableConfig bound to a share of the table keeps that binding.
   */
  public static void resizeColumns(TableView<?> table)
  {
    javafx.scene.text.Font font = javafx.scene.text.Font.getDefault();
    for (TableColumn<?, ?> col : table.getVisibleLeafColumns())
    {
      if (col.prefWidthProperty().isBound()) continue;
      double w = getTextWidth(col.getText(), font) + 20;
      for (int row = 0; row < table.getItems().size(); row++)
      {
        Object v = col.getCellData(row);
        if (v != null) w = Math.max(w, getTextWidth(v.toString(), font) + 16);
      }
      w = Math.max(w, col.getMinWidth());
      if (col.getMaxWidth() > 0) w = Math.min(w, col.getMaxWidth());
      col.setPrefWidth(Math.ceil(w));
    }
  }

  public static void autoSizeColumns(TableView<?> table) { resizeColumns(table); }
  public static void fitColumns(TableView<?> table) { resizeColumns(table); }

  // ---- mouse and key events ----

  /** A double click of the primary button. */
  public static boolean isDoubleClick(MouseEvent e)
  {
    return e.getButton() == MouseButton.PRIMARY && e.getClickCount() == 2;
  }

  /** A single click of the primary button. */
  public static boolean isPrimaryClick(MouseEvent e)
  {
    return e.getButton() == MouseButton.PRIMARY && e.getClickCount() == 1;
  }

  /** A click of the secondary (right) button. */
  public static boolean isRightClick(MouseEvent e)
  {
    return e.getButton() == MouseButton.SECONDARY;
  }

  public static boolean isSecondaryClick(MouseEvent e) { return isRightClick(e); }

  /** An event that opens a context menu on this platform, or a secondary-button press. */
  public static boolean isPopupTrigger(MouseEvent e)
  {
    return e.isPopupTrigger() || e.getButton() == MouseButton.SECONDARY;
  }

  /** Whether the shortcut key (Ctrl, or Command on a Mac) is held. */
  public static boolean isShortcutDown(MouseEvent e) { return e.isShortcutDown(); }
  public static boolean isShortcutDown(ScrollEvent e) { return e.isShortcutDown(); }
  public static boolean isShortcutScroll(ScrollEvent e) { return e.isShortcutDown(); }

  /** Whether any modifier key (Shift, Ctrl, Alt, Meta or the shortcut key) is held. */
  public static boolean isModifierDown(MouseEvent e)
  {
    return e.isShiftDown() || e.isControlDown() || e.isAltDown() || e.isMetaDown() || e.isShortcutDown();
  }

  /** A click that adds an item to the selection or removes it: the shortcut key is held. */
  public static boolean isToggleSelect(MouseEvent e) { return e.isShortcutDown(); }

  /** A click that extends the selection as a range: Shift is held. */
  public static boolean isRangeSelect(MouseEvent e) { return e.isShiftDown(); }
  public static boolean isShiftSelect(MouseEvent e) { return isRangeSelect(e); }

  /** Delete, or Backspace (the delete key of Mac keyboards). */
  public static boolean isDeleteKey(KeyEvent e)
  {
    return e.getCode() == KeyCode.DELETE || e.getCode() == KeyCode.BACK_SPACE;
  }

  public static boolean isKey(KeyEvent e, KeyCode code) { return e.getCode() == code; }

  /** Enter or Space, the keys that act on the selected item. */
  public static boolean isActionKey(KeyEvent e)
  {
    return e.getCode() == KeyCode.ENTER || e.getCode() == KeyCode.SPACE;
  }

  /** A key that is a window shortcut wherever focus is: a function key, or a key with the shortcut key or Alt. */
  public static boolean isGlobalKey(KeyEvent e)
  {
    return e.getCode().isFunctionKey() || ((e.isShortcutDown() || e.isAltDown()) && !e.getCode().isModifierKey());
  }

  /** A typed key that must not become text: typed with a shortcut, Ctrl, Alt or Meta key, or a control character. */
  public static boolean isIgnoredKey(KeyEvent e)
  {
    if (e.isShortcutDown() || e.isControlDown() || e.isAltDown() || e.isMetaDown()) return true;
    String c = e.getCharacter();
    return c == null || c.isEmpty() || c.charAt(0) < 32 || c.charAt(0) == 127;
  }

  // ---- the node tree ----

  /** The node itself or its nearest ancestor of the type; null if neither is. */
  @SuppressWarnings("unchecked")
  public static <T> T findParent(Object start, Class<T> type)
  {
    Object o = start;
    while (o != null)
    {
      if (type.isInstance(o)) return (T)o;
      o = o instanceof Node n ? n.getParent() : null;
    }
    return null;
  }

  public static <T> T findAncestor(Object start, Class<T> type) { return findParent(start, type); }
  public static <T> T getAncestor(Object start, Class<T> type) { return findParent(start, type); }

  /** Every descendant of the parent, depth first, the parent excluded. */
  public static List<Node> getAllNodes(Parent parent)
  {
    List<Node> list = new ArrayList<>();
    addDescendants(parent, list);
    return list;
  }

  private static void addDescendants(Parent parent, List<Node> list)
  {
    if (parent == null) return;
    for (Node n : parent.getChildrenUnmodifiable())
    {
      list.add(n);
      if (n instanceof Parent p) addDescendants(p, list);
    }
  }

  /** The descendants of the parent that are of the type, depth first. */
  public static <T> List<T> findNodes(Parent parent, Class<T> type)
  {
    List<T> list = new ArrayList<>();
    for (Node n : getAllNodes(parent)) if (type.isInstance(n)) list.add(type.cast(n));
    return list;
  }

  /** The controls among the descendants of the parent. */
  public static List<Control> getControls(Parent parent) { return findNodes(parent, Control.class); }

  /** The deepest visible node of the type under a screen point, the root included; null if none. */
  public static <T> T findNodeAt(Node root, Class<T> type, double screenX, double screenY)
  {
    if (root == null || !root.isVisible()) return null;
    Bounds b = root.localToScreen(root.getBoundsInLocal());
    if (b == null || !b.contains(screenX, screenY)) return null;
    if (root instanceof Parent p)
    {
      List<Node> children = p.getChildrenUnmodifiable();
      for (int i = children.size() - 1; i >= 0; i--)
      {
        T found = findNodeAt(children.get(i), type, screenX, screenY);
        if (found != null) return found;
      }
    }
    return type.isInstance(root) ? type.cast(root) : null;
  }

  /** A point of one node's coordinates in another node's coordinates. */
  public static javafx.geometry.Point2D convertPoint(double x, double y, Node from, Node to)
  {
    javafx.geometry.Point2D p = from.localToScene(x, y);
    return to == null ? p : to.sceneToLocal(p);
  }

  public static javafx.geometry.Point2D localToAncestor(double x, double y, Node node, Node ancestor) { return convertPoint(x, y, node, ancestor); }

  /** Where a node's top left corner lies in another node's coordinates. */
  public static javafx.geometry.Point2D getLocation(Node node, Node in) { return convertPoint(0, 0, node, in); }

  /** Where the mouse pointer is, in screen coordinates. */
  public static javafx.geometry.Point2D getMouseLocation()
  {
    if (Platform.isFxApplicationThread()) return new javafx.scene.robot.Robot().getMousePosition();
    java.awt.PointerInfo pi = java.awt.GraphicsEnvironment.isHeadless() ? null : java.awt.MouseInfo.getPointerInfo();
    return pi == null ? javafx.geometry.Point2D.ZERO : new javafx.geometry.Point2D(pi.getLocation().getX(), pi.getLocation().getY());
  }

  /** Whether the mouse pointer is over the node. */
  public static boolean isMouseOver(Node n) { return n != null && n.isHover(); }

  /** Whether the node is in a showing window and it and its ancestors are visible. */
  public static boolean isShowing(Node n)
  {
    if (n == null || n.getScene() == null || n.getScene().getWindow() == null || !n.getScene().getWindow().isShowing()) return false;
    for (Node p = n; p != null; p = p.getParent()) if (!p.isVisible()) return false;
    return true;
  }

  /** Gives the node the keyboard focus, now on the FX thread or else as soon as it runs. */
  public static void requestFocus(Node n)
  {
    if (n == null) return;
    if (Platform.isFxApplicationThread()) n.requestFocus();
    else Platform.runLater(n::requestFocus);
  }

  public static void focus(Node n) { requestFocus(n); }

  /** Gives the node the keyboard focus after the current event is done. */
  public static void requestFocusLater(Node n)
  {
    if (n != null) Platform.runLater(n::requestFocus);
  }

  public static void focusLater(Node n) { requestFocusLater(n); }

  // ---- windows ----

  /** The showing stages, in the order they were shown. */
  public static List<Stage> getStages()
  {
    List<Stage> list = new ArrayList<>();
    for (Window w : Window.getWindows()) if (w instanceof Stage s && s.isShowing()) list.add(s);
    return list;
  }

  public static List<Stage> getOpenStages() { return getStages(); }

  /**
   * The main window: the first shown stage that has no owner and is not transparent (the splash
   * screen is), else the first ownerless stage; null before any is shown.
   */
  @SuppressWarnings("unchecked")
  public static <T extends Stage> T getMainWindow()
  {
    Stage first = null;
    for (Stage s : getStages())
    {
      if (s.getOwner() != null) continue;
      if (s.getStyle() != javafx.stage.StageStyle.TRANSPARENT && s.getStyle() != javafx.stage.StageStyle.UTILITY) return (T)s;
      if (first == null) first = s;
    }
    return (T)first;
  }

  public static <T extends Stage> T getMainStage() { return getMainWindow(); }
  public static <T extends Stage> T getMainFrame() { return getMainWindow(); }
  public static <T extends Stage> T getParentFrame() { return getMainWindow(); }
  public static <T extends Stage> T getPrimaryStage() { return getMainWindow(); }
  public static <T extends Stage> T getPrimaryWindow() { return getMainWindow(); }
  public static <T extends Stage> T getDefaultOwner() { return getMainWindow(); }
  public static <T extends Stage> T getDialogDefault() { return getMainWindow(); }
  public static Object getRefreshable() { return getMainWindow(); }

  /** The focused stage, else the main window. */
  @SuppressWarnings("unchecked")
  public static <T extends Stage> T getActiveStage()
  {
    for (Stage s : getStages()) if (s.isFocused()) return (T)s;
    return getMainWindow();
  }

  public static <T extends Stage> T getActiveWindow() { return getActiveStage(); }
  public static <T extends Stage> T getActiveFrame() { return getActiveStage(); }
  public static <T extends Stage> T getCurrentStage() { return getActiveStage(); }
  public static <T extends Stage> T getFocusedStage() { return getActiveStage(); }
  public static <T extends Stage> T getFocusedWindow() { return getActiveStage(); }
  public static <T extends Stage> T getOwnerWindow() { return getActiveStage(); }
  public static <T extends Stage> T getPopupParent() { return getActiveStage(); }
  public static <T extends Stage> T getPopupStage() { return getActiveStage(); }
  public static <T extends Stage> T getNodePane() { return getActiveStage(); }

  /** Whether stages use the platform's window frame. */
  public static boolean isNativeFrame() { return nativeWindows; }

  /** Whether windows can be listed in the system's Window menu, which only native frames join. */
  public static boolean isWindowMenuSupported() { return nativeWindows; }

  /** Keeps a stage inside the visual bounds of the screen it is mostly on, shrinking it if needed. */
  public static void fitToScreen(Stage stage)
  {
    List<Screen> screens = Screen.getScreensForRectangle(stage.getX(), stage.getY(), Math.max(1, stage.getWidth()), Math.max(1, stage.getHeight()));
    javafx.geometry.Rectangle2D vb = (screens.isEmpty() ? Screen.getPrimary() : screens.get(0)).getVisualBounds();
    if (stage.getWidth() > vb.getWidth()) stage.setWidth(vb.getWidth());
    if (stage.getHeight() > vb.getHeight()) stage.setHeight(vb.getHeight());
    stage.setX(Math.max(vb.getMinX(), Math.min(stage.getX(), vb.getMaxX() - stage.getWidth())));
    stage.setY(Math.max(vb.getMinY(), Math.min(stage.getY(), vb.getMaxY() - stage.getHeight())));
  }

  /** Centres a stage over another window, then keeps it on screen. */
  public static void positionOver(Window owner, Stage stage)
  {
    if (owner != null)
    {
      stage.setX(owner.getX() + (owner.getWidth() - stage.getWidth()) / 2);
      stage.setY(owner.getY() + (owner.getHeight() - stage.getHeight()) / 2);
    }
    fitToScreen(stage);
  }

  /** Resizes the window that holds the node to its scene's preferred size. */
  public static void resizeWindow(Node n)
  {
    if (n == null || n.getScene() == null || n.getScene().getWindow() == null) return;
    n.getScene().getWindow().sizeToScene();
  }

  // ---- threads ----

  /** Fails when called off the JavaFX application thread. */
  public static void checkFxThread()
  {
    if (!Platform.isFxApplicationThread()) throw new IllegalStateException("Not on the FX application thread; current thread = " + Thread.currentThread().getName());
  }

  public static void invokeLater(Runnable r) { runLater(r); }
  public static void postToFxThread(Runnable r) { runLater(r); }
  public static void queueOnFxThread(Runnable r) { runLater(r); }
  public static void invokeAndWait(Runnable r) { runAndWait(r); }
  public static void invokeNow(Runnable r) { runAndWait(r); }
  public static void invoke(Runnable r) { runOnFxThread(r); }
  public static void invokeOnFx(Runnable r) { runOnFxThread(r); }
  public static void invokeOnFxThread(Runnable r) { runOnFxThread(r); }

  // ---- desktop ----

  /** Opens a web address in the default browser, off the FX thread. */
  public static void openUrl(String url)
  {
    if (url == null || url.isBlank()) return;
    Thread t = new Thread(() ->
    {
      try
      {
        Desktop.getDesktop().browse(new URI(url.trim()));
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }, "open-url");
    t.setDaemon(true);
    t.start();
  }

  public static void openBrowser(String url) { openUrl(url); }
  public static void downloadUpdate(String url) { openUrl(url); }

  /** Opens a file in the application the system associates with it, off the FX thread. */
  public static void openFile(File f)
  {
    if (f == null) return;
    Thread t = new Thread(() ->
    {
      try
      {
        Desktop.getDesktop().open(f);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }, "open-file");
    t.setDaemon(true);
    t.start();
  }

  /** Plays a sound file (WAV, MP3 or AIFF) once. */
  public static void playSound(File f)
  {
    if (f == null || !f.isFile()) return;
    try
    {
      new javafx.scene.media.AudioClip(f.toURI().toString()).play();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  // ---------------------------------------------------------------------------------------------
  // Threads: the JavaFX thread, delayed runs and background work

  /** Runs timed actions; its thread only hands each action on to the JavaFX thread. */
  private static final ScheduledExecutorService DELAY_TIMER = Executors.newSingleThreadScheduledExecutor(r ->
  {
    Thread t = new Thread(r, "UIUtil-delay");
    t.setDaemon(true);
    return t;
  });

  /** Runs work that must stay off the JavaFX thread. */
  private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(r ->
  {
    Thread t = new Thread(r, "UIUtil-background");
    t.setDaemon(true);
    return t;
  });

  /** Queues the action on the JavaFX thread; it runs after the current event, even when called there. */
  public static void runLater(Runnable action)
  {
    Platform.runLater(action);
  }

  /** Runs the action on the JavaFX thread after the given number of milliseconds. */
  public static void runLater(Runnable action, int delayMillis)
  {
    runDelayed(action, delayMillis);
  }

  public static void runFXLater(Runnable action)
  {
    runLater(action);
  }

  public static void runLaterOnFxThread(Runnable action)
  {
    runLater(action);
  }

  public static void runOnFxThreadLater(Runnable action)
  {
    runLater(action);
  }

  public static void runDeferred(Runnable action)
  {
    runLater(action);
  }

  /** Queues an action that opens a dialog or message, so it opens after the current event. */
  public static void showLater(Runnable action)
  {
    runLater(action);
  }

  /** Runs the action at once when called on the JavaFX thread, else queues it for that thread. */
  public static void runOnFxThread(Runnable action)
  {
    if (Platform.isFxApplicationThread()) action.run();
    else Platform.runLater(action);
  }

  public static void runOnFX(Runnable action)
  {
    runOnFxThread(action);
  }

  public static void runOnFx(Runnable action)
  {
    runOnFxThread(action);
  }

  public static void runFX(Runnable action)
  {
    runOnFxThread(action);
  }

  public static void runOnFXThread(Runnable action)
  {
    runOnFxThread(action);
  }

  public static void runOnUi(Runnable action)
  {
    runOnFxThread(action);
  }

  public static void runOnUIThread(Runnable action)
  {
    runOnFxThread(action);
  }

  public static void runOnUiThread(Runnable action)
  {
    runOnFxThread(action);
  }

  public static void runInUiThread(Runnable action)
  {
    runOnFxThread(action);
  }

  public static void runImmediately(Runnable action)
  {
    runOnFxThread(action);
  }

  /** The user interface runs on the JavaFX thread, so the event thread is that thread. */
  public static void runOnEdt(Runnable action)
  {
    runOnFxThread(action);
  }

  public static void runOnEventThread(Runnable action)
  {
    runOnFxThread(action);
  }

  /**
   * Runs the action on the JavaFX thread and returns when it has finished. Called on that thread it
   * runs at once. An exception thrown by the action is thrown again here.
   */
  public static void runAndWait(Runnable action)
  {
    callAndWait(() ->
    {
      action.run();
      return null;
    });
  }

  /** Computes a value on the JavaFX thread and waits for it (at once when called there). */
  private static <T> T callAndWait(Callable<T> call)
  {
    FutureTask<T> task = new FutureTask<>(call);
    if (Platform.isFxApplicationThread()) task.run();
    else Platform.runLater(task);
    try
    {
      return task.get();
    }
    catch (InterruptedException e)
    {
      Thread.currentThread().interrupt();
      throw new IllegalStateException("Interrupted while waiting for the JavaFX thread", e);
    }
    catch (ExecutionException e)
    {
      Throwable cause = e.getCause();
      if (cause instanceof RuntimeException) throw (RuntimeException)cause;
      if (cause instanceof Error) throw (Error)cause;
      throw new IllegalStateException(cause);
    }
  }

  /** Runs the action on the JavaFX thread once the given number of milliseconds have passed. */
  public static void runDelayed(Runnable action, long delayMillis)
  {
    DELAY_TIMER.schedule(() -> Platform.runLater(action), Math.max(0, delayMillis), TimeUnit.MILLISECONDS);
  }

  public static void runAfter(Runnable action, int delayMillis)
  {
    runDelayed(action, delayMillis);
  }

  public static void runLaterAfter(Runnable action, int delayMillis)
  {
    runDelayed(action, delayMillis);
  }

  public static void schedule(Runnable action, long delayMillis)
  {
    runDelayed(action, delayMillis);
  }

  /** Runs the action on a background thread, off the JavaFX thread. */
  public static void runInBackground(Runnable action)
  {
    BACKGROUND.execute(action);
  }

  public static void runTask(Runnable action)
  {
    runInBackground(action);
  }

  /**
   * Runs the action at once on the calling thread, with no queued or timed step, so the layout
   * changes it makes are not animated: the next pulse finds only their end state.
   */
  public static void runWithoutAnimation(Runnable action)
  {
    action.run();
  }

  // ---------------------------------------------------------------------------------------------
  // Colours: the theme model holds java.awt.Color, the JavaFX controls javafx.scene.paint.Color

  /** An opaque colour from its red, green and blue parts (0 to 255). */
  public static java.awt.Color rgb(int r, int g, int b)
  {
    return new java.awt.Color(r, g, b);
  }

  /** A colour from its red, green, blue and alpha parts (0 to 255). */
  public static java.awt.Color rgba(int r, int g, int b, int a)
  {
    return new java.awt.Color(r, g, b, a);
  }

  public static java.awt.Color rgb(int r, int g, int b, int a)
  {
    return rgba(r, g, b, a);
  }

  public static java.awt.Color rgbColor(int r, int g, int b)
  {
    return rgb(r, g, b);
  }

  public static java.awt.Color toColor(int r, int g, int b)
  {
    return rgb(r, g, b);
  }

  public static java.awt.Color toColor(int r, int g, int b, int a)
  {
    return rgba(r, g, b, a);
  }

  /** A colour from a packed 0xAARRGGBB value; the alpha byte is used only when hasAlpha is set. */
  public static java.awt.Color toColor(int argb, boolean hasAlpha)
  {
    return new java.awt.Color(argb, hasAlpha);
  }

  /** The JavaFX colour of an AWT colour, alpha included; null stays null. */
  public static javafx.scene.paint.Color toFxColor(java.awt.Color c)
  {
    if (c == null) return null;
    return javafx.scene.paint.Color.rgb(c.getRed(), c.getGreen(), c.getBlue(), c.getAlpha() / 255.0);
  }

  public static javafx.scene.paint.Color toFX(java.awt.Color c)
  {
    return toFxColor(c);
  }

  public static javafx.scene.paint.Color toFx(java.awt.Color c)
  {
    return toFxColor(c);
  }

  /** The JavaFX colour of an AWT or JavaFX colour held as an Object; null stays null. */
  public static javafx.scene.paint.Color toFXColor(Object c)
  {
    if (c instanceof javafx.scene.paint.Color) return (javafx.scene.paint.Color)c;
    return toFxColor((java.awt.Color)c);
  }

  /** Converts a JavaFX colour to the AWT colour of the theme model. */
  public static java.awt.Color toColor(javafx.scene.paint.Color c)
  {
    return toAwtColor(c);
  }

  /** Converts an AWT colour to the JavaFX colour of the controls. */
  public static javafx.scene.paint.Color toColor(java.awt.Color c)
  {
    return toFxColor(c);
  }

  /** The AWT colour of a JavaFX colour, opacity included; null stays null. */
  public static java.awt.Color toAwtColor(javafx.scene.paint.Color c)
  {
    if (c == null) return null;
    return new java.awt.Color((float)c.getRed(), (float)c.getGreen(), (float)c.getBlue(), (float)c.getOpacity());
  }

  /** The AWT colour of a JavaFX colour with its alpha replaced (0 to 255); null stays null. */
  public static java.awt.Color toAwtColor(javafx.scene.paint.Color c, int alpha)
  {
    return withAlpha(toAwtColor(c), alpha);
  }

  public static java.awt.Color toAWTColor(javafx.scene.paint.Color c)
  {
    return toAwtColor(c);
  }

  public static java.awt.Color toAWT(javafx.scene.paint.Color c)
  {
    return toAwtColor(c);
  }

  /** The colour that a font setting stores for a JavaFX colour of a row format. */
  public static java.awt.Color toColorInfo(javafx.scene.paint.Color c)
  {
    return toAwtColor(c);
  }

  /** The colour with its alpha replaced (0 transparent to 255 opaque); null stays null. */
  public static java.awt.Color withAlpha(java.awt.Color c, int alpha)
  {
    if (c == null) return null;
    return new java.awt.Color(c.getRed(), c.getGreen(), c.getBlue(), Math.max(0, Math.min(255, alpha)));
  }

  /** The JavaFX colour with its opacity set from an alpha of 0 to 255; null stays null. */
  public static javafx.scene.paint.Color withAlpha(javafx.scene.paint.Color c, int alpha)
  {
    if (c == null) return null;
    return new javafx.scene.paint.Color(c.getRed(), c.getGreen(), c.getBlue(), Math.max(0, Math.min(255, alpha)) / 255.0);
  }

  public static java.awt.Color withOpacity(java.awt.Color c, int alpha)
  {
    return withAlpha(c, alpha);
  }

  /** The colour with an opacity of 0 (transparent) to 1 (opaque). */
  public static java.awt.Color withOpacity(java.awt.Color c, double opacity)
  {
    return withAlpha(c, (int)Math.round(opacity * 255));
  }

  /**
   * A lighter or darker shade of the colour: a positive factor moves each part that fraction of
   * the way to white, a negative one that fraction of the way to black (-0.33 is a third darker).
   * The alpha is kept; null stays null.
   */
  public static java.awt.Color shade(java.awt.Color c, double factor)
  {
    if (c == null) return null;
    double f = Math.max(-1, Math.min(1, factor));
    int r = c.getRed(), g = c.getGreen(), b = c.getBlue();
    if (f < 0)
    {
      r = (int)Math.round(r * (1 + f));
      g = (int)Math.round(g * (1 + f));
      b = (int)Math.round(b * (1 + f));
    }
    else
    {
      r = r + (int)Math.round((255 - r) * f);
      g = g + (int)Math.round((255 - g) * f);
      b = b + (int)Math.round((255 - b) * f);
    }
    return new java.awt.Color(r, g, b, c.getAlpha());
  }

  /** The translucent shade of a colour that fills the area below a line: the colour at this alpha. */
  public static java.awt.Color shade(java.awt.Color c, int alpha)
  {
    return withAlpha(c, alpha);
  }

  /** The highlight colour of a selected cell or row, at the given alpha (0 to 255). */
  public static java.awt.Color selectionColor(int alpha)
  {
    return new java.awt.Color(0x00, 0x96, 0xC9, alpha);
  }

  /** The colour of a drop shadow: black at the given alpha (0 to 255). */
  public static java.awt.Color shadowColor(int alpha)
  {
    return new java.awt.Color(0, 0, 0, alpha);
  }

  /**
   * The colour to draw text in: the given text colour, or when there is none, black or white,
   * whichever stands out more against the background (black when there is no background).
   */
  public static java.awt.Color resolveTextColor(java.awt.Color text, java.awt.Color background)
  {
    if (text != null) return text;
    if (background == null) return java.awt.Color.BLACK;
    double luminance = (0.299 * background.getRed() + 0.587 * background.getGreen() + 0.114 * background.getBlue()) / 255;
    return luminance > 0.5 ? java.awt.Color.BLACK : java.awt.Color.WHITE;
  }

  /** The colour as "#rrggbb", with an alpha byte added ("#rrggbbaa") when it is not opaque. */
  public static String toHex(java.awt.Color c)
  {
    if (c == null) return null;
    String hex = String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
    return c.getAlpha() == 255 ? hex : hex + String.format("%02x", c.getAlpha());
  }

  /** The colour as "r,g,b", or "r,g,b,a" when it is not opaque, the form that custom tools store. */
  public static String toJsonColor(java.awt.Color c)
  {
    if (c == null) return null;
    String s = c.getRed() + "," + c.getGreen() + "," + c.getBlue();
    return c.getAlpha() == 255 ? s : s + "," + c.getAlpha();
  }

  /** The JavaFX colour as "#rrggbbaa", a form that Color.web reads back. */
  public static String toColorString(javafx.scene.paint.Color c)
  {
    if (c == null) return null;
    return String.format("#%02x%02x%02x%02x", (int)Math.round(c.getRed() * 255), (int)Math.round(c.getGreen() * 255),
        (int)Math.round(c.getBlue() * 255), (int)Math.round(c.getOpacity() * 255));
  }

  /** The colour as a JavaFX CSS value, "rgba(r,g,b,a)". */
  public static String toCss(java.awt.Color c)
  {
    if (c == null) return "transparent";
    return "rgba(" + c.getRed() + "," + c.getGreen() + "," + c.getBlue() + "," + String.format(Locale.ROOT, "%.3f", c.getAlpha() / 255.0) + ")";
  }

  /** The JavaFX colour as a JavaFX CSS value, "rgba(r,g,b,a)". */
  public static String toCss(javafx.scene.paint.Color c)
  {
    return toCss(toAwtColor(c));
  }

  /** The JavaFX paint of a colour held as an AWT colour, a JavaFX paint or null. */
  private static javafx.scene.paint.Paint asFxPaint(Object color)
  {
    if (color == null || color instanceof javafx.scene.paint.Paint) return (javafx.scene.paint.Paint)color;
    return toFxColor((java.awt.Color)color);
  }

  // ---------------------------------------------------------------------------------------------
  // Fonts and text: settings keep java.awt.Font, the JavaFX controls javafx.scene.text.Font

  /** The font sizes that the larger and smaller steps move between. */
  private static final float[] FONT_SIZE_STEPS = {6, 7, 8, 9, 10, 11, 12, 13, 14, 16, 18, 20, 22, 24, 28, 32, 36, 48, 72};

  /** The JavaFX font of an AWT font: same family, size, weight and posture; null stays null. */
  public static javafx.scene.text.Font toFxFont(java.awt.Font f)
  {
    if (f == null) return null;
    return javafx.scene.text.Font.font(f.getFamily(), f.isBold() ? FontWeight.BOLD : FontWeight.NORMAL,
        f.isItalic() ? FontPosture.ITALIC : FontPosture.REGULAR, f.getSize2D());
  }

  /** A font that already is a JavaFX font is returned as it is. */
  public static javafx.scene.text.Font toFxFont(javafx.scene.text.Font f)
  {
    return f;
  }

  public static javafx.scene.text.Font toFXFont(java.awt.Font f)
  {
    return toFxFont(f);
  }

  /** The AWT font of a JavaFX font: same family and size, bold and italic read from its style. */
  public static java.awt.Font toAwtFont(javafx.scene.text.Font f)
  {
    if (f == null) return null;
    String style = f.getStyle().toLowerCase(Locale.ROOT);
    int awtStyle = java.awt.Font.PLAIN;
    if (style.contains("bold")) awtStyle |= java.awt.Font.BOLD;
    if (style.contains("italic") || style.contains("oblique")) awtStyle |= java.awt.Font.ITALIC;
    return new java.awt.Font(f.getFamily(), awtStyle, (int)Math.round(f.getSize())).deriveFont((float)f.getSize());
  }

  /** A font that already is an AWT font is returned as it is. */
  public static java.awt.Font toAwtFont(java.awt.Font f)
  {
    return f;
  }

  public static java.awt.Font toFont(javafx.scene.text.Font f)
  {
    return toAwtFont(f);
  }

  /** The bold form of the font, its other styles kept. */
  public static java.awt.Font toBold(java.awt.Font f)
  {
    if (f == null) return null;
    return f.deriveFont(f.getStyle() | java.awt.Font.BOLD);
  }

  /** The font with its underline turned on or off. */
  public static java.awt.Font withUnderline(java.awt.Font f, boolean underline)
  {
    if (f == null) return null;
    return f.deriveFont(Map.of(TextAttribute.UNDERLINE, underline ? TextAttribute.UNDERLINE_ON : Integer.valueOf(-1)));
  }

  public static java.awt.Font setUnderline(java.awt.Font f, boolean underline)
  {
    return withUnderline(f, underline);
  }

  /** The next smaller of the standard font sizes below the given size (the smallest stays). */
  public static float smallerFontSize(float size)
  {
    for (int i = FONT_SIZE_STEPS.length - 1; i >= 0; i--)
      if (FONT_SIZE_STEPS[i] < size) return FONT_SIZE_STEPS[i];
    return FONT_SIZE_STEPS[0];
  }

  /** The JavaFX CSS rules that give a control this font, e.g. inside a ".dom { ... }" rule. */
  public static String toCss(java.awt.Font f)
  {
    return toFontStyle(f) + ";";
  }

  /** The JavaFX CSS rules that give a control this font, without the final ';'. */
  public static String toFontStyle(java.awt.Font f)
  {
    return "-fx-font-family: \"" + f.getFamily() + "\"; -fx-font-size: " + String.format(Locale.ROOT, "%.1f", f.getSize2D())
        + "px; -fx-font-weight: " + (f.isBold() ? "bold" : "normal") + "; -fx-font-style: " + (f.isItalic() ? "italic" : "normal");
  }

  public static int stringWidth(String text, java.awt.Font f)
  {
    return getStringWidth(text, f);
  }

  /** The width in pixels of the text in this JavaFX font, rounded up. */
  public static int stringWidth(String text, javafx.scene.text.Font f)
  {
    return (int)Math.ceil(getTextWidth(text, f));
  }

  public static double stringWidthFX(String text, javafx.scene.text.Font f)
  {
    return getTextWidth(text, f);
  }

  /** The width in pixels of the text as JavaFX lays it out in the JavaFX form of this AWT font. */
  public static double stringWidthFX(String text, java.awt.Font f)
  {
    return getTextWidth(text, toFxFont(f));
  }

  public static int strWidth(String text, java.awt.Font f)
  {
    return getStringWidth(text, f);
  }

  public static int textWidth(String text, java.awt.Font f)
  {
    return getStringWidth(text, f);
  }

  public static int textWidth(String text, javafx.scene.text.Font f)
  {
    return stringWidth(text, f);
  }

  // ---------------------------------------------------------------------------------------------
  // Shapes, strokes, points and images

  /** A rectangle with rounded corners; arc is the width and height of each corner's arc. */
  public static RoundRectangle2D roundRect(double x, double y, double w, double h, double arc)
  {
    return new RoundRectangle2D.Double(x, y, w, h, arc, arc);
  }

  /** The rectangle with its corners rounded by the given arc. */
  public static RoundRectangle2D roundRect(java.awt.geom.Rectangle2D r, double arc)
  {
    return roundRect(r.getX(), r.getY(), r.getWidth(), r.getHeight(), arc);
  }

  /** A line stroke of the given width, dashed by the dash pattern when there is one. */
  public static BasicStroke stroke(float width, float[] dash)
  {
    if (dash == null || dash.length == 0) return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);
    return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10f, dash, 0f);
  }

  /** The JavaFX point of an AWT point. */
  public static javafx.geometry.Point2D toFxPoint(java.awt.geom.Point2D p)
  {
    if (p == null) return null;
    return new javafx.geometry.Point2D(p.getX(), p.getY());
  }

  public static javafx.geometry.Point2D toFXPoint(java.awt.geom.Point2D p)
  {
    return toFxPoint(p);
  }

  /**
   * Renders the node into an AWT image of the given size, scaled to fit and centred, on a
   * transparent ground. The snapshot is taken on the JavaFX thread.
   */
  public static BufferedImage toImage(Node node, int width, int height)
  {
    if (node == null) return null;
    return callAndWait(() ->
    {
      Bounds b = node.getLayoutBounds();
      double scale = (b.getWidth() <= 0 || b.getHeight() <= 0) ? 1 : Math.min(width / b.getWidth(), height / b.getHeight());
      SnapshotParameters params = new SnapshotParameters();
      params.setFill(javafx.scene.paint.Color.TRANSPARENT);
      params.setTransform(Transform.scale(scale, scale));
      WritableImage snapshot = node.snapshot(params, null);
      BufferedImage rendered = SwingFXUtils.fromFXImage(snapshot, null);
      BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
      java.awt.Graphics2D g = image.createGraphics();
      g.drawImage(rendered, (width - rendered.getWidth()) / 2, (height - rendered.getHeight()) / 2, null);
      g.dispose();
      return image;
    });
  }

  // ---------------------------------------------------------------------------------------------
  // Controls

  /** Scrolls the list so that the item shows, when the list holds it. */
  public static void scrollTo(ListView<?> list, Object item)
  {
    int index = list.getItems().indexOf(item);
    if (index >= 0) list.scrollTo(index);
  }

  /** Makes the given items the list's selection; items the list does not hold are skipped. */
  public static void selectItems(ListView<?> list, Collection<?> items)
  {
    MultipleSelectionModel<?> selection = list.getSelectionModel();
    selection.clearSelection();
    if (items == null) return;
    for (Object item : items)
    {
      int index = list.getItems().indexOf(item);
      if (index >= 0) selection.select(index);
    }
  }

  /** Selects the tab whose content is the given node. */
  public static void selectTab(TabPane tabPane, Node content)
  {
    for (Tab tab : tabPane.getTabs())
    {
      if (tab.getContent() == content)
      {
        tabPane.getSelectionModel().select(tab);
        return;
      }
    }
  }

  /** Fills the region's background with a colour (an AWT colour or a JavaFX paint); null clears it. */
  public static void setBackground(Region region, Object color)
  {
    javafx.scene.paint.Paint paint = asFxPaint(color);
    region.setBackground(paint == null ? null : new Background(new BackgroundFill(paint, CornerRadii.EMPTY, javafx.geometry.Insets.EMPTY)));
  }

  public static void setBackgroundColor(Region region, Object color)
  {
    setBackground(region, color);
  }

  public static void setRegionBackground(Region region, Object color)
  {
    setBackground(region, color);
  }

  /** Sets the text colour of a label or button (an AWT colour or a JavaFX paint). */
  public static void setTextColor(Labeled labeled, Object color)
  {
    labeled.setTextFill(asFxPaint(color));
  }

  public static void setTextFill(Labeled labeled, Object color)
  {
    setTextColor(labeled, color);
  }

  /**
   * Sets a whole-number spinner to the value, range and step; the value is kept inside the range.
   * The spinner's factory is updated in place when it counts whole numbers, else replaced.
   */
  public static void setSpinnerRange(Spinner<Integer> spinner, int value, int min, int max, int step)
  {
    int v = Math.max(min, Math.min(max, value));
    if (spinner.getValueFactory() instanceof SpinnerValueFactory.IntegerSpinnerValueFactory)
    {
      SpinnerValueFactory.IntegerSpinnerValueFactory f = (SpinnerValueFactory.IntegerSpinnerValueFactory)spinner.getValueFactory();
      f.setMin(min);
      f.setMax(max);
      f.setAmountToStepBy(step);
      f.setValue(v);
    }
    else spinner.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(min, max, v, step));
  }

  /**
   * Sets a decimal spinner to the value, range and step; the value is kept inside the range.
   * The spinner's factory is updated in place when it counts decimals, else replaced.
   */
  public static void updateSpinner(Spinner<Double> spinner, double value, double min, double max, double step)
  {
    double v = Math.max(min, Math.min(max, value));
    if (spinner.getValueFactory() instanceof SpinnerValueFactory.DoubleSpinnerValueFactory)
    {
      SpinnerValueFactory.DoubleSpinnerValueFactory f = (SpinnerValueFactory.DoubleSpinnerValueFactory)spinner.getValueFactory();
      f.setMin(min);
      f.setMax(max);
      f.setAmountToStepBy(step);
      f.setValue(v);
    }
    else spinner.setValueFactory(new SpinnerValueFactory.DoubleSpinnerValueFactory(min, max, v, step));
  }

  /**
   * Gives buttons a common look: a button never shrinks below its content, and a button with text
   * (OK, Cancel ...) is at least 80 pixels wide, so a row of them lines up.
   */
  public static void styleButtons(javafx.scene.control.Button... buttons)
  {
    for (javafx.scene.control.Button button : buttons)
    {
      if (button == null) continue;
      String text = button.getText();
      button.setMinWidth(text == null || text.isEmpty() ? Region.USE_PREF_SIZE : 80);
    }
  }

  public static void setupButtons(javafx.scene.control.Button... buttons)
  {
    styleButtons(buttons);
  }

  /**
   * Whether a typed key must not reach a text editor: a control character, or a key typed with
   * Control (not as part of AltGr) or Meta held, which belongs to a shortcut, not the text.
   */
  public static boolean shouldConsumeKeyTyped(KeyEvent e)
  {
    if (e.getEventType() != KeyEvent.KEY_TYPED) return false;
    if (e.isMetaDown() || (e.isControlDown() && !e.isAltDown())) return true;
    String c = e.getCharacter();
    return c.isEmpty() || c.equals(KeyEvent.CHAR_UNDEFINED) || Character.isISOControl(c.charAt(0));
  }

  /**
   * Shows the context menu at the event's screen point, anchored to the owner node or, without
   * one, to what the event came from (a node, a scene or a window). A menu already showing is
   * closed first.
   */
  public static void showContextMenu(ContextMenu menu, Node owner, InputEvent e)
  {
    double x, y;
    if (e instanceof ContextMenuEvent)
    {
      x = ((ContextMenuEvent)e).getScreenX();
      y = ((ContextMenuEvent)e).getScreenY();
    }
    else
    {
      x = ((MouseEvent)e).getScreenX();
      y = ((MouseEvent)e).getScreenY();
    }
    if (menu.isShowing()) menu.hide();
    Object anchor = owner != null ? owner : e.getSource();
    if (anchor instanceof Node) menu.show((Node)anchor, x, y);
    else if (anchor instanceof Scene) menu.show(((Scene)anchor).getWindow(), x, y);
    else menu.show((javafx.stage.Window)anchor, x, y);
    e.consume();
  }

  /** Shows the context menu at the event's screen point, anchored to the node the event came from. */
  public static void showContextMenu(ContextMenu menu, InputEvent e)
  {
    showContextMenu(menu, null, e);
  }

  public static void showMenu(ContextMenu menu, InputEvent e)
  {
    showContextMenu(menu, null, e);
  }

  // ---------------------------------------------------------------------------------------------
  // Messages and windows

  /** The window of an owner given as a window, a node or nothing. */
  private static javafx.stage.Window ownerWindow(Object owner)
  {
    if (owner instanceof javafx.stage.Window) return (javafx.stage.Window)owner;
    if (owner instanceof Node && ((Node)owner).getScene() != null) return ((Node)owner).getScene().getWindow();
    return null;
  }

  /**
   * Opens a message box on the JavaFX thread, above the owner when there is one, without blocking
   * the caller; the handler (if any) is called when the box is closed.
   */
  private static void showAlert(Alert.AlertType type, Object owner, String title, String message, EventHandler<ActionEvent> onClose)
  {
    runOnFxThread(() ->
    {
      Alert alert = new Alert(type);
      javafx.stage.Window window = ownerWindow(owner);
      if (window != null) alert.initOwner(window);
      alert.setTitle(title);
      alert.setHeaderText(null);
      alert.setContentText(message);
      alert.setResizable(true);
      if (onClose != null) alert.setOnHidden(e -> onClose.handle(new ActionEvent(alert, null)));
      alert.show();
    });
  }

  /** Shows an information message above the owner; the handler is called when it closes. */
  public static void showMessage(Object owner, String title, String message, EventHandler<ActionEvent> onClose)
  {
    showAlert(Alert.AlertType.INFORMATION, owner, title, message, onClose);
  }

  public static void showMessage(Object owner, String title, String message)
  {
    showMessage(owner, title, message, null);
  }

  public static void showMessage(String title, String message)
  {
    showMessage(null, title, message, null);
  }

  public static void showInfoDialog(Object owner, String title, String message, EventHandler<ActionEvent> onClose)
  {
    showMessage(owner, title, message, onClose);
  }

  public static void showInfoDialog(String title, String message)
  {
    showMessage(null, title, message, null);
  }

  public static void showInfoMessage(String title, String message)
  {
    showMessage(null, title, message, null);
  }

  /** Shows an error message above the owner; the handler is called when it closes. */
  public static void showErrorDialog(Object owner, String title, String message, EventHandler<ActionEvent> onClose)
  {
    showAlert(Alert.AlertType.ERROR, owner, title, message, onClose);
  }

  public static void showErrorDialog(String title, String message)
  {
    showErrorDialog(null, title, message, null);
  }

  public static void showErrorMessage(String title, String message)
  {
    showErrorDialog(null, title, message, null);
  }

  /** Shows a warning above the owner. */
  public static void showWarning(Object owner, String title, String message)
  {
    showAlert(Alert.AlertType.WARNING, owner, title, message, null);
  }

  public static void showWarning(String title, String message)
  {
    showWarning(null, title, message);
  }

  public static void showWarningAlert(String title, String message)
  {
    showWarning(null, title, message);
  }

  /** Brings a window back: un-minimizes it and shows it when it is hidden. */
  public static void restoreWindow(Stage stage)
  {
    if (stage.isIconified()) stage.setIconified(false);
    if (!stage.isShowing()) stage.show();
  }

  /**
   * The resource path of an image name: separators turned to '/', doubled ones and a leading './'
   * dropped, surrounding blanks trimmed. A blank name gives an empty path; null stays null.
   */
  public static String resolveImagePath(String name)
  {
    if (name == null) return null;
    String path = name.trim().replace('\\', '/');
    while (path.contains("//")) path = path.replace("//", "/");
    if (path.startsWith("./")) path = path.substring(2);
    return path;
  }

  // ---------------------------------------------------------------------------------------------
  // Interface sizes chosen in the settings

  /** The user-interface font size in pixels chosen in the settings; -1 for the platform default. */
  private static double fontSize = -1;

  /** Sets the user-interface font size in pixels; -1 (any size below 1) gives the platform default back. */
  public static void setFontSize(double size)
  {
    fontSize = size >= 1 ? size : -1;
  }

  /** The user-interface font size in pixels: the size chosen in the settings, else the platform default. */
  private static double uiFontSize()
  {
    return fontSize > 0 ? fontSize : javafx.scene.text.Font.getDefault().getSize();
  }

  /** Sets the size in pixels of toolbar and tab icons. */
  public static void setIconSize(int size)
  {
    iconSize = size;
  }

  // ---------------------------------------------------------------------------------------------
  // Theme and size steps chosen in the settings

  /**
   * Sets the dark-theme state under every name that code reads it by (darkTheme, darkMode,
   * isDarkTheme, isDarkUi).
   */
  public static void setDarkTheme(boolean dark)
  {
    darkTheme = darkMode = isDarkTheme = isDarkUi = dark;
  }

  /** The font and icon size step chosen in the settings. */
  private static Enums.FontIconSize fontIconSize = Enums.FontIconSize.DEFAULT;

  /** The font and icon size step chosen in the settings; DEFAULT until one is set. */
  public static Enums.FontIconSize getFontIconSize()
  {
    return fontIconSize;
  }

  /**
   * Sets the font and icon size step; null gives DEFAULT. The settings turn the step into the icon
   * and font sizes (setIconSize, setFontSize) when they apply their font styles.
   */
  public static void setFontIconSize(Enums.FontIconSize size)
  {
    fontIconSize = size == null ? Enums.FontIconSize.DEFAULT : size;
  }

  // ---------------------------------------------------------------------------------------------
  // Letting go of nodes

  /**
   * Releases a node and everything below it: each Destroyable node of the tree, the children
   * before their parent, has destroy() called. A null node does nothing.
   */
  public static void dispose(Node node)
  {
    if (node == null) return;
    if (node instanceof Parent) destroyChildren((Parent)node);
    if (node instanceof Destroyable) ((Destroyable)node).destroy();
  }

  public static void disposeNode(Node node)
  {
    dispose(node);
  }

  public static void destroyNode(Node node)
  {
    dispose(node);
  }

  /** Releases every child of the parent (see {@link #dispose(Node)}), but not the parent itself. */
  public static void destroyChildren(Parent parent)
  {
    if (parent == null) return;
    for (Node child : new java.util.ArrayList<>(parent.getChildrenUnmodifiable())) dispose(child);
  }

  // ---------------------------------------------------------------------------------------------
  // Messages

  /** Shows a warning above the owner; the handler is called when it closes. */
  public static void showWarningDialog(Object owner, String title, String message, EventHandler<ActionEvent> onClose)
  {
    showAlert(Alert.AlertType.WARNING, owner, title, message, onClose);
  }

  public static void showError(Object owner, String title, String message)
  {
    showErrorDialog(owner, title, message, null);
  }

  public static void showError(String title, String message)
  {
    showErrorDialog(null, title, message, null);
  }

  public static void showErrorAlert(String title, String message)
  {
    showErrorDialog(null, title, message, null);
  }

  public static void showInfo(String title, String message)
  {
    showMessage(null, title, message, null);
  }

  public static void showInfoAlert(String title, String message)
  {
    showMessage(null, title, message, null);
  }

  /** Opens the address in the system's web browser. */
  public static void browse(String url)
  {
    openUrl(url);
  }

  // ---------------------------------------------------------------------------------------------
  // Colours and fonts under further names

  public static javafx.scene.paint.Color fxColorRgb(int r, int g, int b) { return fxColor(r, g, b); }
  public static java.awt.Color rgbaColor(int r, int g, int b, int a) { return rgba(r, g, b, a); }
  public static javafx.scene.paint.Color toPaint(java.awt.Color c) { return toFxColor(c); }
  public static String toCssColor(java.awt.Color c) { return toCss(c); }
  public static String toCssColor(javafx.scene.paint.Color c) { return toCss(c); }
  public static String toCssFont(java.awt.Font f) { return toCss(f); }
  public static String toHexColor(java.awt.Color c) { return toHex(c); }
  public static String toHexColor(javafx.scene.paint.Color c) { return c == null ? null : toHex(toAwtColor(c)); }
  /** The colour as text that parseColor reads back ("#rrggbb", with "aa" when not opaque). */
  public static String colorToString(java.awt.Color c) { return toHex(c); }
  /** The text colour to use on bg: fg where it stands out enough, else black or white. */
  public static java.awt.Color textColorFor(java.awt.Color fg, java.awt.Color bg) { return contrastColor(fg, bg); }

  /** The text and icon colour of a dark (light text) or a light (dark text) theme. */
  public static javafx.scene.paint.Color foregroundColor(boolean dark)
  {
    return dark ? javafx.scene.paint.Color.rgb(230, 230, 230) : javafx.scene.paint.Color.rgb(30, 30, 30);
  }

  /** The background colour of a dark or a light theme. */
  public static java.awt.Color themeColor(boolean dark)
  {
    return dark ? java.awt.Color.BLACK : java.awt.Color.WHITE;
  }

  /** The colour with its red, green and blue parts multiplied by the factor (0.85 is 15% darker), each kept within 0..255; alpha is kept. */
  public static java.awt.Color scaleColor(java.awt.Color c, double factor)
  {
    if (c == null) return null;
    return new java.awt.Color(clamp((int)Math.round(c.getRed() * factor)), clamp((int)Math.round(c.getGreen() * factor)),
      clamp((int)Math.round(c.getBlue() * factor)), c.getAlpha());
  }

  /** The primary font where its family is installed, else the fallback font. */
  public static java.awt.Font createFontWithFallback(String family, int style, int size, String fallbackFamily, int fallbackStyle, int fallbackSize)
  {
    return createFont(family, style, size, fallbackFamily, fallbackStyle, fallbackSize);
  }

  /** The first font whose family is installed of the primary and the first fallback, else the second fallback. */
  public static java.awt.Font createFontWithFallback(String family, int style, int size, String fallbackFamily, int fallbackStyle, int fallbackSize,
    String fallbackFamily2, int fallbackStyle2, int fallbackSize2)
  {
    if (family != null && isFontAvailable(family)) return createFont(family, style, (float)size);
    return createFont(fallbackFamily, fallbackStyle, fallbackSize, fallbackFamily2, fallbackStyle2, fallbackSize2);
  }

  // ---------------------------------------------------------------------------------------------
  // Shapes

  /** The shape turned by the angle (radians) about the origin and then moved to x, y. */
  public static java.awt.Shape transformShape(Path2D shape, double angle, double x, double y)
  {
    AffineTransform at = AffineTransform.getTranslateInstance(x, y);
    at.rotate(angle);
    return at.createTransformedShape(shape);
  }

  /** As transformShape, as a polygon of whole-pixel corners. */
  public static java.awt.Polygon rotatePolygon(Path2D shape, double angle, double x, double y)
  {
    java.awt.Polygon p = new java.awt.Polygon();
    double[] pt = new double[6];
    for (PathIterator it = transformShape(shape, angle, x, y).getPathIterator(null, 0.5); !it.isDone(); it.next())
    {
      int type = it.currentSegment(pt);
      if (type == PathIterator.SEG_MOVETO || type == PathIterator.SEG_LINETO) p.addPoint((int)Math.round(pt[0]), (int)Math.round(pt[1]));
    }
    return p;
  }

  // ---------------------------------------------------------------------------------------------
  // Controls

  /** An editable spinner of doubles. */
  public static Spinner<Double> createSpinner(double value, double min, double max, double step)
  {
    return createDoubleSpinner(value, min, max, step);
  }

  /** Sets the range, step and value of a spinner (the value kept inside the range). */
  @SuppressWarnings("rawtypes")
  public static void resetSpinner(Spinner spinner, int value, int min, int max, int step)
  {
    configureSpinner(spinner, value, min, max, step);
  }

  /** Sets the spinner's value, rounded for a spinner of whole numbers; null does nothing. */
  @SuppressWarnings({ "rawtypes", "unchecked" })
  public static void setSpinnerValue(Spinner spinner, Number value)
  {
    if (value == null || spinner.getValueFactory() == null) return;
    SpinnerValueFactory f = spinner.getValueFactory();
    if (f instanceof SpinnerValueFactory.IntegerSpinnerValueFactory) f.setValue((int)Math.round(value.doubleValue()));
    else f.setValue(value.doubleValue());
  }

  /** Appends a menu item with the text and the action. */
  public static void addMenuAction(ObservableList<MenuItem> items, String text, EventHandler<ActionEvent> action)
  {
    addMenuItem(items, text, action);
  }

  /** A menu item with the text, the icon (or none) and the action; a checked item shows a tick. */
  public static MenuItem createMenuItem(String text, FXIcon icon, boolean checked, EventHandler<ActionEvent> action)
  {
    MenuItem mi;
    if (checked)
    {
      CheckMenuItem cmi = new CheckMenuItem(text);
      cmi.setSelected(true);
      mi = cmi;
    }
    else mi = new MenuItem(text);
    if (icon != null) mi.setGraphic(icon.getDefaultSizeNode());
    mi.setOnAction(action);
    return mi;
  }

  /** Whether the node lies inside the ancestor (or is the ancestor). */
  public static boolean isAncestor(Node ancestor, Node node)
  {
    for (Node n = node; n != null; n = n.getParent()) if (n == ancestor) return true;
    return false;
  }

  // ---------------------------------------------------------------------------------------------
  // Synthetic mouse events

  /**
   * A mouse-moved event at the screen point over the target, with the modifier keys of the key
   * event (none when it is null), so a handler can update what hovering shows (the cursor, say)
   * when no real mouse event comes. A null target, or one not in a window, gets the screen point.
   */
  public static MouseEvent createMouseEvent(Node target, javafx.geometry.Point2D screen, KeyEvent key)
  {
    javafx.geometry.Point2D local = target == null ? null : target.screenToLocal(screen);
    if (local == null) local = screen;
    boolean shift = key != null && key.isShiftDown(), ctrl = key != null && key.isControlDown();
    boolean alt = key != null && key.isAltDown(), meta = key != null && key.isMetaDown();
    return new MouseEvent(target, target, MouseEvent.MOUSE_MOVED, local.getX(), local.getY(), screen.getX(), screen.getY(), MouseButton.NONE, 0,
      shift, ctrl, alt, meta, false, false, false, true, false, false, null);
  }

  public static MouseEvent createMoveEvent(Node target, javafx.geometry.Point2D screen, KeyEvent key)
  {
    return createMouseEvent(target, screen, key);
  }

  /** Makes Escape in the field fire the (cancel) button. */
  public static void bindCancelButton(Node field, ButtonBase button)
  {
    field.addEventHandler(KeyEvent.KEY_PRESSED, e ->
    {
      if (e.getCode() != KeyCode.ESCAPE || button.isDisabled()) return;
      e.consume();
      button.fire();
    });
  }

  /** A menu item with the text, the icon (or none) and the action. */
  public static MenuItem createMenuItem(String text, FXIcon icon, EventHandler<ActionEvent> action)
  {
    return createMenuItem(text, icon, false, action);
  }

  /**
   * Selects in the combo box the option that is the value, or whose text is the value (a saved
   * server name, say); the selection stays as it is when no option matches.
   */
  @SuppressWarnings({ "rawtypes", "unchecked" })
  public static void selectValue(ComboBox combo, List options, Object value)
  {
    if (options == null || value == null) return;
    for (Object o : options)
    {
      if (o != null && (o.equals(value) || o.toString().equals(value.toString())))
      {
        combo.getSelectionModel().select(o);
        return;
      }
    }
  }

  // ---------------------------------------------------------------------------------------------
  // Colour lists (settings keep AWT colours, the editors FX colours)

  /** The AWT colours of the list as FX colours, in the same order. */
  public static List<javafx.scene.paint.Color> toFxColors(List colors)
  {
    List<javafx.scene.paint.Color> list = new ArrayList<>();
    for (Object c : colors) list.add(toFxColor((java.awt.Color) c));
    return list;
  }

  /** The FX colours of the list as AWT colours, in the same order, their opacity kept. */
  public static List<java.awt.Color> fromFxColors(List colors)
  {
    List<java.awt.Color> list = new ArrayList<>();
    for (Object c : colors) list.add(toAwtColor((javafx.scene.paint.Color) c));
    return list;
  }

  // ---------------------------------------------------------------------------------------------
  // Check items and action items of figure menus

  /** A check item with the text and the icon (or none) that runs the handler; it shows the selected state and is greyed out when not enabled. */
  public static MenuItem createCheckMenuItem(String text, FXIcon icon, boolean enabled, boolean selected, EventHandler<ActionEvent> handler)
  {
    CheckMenuItem item = new CheckMenuItem(text);
    item.setSelected(selected);
    item.setDisable(!enabled);
    if (icon != null) item.setGraphic(icon.getDefaultSizeNode());
    item.setOnAction(handler);
    return item;
  }

  /** Adds a menu item of the action (its name and icon) that runs the handler to the menu. */
  public static MenuItem addActionItem(ContextMenu menu, app.action.Action action, EventHandler<ActionEvent> handler)
  {
    MenuItem item = createMenuItem(action, handler);
    menu.getItems().add(item);
    return item;
  }

  // ---------------------------------------------------------------------------------------------
  // Context menus built item by item

  /** Adds to the context menu an item with the text, the icon (or none) and the action. */
  public static MenuItem addMenuItem(ContextMenu menu, String text, FXIcon icon, EventHandler<ActionEvent> action)
  {
    MenuItem item = createMenuItem(text, icon, action);
    menu.getItems().add(item);
    return item;
  }

  // ---------------------------------------------------------------------------------------------
  // Drawing scale, paused UI and dialog modality

  /** The user-interface scale: the font size in pixels over 13 (13 pixels is scale 1). */
  public static double getUIScale()
  {
    return uiFontSize() / 13.0;
  }

  /** The stroke with its width and dash pattern multiplied by scale; caps, joins and miter kept. */
  public static BasicStroke createStroke(BasicStroke s, double scale)
  {
    float f = (float)scale;
    float[] dash = s.getDashArray();
    if (dash == null) return new BasicStroke(s.getLineWidth() * f, s.getEndCap(), s.getLineJoin(), s.getMiterLimit());
    float[] scaled = new float[dash.length];
    for (int i = 0; i < dash.length; i++) scaled[i] = dash[i] * f;
    return new BasicStroke(s.getLineWidth() * f, s.getEndCap(), s.getLineJoin(), s.getMiterLimit(), scaled, s.getDashPhase() * f);
  }

  /** True while the main window is minimised: nothing of the UI is on screen then. */
  public static boolean isPaused()
  {
    Stage s = getMainStage();
    return s != null && s.isIconified();
  }

  /** Dialogs block their owner once the main window is showing; before that they stand alone. */
  public static boolean isDialogModal()
  {
    Stage s = getMainStage();
    return s != null && s.isShowing();
  }

  // ---------------------------------------------------------------------------------------------
  // Menus that are built on opening

  /** The window the user works in: the focused stage, else the main window. */
  public static <T extends Stage> T getActiveContext() { return getActiveStage(); }

  /**
   * Puts the shortcuts of the items (those of submenus too) on the window's scene, so they still
   * work there once the menu that built the items has closed and dropped them.
   */
  public static void updateMenuItems(List<MenuItem> items, Stage window)
  {
    if (window == null || window.getScene() == null) return;
    for (MenuItem mi : items) {
      if (mi instanceof Menu) updateMenuItems(((Menu)mi).getItems(), window);
      else if (mi.getAccelerator() != null) window.getScene().getAccelerators().put(mi.getAccelerator(), mi::fire);
    }
  }

  // ---------------------------------------------------------------------------------------------
  // Tabs (s4settings)

  /** Refreshes the node that a tab of the pane shows (where it is Refreshable), so the tab shows its current state; a node in no tab of the pane is left alone. */
  public static void updateTab(TabPane tabPane, Node content)
  {
    for (Tab tab : tabPane.getTabs())
    {
      if (tab.getContent() == content)
      {
        if (content instanceof com.melsanex.platform.ui.util.Refreshable r) r.refresh();
        return;
      }
    }
  }

  // ---------------------------------------------------------------------------------------------
  // Contrast of a mark against its background

  /** How far a colour drawn over bg stands out from bg in brightness, its alpha counted. */
  private static double contrastOver(java.awt.Color c, java.awt.Color bg)
  {
    return Math.abs(luminance(c) - luminance(bg)) * c.getAlpha() / 255.0;
  }

  /**
   * The colour to draw a mark in on bg: def where it stands out enough from bg, else whichever of
   * the two others stands out more (alpha counted). With no background def is kept.
   */
  public static java.awt.Color pickContrastColor(java.awt.Color def, java.awt.Color bg, java.awt.Color alt1, java.awt.Color alt2)
  {
    if (bg == null) return def;
    if (def != null && contrastOver(def, bg) >= 60) return def;
    if (alt1 == null) return alt2;
    if (alt2 == null) return alt1;
    return contrastOver(alt1, bg) >= contrastOver(alt2, bg) ? alt1 : alt2;
  }

  // ---------------------------------------------------------------------------------------------
  // Spinner validation

  /** Keeps the button disabled while the text typed into any of the spinners is not a value its factory accepts. */
  public static void bindValidation(ButtonBase button, Spinner... spinners)
  {
    Runnable check = () -> {
      boolean invalid = false;
      for (Spinner s : spinners)
      {
        if (s.getValueFactory() == null) continue;
        try
        {
          if (s.getValueFactory().getConverter().fromString(s.getEditor().getText()) == null) invalid = true;
        }
        catch (RuntimeException e)
        {
          invalid = true;
        }
      }
      button.setDisable(invalid);
    };
    for (Spinner s : spinners)
      s.getEditor().textProperty().addListener((o, oldText, newText) -> check.run());
    check.run();
  }

  // ---------------------------------------------------------------------------------------------
  // Menu items of actions

  /** A menu item with the action's name and icon that runs the handler; disabled while the action is not allowed. */
  public static MenuItem createMenuItem(app.action.Action action, EventHandler<ActionEvent> handler)
  {
    MenuItem item = createMenuItem(action.getName(), action.getIcon(), handler);
    if (!action.isAllowed()) item.setDisable(true);
    return item;
  }

  /** A menu item with the text that runs the handler. */
  public static MenuItem createMenuItem(String text, EventHandler<ActionEvent> handler)
  {
    return createMenuItem(text, (FXIcon) null, handler);
  }
}
