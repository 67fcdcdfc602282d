package com.melsanex.common;

import java.awt.Color;
import com.melsanex.common.ui.RgbColor;

/**
 * This interface defines constants for many additional colors.
 * <p>
 * <center>
 * <table border="1" cellpadding="2" cellspacing="0">
 * <tr><td>INDIAN_RED</td><td><div style="background-color:#CD5C5C;width:72px">&nbsp;</div></td></tr>
 * <tr><td>LIGHT_CORAL</td><td><div style="background-color:#F08080;width:72px">&nbsp;</div></td></tr>
 * <tr><td>SALMON</td><td><div style="background-color:#FA8072;width:72px">&nbsp;</div></td></tr>
 * <tr><td>DARK_SALMON</td><td><div style="background-color:#E9967A;width:72px">&nbsp;</div></td></tr>
 * <tr><td>LIGHT_SALMON</td><td><div style="background-color:#FFA07A;width:72px">&nbsp;</div></td></tr>
 * <tr><td>CRIMSON</td><td><div style="background-color:#DC143C;width:72px">&nbsp;</div></td></tr>
 * <tr><td>RED</td><td><div style="background-color:#FF0000;width:72px">&nbsp;</div></td></tr>
 * <tr><td>FIRE_BRICK</td><td><div style="background-color:#B22222;width:72px">&nbsp;</div></td></tr>
 * <tr><td>DARK_RED</td><td><div style="background-color:#8B0000;width:72px">&nbsp;</div></td></tr>
 * <tr><td>PINK</td><td><div style="background-color:#FFC0CB;width:72px">&nbsp;</div></td></tr>
 * <tr><td>LIGHT_PINK</td><td><div style="background-color:#FFB6C1;width:72px">&nbsp;</div></td></tr>
 * <tr><td>HOT_PINK</td><td><div style="background-color:#FF69B4;width:72px">&nbsp;</div></td></tr>
 * <tr><td>DEEP_PINK</td><td><div style="background-color:#FF1493;width:72px">&nbsp;</div></td></tr>
 * <tr><td>MEDIUM_VIOLET_RED</td><td><div style="background-color:#C71585;width:72px">&nbsp;</div></td></tr>
 * <tr><td>PALE_VIOLET_RED</td><td><div style="background-color:#DB7093;width:72px">&nbsp;</div></td></tr>
 * <tr><td>CORAL</td><td><div style="background-color:#FF7F50;width:72px">&nbsp;</div></td></tr>
 * <tr><td>TOMATO</td><td><div style="background-color:#FF6347;width:72px">&nbsp;</div></td></tr>
 * <tr><td>ORANGE_RED</td><td><div style="background-color:#FF4500;width:72px">&nbsp;</div></td></tr>
 * <tr><td>DARK_ORANGE</td><td><div style="background-color:#FF8C00;width:72px">&nbsp;</div></td></tr>
 * <tr><td>ORANGE</td><td><div style="background-color:#FFA500;width:72px">&nbsp;</div></td></tr>
 * <tr><td>GOLD</td><td><div style="background-color:#FFD700;width:72px">&nbsp;</div></td></tr>
 * <tr><td>YELLOW</td><td><div style="background-color:#FFFF00;width:72px">&nbsp;</div></td></tr>
 * <tr><td>LIGHT_YELLOW</td><td><div style="background-color:#FFFFE0;width:72px">&nbsp;</div></td></tr>
 * <tr><td>LEMON_CHIFFON</td><td><div style="background-color:#FFFACD;width:72px">&nbsp;</div></td></tr>
 * <tr><td>LIGHT_GOLDENROD_YELLOW</td><td><div style="background-color:#FAFAD2;width:72px">&nbsp;</div></td></tr>
 * <tr><td>PAPAYA_WHIP</td><td><div style="background-color:#FFEFD5;width:72px">&nbsp;</div></td></tr>
 * <tr><td>MOCCASIN</td><td><div style="background-color:#FFE4B5;width:72px">&nbsp;</div></td></tr>
 * <tr><td>PEACH_PUFF</td><td><div style="background-color:#FFDAB9;width:72px">&nbsp;</div></td></tr>
 * <tr><td>PALE_GOLDENROD</td><td><div style="background-color:#EEE8AA;width:72px">&nbsp;</div></td></tr>
 * <tr><td>KHAKI</td><td><div style="background-color:#F0E68C;width:72px">&nbsp;</div></td></tr>
 * <tr><td>DARK_KHAKI</td><td><div style="background-color:#BDB76B;width:72px">&nbsp;</div></td></tr>
 * <tr><td>LAVENDER</td><td><div style="background-color:#E6E6FA;width:72px">&nbsp;</div></td></tr>
 * <tr><td>THISTLE</td><td><div style="background-color:#D8BFD8;width:72px">&nbsp;</div></td></tr>
 * <tr><td>PLUM</td><td><div style="background-color:#DDA0DD;width:72px">&nbsp;</div></td></tr>
 * <tr><td>VIOLET</td><td><div style="background-color:#EE82EE;width:72px">&nbsp;</div></td></tr>
 * <tr><td>ORCHID</td><td><div style="background-color:#DA70D6;width:72px">&nbsp;</div></td></tr>
 * <tr><td>FUCHSIA</td><td><div style="background-color:#FF00FF;width:72px">&nbsp;</div></td></tr>
 * <tr><td>MAGENTA</td><td><div style="background-color:#FF00FF;width:72px">&nbsp;</div></td></tr>
 * <tr><td>MEDIUM_ORCHID</td><td><div style="background-color:#BA55D3;width:72px">&nbsp;</div></td></tr>
 * <tr><td>MEDIUM_PURPLE</td><td><div style="background-color:#9370DB;width:72px">&nbsp;</div></td></tr>
 * <tr><td>AMETHYST</td><td><div style="background-color:#9966CC;width:72px">&nbsp;</div></td></tr>
 * <tr><td>BLUE_VIOLET</td><td><div style="background-color:#8A2BE2;width:72px">&nbsp;</div></td></tr>
 * <tr><td>DARK_VIOLET</td><td><div style="background-color:#9400D3;width:72px">&nbsp;</div></td></tr>
 * <tr><td>DARK_ORCHID</td><td><div style="background-color:#9932CC;width:72px">&nbsp;</div></td></tr>
 * <tr><td>DARK_MAGENTA</td><td><div style="background-color:#8B008B;width:72px">&nbsp;</div></td></tr>
 * <tr><td>PURPLE</td><td><div style="background-color:#800080;width:72px">&nbsp;</div></td></tr>
 * <tr><td>INDIGO</td><td><div style="background-color:#4B0082;width:72px">&nbsp;</div></td></tr>
 * <tr><td>SLATE_BLUE</td><td><div style="background-color:#6A5ACD;width:72px">&nbsp;</div></td></tr>
 * <tr><td>DARK_SLATE_BLUE</td><td><div style="background-color:#483D8B;width:72px">&nbsp;</div></td></tr>
 * <tr><td>MEDIUM_SLATE_BLUE</td><td><div style="background-color:#7B68EE;width:72px">&nbsp;</div></td></tr>
 * <tr><td>GREEN_YELLOW</td><td><div style="background-color:#ADFF2F;width:72px">&nbsp;</div></td></tr>
 * <tr><td>CHARTREUSE</td><td><div style="background-color:#7FFF00;width:72px">&nbsp;</div></td></tr>
 * <tr><td>LAWN_GREEN</td><td><div style="background-color:#7CFC00;width:72px">&nbsp;</div></td></tr>
 * <tr><td>LIME</td><td><div style="background-color:#00FF00;width:72px">&nbsp;</div></td></tr>
 * <tr><td>LIME_GREEN</td><td><div style="background-color:#32CD32;width:72px">&nbsp;</div></td></tr>
 * <tr><td>PALE_GREEN</td><td><div style="background-color:#98FB98;width:72px">&nbsp;</div></td></tr>
 * <tr><td>LIGHT_GREEN</td><td><div style="background-color:#90EE90;width:72px">&nbsp;</div></td></tr>
 * <tr><td>MEDIUM_SPRING_GREEN</td><td><div style="background-color:#00FA9A;width:72px">&nbsp;</div></td></tr>
 * <tr><td>SPRING_GREEN</td><td><div style="background-color:#00FF7F;width:72px">&nbsp;</div></td></tr>
 * <tr><td>MEDIUM_SEA_GREEN</td><td><div style="background-color:#3CB371;width:72px">&nbsp;</div></td></tr>
 * <tr><td>SEA_GREEN</td><td><div style="background-color:#2E8B57;width:72px">&nbsp;</div></td></tr>
 * <tr><td>FOREST_GREEN</td><td><div style="background-color:#228B22;width:72px">&nbsp;</div></td></tr>
 * <tr><td>GREEN</td><td><div style="background-color:#008000;width:72px">&nbsp;</div></td></tr>
 * <tr><td>DARK_GREEN</td><td><div style="background-color:#006400;width:72px">&nbsp;</div></td></tr>
 * <tr><td>YELLOW_GREEN</td><td><div style="background-color:#9ACD32;width:72px">&nbsp;</div></td></tr>
 * <tr><td>OLIVE_DRAB</td><td><div style="background-color:#6B8E23;width:72px">&nbsp;</div></td></tr>
 * <tr><td>OLIVE</td><td><div style="background-color:#808000;width:72px">&nbsp;</div></td></tr>
 * <tr><td>DARK_OLIVE_GREEN</td><td><div style="background-color:#556B2F;width:72px">&nbsp;</div></td></tr>
 * <tr><td>MEDIUM_AQUAMARINE</td><td><div style="background-color:#66CDAA;width:72px">&nbsp;</div></td></tr>
 * <tr><td>DARK_SEA_GREEN</td><td><div style="background-color:#8FBC8F;width:72px">&nbsp;</div></td></tr>
 * <tr><td>LIGHT_SEA_GREEN</td><td><div style="background-color:#20B2AA;width:72px">&nbsp;</div></td></tr>
 * <tr><td>DARK_CYAN</td><td><div style="background-color:#008B8B;width:72px">&nbsp;</div></td></tr>
 * <tr><td>TEAL</td><td><div style="background-color:#008080;width:72px">&nbsp;</div></td></tr>
 * <tr><td>AQUA</td><td><div style="background-color:#00FFFF;width:72px">&nbsp;</div></td></tr>
 * <tr><td>CYAN</td><td><div style="background-color:#00FFFF;width:72px">&nbsp;</div></td></tr>
 * <tr><td>LIGHT_CYAN</td><td><div style="background-color:#E0FFFF;width:72px">&nbsp;</div></td></tr>
 * <tr><td>PALE_TURQUOISE</td><td><div style="background-color:#AFEEEE;width:72px">&nbsp;</div></td></tr>
 * <tr><td>AQUAMARINE</td><td><div style="background-color:#7FFFD4;width:72px">&nbsp;</div></td></tr>
 * <tr><td>TURQUOISE</td><td><div style="background-color:#40E0D0;width:72px">&nbsp;</div></td></tr>
 * <tr><td>MEDIUM_TURQUOISE</td><td><div style="background-color:#48D1CC;width:72px">&nbsp;</div></td></tr>
 * <tr><td>DARK_TURQUOISE</td><td><div style="background-color:#00CED1;width:72px">&nbsp;</div></td></tr>
 * <tr><td>CADET_BLUE</td><td><div style="background-color:#5F9EA0;width:72px">&nbsp;</div></td></tr>
 * <tr><td>STEEL_BLUE</td><td><div style="background-color:#4682B4;width:72px">&nbsp;</div></td></tr>
 * <tr><td>LIGHT_STEEL_BLUE</td><td><div style="background-color:#B0C4DE;width:72px">&nbsp;</div></td></tr>
 * <tr><td>POWDER_BLUE</td><td><div style="background-color:#B0E0E6;width:72px">&nbsp;</div></td></tr>
 * <tr><td>LIGHT_BLUE</td><td><div style="background-color:#ADD8E6;width:72px">&nbsp;</div></td></tr>
 * <tr><td>SKY_BLUE</td><td><div style="background-color:#87CEEB;width:72px">&nbsp;</div></td></tr>
 * <tr><td>LIGHT_SKY_BLUE</td><td><div style="background-color:#87CEFA;width:72px">&nbsp;</div></td></tr>
 * <tr><td>DEEP_SKY_BLUE</td><td><div style="background-color:#00BFFF;width:72px">&nbsp;</div></td></tr>
 * <tr><td>DODGER_BLUE</td><td><div style="background-color:#1E90FF;width:72px">&nbsp;</div></td></tr>
 * <tr><td>CORNFLOWER_BLUE</td><td><div style="background-color:#6495ED;width:72px">&nbsp;</div></td></tr>
 * <tr><td>ROYAL_BLUE</td><td><div style="background-color:#4169E1;width:72px">&nbsp;</div></td></tr>
 * <tr><td>BLUE</td><td><div style="background-color:#0000FF;width:72px">&nbsp;</div></td></tr>
 * <tr><td>MEDIUM_BLUE</td><td><div style="background-color:#0000CD;width:72px">&nbsp;</div></td></tr>
 * <tr><td>DARK_BLUE</td><td><div style="background-color:#00008B;width:72px">&nbsp;</div></td></tr>
 * <tr><td>NAVY</td><td><div style="background-color:#000080;width:72px">&nbsp;</div></td></tr>
 * <tr><td>MIDNIGHT_BLUE</td><td><div style="background-color:#191970;width:72px">&nbsp;</div></td></tr>
 * <tr><td>CORNSILK</td><td><div style="background-color:#FFF8DC;width:72px">&nbsp;</div></td></tr>
 * <tr><td>BLANCHED_ALMOND</td><td><div style="background-color:#FFEBCD;width:72px">&nbsp;</div></td></tr>
 * <tr><td>BISQUE</td><td><div style="background-color:#FFE4C4;width:72px">&nbsp;</div></td></tr>
 * <tr><td>NAVAJO_WHITE</td><td><div style="background-color:#FFDEAD;width:72px">&nbsp;</div></td></tr>
 * <tr><td>WHEAT</td><td><div style="background-color:#F5DEB3;width:72px">&nbsp;</div></td></tr>
 * <tr><td>BURLY_WOOD</td><td><div style="background-color:#DEB887;width:72px">&nbsp;</div></td></tr>
 * <tr><td>TAN</td><td><div style="background-color:#D2B48C;width:72px">&nbsp;</div></td></tr>
 * <tr><td>ROSY_BROWN</td><td><div style="background-color:#BC8F8F;width:72px">&nbsp;</div></td></tr>
 * <tr><td>SANDY_BROWN</td><td><div style="background-color:#F4A460;width:72px">&nbsp;</div></td></tr>
 * <tr><td>GOLDENROD</td><td><div style="background-color:#DAA520;width:72px">&nbsp;</div></td></tr>
 * <tr><td>DARK_GOLDENROD</td><td><div style="background-color:#B8860B;width:72px">&nbsp;</div></td></tr>
 * <tr><td>PERU</td><td><div style="background-color:#CD853F;width:72px">&nbsp;</div></td></tr>
 * <tr><td>CHOCOLATE</td><td><div style="background-color:#D2691E;width:72px">&nbsp;</div></td></tr>
 * <tr><td>SADDLE_BROWN</td><td><div style="background-color:#8B4513;width:72px">&nbsp;</div></td></tr>
 * <tr><td>SIENNA</td><td><div style="background-color:#A0522D;width:72px">&nbsp;</div></td></tr>
 * <tr><td>BROWN</td><td><div style="background-color:#A52A2A;width:72px">&nbsp;</div></td></tr>
 * <tr><td>MAROON</td><td><div style="background-color:#800000;width:72px">&nbsp;</div></td></tr>
 * <tr><td>WHITE</td><td><div style="background-color:#FFFFFF;width:72px">&nbsp;</div></td></tr>
 * <tr><td>SNOW</td><td><div style="background-color:#FFFAFA;width:72px">&nbsp;</div></td></tr>
 * <tr><td>HONEYDEW</td><td><div style="background-color:#F0FFF0;width:72px">&nbsp;</div></td></tr>
 * <tr><td>MINT_CREAM</td><td><div style="background-color:#F5FFFA;width:72px">&nbsp;</div></td></tr>
 * <tr><td>AZURE</td><td><div style="background-color:#F0FFFF;width:72px">&nbsp;</div></td></tr>
 * <tr><td>ALICE_BLUE</td><td><div style="background-color:#F0F8FF;width:72px">&nbsp;</div></td></tr>
 * <tr><td>GHOST_WHITE</td><td><div style="background-color:#F8F8FF;width:72px">&nbsp;</div></td></tr>
 * <tr><td>WHITE_SMOKE</td><td><div style="background-color:#F5F5F5;width:72px">&nbsp;</div></td></tr>
 * <tr><td>SEASHELL</td><td><div style="background-color:#FFF5EE;width:72px">&nbsp;</div></td></tr>
 * <tr><td>BEIGE</td><td><div style="background-color:#F5F5DC;width:72px">&nbsp;</div></td></tr>
 * <tr><td>OLD_LACE</td><td><div style="background-color:#FDF5E6;width:72px">&nbsp;</div></td></tr>
 * <tr><td>FLORAL_WHITE</td><td><div style="background-color:#FFFAF0;width:72px">&nbsp;</div></td></tr>
 * <tr><td>IVORY</td><td><div style="background-color:#FFFFF0;width:72px">&nbsp;</div></td></tr>
 * <tr><td>ANTIQUE_WHITE</td><td><div style="background-color:#FAEBD7;width:72px">&nbsp;</div></td></tr>
 * <tr><td>LINEN</td><td><div style="background-color:#FAF0E6;width:72px">&nbsp;</div></td></tr>
 * <tr><td>LAVENDER_BLUSH</td><td><div style="background-color:#FFF0F5;width:72px">&nbsp;</div></td></tr>
 * <tr><td>MISTY_ROSE</td><td><div style="background-color:#FFE4E1;width:72px">&nbsp;</div></td></tr>
 * <tr><td>GAINSBORO</td><td><div style="background-color:#DCDCDC;width:72px">&nbsp;</div></td></tr>
 * <tr><td>LIGHT_GRAY</td><td><div style="background-color:#D3D3D3;width:72px">&nbsp;</div></td></tr>
 * <tr><td>SILVER</td><td><div style="background-color:#C0C0C0;width:72px">&nbsp;</div></td></tr>
 * <tr><td>DARK_GRAY</td><td><div style="background-color:#A9A9A9;width:72px">&nbsp;</div></td></tr>
 * <tr><td>GRAY</td><td><div style="background-color:#808080;width:72px">&nbsp;</div></td></tr>
 * <tr><td>DIM_GRAY</td><td><div style="background-color:#696969;width:72px">&nbsp;</div></td></tr>
 * <tr><td>LIGHT_SLATE_GRAY</td><td><div style="background-color:#778899;width:72px">&nbsp;</div></td></tr>
 * <tr><td>SLATE_GRAY</td><td><div style="background-color:#708090;width:72px">&nbsp;</div></td></tr>
 * <tr><td>DARK_SLATE_GRAY</td><td><div style="background-color:#2F4F4F;width:72px">&nbsp;</div></td></tr>
 * <tr><td>BLACK</td><td><div style="background-color:#000000;width:72px">&nbsp;</div></td></tr>
 * </table>
 * </center>
 */
