/*
 * Supplies AWT fonts and text styles for the UI, scaled by the font icon size that
 * UIUtil.getFontIconSize() reports. Most getters compute a font on each call through
 * createFontWithFallback, which picks either the configured app font or the "Default" family
 * depending on CommonUtils.useFallbackFonts(), then adds getSizeOffset() to the size. The two
 * base-font getters instead read the font that a JavaFX Button resolves through CSS and cache it
 * in static fields, and the two white TextStyle getters cache their first result. The public
 * static Font fields are built once at class load with fixed sizes and get neither the offset nor
 * the fallback switch.
 */
package com.melsanex.platform.common;

import app.font.AppConfig;
import com.melsanex.common.Colors;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.sdk.common.TextStyle;

import java.awt.Font;

import javafx.scene.Scene;
import javafx.scene.control.Button;

public class AppFonts {
	/**
	 * Filled on first use from a JavaFX Button's CSS-resolved font and kept for the life of the
	 * class; null means it has not been computed yet.
	 */
	private static Font cachedBaseFont = null;
	private static Font cachedBoldBaseFont = null;

	/**
	 * Returns the cached font when present; otherwise it creates a throwaway Button inside
	 * UIUtil.runAndWait, applies CSS so the font property reflects the stylesheet, converts it
	 * with UIUtil.toAwtFont and stores it. The field is read after runAndWait returns, so the
	 * result relies on the block having run by then.
	 */
	public static Font getBaseFont() {
		if (cachedBaseFont != null) return cachedBaseFont;
		UIUtil.runAndWait(() -> {
			Button cb = new Button();
			cb.applyCss();
			cachedBaseFont = UIUtil.toAwtFont(cb.getFont());
		});
		return cachedBaseFont;
	}

	/**
	 * Same caching pattern as getBaseFont, but an inline bold weight is set and the button is put
	 * into a throwaway Scene before applyCss, because JavaFX resolves CSS for a node only once it
	 * is attached to a scene; without the Scene the bold style would not be picked up. Unlike the
	 * other getters this is an instance method, so it needs an AppFonts object.
	 */
	public Font getBoldBaseFont() {
		if (cachedBoldBaseFont != null) return cachedBoldBaseFont;
		UIUtil.runAndWait(() -> {
			Button cb = new Button();
			cb.setStyle("-fx-font-weight: bold;");
			new Scene(cb);
			cb.applyCss();
			cachedBoldBaseFont = UIUtil.toAwtFont(cb.getFont());
		});
		return cachedBoldBaseFont;
	}
	
	/**
	 * Each get*Font* method passes the app font name and a size to createFontWithFallback, with
	 * "Default" as the fallback family; several share identical arguments. Example: with DEFAULT
	 * icons and fallback fonts off, this gives the app font, plain, at 12 + 0 = 12.
	 */
	public static Font getPlainFont12() {
		return createFontWithFallback(AppConfig.getFontName(), Font.PLAIN, 12, "Default", Font.PLAIN, 12);
	}

	public static Font getPlainFont13() {
		return createFontWithFallback(AppConfig.getFontName(), Font.PLAIN, 13, "Default", Font.PLAIN, 13);
	}

	public static Font getPlainFont9() {
		return createFontWithFallback(AppConfig.getFontName(), Font.PLAIN, 9, "Default", Font.PLAIN, 9);
	}

	public static Font getPlainFont13Alt() {
		return createFontWithFallback(AppConfig.getFontName(), Font.PLAIN, 13, "Default", Font.PLAIN, 13);
	}

	public static Font getPlainFont14() {
		// The fallback size is one point below the primary: with fallback fonts on and LARGE icons
		// this gives "Default" plain at 13 + 6 = 19, otherwise the app font at 14 + 6 = 20.
		return createFontWithFallback(AppConfig.getFontName(), Font.PLAIN, 14, "Default", Font.PLAIN, 13);
	}

	public static Font getPlainFont12Compact() {
		// The fallback is 11 rather than 12, so the fallback path renders one point smaller than
		// the primary.
		return createFontWithFallback(AppConfig.getFontName(), Font.PLAIN, 12, "Default", Font.PLAIN, 11);
	}

