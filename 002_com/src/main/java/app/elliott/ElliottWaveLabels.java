/*
 * Declares a fixed set of shared message constants, each a LocalizedMessage built from a key
 * string and the bundle name held in rb. The key passed to each constructor is the same text as
 * the field's own name, so code can pick a message by naming the field and still hand
 * LocalizedMessage the matching key. There are no methods and no mutable state here; all fields
 * are created once, when the interface is first initialized, and every user then reads the same
 * instances. The comment headings only sort the constants for the reader; nothing in the code
 * groups, orders or iterates them.
 */
package app.elliott;

import com.melsanex.common.LocalizedMessage;

/**
 * As an interface with only fields, every member is implicitly public, static and final, so the
 * repeated modifiers change nothing. A class that implements this interface, or a static import of
 * it, can use names such as W2_618 without qualification. The LocalizedMessage objects are built
 * when the interface is initialized, which per the Java rules happens on the first read of a field
 * that is not a compile-time constant, such as SP_IGNORED.
 */
public interface ElliottWaveLabels
{
  /**
   * Because this is a static final String set from a literal, it is a compile-time constant. The
   * compiler copies its value into each use, and reading it alone does not trigger interface
   * initialization. It has to stay above the fields that use it, since naming a static field by
   * its simple name in an initializer before its declaration is a compile error. Changing it
   * changes the second constructor argument of every constant below, since all of them pass this
   * one value.
   */
  public static final String rb = "com.melsanex.platform.common.nls.strings";

  /**
   * Each constant follows this pattern: the first argument repeats the field name exactly, case
   * included, and the second is always rb. A new constant should follow the same rule and use a
   * key not already taken, so that each field still corresponds to one key. Each instance is built
   * once and shared by every class that reads the field.
   */
  public static final LocalizedMessage SP_IGNORED = new LocalizedMessage("SP_IGNORED", rb);
  public static final LocalizedMessage WAVE_STRENGTH = new LocalizedMessage("WAVE_STRENGTH", rb);
  public static final LocalizedMessage WAVE_OVERLAP = new LocalizedMessage("WAVE_OVERLAP", rb);

  // Sub-Waves
  public static final LocalizedMessage NO_SUBWAVE = new LocalizedMessage("NO_SUBWAVE", rb);
  /**
   * The four sub-wave constants sit together only under a heading. There is no enum or array
   * holding them, so code cannot loop over them or learn their order from this file. A caller must
   * name each field directly.
   */
  public static final LocalizedMessage STRONG_SUBWAVE = new LocalizedMessage("STRONG_SUBWAVE", rb);
  public static final LocalizedMessage NORMAL_SUBWAVE = new LocalizedMessage("NORMAL_SUBWAVE", rb);
  public static final LocalizedMessage WEAK_SUBWAVE = new LocalizedMessage("WEAK_SUBWAVE", rb);

  // W1
  public static final LocalizedMessage W1_GT_X = new LocalizedMessage("W1_GT_X", rb);
  /**
   * Names here mix a trailing _X form, such as W1_GT_X, with fixed-number forms, such as W1_LT_10.
   * This file holds only keys. Nothing declared here supplies a value for X or ties the _X
   * constant to its numbered neighbours; any such value has to come from wherever the message is
   * used.
   */
  public static final LocalizedMessage W1_LT_X = new LocalizedMessage("W1_LT_X", rb);
  public static final LocalizedMessage W1_LT_10 = new LocalizedMessage("W1_LT_10", rb);
  public static final LocalizedMessage W1_GT_15 = new LocalizedMessage("W1_GT_15", rb);
  public static final LocalizedMessage W1_GT_60 = new LocalizedMessage("W1_GT_60", rb);
  public static final LocalizedMessage W1_618_W35 = new LocalizedMessage("W1_618_W35", rb);

