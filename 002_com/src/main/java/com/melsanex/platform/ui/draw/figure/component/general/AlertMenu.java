/*
 * Describes a comment tool in the callout namespace with a comment icon; its type setting starts
 * as BALLOON, and all other settings and behavior come from the base.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.icons.PathIcon;
import com.melsanex.platform.common.Enums;

public class AlertMenu extends BaseCommentComponent {
    public AlertMenu() {
        super("callout", "balloon_callout", "CMP_BALLOON_CALLOUT", PathIcon.Comment);
    }

    @Override
    public Enums.CommentType getCommentType() { return Enums.CommentType.BALLOON; }
}