	public static Font getPlainFont12Alt() {
		return createFontWithFallback(AppConfig.getFontName(), Font.PLAIN, 12, "Default", Font.PLAIN, 12);
	}

	public static Font getBoldFont12() {
		return createFontWithFallback(AppConfig.getFontName(), Font.BOLD, 12, "Default", Font.BOLD, 12);
	}

	public static Font getBoldFont13() {
		return createFontWithFallback(AppConfig.getFontName(), Font.BOLD, 13, "Default", Font.BOLD, 13);
	}

	public static Font getPlainFont12Alt2() {
		return createFontWithFallback(AppConfig.getFontName(), Font.PLAIN, 12, "Default", Font.PLAIN, 12);
	}

	public static Font getPlainFont14Alt() {
		return createFontWithFallback(AppConfig.getFontName(), Font.PLAIN, 14, "Default", Font.PLAIN, 14);
	}

	public static Font getBoldFont13Alt() {
		return createFontWithFallback(AppConfig.getFontName(), Font.BOLD, 13, "Default", Font.BOLD, 13);
	}

	public static Font getPlainFont14Alt2() {
		return createFontWithFallback(AppConfig.getFontName(), Font.PLAIN, 14, "Default", Font.PLAIN, 14);
	}

	public static Font getPlainFont11() {
		return createFontWithFallback(AppConfig.getFontName(), Font.PLAIN, 11, "Default", Font.PLAIN, 11);
	}

	public static Font getPlainFont13Alt2() {
		return createFontWithFallback(AppConfig.getFontName(), Font.PLAIN, 13, "Default", Font.PLAIN, 13);
	}

	public static Font getPlainFont10() {
		return createFontWithFallback(AppConfig.getFontName(), Font.PLAIN, 10, "Default", Font.PLAIN, 10);
	}

	public static Font getPlainFont13Alt3() {
		return createFontWithFallback(AppConfig.getFontName(), Font.PLAIN, 13, "Default", Font.PLAIN, 13);
	}

	public static Font getPlainFont12Alt3() {
		return createFontWithFallback(AppConfig.getFontName(), Font.PLAIN, 12, "Default", Font.PLAIN, 12);
	}

	public static Font getPlainFont11Alt() {
		return createFontWithFallback(AppConfig.getFontName(), Font.PLAIN, 11, "Default", Font.PLAIN, 11);
	}

	public static Font getBoldFont12Alt() {
		return createFontWithFallback(AppConfig.getFontName(), Font.BOLD, 12, "Default", Font.BOLD, 12);
	}

	public static Font getPlainFont11Alt2() {
		return createFontWithFallback(AppConfig.getFontName(), Font.PLAIN, 11, "Default", Font.PLAIN, 11);
	}

	public static Font getPlainFont12Alt4() {
		return createFontWithFallback(AppConfig.getFontName(), Font.PLAIN, 12, "Default", Font.PLAIN, 12);
	}

	public static Font getBoldFont12Alt2() {
		return createFontWithFallback(AppConfig.getFontName(), Font.BOLD, 12, "Default", Font.BOLD, 12);
	}

	public static Font getPlainFont12Alt5() {
		return createFontWithFallback(AppConfig.getFontName(), Font.PLAIN, 12, "Default", Font.PLAIN, 12);
	}

	public static Font getPlainFont12Alt6() {
		return createFontWithFallback(AppConfig.getFontName(), Font.PLAIN, 12, "Default", Font.PLAIN, 12);
	}

	public static Font getBoldFont13Alt2() {
		return createFontWithFallback(AppConfig.getFontName(), Font.BOLD, 13, "Default", Font.BOLD, 13);
	}

	public static Font getPlainFont12Alt7() {
		return createFontWithFallback(AppConfig.getFontName(), Font.PLAIN, 12, "Default", Font.PLAIN, 12);
	}

	public static Font getBoldFont12Alt3() {
		return createFontWithFallback(AppConfig.getFontName(), Font.BOLD, 12, "Default", Font.BOLD, 12);
	}

	public static Font getBoldFont12Alt4() {
		return createFontWithFallback(AppConfig.getFontName(), Font.BOLD, 12, "Default", Font.BOLD, 12);
	}

