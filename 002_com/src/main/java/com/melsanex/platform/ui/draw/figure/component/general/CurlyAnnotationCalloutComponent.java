/*
 * Describes a comment tool in the callout namespace with an align icon; its type setting starts as
 * CURLY_ANNOTATION, and all behavior comes from the base.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.icons.PathIcon;
import com.melsanex.platform.common.Enums;

public class CurlyAnnotationCalloutComponent extends BaseCommentComponent {
    public CurlyAnnotationCalloutComponent() {
        super("callout", "curly_annotation", "CMP_CURLY_ANNOTATION_CALLOUT", PathIcon.Align);
    }

    @Override
    public Enums.CommentType getCommentType() { return Enums.CommentType.CURLY_ANNOTATION; }
}