  // W2
  public static final LocalizedMessage W2_LT_X = new LocalizedMessage("W2_LT_X", rb);
  /**
   * The W2 heading covers thirteen constants, from W2_LT_X through W2_INC_LT_X. Three further keys
   * beginning with W2 sit under "Other Messages" further down. A search by prefix therefore has to
   * cover the whole file, not just this block.
   */
  public static final LocalizedMessage W2_LT_20 = new LocalizedMessage("W2_LT_20", rb);
  public static final LocalizedMessage W2_25_90_W1 = new LocalizedMessage("W2_25_90_W1", rb);
  public static final LocalizedMessage W2_618 = new LocalizedMessage("W2_618", rb);
  public static final LocalizedMessage W2_786 = new LocalizedMessage("W2_786", rb);
  public static final LocalizedMessage W2_COMPLETE_X = new LocalizedMessage("W2_COMPLETE_X", rb);
  public static final LocalizedMessage W2_RETRACE_X = new LocalizedMessage("W2_RETRACE_X", rb);
  public static final LocalizedMessage W2_GTE_50_W1 = new LocalizedMessage("W2_GTE_50_W1", rb);
  public static final LocalizedMessage W2_GTE_60_W1 = new LocalizedMessage("W2_GTE_60_W1", rb);
  public static final LocalizedMessage W2_GTE_70_W1 = new LocalizedMessage("W2_GTE_70_W1", rb);
  public static final LocalizedMessage W2_GTE_80_W1 = new LocalizedMessage("W2_GTE_80_W1", rb);
  public static final LocalizedMessage W2_IGNORE_SPX = new LocalizedMessage("W2_IGNORE_SPX", rb);
  public static final LocalizedMessage W2_INC_LT_X = new LocalizedMessage("W2_INC_LT_X", rb);

  // W3
  public static final LocalizedMessage W3_LT_X = new LocalizedMessage("W3_LT_X", rb);
  /**
   * The W3 heading holds sixteen constants. Most follow the pattern used for W2, such as
   * _COMPLETE_X, _RETRACE_X and _IGNORE_SPX. The _INC_ key here names W2, as W3_INC_W2_X. Keys
   * with this matching form recur in the W4, W5, WB and WC blocks.
   */
  public static final LocalizedMessage W3_GT_X = new LocalizedMessage("W3_GT_X", rb);
  public static final LocalizedMessage W3_LT_20 = new LocalizedMessage("W3_LT_20", rb);
  public static final LocalizedMessage W3_EQ_W1 = new LocalizedMessage("W3_EQ_W1", rb);
  public static final LocalizedMessage W3_161_W1 = new LocalizedMessage("W3_161_W1", rb);
  public static final LocalizedMessage W3_261_W1 = new LocalizedMessage("W3_261_W1", rb);
  public static final LocalizedMessage W3_SHORTEST = new LocalizedMessage("W3_SHORTEST", rb);
  public static final LocalizedMessage W3_LONGEST = new LocalizedMessage("W3_LONGEST", rb);
  public static final LocalizedMessage W3_TIME_GT_X = new LocalizedMessage("W3_TIME_GT_X", rb);
  public static final LocalizedMessage W3_COMPLETE_X = new LocalizedMessage("W3_COMPLETE_X", rb);
  public static final LocalizedMessage W3_RETRACE_X = new LocalizedMessage("W3_RETRACE_X", rb);
  public static final LocalizedMessage W3_INC_W2_X = new LocalizedMessage("W3_INC_W2_X", rb);
  public static final LocalizedMessage W3_PROJ_BEYOND_W5 = new LocalizedMessage("W3_PROJ_BEYOND_W5", rb);
  public static final LocalizedMessage W3_LTE_X_W5 = new LocalizedMessage("W3_LTE_X_W5", rb);
  public static final LocalizedMessage W3_IGNORE_SPX = new LocalizedMessage("W3_IGNORE_SPX", rb);
  public static final LocalizedMessage W3_GT_X_W1 = new LocalizedMessage("W3_GT_X_W1", rb);

