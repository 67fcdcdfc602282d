/*
 * Describes a comment tool in the callout namespace with a callout icon; its type setting starts
 * as BOX, and everything else is inherited.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.icons.PathIcon;
import com.melsanex.platform.common.Enums;

public class BoxCalloutComponent extends BaseCommentComponent {
    public BoxCalloutComponent() {
        super("callout", "box_callout", "CMP_BOX_CALLOUT", PathIcon.Callout);
    }

    @Override
    public Enums.CommentType getCommentType() { return Enums.CommentType.BOX; }
}
