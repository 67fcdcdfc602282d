/*
 * Names five panel controls and maps each one, through an exhaustive switch, to its rectangle in a
 * given PanelLayout.
 */
package com.melsanex.platform.study.calendar;

import java.awt.geom.Rectangle2D;

enum Control {
    MODE, CORNER, PREVIOUS, NEXT, NOW;

    Rectangle2D area(PanelLayout layout) {
        return switch (this) {
            case MODE -> layout.mode();
            case CORNER -> layout.corner();
            case PREVIOUS -> layout.previous();
            case NEXT -> layout.next();
            case NOW -> layout.now();
        };
    }
}