  // W4
  public static final LocalizedMessage W4_LT_X = new LocalizedMessage("W4_LT_X", rb);
  /**
   * The W4 heading holds eighteen constants, including one whose key begins with W5T, not W4.
   */
  public static final LocalizedMessage W4_LT_5 = new LocalizedMessage("W4_LT_5", rb);
  public static final LocalizedMessage W4_23_W3 = new LocalizedMessage("W4_23_W3", rb);
  public static final LocalizedMessage W4_38_W3 = new LocalizedMessage("W4_38_W3", rb);
  public static final LocalizedMessage W4_618_W2 = new LocalizedMessage("W4_618_W2", rb);
  public static final LocalizedMessage W4_EQ_W2 = new LocalizedMessage("W4_EQ_W2", rb);
  public static final LocalizedMessage W4_GT_60 = new LocalizedMessage("W4_GT_60", rb);
  public static final LocalizedMessage W4_15_50 = new LocalizedMessage("W4_15_50", rb);
  public static final LocalizedMessage W4_IN_W1 = new LocalizedMessage("W4_IN_W1", rb);
  public static final LocalizedMessage W4_GT_225_W2 = new LocalizedMessage("W4_GT_225_W2", rb);
  public static final LocalizedMessage W4_GT_300_W2 = new LocalizedMessage("W4_GT_300_W2", rb);
  public static final LocalizedMessage W4T_LT_X_W2 = new LocalizedMessage("W4T_LT_X_W2", rb);
  /**
   * Although this constant is filed under the W4 heading, its key is W5T_LT_X. Its place in the
   * file has no effect on behaviour, because the only link between the field and any message text
   * is the key string passed to the constructor.
   */
  public static final LocalizedMessage W5T_LT_X = new LocalizedMessage("W5T_LT_X", rb);
  public static final LocalizedMessage W4_COMPLETE_X = new LocalizedMessage("W4_COMPLETE_X", rb);
  public static final LocalizedMessage W4_RETRACE_X = new LocalizedMessage("W4_RETRACE_X", rb);
  public static final LocalizedMessage W4_INC_W3_X = new LocalizedMessage("W4_INC_W3_X", rb);
  public static final LocalizedMessage W4_IGNORE_SPX = new LocalizedMessage("W4_IGNORE_SPX", rb);
  public static final LocalizedMessage W4_VS_W3_X = new LocalizedMessage("W4_VS_W3_X", rb);

  // W5
  public static final LocalizedMessage W5_LT_X = new LocalizedMessage("W5_LT_X", rb);
  /**
   * The W5 heading is the largest wave block, with twenty constants. Several keys name two earlier
   * groups at once, such as W5_161_W1_W3. Each is still a separate field with its own key, not a
   * combination built from other constants.
   */
  public static final LocalizedMessage W5_LT_10 = new LocalizedMessage("W5_LT_10", rb);
  public static final LocalizedMessage W5_EQ_W1 = new LocalizedMessage("W5_EQ_W1", rb);
  public static final LocalizedMessage W5_161_W1 = new LocalizedMessage("W5_161_W1", rb);
  public static final LocalizedMessage W5_618_W1 = new LocalizedMessage("W5_618_W1", rb);
  public static final LocalizedMessage W5_161_W4 = new LocalizedMessage("W5_161_W4", rb);
  public static final LocalizedMessage W5_261_W4 = new LocalizedMessage("W5_261_W4", rb);
  public static final LocalizedMessage W5_100_W4 = new LocalizedMessage("W5_100_W4", rb);
  public static final LocalizedMessage W5_618_W3 = new LocalizedMessage("W5_618_W3", rb);
  public static final LocalizedMessage W5_100_W3 = new LocalizedMessage("W5_100_W3", rb);
  public static final LocalizedMessage W5_161_W1_W3 = new LocalizedMessage("W5_161_W1_W3", rb);
  public static final LocalizedMessage W5_100_W1_W3 = new LocalizedMessage("W5_100_W1_W3", rb);
  public static final LocalizedMessage W5_261_W1_W3 = new LocalizedMessage("W5_261_W1_W3", rb);
  public static final LocalizedMessage W5_GT_X = new LocalizedMessage("W5_GT_X", rb);
  public static final LocalizedMessage W5_IGNORE_SPX = new LocalizedMessage("W5_IGNORE_SPX", rb);
  public static final LocalizedMessage W5_GT_X_W3 = new LocalizedMessage("W5_GT_X_W3", rb);
  public static final LocalizedMessage W5_TIME_GT_X = new LocalizedMessage("W5_TIME_GT_X", rb);
  public static final LocalizedMessage W5_COMPLETE_X = new LocalizedMessage("W5_COMPLETE_X", rb);
  public static final LocalizedMessage W5_RETRACE_X = new LocalizedMessage("W5_RETRACE_X", rb);
  public static final LocalizedMessage W5_INC_W4_X = new LocalizedMessage("W5_INC_W4_X", rb);

