/*
 * Public static string keys for study settings, grouped by kind and numbered within each group.
 * The fields are not final, so code can reassign a key at run time. Keys for inputs, methods,
 * periods, paths and indicators are upper case, while plot, guide, fill, marker, color and stop
 * keys are mixed case.
 */
package com.melsanex.platform.study.general3;

public class SettingKeys
{
	/**
	 * Input, method and period keys are the field's word in upper case plus the number, so
	 * input2Key is "INPUT2".
	 */
	public static String input1Key = "INPUT1";
	public static String input2Key = "INPUT2";
	public static String input3Key = "INPUT3";

	public static String method1Key = "METHOD1";
	public static String method2Key = "METHOD2";
	public static String method3Key = "METHOD3";

	/**
	 * Period and path keys run from 1 to 6, twice as many as the input and method keys.
	 */
	public static String period1Key = "PERIOD1";
	public static String period2Key = "PERIOD2";
	public static String period3Key = "PERIOD3";
	public static String period4Key = "PERIOD4";
	public static String period5Key = "PERIOD5";
	public static String period6Key = "PERIOD6";

	public static String path1Key = "PATH1";
	public static String path2Key = "PATH2";
	public static String path3Key = "PATH3";
	public static String path4Key = "PATH4";
	public static String path5Key = "PATH5";
	public static String path6Key = "PATH6";

	/**
	 * Plot keys use mixed case ("Plot1") while the input and path keys are all upper case, so a
	 * lookup must match the exact string.
	 */
	public static String plot1Key = "Plot1";
	public static String plot2Key = "Plot2";
	public static String plot3Key = "Plot3";

	/**
	 * Indicator keys shorten the word to "IND" and do not follow the field name in full.
	 */
	public static String indicator1Key = "IND1";
	public static String indicator2Key = "IND2";
	public static String indicator3Key = "IND3";
	public static String indicator4Key = "IND4";
	public static String indicator5Key = "IND5";
	public static String indicator6Key = "IND6";

	/**
	 * Each numbered set has a top, middle and bottom guide; the bottom values use the shortened
	 * prefix "Bott".
	 */
	public static String topGuide1Key = "TopGuide1";
	public static String midGuide1Key = "MidGuide1";
	public static String bottomGuide1Key = "BottGuide1";
	public static String topGuide2Key = "TopGuide2";
	public static String midGuide2Key = "MidGuide2";
	public static String bottomGuide2Key = "BottGuide2";
	public static String topGuide3Key = "TopGuide3";
	public static String midGuide3Key = "MidGuide3";
	public static String bottomGuide3Key = "BottGuide3";
	public static String topGuide4Key = "TopGuide4";
	public static String midGuide4Key = "MidGuide4";
	public static String bottomGuide4Key = "BottGuide4";

	/**
	 * Fill keys exist only for sets 1 and 2 and pair a top fill with a bottom fill.
	 */
	public static String topFill1Key = "TopFill1";
	public static String bottomFill1Key = "BottFill1";
	public static String topFill2Key = "TopFill2";
	public static String bottomFill2Key = "BottFill2";

	/**
	 * Down marker values use the prefix "Dn", not "Down".
	 */
	public static String upMarker1Key = "UpMarker1";
	public static String downMarker1Key = "DnMarker1";
	public static String upMarker2Key = "UpMarker2";
	public static String downMarker2Key = "DnMarker2";
	public static String upMarker3Key = "UpMarker3";
	public static String downMarker3Key = "DnMarker3";

	/**
	 * The active key and the four entry and exit marker keys are defined only for set 1.
	 */
	public static String active1Key = "Active1";
	public static String enterLongMarker1Key = "EnterLongMark1";
	public static String exitLongMarker1Key = "ExitLongMark1";
	public static String enterShortMarker1Key = "EnterShortMark1";
	public static String exitShortMarker1Key = "ExitShortMark1";

	/**
	 * The down color value also uses the prefix "Dn".
	 */
	public static String upColorKey = "UpColor";
	public static String downColorKey = "DnColor";

	/**
	 * Stop and target keys are not numbered.
	 */
	public static String stopReverseKey = "StopRev";
	public static String stopLossKey = "StopLoss";
	public static String profitTargetKey = "ProfitTarget";
}
