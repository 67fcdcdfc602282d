/*
 * Registers the straight arrow tool with ArrowDescriptor using the diagonal-arrow icon.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.icons.PathIcon;

public class StraightArrow extends ArrowDescriptor {
    public StraightArrow() {
        super("arrow", "CMP_STRAIGHT_ARROW", PathIcon.diagonalArrow);
    }
}
