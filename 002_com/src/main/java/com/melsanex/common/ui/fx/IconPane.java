/*
 * Draws a fixed-size icon from SVG path strings, with one filled SVGPath layer stacked in the pane
 * for each non-empty path, and can render the result to an image. Each layer's scale is bound to
 * the pane's current size, so resizing the pane rescales the artwork. toImage snapshots the pane
 * into a synchronized cache that every instance shares.
 */
package com.melsanex.common.ui.fx;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXIcon;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.SnapshotParameters;
import javafx.scene.image.Image;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.shape.SVGPath;

public class IconPane extends StackPane
{
  private String cacheKey;
  private FXIcon icon;
  private static Map imageCache = Collections.synchronizedMap(new HashMap());

  public IconPane(String cacheKey, List paths, List fills, int w, int h)
  {
    for (int i=0; i < paths.size(); i++)
    {
      String path = (String)paths.get(i);
      if (Util.isEmpty(path))
        continue;
      // Fills are matched to paths by index, counting skipped empty paths, and a missing or null
      // fill falls back to UIUtil's default color for that index.
      Paint fill = (i >= fills.size() ? null : (Paint)fills.get(i));
      if (fill == null) fill = UIUtil.getDefaultColor(i);
      addPath(path, fill, w, h);
    }    
    setSize(w, h);
    this.cacheKey = cacheKey;
    // Each fill's string form is appended, so panes with the same key but different fills get
    // separate cache entries; a null entry appends "null".
    for (Paint p : (List<Paint>)fills)
      this.cacheKey += ":"+p;
  }
  
  public FXIcon getIcon() { return icon; }
  public void setIcon(FXIcon icon) { this.icon = icon; }
  
  public void setSize(int w, int h)
  {
    setMinSize(w, h);
    setPrefSize(w, h);
    setMaxSize(w, h);
  }
  
  private void addPath(String path, Paint fill, int w, int h)
  {
    if (Util.isEmpty(path)) return;
    // The zero-size subpaths at 0,0 and w,h stretch every layer's bounds to the full w by h box,
    // so all layers scale alike; with w=16 and a pane 32 wide, the scale is 2.
    String content = "M 0 0 z " + path + " M " + w + " " + h + " z";
    SVGPath p = new SVGPath();
    p.setContent(content);
    p.setStrokeWidth(0);
    p.setStroke(null);
    p.setFill(fill);
    getChildren().add(p);
    p.scaleXProperty().bind(widthProperty().divide(w));
    p.scaleYProperty().bind(heightProperty().divide(h));
  }
  
  public Image toImage(boolean allowCache)
  {
    // The key includes the current size and the flag, so one pane shown at several sizes gets
    // several entries; key "k" at 16 by 16 with true gives "k16.0:16.0:true".
    String key = cacheKey+getWidth()+":"+getHeight()+":"+allowCache;
    Image img = (Image)imageCache.get(key);
    if (img != null) return img;
    SnapshotParameters p = new SnapshotParameters();
    p.setFill(Color.TRANSPARENT);
    // On failure nothing is cached and null is returned, so a later call tries the snapshot again.
    try { img = snapshot(p, null); }
    catch(Throwable t)
    { 
      t.printStackTrace();
      return null; 
    }
    imageCache.put(key, img);
    return img;
  }
}