	public static Font getPlainFont11Alt3() {
		return createFontWithFallback(AppConfig.getFontName(), Font.PLAIN, 11, "Default", Font.PLAIN, 11);
	}

	public static Font getPlainFont12Alt8() {
		return createFontWithFallback(AppConfig.getFontName(), Font.PLAIN, 12, "Default", Font.PLAIN, 12);
	}

	public static Font getBoldFont12_5() {
		// The fractional size stays a float all the way to makeFont; with MEDIUM icons the
		// requested size becomes 12.5 + 2 = 14.5.
		return createFontWithFallback(AppConfig.getFontName(), Font.BOLD, 12.5f, "Default", Font.BOLD, 12.5f);
	}

	/**
	 * Holds the first TextStyle built by boldWhiteTextStyleLarge; null until then.
	 */
	private static TextStyle cachedBoldWhiteTextStyleLarge;

	public static TextStyle boldWhiteTextStyleLarge() {
		if (cachedBoldWhiteTextStyleLarge != null) return cachedBoldWhiteTextStyleLarge;
		// The font is fixed at the first call, so a later change of icon size or fallback setting
		// does not alter the cached style.
		return cachedBoldWhiteTextStyleLarge = new TextStyle(AppFonts.getBoldFont12_5(), Colors.WHITE, null);
	}

	public static Font getPlainFont11Alt4() {
		return createFontWithFallback(AppConfig.getFontName(), Font.PLAIN, 11, "Default", Font.PLAIN, 11);
	}

	public static Font getBoldFont13Alt3() {
		return createFontWithFallback(AppConfig.getFontName(), Font.BOLD, 13, "Default", Font.BOLD, 13);
	}

	private static TextStyle cachedBoldWhiteTextStyle;

	public static TextStyle boldWhiteTextStyle() {
		if (cachedBoldWhiteTextStyle != null) return cachedBoldWhiteTextStyle;
		// Built once from getBoldFont12 in white and then reused, so like the large variant it
		// keeps the size offset that was in force at the first call.
		return cachedBoldWhiteTextStyle = new TextStyle(getBoldFont12(), Colors.WHITE, null);
	}

	public static Font getBoldFont11() {
		return createFontWithFallback(AppConfig.getFontName(), Font.BOLD, 11, "Default", Font.BOLD, 11);
	}

	public static Font getPlainFont11Alt5() {
		return createFontWithFallback(AppConfig.getFontName(), Font.PLAIN, 11, "Default", Font.PLAIN, 11);
	}

	public static Font getBoldFont11Alt2() {
		return createFontWithFallback(AppConfig.getFontName(), Font.BOLD, 11, "Default", Font.BOLD, 11);
	}

	public static Font getBoldFont12Alt5() {
		return createFontWithFallback(AppConfig.getFontName(), Font.BOLD, 12, "Default", Font.BOLD, 12);
	}

	public static Font getBoldFont40() {
		return createFontWithFallback(AppConfig.getFontName(), Font.BOLD, 40, "Default", Font.BOLD, 40);
	}

	public static Font getBoldFont22() {
		return createFontWithFallback(AppConfig.getFontName(), Font.BOLD, 22, "Default", Font.BOLD, 22);
	}

	public static Font getPlainFont14Alt3() {
		return createFontWithFallback(AppConfig.getFontName(), Font.PLAIN, 14, "Default", Font.PLAIN, 14);
	}

	public static Font getBoldFont15() {
		return createFontWithFallback(AppConfig.getFontName(), Font.BOLD, 15, "Default", Font.BOLD, 15);
	}

	public static Font getBoldFont13Alt4() {
		return createFontWithFallback(AppConfig.getFontName(), Font.BOLD, 13, "Default", Font.BOLD, 13);
	}

	public static Font getPlainFont12Alt9() {
		return createFontWithFallback(AppConfig.getFontName(), Font.PLAIN, 12, "Default", Font.PLAIN, 12);
	}

	public static Font getPlainFont13Alt5() {
		// The fallback size is 12, one below the primary 13.
		return createFontWithFallback(AppConfig.getFontName(), Font.PLAIN, 13, "Default", Font.PLAIN, 12);
	}