  // WA
  public static final LocalizedMessage WA_LT_X = new LocalizedMessage("WA_LT_X", rb);
  /**
   * The WA heading holds only five constants. None of them has the _COMPLETE_X, _RETRACE_X or
   * _IGNORE_SPX forms found in most other wave blocks.
   */
  public static final LocalizedMessage WA_LT_20 = new LocalizedMessage("WA_LT_20", rb);
  public static final LocalizedMessage WA_GT_200 = new LocalizedMessage("WA_GT_200", rb);
  public static final LocalizedMessage WA_GT_280 = new LocalizedMessage("WA_GT_280", rb);
  public static final LocalizedMessage WA_GT_400 = new LocalizedMessage("WA_GT_400", rb);

  // WB
  public static final LocalizedMessage WB_LT_X_WA = new LocalizedMessage("WB_LT_X_WA", rb);
  /**
   * The WB heading holds eighteen constants. WB_LT_X_WA and WB_LT_X_TOTAL differ only in their
   * last part, so a caller has to choose the exact field. Nothing here relates one of the two to
   * the other.
   */
  public static final LocalizedMessage WB_LT_X_TOTAL = new LocalizedMessage("WB_LT_X_TOTAL", rb);
  public static final LocalizedMessage WB_382_WA = new LocalizedMessage("WB_382_WA", rb);
  public static final LocalizedMessage WB_5_WA = new LocalizedMessage("WB_5_WA", rb);
  public static final LocalizedMessage WB_618_WA = new LocalizedMessage("WB_618_WA", rb);
  public static final LocalizedMessage WB_786_WA = new LocalizedMessage("WB_786_WA", rb);
  public static final LocalizedMessage WB_38_79_WA = new LocalizedMessage("WB_38_79_WA", rb);
  public static final LocalizedMessage WB_GTE_50_WA = new LocalizedMessage("WB_GTE_50_WA", rb);
  public static final LocalizedMessage WB_GTE_75_WA = new LocalizedMessage("WB_GTE_75_WA", rb);
  public static final LocalizedMessage WB_GTE_90_WA = new LocalizedMessage("WB_GTE_90_WA", rb);
  public static final LocalizedMessage WB_GTE_110_WA = new LocalizedMessage("WB_GTE_110_WA", rb);
  public static final LocalizedMessage WB_RETRACE_X = new LocalizedMessage("WB_RETRACE_X", rb);
  public static final LocalizedMessage WB_IGNORE_SPX = new LocalizedMessage("WB_IGNORE_SPX", rb);
  public static final LocalizedMessage WB_INC_LT_X = new LocalizedMessage("WB_INC_LT_X", rb);
  public static final LocalizedMessage WB_100_WA = new LocalizedMessage("WB_100_WA", rb);
  public static final LocalizedMessage WB_138_WA = new LocalizedMessage("WB_138_WA", rb);
  public static final LocalizedMessage WB_100_138_WA = new LocalizedMessage("WB_100_138_WA", rb);
  public static final LocalizedMessage WB_LT_90_WA = new LocalizedMessage("WB_LT_90_WA", rb);