public interface ColorConstants {

  /** RGB value for INDIAN_RED (205, 92, 92) */
  public static final Color INDIAN_RED = new RgbColor(205, 92, 92);
  /** RGB value for LIGHT_CORAL (240, 128, 128) */
  public static final Color LIGHT_CORAL = new RgbColor(240, 128, 128);
  /** RGB value for SALMON (250, 128, 114) */
  public static final Color SALMON = new RgbColor(250, 128, 114);
  /** RGB value for DARK_SALMON (233, 150, 122) */
  public static final Color DARK_SALMON = new RgbColor(233, 150, 122);
  /** RGB value for LIGHT_SALMON (255, 160, 122) */
  public static final Color LIGHT_SALMON = new RgbColor(255, 160, 122);
  /** RGB value for CRIMSON (220, 20, 60) */
  public static final Color CRIMSON = new RgbColor(220, 20, 60);
  /** RGB value for RED (255, 0, 0) */
  public static final Color RED = new RgbColor(255, 0, 0);
  /** RGB value for FIRE_BRICK (178, 34, 34) */
  public static final Color FIRE_BRICK = new RgbColor(178, 34, 34);
  /** RGB value for DARK_RED (139, 0, 0) */
  public static final Color DARK_RED = new RgbColor(139, 0, 0);
  /** RGB value for PINK (255, 192, 203) */
  public static final Color PINK = new RgbColor(255, 192, 203);
  /** RGB value for LIGHT_PINK (255, 182, 193) */
  public static final Color LIGHT_PINK = new RgbColor(255, 182, 193);
  /** RGB value for HOT_PINK (255, 105, 180) */
  public static final Color HOT_PINK = new RgbColor(255, 105, 180);
  /** RGB value for DEEP_PINK (255, 20, 147) */
  public static final Color DEEP_PINK = new RgbColor(255, 20, 147);
  /** RGB value for MEDIUM_VIOLET_RED (199, 21, 133) */
  public static final Color MEDIUM_VIOLET_RED = new RgbColor(199, 21, 133);
  /** RGB value for PALE_VIOLET_RED (219, 112, 147) */
  public static final Color PALE_VIOLET_RED = new RgbColor(219, 112, 147);
  /** RGB value for CORAL (255, 127, 80) */
  public static final Color CORAL = new RgbColor(255, 127, 80);
  /** RGB value for TOMATO (255, 99, 71) */
  public static final Color TOMATO = new RgbColor(255, 99, 71);
  /** RGB value for ORANGE_RED (255, 69, 0) */
  public static final Color ORANGE_RED = new RgbColor(255, 69, 0);
  /** RGB value for DARK_ORANGE (255, 140, 0) */
  public static final Color DARK_ORANGE = new RgbColor(255, 140, 0);
  /** RGB value for ORANGE (255, 165, 0) */
  public static final Color ORANGE = new RgbColor(255, 165, 0);
  /** RGB value for GOLD (255, 215, 0) */
  public static final Color GOLD = new RgbColor(255, 215, 0);
  /** RGB value for YELLOW (255, 255, 0) */
  public static final Color YELLOW = new RgbColor(255, 255, 0);
  /** RGB value for LIGHT_YELLOW (255, 255, 224) */
  public static final Color LIGHT_YELLOW = new RgbColor(255, 255, 224);
  /** RGB value for LEMON_CHIFFON (255, 250, 205) */
  public static final Color LEMON_CHIFFON = new RgbColor(255, 250, 205);
  /** RGB value for LIGHT_GOLDENROD_YELLOW (250, 250, 210) */
  public static final Color LIGHT_GOLDENROD_YELLOW = new RgbColor(250, 250, 210);
  /** RGB value for PAPAYA_WHIP (255, 239, 213) */
  public static final Color PAPAYA_WHIP = new RgbColor(255, 239, 213);
  /** RGB value for MOCCASIN (255, 228, 181) */
  public static final Color MOCCASIN = new RgbColor(255, 228, 181);
  /** RGB value for PEACH_PUFF (255, 218, 185) */
  public static final Color PEACH_PUFF = new RgbColor(255, 218, 185);
  /** RGB value for PALE_GOLDENROD (238, 232, 170) */
  public static final Color PALE_GOLDENROD = new RgbColor(238, 232, 170);
  /** RGB value for KHAKI (240, 230, 140) */
  public static final Color KHAKI = new RgbColor(240, 230, 140);
  /** RGB value for DARK_KHAKI (189, 183, 107) */
  public static final Color DARK_KHAKI = new RgbColor(189, 183, 107);
  /** RGB value for LAVENDER (230, 230, 250) */
  public static final Color LAVENDER = new RgbColor(230, 230, 250);
  /** RGB value for THISTLE (216, 191, 216) */
  public static final Color THISTLE = new RgbColor(216, 191, 216);
  /** RGB value for PLUM (221, 160, 221) */
  public static final Color PLUM = new RgbColor(221, 160, 221);
  /** RGB value for VIOLET (238, 130, 238) */
  public static final Color VIOLET = new RgbColor(238, 130, 238);
  /** RGB value for ORCHID (218, 112, 214) */
  public static final Color ORCHID = new RgbColor(218, 112, 214);
  /** RGB value for FUCHSIA (255, 0, 255) */
  public static final Color FUCHSIA = new RgbColor(255, 0, 255);
  /** RGB value for MAGENTA (255, 0, 255) */
  public static final Color MAGENTA = new RgbColor(255, 0, 255);
  /** RGB value for MEDIUM_ORCHID (186, 85, 211) */
  public static final Color MEDIUM_ORCHID = new RgbColor(186, 85, 211);
  /** RGB value for MEDIUM_PURPLE (147, 112, 219) */
  public static final Color MEDIUM_PURPLE = new RgbColor(147, 112, 219);
  /** RGB value for AMETHYST (153, 102, 204) */
  public static final Color AMETHYST = new RgbColor(153, 102, 204);
  /** RGB value for BLUE_VIOLET (138, 43, 226) */
  public static final Color BLUE_VIOLET = new RgbColor(138, 43, 226);
  /** RGB value for DARK_VIOLET (148, 0, 211) */
  public static final Color DARK_VIOLET = new RgbColor(148, 0, 211);
  /** RGB value for DARK_ORCHID (153, 50, 204) */
  public static final Color DARK_ORCHID = new RgbColor(153, 50, 204);
  /** RGB value for DARK_MAGENTA (139, 0, 139) */
  public static final Color DARK_MAGENTA = new RgbColor(139, 0, 139);
  /** RGB value for PURPLE (128, 0, 128) */
  public static final Color PURPLE = new RgbColor(128, 0, 128);
  /** RGB value for INDIGO (75, 0, 130) */
  public static final Color INDIGO = new RgbColor(75, 0, 130);
  /** RGB value for SLATE_BLUE (106, 90, 205) */
  public static final Color SLATE_BLUE = new RgbColor(106, 90, 205);
  /** RGB value for DARK_SLATE_BLUE (72, 61, 139) */
  public static final Color DARK_SLATE_BLUE = new RgbColor(72, 61, 139);
  /** RGB value for MEDIUM_SLATE_BLUE (123, 104, 238) */
  public static final Color MEDIUM_SLATE_BLUE = new RgbColor(123, 104, 238);
  /** RGB value for GREEN_YELLOW (173, 255, 47) */
  public static final Color GREEN_YELLOW = new RgbColor(173, 255, 47);
  /** RGB value for CHARTREUSE (127, 255, 0) */
  public static final Color CHARTREUSE = new RgbColor(127, 255, 0);
  /** RGB value for LAWN_GREEN (124, 252, 0) */
  public static final Color LAWN_GREEN = new RgbColor(124, 252, 0);
  /** RGB value for LIME (0, 255, 0) */
  public static final Color LIME = new RgbColor(0, 255, 0);
  /** RGB value for LIME_GREEN (50, 205, 50) */
  public static final Color LIME_GREEN = new RgbColor(50, 205, 50);
  /** RGB value for PALE_GREEN (152, 251, 152) */
  public static final Color PALE_GREEN = new RgbColor(152, 251, 152);
  /** RGB value for LIGHT_GREEN (144, 238, 144) */
  public static final Color LIGHT_GREEN = new RgbColor(144, 238, 144);
  /** RGB value for MEDIUM_SPRING_GREEN (0, 250, 154) */
  public static final Color MEDIUM_SPRING_GREEN = new RgbColor(0, 250, 154);
  /** RGB value for SPRING_GREEN (0, 255, 127) */
  public static final Color SPRING_GREEN = new RgbColor(0, 255, 127);
  /** RGB value for MEDIUM_SEA_GREEN (60, 179, 113) */
  public static final Color MEDIUM_SEA_GREEN = new RgbColor(60, 179, 113);
  /** RGB value for SEA_GREEN (46, 139, 87) */
  public static final Color SEA_GREEN = new RgbColor(46, 139, 87);
  /** RGB value for FOREST_GREEN (34, 139, 34) */
  public static final Color FOREST_GREEN = new RgbColor(34, 139, 34);
  /** RGB value for GREEN (0, 128, 0) */
  public static final Color GREEN = new RgbColor(0, 128, 0);
  /** RGB value for DARK_GREEN (0, 100, 0) */
  public static final Color DARK_GREEN = new RgbColor(0, 100, 0);
  /** RGB value for YELLOW_GREEN (154, 205, 50) */
  public static final Color YELLOW_GREEN = new RgbColor(154, 205, 50);
  /** RGB value for OLIVE_DRAB (107, 142, 35) */
  public static final Color OLIVE_DRAB = new RgbColor(107, 142, 35);
  /** RGB value for OLIVE (128, 128, 0) */
  public static final Color OLIVE = new RgbColor(128, 128, 0);
  /** RGB value for DARK_OLIVE_GREEN (85, 107, 47) */
  public static final Color DARK_OLIVE_GREEN = new RgbColor(85, 107, 47);
  /** RGB value for MEDIUM_AQUAMARINE (102, 205, 170) */
  public static final Color MEDIUM_AQUAMARINE = new RgbColor(102, 205, 170);
  /** RGB value for DARK_SEA_GREEN (143, 188, 143) */
  public static final Color DARK_SEA_GREEN = new RgbColor(143, 188, 143);
  /** RGB value for LIGHT_SEA_GREEN (32, 178, 170) */
  public static final Color LIGHT_SEA_GREEN = new RgbColor(32, 178, 170);
  /** RGB value for DARK_CYAN (0, 139, 139) */
  public static final Color DARK_CYAN = new RgbColor(0, 139, 139);
  /** RGB value for TEAL (0, 128, 128) */
  public static final Color TEAL = new RgbColor(0, 128, 128);
  /** RGB value for AQUA (0, 255, 255) */
  public static final Color AQUA = new RgbColor(0, 255, 255);
  /** RGB value for CYAN (0, 255, 255) */
  public static final Color CYAN = new RgbColor(0, 255, 255);
  /** RGB value for LIGHT_CYAN (224, 255, 255) */
  public static final Color LIGHT_CYAN = new RgbColor(224, 255, 255);
  /** RGB value for PALE_TURQUOISE (175, 238, 238) */
  public static final Color PALE_TURQUOISE = new RgbColor(175, 238, 238);
  /** RGB value for AQUAMARINE (127, 255, 212) */
  public static final Color AQUAMARINE = new RgbColor(127, 255, 212);
  /** RGB value for TURQUOISE (64, 224, 208) */
  public static final Color TURQUOISE = new RgbColor(64, 224, 208);
  /** RGB value for MEDIUM_TURQUOISE (72, 209, 204) */
  public static final Color MEDIUM_TURQUOISE = new RgbColor(72, 209, 204);
  /** RGB value for DARK_TURQUOISE (0, 206, 209) */
  public static final Color DARK_TURQUOISE = new RgbColor(0, 206, 209);
  /** RGB value for CADET_BLUE (95, 158, 160) */
  public static final Color CADET_BLUE = new RgbColor(95, 158, 160);
  /** RGB value for STEEL_BLUE (70, 130, 180) */
  public static final Color STEEL_BLUE = new RgbColor(70, 130, 180);
  /** RGB value for LIGHT_STEEL_BLUE (176, 196, 222) */
  public static final Color LIGHT_STEEL_BLUE = new RgbColor(176, 196, 222);
  /** RGB value for POWDER_BLUE (176, 224, 230) */
  public static final Color POWDER_BLUE = new RgbColor(176, 224, 230);
  /** RGB value for LIGHT_BLUE (173, 216, 230) */
  public static final Color LIGHT_BLUE = new RgbColor(173, 216, 230);
  /** RGB value for SKY_BLUE (135, 206, 235) */
  public static final Color SKY_BLUE = new RgbColor(135, 206, 235);
  /** RGB value for LIGHT_SKY_BLUE (135, 206, 250) */
  public static final Color LIGHT_SKY_BLUE = new RgbColor(135, 206, 250);
  /** RGB value for DEEP_SKY_BLUE (0, 191, 255) */
  public static final Color DEEP_SKY_BLUE = new RgbColor(0, 191, 255);
  /** RGB value for DODGER_BLUE (30, 144, 255) */
  public static final Color DODGER_BLUE = new RgbColor(30, 144, 255);
  /** RGB value for CORNFLOWER_BLUE (100, 149, 237) */
  public static final Color CORNFLOWER_BLUE = new RgbColor(100, 149, 237);
  /** RGB value for ROYAL_BLUE (65, 105, 225) */
  public static final Color ROYAL_BLUE = new RgbColor(65, 105, 225);
  /** RGB value for BLUE (0, 0, 255) */
  public static final Color BLUE = new RgbColor(0, 0, 255);
  /** RGB value for MEDIUM_BLUE (0, 0, 205) */
  public static final Color MEDIUM_BLUE = new RgbColor(0, 0, 205);
  /** RGB value for DARK_BLUE (0, 0, 139) */
  public static final Color DARK_BLUE = new RgbColor(0, 0, 139);
  /** RGB value for NAVY (0, 0, 128) */
  public static final Color NAVY = new RgbColor(0, 0, 128);
  /** RGB value for MIDNIGHT_BLUE (25, 25, 112) */
  public static final Color MIDNIGHT_BLUE = new RgbColor(25, 25, 112);
  /** RGB value for CORNSILK (255, 248, 220) */
  public static final Color CORNSILK = new RgbColor(255, 248, 220);
  /** RGB value for BLANCHED_ALMOND (255, 235, 205) */
  public static final Color BLANCHED_ALMOND = new RgbColor(255, 235, 205);
  /** RGB value for BISQUE (255, 228, 196) */
  public static final Color BISQUE = new RgbColor(255, 228, 196);
  /** RGB value for NAVAJO_WHITE (255, 222, 173) */
  public static final Color NAVAJO_WHITE = new RgbColor(255, 222, 173);
  /** RGB value for WHEAT (245, 222, 179) */
  public static final Color WHEAT = new RgbColor(245, 222, 179);
  /** RGB value for BURLY_WOOD (222, 184, 135) */
  public static final Color BURLY_WOOD = new RgbColor(222, 184, 135);
  /** RGB value for TAN (210, 180, 140) */
  public static final Color TAN = new RgbColor(210, 180, 140);
  /** RGB value for ROSY_BROWN (188, 143, 143) */
  public static final Color ROSY_BROWN = new RgbColor(188, 143, 143);
  /** RGB value for SANDY_BROWN (244, 164, 96) */
  public static final Color SANDY_BROWN = new RgbColor(244, 164, 96);
  /** RGB value for GOLDENROD (218, 165, 32) */
  public static final Color GOLDENROD = new RgbColor(218, 165, 32);
  /** RGB value for DARK_GOLDENROD (184, 134, 11) */
  public static final Color DARK_GOLDENROD = new RgbColor(184, 134, 11);
  /** RGB value for PERU (205, 133, 63) */
  public static final Color PERU = new RgbColor(205, 133, 63);
  /** RGB value for CHOCOLATE (210, 105, 30) */
  public static final Color CHOCOLATE = new RgbColor(210, 105, 30);
  /** RGB value for SADDLE_BROWN (139, 69, 19) */
  public static final Color SADDLE_BROWN = new RgbColor(139, 69, 19);
  /** RGB value for SIENNA (160, 82, 45) */
  public static final Color SIENNA = new RgbColor(160, 82, 45);
  /** RGB value for BROWN (165, 42, 42) */
  public static final Color BROWN = new RgbColor(165, 42, 42);
  /** RGB value for MAROON (128, 0, 0) */
  public static final Color MAROON = new RgbColor(128, 0, 0);
  /** RGB value for WHITE (255, 255, 255) */
  public static final Color WHITE = new RgbColor(255, 255, 255);
  /** RGB value for SNOW (255, 250, 250) */
  public static final Color SNOW = new RgbColor(255, 250, 250);
  /** RGB value for HONEYDEW (240, 255, 240) */
  public static final Color HONEYDEW = new RgbColor(240, 255, 240);
  /** RGB value for MINT_CREAM (245, 255, 250) */
  public static final Color MINT_CREAM = new RgbColor(245, 255, 250);
  /** RGB value for AZURE (240, 255, 255) */
  public static final Color AZURE = new RgbColor(240, 255, 255);
  /** RGB value for ALICE_BLUE (240, 248, 255) */
  public static final Color ALICE_BLUE = new RgbColor(240, 248, 255);
  /** RGB value for GHOST_WHITE (248, 248, 255) */
  public static final Color GHOST_WHITE = new RgbColor(248, 248, 255);
  /** RGB value for WHITE_SMOKE (245, 245, 245) */
  public static final Color WHITE_SMOKE = new RgbColor(245, 245, 245);
  /** RGB value for SEASHELL (255, 245, 238) */
  public static final Color SEASHELL = new RgbColor(255, 245, 238);
  /** RGB value for BEIGE (245, 245, 220) */
  public static final Color BEIGE = new RgbColor(245, 245, 220);
  /** RGB value for OLD_LACE (253, 245, 230) */
  public static final Color OLD_LACE = new RgbColor(253, 245, 230);
  /** RGB value for FLORAL_WHITE (255, 250, 240) */
  public static final Color FLORAL_WHITE = new RgbColor(255, 250, 240);
  /** RGB value for IVORY (255, 255, 240) */
  public static final Color IVORY = new RgbColor(255, 255, 240);
  /** RGB value for ANTIQUE_WHITE (250, 235, 215) */
  public static final Color ANTIQUE_WHITE = new RgbColor(250, 235, 215);
  /** RGB value for LINEN (250, 240, 230) */
  public static final Color LINEN = new RgbColor(250, 240, 230);
  /** RGB value for LAVENDER_BLUSH (255, 240, 245) */
  public static final Color LAVENDER_BLUSH = new RgbColor(255, 240, 245);
  /** RGB value for MISTY_ROSE (255, 228, 225) */
  public static final Color MISTY_ROSE = new RgbColor(255, 228, 225);
  /** RGB value for GAINSBORO (220, 220, 220) */
  public static final Color GAINSBORO = new RgbColor(220, 220, 220);
  /** RGB value for LIGHT_GRAY (211, 211, 211) */
  public static final Color LIGHT_GRAY = new RgbColor(211, 211, 211);
  /** RGB value for SILVER (192, 192, 192) */
  public static final Color SILVER = new RgbColor(192, 192, 192);
  /** RGB value for DARK_GRAY (169, 169, 169) */
  public static final Color DARK_GRAY = new RgbColor(169, 169, 169);
  /** RGB value for GRAY (128, 128, 128) */
  public static final Color GRAY = new RgbColor(128, 128, 128);
  /** RGB value for DIM_GRAY (105, 105, 105) */
  public static final Color DIM_GRAY = new RgbColor(105, 105, 105);
  /** RGB value for LIGHT_SLATE_GRAY (119, 136, 153) */
  public static final Color LIGHT_SLATE_GRAY = new RgbColor(119, 136, 153);
  /** RGB value for SLATE_GRAY (112, 128, 144) */
  public static final Color SLATE_GRAY = new RgbColor(112, 128, 144);
  /** RGB value for DARK_SLATE_GRAY (47, 79, 79) */
  public static final Color DARK_SLATE_GRAY = new RgbColor(47, 79, 79);
  /** RGB value for BLACK (0, 0, 0) */
  public static final Color BLACK = new RgbColor(0, 0, 0);

}
