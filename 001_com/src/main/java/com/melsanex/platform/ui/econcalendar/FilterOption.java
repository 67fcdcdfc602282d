package com.melsanex.platform.ui.econcalendar;

import javafx.scene.Node;

/** One checkbox entry of a MultiSelectDropdown: the filter value, its label, an optional icon, and whether a separator goes before it. */
record FilterOption(Object value, String label, Node graphic, boolean separatorBefore) {}