  // WC
  public static final LocalizedMessage WC_LT_X = new LocalizedMessage("WC_LT_X", rb);
  /**
   * The WC heading holds sixteen constants, ending with WC_IGNORE_SPX. Keys in this block refer to
   * WA or WB by name, as in WC_100_WA and WC_100_WB. A WC_LT_X_A key also appears further down
   * under "Other Messages".
   */
  public static final LocalizedMessage WC_GT_X = new LocalizedMessage("WC_GT_X", rb);
  public static final LocalizedMessage WC_618_WA = new LocalizedMessage("WC_618_WA", rb);
  public static final LocalizedMessage WC_100_WA = new LocalizedMessage("WC_100_WA", rb);
  public static final LocalizedMessage WC_161_WA = new LocalizedMessage("WC_161_WA", rb);
  public static final LocalizedMessage WC_261_WA = new LocalizedMessage("WC_261_WA", rb);
  public static final LocalizedMessage WC_100_WB = new LocalizedMessage("WC_100_WB", rb);
  public static final LocalizedMessage WC_161_WB = new LocalizedMessage("WC_161_WB", rb);
  public static final LocalizedMessage WC_261_WB = new LocalizedMessage("WC_261_WB", rb);
  public static final LocalizedMessage WC_LT_WA = new LocalizedMessage("WC_LT_WA", rb);
  public static final LocalizedMessage WC_GT_175 = new LocalizedMessage("WC_GT_175", rb);
  public static final LocalizedMessage WC_GT_220 = new LocalizedMessage("WC_GT_220", rb);
  public static final LocalizedMessage WC_COMPLETE_X = new LocalizedMessage("WC_COMPLETE_X", rb);
  public static final LocalizedMessage WC_INC_WB_X = new LocalizedMessage("WC_INC_WB_X", rb);
  public static final LocalizedMessage WC_RETRACE_X = new LocalizedMessage("WC_RETRACE_X", rb);
  public static final LocalizedMessage WC_IGNORE_SPX = new LocalizedMessage("WC_IGNORE_SPX", rb);

  // Other Messages
  public static final LocalizedMessage W1_GT_85 = new LocalizedMessage("W1_GT_85", rb);
  /**
   * Under "Other Messages", keys such as W1_GT_85 and W5_GT_65 carry the prefixes of the wave
   * blocks above but are declared here. Grouping by heading does not match grouping by key prefix.
   */
  public static final LocalizedMessage W5_GT_65 = new LocalizedMessage("W5_GT_65", rb);
  public static final LocalizedMessage W2_GT_50_W1 = new LocalizedMessage("W2_GT_50_W1", rb);
  public static final LocalizedMessage W2_66_81_W1 = new LocalizedMessage("W2_66_81_W1", rb);
  public static final LocalizedMessage W2_618_W1 = new LocalizedMessage("W2_618_W1", rb);
  public static final LocalizedMessage W4_GT_50_W3 = new LocalizedMessage("W4_GT_50_W3", rb);
  public static final LocalizedMessage W4_GT_90_W3 = new LocalizedMessage("W4_GT_90_W3", rb);
  public static final LocalizedMessage W4_66_81_W3 = new LocalizedMessage("W4_66_81_W3", rb);
  public static final LocalizedMessage W4_618_W3 = new LocalizedMessage("W4_618_W3", rb);
  /**
   * The WX, WX2, WY and WZ keys come in pairs, each with a _618_W and a _100_W form, eight
   * constants in all. Each pair is declared side by side. Nothing in the code links a pair beyond
   * the shared part of their names.
   */
  public static final LocalizedMessage WX_618_W = new LocalizedMessage("WX_618_W", rb);
  public static final LocalizedMessage WX_100_W = new LocalizedMessage("WX_100_W", rb);
  public static final LocalizedMessage WX2_618_W = new LocalizedMessage("WX2_618_W", rb);
  public static final LocalizedMessage WX2_100_W = new LocalizedMessage("WX2_100_W", rb);
  public static final LocalizedMessage WY_618_W = new LocalizedMessage("WY_618_W", rb);
  public static final LocalizedMessage WY_100_W = new LocalizedMessage("WY_100_W", rb);
  public static final LocalizedMessage WZ_618_W = new LocalizedMessage("WZ_618_W", rb);
  public static final LocalizedMessage WZ_100_W = new LocalizedMessage("WZ_100_W", rb);

