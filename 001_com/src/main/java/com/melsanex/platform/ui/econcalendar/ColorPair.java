package com.melsanex.platform.ui.econcalendar;

import java.awt.Color;

/** The calendar's two verdict colours: better (positive) and worse (negative) values. */
public record ColorPair(Color positive, Color negative) {}
