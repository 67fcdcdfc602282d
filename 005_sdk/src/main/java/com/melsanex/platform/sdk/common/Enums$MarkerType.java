package com.melsanex.platform.sdk.common;

public enum Enums$MarkerType
{
  ARROW("MARKER_ARROW", "AR"), LINE_ARROW("MARKER_ARROW_LINE", "LA"), 
  CIRCLE("MARKER_CIRCLE", "CI"), DIAMOND("MARKER_DIAMOND", "DI"), 
  OCTOGON("MARKER_OCTOGON", "OC"), SQUARE("MARKER_SQUARE", "SQ"), 
  TRIANGLE("MARKER_TRIANGLE", "TR"), PRICE_LABEL("MARKER_PRICE_LABEL", "PL"),
  /**
   * Label markers use their character as both the description key and the short code, so "A"
   * matches both by code and by name.
   */
  ZERO("0", true), ONE("1", true), TWO("2", true), THREE("3", true), FOUR("4", true), FIVE("5", true),
  SIX("6", true), SEVEN("7", true), EIGHT("8", true), NINE("9", true),
  A("A", true), B("B", true), C("C", true), D("D", true), E("E", true), F("F", true), 
  G("G", true), H("H", true), I("I", true), J("J", true), K("K", true), L("L", true), M("M", true),
  N("N", true), O("O", true), P("P", true), Q("Q", true), R("R", true), S("S", true), T("T", true), 
  U("U", true), V("V", true), W("W", true), X("X", true), Y("Y", true), Z("Z", true), 
  QM("?", true);

  private String desc, shortCode;
  Enums$MarkerType(String desc) { this(desc, false); }
  Enums$MarkerType(String desc, String shortCode) { this(desc, shortCode, false); }
  /**
   * The character serves as both the description key and the short code.
   */
  Enums$MarkerType(String desc, boolean isLabel) { this(desc, desc, isLabel); }
  Enums$MarkerType(String desc, String shortCode, boolean isLabel)
    {
      this.desc = Util.strings.get(desc);
      this.shortCode = shortCode;
      this.label = isLabel;
    }

  public String getShortCode() { return shortCode; }
  public boolean isLabel() { return label; }
  /**
   * This false default is assigned before the constructor body runs, so the constructor's value
   * always wins.
   */
  private boolean label = false;
  
  @Override public String toString() { return desc; }
  
  /**
   * PRICE_LABEL belongs to neither the shape, alpha nor numeric lists, and QM is not in the alpha
   * list.
   */
  public static Enums$MarkerType[] getShapeMarkers()
    { return new Enums$MarkerType[] { ARROW, LINE_ARROW, CIRCLE, DIAMOND, OCTOGON, SQUARE, TRIANGLE }; }
  
  public static Enums$MarkerType[] getAlphaMarkers()
    { return new Enums$MarkerType[] { A, B, C, D, E, F, G, H, I, J, K, L, M, N, O, P, Q, R, S, T, U, V, W, X, Y, Z }; }

  public static Enums$MarkerType[] getNumericMarkers()
    { return new Enums$MarkerType[] { ZERO, ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN, EIGHT, NINE }; }
  
  /**
   * Matches the short code first, then the constant name, in declaration order; an unknown code
   * falls back to TRIANGLE.
   */
  public static Enums$MarkerType fromCode(String shortCode)
  {
    for(Enums$MarkerType intf : Enums$MarkerType.values())
    {
      if (Util.compare(intf.getShortCode(), shortCode) || Util.compare(intf.name(), shortCode))
        return intf;
    }
    return TRIANGLE;
  }
}