  /**
   * WC_618_A is a different key from WC_618_WA, declared earlier under the WC heading. The two
   * names differ only by the W, so referring to the wrong field would silently fetch the other
   * key.
   */
  public static final LocalizedMessage WC_618_A = new LocalizedMessage("WC_618_A", rb);
  public static final LocalizedMessage WD_618_B = new LocalizedMessage("WD_618_B", rb);
  public static final LocalizedMessage WE_618_C = new LocalizedMessage("WE_618_C", rb);

  /**
   * The four keys in this run step the letters forward one at a time: WB with A, WC with B, WD
   * with C, WE with D. The same stepping appears in the two runs below, and the earlier _618_ run
   * steps two letters at a time, from C with A to E with C.
   */
  public static final LocalizedMessage WB_LT_X_A = new LocalizedMessage("WB_LT_X_A", rb);
  public static final LocalizedMessage WC_LT_X_B = new LocalizedMessage("WC_LT_X_B", rb);
  public static final LocalizedMessage WD_LT_X_C = new LocalizedMessage("WD_LT_X_C", rb);
  public static final LocalizedMessage WE_LT_X_D = new LocalizedMessage("WE_LT_X_D", rb);

  /**
   * This run skips one letter between the two parts, as in WC with A. It stops at WE with C, so it
   * has three constants where the run above has four.
   */
  public static final LocalizedMessage WC_LT_X_A = new LocalizedMessage("WC_LT_X_A", rb);
  public static final LocalizedMessage WD_LT_X_B = new LocalizedMessage("WD_LT_X_B", rb);
  public static final LocalizedMessage WE_LT_X_C = new LocalizedMessage("WE_LT_X_C", rb);

  /**
   * The _GTE_50_ keys here use the same letter stepping as the _LT_X_ run above. They are separate
   * from WB_GTE_50_WA in the WB block, whose key ends in WA, not A.
   */
  public static final LocalizedMessage WB_GTE_50_A = new LocalizedMessage("WB_GTE_50_A", rb);
  public static final LocalizedMessage WC_GTE_50_B = new LocalizedMessage("WC_GTE_50_B", rb);
  public static final LocalizedMessage WD_GTE_50_C = new LocalizedMessage("WD_GTE_50_C", rb);
  public static final LocalizedMessage WE_GTE_50_D = new LocalizedMessage("WE_GTE_50_D", rb);

  /**
   * These _GT_X_ keys complete the fourth stepped run, with four constants from WB with A to WE
   * with D.
   */
  public static final LocalizedMessage WB_GT_X_A = new LocalizedMessage("WB_GT_X_A", rb);
  public static final LocalizedMessage WC_GT_X_B = new LocalizedMessage("WC_GT_X_B", rb);
  public static final LocalizedMessage WD_GT_X_C = new LocalizedMessage("WD_GT_X_C", rb);
  public static final LocalizedMessage WE_GT_X_D = new LocalizedMessage("WE_GT_X_D", rb);