	public static Font getBoldFont32() {
		return createFontWithFallback(AppConfig.getFontName(), Font.BOLD, 32, "Default", Font.BOLD, 32);
	}

	public static Font getBoldFont22Alt() {
		return createFontWithFallback(AppConfig.getFontName(), Font.BOLD, 22, "Default", Font.BOLD, 22);
	}

	public static Font getBoldFont13_5() {
		return createFontWithFallback(AppConfig.getFontName(), Font.BOLD, 13.5f, "Default", Font.BOLD, 13.5f);
	}

	/**
	 * These fields are evaluated once at class initialization, using AppConfig.getFontName() as it
	 * is at that moment. They pass through neither createFont nor the size offset, so they stay at
	 * the literal size whatever the icon-size setting. They are public and non-final, so any
	 * caller may replace them.
	 */
	public static Font largeFont = new Font(AppConfig.getFontName(), Font.PLAIN, 24);
	public static Font largeFontAlt = new Font(AppConfig.getFontName(), Font.PLAIN, 24);
	public static Font largeFontAlt2 = new Font(AppConfig.getFontName(), Font.PLAIN, 24);
	/**
	 * Uses the logical Font.SERIF family when CommonUtils.useGenericFonts() is true, otherwise the
	 * named Times New Roman face; this choice is also fixed at class load.
	 */
	public static Font serifFont22 = new Font(CommonUtils.useGenericFonts() ? Font.SERIF : "Times New Roman", Font.PLAIN, 22);
	public static Font serifFont22Alt = new Font(CommonUtils.useGenericFonts() ? Font.SERIF : "Times New Roman", Font.PLAIN, 22);
	public static Font serifFont22Alt2 = new Font(CommonUtils.useGenericFonts() ? Font.SERIF : "Times New Roman", Font.PLAIN, 22);

	public static Font font20 = new Font(AppConfig.getFontName(), Font.PLAIN, 20);
	public static Font font20Alt = new Font(AppConfig.getFontName(), Font.PLAIN, 20);
	public static Font font20Alt2 = new Font(AppConfig.getFontName(), Font.PLAIN, 20);
	public static Font serifFont18 = new Font(CommonUtils.useGenericFonts() ? Font.SERIF : "Times New Roman", Font.PLAIN, 18);
	public static Font serifFont18Alt = new Font(CommonUtils.useGenericFonts() ? Font.SERIF : "Times New Roman", Font.PLAIN, 18);
	public static Font serifFont18Alt2 = new Font(CommonUtils.useGenericFonts() ? Font.SERIF : "Times New Roman", Font.PLAIN, 18);

	public static Font font12 = new Font(AppConfig.getFontName(), Font.PLAIN, 12);
	public static Font font12Alt = new Font(AppConfig.getFontName(), Font.PLAIN, 12);
	public static Font font12Alt2 = new Font(AppConfig.getFontName(), Font.PLAIN, 12);
	public static Font serifFont12 = new Font(CommonUtils.useGenericFonts() ? Font.SERIF : "Times New Roman", Font.PLAIN, 12);
	public static Font serifFont12Alt = new Font(CommonUtils.useGenericFonts() ? Font.SERIF : "Times New Roman", Font.PLAIN, 12);
	public static Font serifFont12Alt2 = new Font(CommonUtils.useGenericFonts() ? Font.SERIF : "Times New Roman", Font.PLAIN, 12);

	public static Font getPlainFont20() {
		// Calls UIUtil.makeFontWithFallback directly, with the app font as both primary and
		// fallback, so this class's Arial Black swap, useFallbackFonts switch and getSizeOffset
		// are not applied here.
		return UIUtil.makeFontWithFallback(AppConfig.getFontName(), Font.PLAIN, 20, AppConfig.getFontName(), Font.PLAIN, 20);
	}

	public static Font getPlainFont12Alt10() {
		// Like getPlainFont20, this skips this class's offset and fallback switch and leaves both
		// to UIUtil.makeFontWithFallback, here with "Default" as the fallback family.
		return UIUtil.makeFontWithFallback(AppConfig.getFontName(), Font.PLAIN, 12, "Default", Font.PLAIN, 12);
	}

