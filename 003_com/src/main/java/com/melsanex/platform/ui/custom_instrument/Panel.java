/*
 * Keys naming the intro, continuous and commission wizard pages.
 */
package com.melsanex.platform.ui.custom_instrument;

enum Panel { INTRO, CONTINUOUS, COMMISSIONS }