  /**
   * WD and WE have no heading of their own. Their _RETRACE_X and _IGNORE_SPX keys appear only in
   * this part of the file, in two pairs.
   */
  public static final LocalizedMessage WD_RETRACE_X = new LocalizedMessage("WD_RETRACE_X", rb);
  public static final LocalizedMessage WD_IGNORE_SPX = new LocalizedMessage("WD_IGNORE_SPX", rb);

  public static final LocalizedMessage WE_RETRACE_X = new LocalizedMessage("WE_RETRACE_X", rb);
  public static final LocalizedMessage WE_IGNORE_SPX = new LocalizedMessage("WE_IGNORE_SPX", rb);

  // Leg ratio messages (XA, AB, BC, CD)
  public static final LocalizedMessage BC_618_AB = new LocalizedMessage("BC_618_AB", rb);
  /**
   * The leg-ratio block begins here under the "Leg ratio messages" heading and runs to the end of
   * the interface. Its keys name pairs of points, such as BC against AB. The block's first
   * constant, BC_618_AB, sits on the line just above.
   */
  public static final LocalizedMessage BC_786_AB = new LocalizedMessage("BC_786_AB", rb);
  public static final LocalizedMessage BC_60_80_AB = new LocalizedMessage("BC_60_80_AB", rb);
  public static final LocalizedMessage BC_40_90_AB = new LocalizedMessage("BC_40_90_AB", rb);
  public static final LocalizedMessage CD_127_BC = new LocalizedMessage("CD_127_BC", rb);
  public static final LocalizedMessage CD_161_BC = new LocalizedMessage("CD_161_BC", rb);
  public static final LocalizedMessage CD_110_180_BC = new LocalizedMessage("CD_110_180_BC", rb);
  public static final LocalizedMessage CD_100_AB = new LocalizedMessage("CD_100_AB", rb);
  public static final LocalizedMessage CD_127_AB = new LocalizedMessage("CD_127_AB", rb);
  public static final LocalizedMessage CD_161_AB = new LocalizedMessage("CD_161_AB", rb);
  /**
   * D_RETRACE_X names a single point, not a pair, unlike its neighbours in this block. It ends the
   * first leg-ratio run, whose keys compare BC with AB and CD with BC or AB.
   */
  public static final LocalizedMessage D_RETRACE_X = new LocalizedMessage("D_RETRACE_X", rb);

