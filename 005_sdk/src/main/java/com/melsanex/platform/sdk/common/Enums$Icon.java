package com.melsanex.platform.sdk.common;

import com.melsanex.common.ui.fx.j;

import javafx.scene.Node;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;

//@formatter:off
public enum Enums$Icon 
{ 
  SINE_WAVE("M 9 2 C 6.6139167 2 4.6066408 3.0786782 3.3007812 4.5449219 C 1.9949217 6.0111655 1.2713688 7.7852634 0.80664062 9.46875 C -0.1228157 12.835723 0 16.0625 0 16.0625 A 2 2 0 0 0 2.0625 18 A 2 2 0 0 0 4 15.9375 C 4 15.9375 3.9352597 13.164277 4.6621094 10.53125 C 5.0255342 9.2147366 5.5910368 7.9888345 6.2890625 7.2050781 C 6.9870882 6.4213218 7.6986954 6 9 6 C 10.301305 6 11.012912 6.4213218 11.710938 7.2050781 C 12.408963 7.9888345 12.974466 9.2147366 13.337891 10.53125 C 14.06474 13.164277 14 15.9375 14 15.9375 C 14 15.9375 13.877184 19.164277 14.806641 22.53125 C 15.271369 24.214737 15.994922 25.988834 17.300781 27.455078 C 18.606641 28.921322 20.613917 30 23 30 C 25.386083 30 27.393359 28.921322 28.699219 27.455078 C 30.005078 25.988834 30.728631 24.214737 31.193359 22.53125 C 32.122816 19.164277 32 15.9375 32 15.9375 A 2 2 0 0 0 29.9375 14 A 2 2 0 0 0 28 16.0625 C 28 16.0625 28.06474 18.835723 27.337891 21.46875 C 26.974466 22.785263 26.408963 24.011166 25.710938 24.794922 C 25.012912 25.578678 24.301305 26 23 26 C 21.698695 26 20.987088 25.578678 20.289062 24.794922 C 19.591037 24.011166 19.025534 22.785263 18.662109 21.46875 C 17.93526 18.835723 18 16.0625 18 16.0625 C 18 16.0625 18.122816 12.835723 17.193359 9.46875 C 16.728631 7.7852634 16.005078 6.0111655 14.699219 4.5449219 C 13.393359 3.0786782 11.386083 2 9 2 z", 32), 
  SHIFT("M10 22h22v4h-22v5l-7-7 7-7v5z M22 10h-22v-4h22v-5l7 7-7 7z", 32), 
  BRIGHTNESS_CONTRAST("M16 8c-4.418 0-8 3.582-8 8s3.582 8 8 8 8-3.582 8-8-3.582-8-8-8zM16 21v-10c2.757 0 5 2.243 5 5s-2.243 5-5 5zM16 26c1.105 0 2 0.895 2 2v2c0 1.105-0.895 2-2 2s-2-0.895-2-2v-2c0-1.105 0.895-2 2-2zM16 6c-1.105 0-2-0.895-2-2v-2c0-1.105 0.895-2 2-2s2 0.895 2 2v2c0 1.105-0.895 2-2 2zM30 14c1.105 0 2 0.895 2 2s-0.895 2-2 2h-2c-1.105 0-2-0.895-2-2s0.895-2 2-2h2zM6 16c0 1.105-0.895 2-2 2h-2c-1.105 0-2-0.895-2-2s0.895-2 2-2h2c1.105 0 2 0.895 2 2zM25.899 23.071l1.414 1.414c0.781 0.781 0.781 2.047 0 2.828s-2.047 0.781-2.828 0l-1.414-1.414c-0.781-0.781-0.781-2.047 0-2.828s2.047-0.781 2.828 0zM6.101 8.929l-1.414-1.414c-0.781-0.781-0.781-2.047 0-2.828s2.047-0.781 2.828 0l1.414 1.414c0.781 0.781 0.781 2.047 0 2.828s-2.047 0.781-2.828 0zM25.899 8.929c-0.781 0.781-2.047 0.781-2.828 0s-0.781-2.047 0-2.828l1.414-1.414c0.781-0.781 2.047-0.781 2.828 0s0.781 2.047 0 2.828l-1.414 1.414zM6.101 23.071c0.781-0.781 2.047-0.781 2.828 0s0.781 2.047 0 2.828l-1.414 1.414c-0.781 0.781-2.047 0.781-2.828 0s-0.781-2.047 0-2.828l1.414-1.414z", 32), 
  /**
   * path2 is null, so only the first and third shapes are drawn.
   */
  ENLARGE_CIRCLE("M 18 2 A 12 12 0 0 0 6 14 A 12 12 0 0 0 6.0097656 14.511719 A 9 9 0 0 1 9 14 A 9 9 0 0 1 18 23 A 9 9 0 0 1 17.490234 25.988281 A 12 12 0 0 0 18 26 A 12 12 0 0 0 30 14 A 12 12 0 0 0 18 2 z", null, "M 16,23 A 7,7 0 0 1 9,30 7,7 0 0 1 2,23 7,7 0 0 1 9,16 7,7 0 0 1 16,23 Z", 32), 
  CONTRAST("M16 0c-8.837 0-16 7.163-16 16s7.163 16 16 16 16-7.163 16-16-7.163-16-16-16zM4 16c0-6.627 5.373-12 12-12v24c-6.627 0-12-5.373-12-12z", 32), 
  OPACITY("M6 14.016h12q0-2.578-1.781-4.359l-4.219-4.406-4.219 4.359q-1.781 1.781-1.781 4.406zM17.672 8.016q2.344 2.344 2.344 5.625 0 3.328-2.344 5.672-0.984 0.984-2.648 1.664t-3.023 0.68-3.023-0.68-2.648-1.664q-2.344-2.344-2.344-5.672 0-1.359 0.68-3t1.664-2.625l5.672-5.672z", 24), 
  ARROW_RIGHT("m 1,6 8,0 0,-4 6,6 -6,6 0,-4 -8,0 0,-4 z"), 
  ARROW_LEFT("m 15,6 -8,0 0,-4 -6,6 6,6 0,-4 8,0 0,-4 z"), 
  ARROW_UP("m 6,15 0,-8 -4,0 6,-6 6,6 -4,0 0,8 -4,0 z"), 
  ARROW_DOWN("M 6 1 L 6 9 L 2 9 L 8 15 L 14 9 L 10 9 L 10 1 L 6 1 z");
  