	public static Font getArialBlackFont() {
		// Asks for Arial Black at 10, with the app font given twice as further fallbacks; it does
		// not pass through createFont, so the generic-font swap to a bold app font is not applied.
		return UIUtil.makeFontWithFallbacks("Arial Black", Font.PLAIN, 10, AppConfig.getFontName(), Font.PLAIN, 10, AppConfig.getFontName(), Font.PLAIN, 10);
	}
	
	/**
	 * Returns the plain app font at the given size plus getSizeOffset() and ignores
	 * useFallbackFonts. Example: size 16 with SMALL icons gives 14.
	 */
	public static Font fontOfSize(float size) {
		return createFont(AppConfig.getFontName(), Font.PLAIN, size);
	}
	
	/**
	 * Wraps the same offset-adjusted font as fontOfSize in a new TextStyle on every call, with no
	 * caching.
	 */
	public static TextStyle textStyleOfSize(float size) {
		return new TextStyle(createFont(AppConfig.getFontName(), Font.PLAIN, size));
	}
	
	/**
	 * Bold counterpart of fontOfSize; for example, 18 with EXTRA_LARGE icons gives bold at 26.
	 */
	public static Font boldFontOfSize(float size) {
		return createFont(AppConfig.getFontName(), Font.BOLD, size);
	}
	
	/**
	 * Adds getSizeOffset() to the size. When generic fonts are in use, a request for Arial Black
	 * becomes the app font in bold, so createFont("Arial Black", Font.PLAIN, 10) with DEFAULT
	 * icons yields the app font, bold, 10; other names pass through unchanged.
	 */
	public static Font createFont(String namePrimary, int stylePrimary, float sizePrimary) {
		if (CommonUtils.useGenericFonts() && CommonUtils.valuesMatch((Object) namePrimary, (Object) "Arial Black")) {
			namePrimary = AppConfig.getFontName() ;
			stylePrimary = Font.BOLD;
		}
		return UIUtil.makeFont(namePrimary, stylePrimary, sizePrimary + getSizeOffset());
	}

	/**
	 * Applies the Arial Black swap to the primary only, then uses either the whole fallback triple
	 * or the whole primary triple as CommonUtils.useFallbackFonts() decides; the two are never
	 * mixed. The offset is added in both branches, so a fallback size of 12 with MED_LARGE icons
	 * gives 17.
	 */
	public static Font createFontWithFallback(String namePrimary, int stylePrimary, float sizePrimary, String nameFallback, int styleFallback, float sizeFallback) {
		if (CommonUtils.useGenericFonts() && CommonUtils.valuesMatch((Object) namePrimary, (Object) "Arial Black")) {
			namePrimary = AppConfig.getFontName() ;
			stylePrimary = Font.BOLD;
		}

		if (CommonUtils.useFallbackFonts()) {
			return UIUtil.makeFont(nameFallback, styleFallback, sizeFallback + getSizeOffset());
		} else {
			return UIUtil.makeFont(namePrimary, stylePrimary, sizePrimary + getSizeOffset());
		}
	}

	/**
	 * Rebuilds a font from its own face name, style and size, passed as both primary and fallback,
	 * so the useFallbackFonts choice cannot change the family and the net effect is to add
	 * getSizeOffset(). Calling it again on its result adds the offset a second time: with MEDIUM
	 * icons, 12 becomes 14 and then 16.
	 */
	public static Font adjustFont(Font font) {
		return createFontWithFallback(font.getFontName(), font.getStyle(), (float) font.getSize2D(), font.getFontName(), font.getStyle(), (float) font.getSize2D());
	}

	// Points added to every font size for the selected icon size
	private static int getSizeOffset() {
		// MED_LARGE maps to 5, between MEDIUM and LARGE, even though it is listed last. The offset
		// can be negative, so 9 drops to 7 with SMALL icons.
		switch (UIUtil.getFontIconSize()) {
			case SMALL:
				return -2;
			case DEFAULT:
				return 0;
			case MEDIUM:
				return 2;
			case LARGE:
				return 6;
			case EXTRA_LARGE:
				return 8;
			case MED_LARGE:
				return 5;
		}
		// Reached for any enum value not listed in the switch, which then gets no offset.
		return 0;
	}

}
