/*
 * Describes a comment tool in the callout namespace with a ruler icon; its type setting starts as
 * LINE, and everything else is inherited.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.icons.PathIcon;
import com.melsanex.platform.common.Enums;

public class LegendItem extends BaseCommentComponent {
    public LegendItem() {
        super("callout", "line_callout", "CMP_LINE_CALLOUT", PathIcon.Ruler);
    }

    @Override
    public Enums.CommentType getCommentType() { return Enums.CommentType.LINE; }
}