  private String path1, path2, path3, path4;
  /**
   * These defaults are overwritten by every constructor, since each one ends in a constructor that
   * assigns both.
   */
  private int width=16, height=16;
  private Color c1, c2, c3, c4;
  
  Enums$Icon(String path1) 
    { this(path1, 16, 16); }
  
  Enums$Icon(String path1, int both) 
    { this(path1, both, both); }
  
  /**
   * A single-path icon; a 32 passed here sets the viewbox, e.g. SINE_WAVE is 32x32 while the
   * arrows default to 16x16.
   */
  Enums$Icon(String path1, int width, int height) 
  { 
    this.path1 = path1;
    this.width = width;
    this.height = height;
  }
  
  /**
   * The two-path forms delegate to the six-argument constructor with null for paths three and
   * four.
   */
  Enums$Icon(String path1, String path2) 
    { this(path1, path2, null, null, 16, 16); }
  
  Enums$Icon(String path1, String path2, int both) 
    { this(path1, path2, null, null, both, both); }
  
  /**
   * The color constructors chain first, so their assignments land after the paths and size are
   * set.
   */
  Enums$Icon(String path1, Color c1) 
  { 
    this(path1);
    this.c1 = c1;
  }
  
  Enums$Icon(String path1, String path2, Color c1, Color c2) 
  { 
    this(path1, path2);
    this.c1 = c1;
    this.c2 = c2; 
  }
  
  Enums$Icon(String path1, String path2, String path3, Color c1, Color c2, Color c3) 
  { 
    this(path1, path2, path3);
    this.c1 = c1;
    this.c2 = c2; 
    this.c3 = c3; 
  }
  
  Enums$Icon(String path1, String path2, int width, int height) 
    { this(path1, path2, null, null, width, height); }
  
  Enums$Icon(String path1, String path2, String path3) 
    { this(path1, path2, path3, null, 16, 16); }
  
  Enums$Icon(String path1, String path2, String path3, int both) 
    { this(path1, path2, path3, null, both, both); }
  
  Enums$Icon(String path1, String path2, String path3, int width, int height) 
    { this(path1, path2, path3, null, width, height); }
  
  Enums$Icon(String path1, String path2, String path3, String path4) 
    { this(path1, path2, path3, path4, 16, 16); }
  
  Enums$Icon(String path1, String path2, String path3, String path4, int width, int height) 
  { 
    this.path1 = path1;
    this.path2 = path2;
    this.path3 = path3;
    this.path4 = path4;
    this.width = width;
    this.height = height;
  }
  
  public Node get() { return get(16); }
  public Node get(int c) { return get(c1, c2, c3, c4, c, c); }
  /**
   * Null paints fall back to the constant's own colors. this.width and this.height are the
   * drawing's native size, while width and height are the size to render at, applied afterwards
   * through a().
   */
  public Node get(Paint pc1, Paint pc2, Paint pc3, Paint pc4, int width, int height) 
  { 
    // An icon with no path at all yields null, so callers of get() must handle null.
    if (path1 == null && path2 == null && path3 == null && path4 == null)
      return null;
    
    var icon = new j("MICON;" + name(), path1, path2, path3, path4, pc1==null?c1:pc1, pc2==null?c2:pc2, 
        pc3==null?c3:pc3, pc4==null?c4:pc4, this.width, this.height);
    icon.a(width, height);
    return icon; 
  }
}
//@formatter:on
