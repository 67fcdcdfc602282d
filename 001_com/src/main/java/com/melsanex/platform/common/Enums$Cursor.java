package com.melsanex.platform.common;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.ImageCursor;
import javafx.scene.image.Image;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.ImageLoader;
import com.melsanex.common.ui.fx.CursorSource;
import com.melsanex.common.ui.fx.IconView;

/**
 * Each constant draws its cursor one of three ways: a built-in JavaFX cursor, an image file with
 * hotspot x/y, or up to four layered paths with optional colors.
 */
public enum Enums$Cursor implements CursorSource
{
  ;

  private String imagePath;
  private List paths;
  private List colors;
  private double x, y;
  private int baseSize;
  private javafx.scene.Cursor builtInCursor;
  
  private Enums$Cursor(javafx.scene.Cursor cursor)
  {
    builtInCursor = cursor;
  }
  
  private Enums$Cursor(String imagePath, double x, double y)
  {
    this.imagePath = imagePath;
    this.x = x;
    this.y = y;
  }

  private Enums$Cursor(double x, double y, String path1)
  {
    this(x, y, path1, (Color)null);
  }

  private Enums$Cursor(double x, double y, String path1, Color color1)
  {
    // Layered cursors default to a 32-pixel base size; unused path and color slots are passed as
    // null.
    this(x, y, 32, path1, color1, null, null, null, null, null, null);
  }

  private Enums$Cursor(double x, double y, String path1, String path2)
  {
    this(x, y, 32, path1, null, path2, null, null, null, null, null);
  }

  private Enums$Cursor(double x, double y, String path1, String path2, String path3)
  {
    this(x, y, 32, path1, null, path2, null, path3, null, null, null);
  }

  private Enums$Cursor(double x, double y, String path1, String path2, String path3, String path4)
  {
    this(x, y, 32, path1, null, path2, null, path3, null, path4, null);
  }

  private Enums$Cursor(double x, double y, String path1, Color color1, String path2, Color color2)
  {
    this(x, y, 32, path1, color1, path2, color2, null, null, null, null);
  }

  private Enums$Cursor(double x, double y, String path1, Color color1, String path2, Color color2, String path3, Color color3)
  {
    this(x, y, 32, path1, color1, path2, color2, path3, color3, null, null);
  }

  private Enums$Cursor(double x, double y, String path1, Color color1, String path2, Color color2, String path3, Color color3, String path4, Color color4)
  {
    this(x, y, 32, path1, color1, path2, color2, path3, color3, path4, color4);
  }

  private Enums$Cursor(double x, double y, int baseSize, String path1, Color color1, String path2, Color color2, String path3, Color color3, String path4, Color color4)
  {
    this.x = x;
    this.y = y;
    this.baseSize = baseSize;
    // Paths and colors always hold four entries each, so a color stays paired with the path at the
    // same index even when some slots are null.
    paths = CommonUtils.arrayToList(new String[] {path1, path2, path3, path4});
    colors = CommonUtils.arrayToList(new Paint[] {color1, color2, color3, color4});
  }

  /** Convenience method without custom colors. */
  @Override
  public javafx.scene.Cursor get(boolean dark) { return get(dark, null, null, null, null); }
  public javafx.scene.Cursor get(boolean dark, Color c1, Color c2, Color c3, Color c4)
  {
    if (builtInCursor != null) return builtInCursor;
    // lastFail is per constant, so a failure suppresses only this cursor, and for 60000 ms it
    // returns the default cursor instead of retrying.
    if (System.currentTimeMillis() - lastFail < 60000) return javafx.scene.Cursor.DEFAULT; // Temporarily OFF if there was a fail
    // With native cursor support each call builds a fresh cursor, so the color arguments need no
    // cache key.
    if (CommonUtils.isNativeCursorSupported())
    { // Not cached
      ImageCursor cursor = createCursor(dark, c1, c2, c3, c4);
      if (cursor == null)
      { // Fail.  Disable for a minute
        lastFail = System.currentTimeMillis();
        return javafx.scene.Cursor.DEFAULT;
      }
      else return cursor;
    }
    else
    { // Cached per color combination
      // Null colors appear as "null" in the key, so the plain get() call shares the entry
      // "null:null:null:null".
      String key = c1+":"+c2+":"+c3+":"+c4;
      Map m = (dark ? cachedCursorDark : cachedCursor);
      if (m.get(key) != null) return (javafx.scene.Cursor)m.get(key);
      ImageCursor cursor = createCursor(dark, c1, c2, c3, c4);
      // A null result is cached too, so after the 60-second pause this combination keeps returning
      // the default cursor without another attempt.
      m.put(key, cursor);          // Cache
      if (cursor == null)
      { // Fail.  Disable for a minute
        lastFail = System.currentTimeMillis();
        return javafx.scene.Cursor.DEFAULT;
      }
      else return cursor;
    }
  }

  /** Create the cursor from layered paths or from an image file */
  private ImageCursor createCursor(boolean dark, Color c1, Color c2, Color c3, Color c4)
  {
    if (!CommonUtils.isEmpty((Collection)paths))
    { // Layer icon
      try
      {
        // The icon is rendered at the base size, 48 and 64 pixels so chooseBestCursor can pick the
        // size closest to what the platform supports.
        IconView iv = new IconView("MCURSOR;"+name(), paths, colors, baseSize, baseSize);
        iv.resize(baseSize, baseSize);
        Image img1 = iv.toImage(dark);
        iv.resize(48, 48);
        Image img2 = iv.toImage(dark);
        iv.resize(64, 64);
        Image img3 = iv.toImage(dark);
        return ImageCursor.chooseBestCursor(new Image[] {img1, img2, img3}, x, y);
      }
      catch (Exception ex) { /* ignore */ }
    }
    else
    { // Image based
      if (dark)
      {
        try
        { // Try to load light version
          // For "a/b.png" this loads "a/b_light.png"; a path without a dot makes lastIndexOf
          // return -1 and substring throw, which falls through to the normal image.
          String path = imagePath.substring(0, imagePath.lastIndexOf('.'))+"_light"+imagePath.substring(imagePath.lastIndexOf('.'));
          Image img1 = ImageLoader.loadImage(path);
          if (img1 != null)
          {
            Image img2 = ImageLoader.loadImage(path, 48, 48);
            Image img3 = ImageLoader.loadImage(path, 64, 64);
            return ImageCursor.chooseBestCursor(new Image[] {img1, img2, img3}, x, y);
          }
        }
        catch (Throwable t) { t.printStackTrace(); }
      }
      
      Image img1 = ImageLoader.loadImage(imagePath);
      Image img2 = ImageLoader.loadImage(imagePath, 48, 48);
      Image img3 = ImageLoader.loadImage(imagePath, 64, 64);
      return ImageCursor.chooseBestCursor(new Image[] {img1, img2, img3}, x, y);
    }
    // Reached only when building the layered icon throws; the caller treats null as a failure.
    return null;
  }
  
  // These keep cursors around for reuse for efficiency
  private Map cachedCursorDark = new HashMap();
  private Map cachedCursor = new HashMap();
  private long lastFail;
  
  public static Enums$Cursor getMoveCursor()
  {
    // SELECT_MOVE is used where native cursors work, otherwise MOVE.
    return CommonUtils.isNativeCursorSupported() ? SELECT_MOVE : MOVE;
  }
}
