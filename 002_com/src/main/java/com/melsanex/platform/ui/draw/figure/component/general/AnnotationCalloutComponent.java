/*
 * Describes a comment tool in the callout namespace with a pointer icon; its type setting defaults
 * to ANNOTATION, while settings, rendering and placement come from the base.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.icons.PathIcon;
import com.melsanex.platform.common.Enums;

public class AnnotationCalloutComponent extends BaseCommentComponent {
    public AnnotationCalloutComponent() {
        super("callout", "annotation", "CMP_ANNOTATION_CALLOUT", PathIcon.Pointer);
    }

    @Override
    public Enums.CommentType getCommentType() { return Enums.CommentType.ANNOTATION; }
}