  /**
   * The second leg-ratio run adds keys measured against XA and XC as well as AB and BC. It runs
   * without a break to AB_105_180_XA.
   */
  public static final LocalizedMessage AB_618_XA = new LocalizedMessage("AB_618_XA", rb);
  public static final LocalizedMessage AB_55_70_XA = new LocalizedMessage("AB_55_70_XA", rb);
  public static final LocalizedMessage BC_382_AB = new LocalizedMessage("BC_382_AB", rb);
  public static final LocalizedMessage BC_886_AB = new LocalizedMessage("BC_886_AB", rb);
  public static final LocalizedMessage BC_30_100_AB = new LocalizedMessage("BC_30_100_AB", rb);
  public static final LocalizedMessage CD_100_180_BC = new LocalizedMessage("CD_100_180_BC", rb);
  public static final LocalizedMessage CD_786_XA = new LocalizedMessage("CD_786_XA", rb);
  public static final LocalizedMessage AB_33_55_XA = new LocalizedMessage("AB_33_55_XA", rb);
  public static final LocalizedMessage AB_382_XA = new LocalizedMessage("AB_382_XA", rb);
  public static final LocalizedMessage AB_50_XA = new LocalizedMessage("AB_50_XA", rb);
  public static final LocalizedMessage CD_261_BC = new LocalizedMessage("CD_261_BC", rb);
  public static final LocalizedMessage CD_150_280_BC = new LocalizedMessage("CD_150_280_BC", rb);
  public static final LocalizedMessage CD_886_XA = new LocalizedMessage("CD_886_XA", rb);
  public static final LocalizedMessage AB_33_70_XA = new LocalizedMessage("AB_33_70_XA", rb);
  public static final LocalizedMessage CD_224_BC = new LocalizedMessage("CD_224_BC", rb);
  public static final LocalizedMessage CD_314_BC = new LocalizedMessage("CD_314_BC", rb);
  public static final LocalizedMessage CD_361_BC = new LocalizedMessage("CD_361_BC", rb);
  public static final LocalizedMessage CD_161_XA = new LocalizedMessage("CD_161_XA", rb);
  public static final LocalizedMessage CD_210_380_BC = new LocalizedMessage("CD_210_380_BC", rb);
  public static final LocalizedMessage AB_33_45_XA = new LocalizedMessage("AB_33_45_XA", rb);
  public static final LocalizedMessage CD_113_XA = new LocalizedMessage("CD_113_XA", rb);
  public static final LocalizedMessage CD_200_BC = new LocalizedMessage("CD_200_BC", rb);
  public static final LocalizedMessage CD_180_380_BC = new LocalizedMessage("CD_180_380_BC", rb);
  public static final LocalizedMessage AB_886_XA = new LocalizedMessage("AB_886_XA", rb);
  public static final LocalizedMessage AB_80_95_XA = new LocalizedMessage("AB_80_95_XA", rb);
  public static final LocalizedMessage CD_250_380_BC = new LocalizedMessage("CD_250_380_BC", rb);
  public static final LocalizedMessage AB_70_85_XA = new LocalizedMessage("AB_70_85_XA", rb);
  public static final LocalizedMessage AB_786_XA = new LocalizedMessage("AB_786_XA", rb);
  public static final LocalizedMessage CD_127_XA = new LocalizedMessage("CD_127_XA", rb);
  public static final LocalizedMessage BC_113_161_AB = new LocalizedMessage("BC_113_161_AB", rb);
  public static final LocalizedMessage D_886_113_XA = new LocalizedMessage("D_886_113_XA", rb);
  public static final LocalizedMessage CD_161_224_BC = new LocalizedMessage("CD_161_224_BC", rb);
  public static final LocalizedMessage AB_38_786_XA = new LocalizedMessage("AB_38_786_XA", rb);
  public static final LocalizedMessage AB_382_618_XA = new LocalizedMessage("AB_382_618_XA", rb);
  /**
   * XC_127_141_XA and the following CD_786_XC are the only keys in this file that mention XC.
   */
  public static final LocalizedMessage XC_127_141_XA = new LocalizedMessage("XC_127_141_XA", rb);
  public static final LocalizedMessage CD_786_XC = new LocalizedMessage("CD_786_XC", rb);
  public static final LocalizedMessage AB_105_180_XA = new LocalizedMessage("AB_105_180_XA", rb);

  /**
   * The last run, ending at CD_GT_X_BC, uses the same key-equals-name rule. A constant added at
   * the end needs only a key not already used and the shared rb argument; its position in the file
   * does not matter.
   */
  public static final LocalizedMessage AB_113_XA = new LocalizedMessage("AB_113_XA", rb);
  public static final LocalizedMessage AB_161_XA = new LocalizedMessage("AB_161_XA", rb);
  public static final LocalizedMessage BC_161_AB = new LocalizedMessage("BC_161_AB", rb);
  public static final LocalizedMessage BC_224_AB = new LocalizedMessage("BC_224_AB", rb);
  public static final LocalizedMessage BC_150_240_AB = new LocalizedMessage("BC_150_240_AB", rb);
  public static final LocalizedMessage CD_50_BC = new LocalizedMessage("CD_50_BC", rb);
  public static final LocalizedMessage CD_40_60_BC = new LocalizedMessage("CD_40_60_BC", rb);
  /**
   * CD_GT_X_BC is the only leg-ratio key with an _X part. Like the other _X keys in this file,
   * nothing here supplies a value for X.
   */
  public static final LocalizedMessage CD_GT_X_BC = new LocalizedMessage("CD_GT_X_BC", rb);
}
