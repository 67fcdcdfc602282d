/*
 * Describes the plain comment tool, which keeps every base default, including the COMMENT type.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.icons.PathIcon;

public class PlainCommentComponent extends BaseCommentComponent {
    public PlainCommentComponent() {
        super("comment", "comment", "CMP_COMMENT", PathIcon.TextFont);
    }
}
