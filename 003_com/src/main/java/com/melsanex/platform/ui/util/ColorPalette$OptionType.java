package com.melsanex.platform.ui.util;

/**
 * Marks where a swatch came from: recent list, favourites, or standard palette.
 */
enum ColorPalette$OptionType { RECENT, FAV, CHOICE }
