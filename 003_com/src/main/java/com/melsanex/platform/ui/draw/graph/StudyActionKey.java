/*
 * Action identifier for a study, built from a key of the form "STUDY:" followed by an id. That id
 * can name a built-in study, a loaded study or a chart template. getName and isAllowed look the id
 * up in that order and use the first match. equals and hashCode depend only on the full key.
 */
package com.melsanex.platform.ui.draw.graph;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.ui.draw.settings.ChartTemplate;
import com.melsanex.platform.ui.draw.settings.ChartTemplateStore;
import action.ActionItem;
import settings.ui.StudyEntry;
import app.study.StudyFactory;

public class StudyActionKey implements ActionItem {
    private String key, studyId;

    /**
     * Null or empty keys return false before the prefix is tested.
     */
    public static boolean isStudyKey(String key) {
        if (CommonUtil.isEmpty(key)) return false;
        return key.startsWith("STUDY:");
    }

    public StudyActionKey(String key) {
        // Any key without the prefix is rejected, and a null key fails here with a
        // NullPointerException.
        if (!key.startsWith("STUDY:")) throw new IllegalArgumentException("Key must start with STUDY:");
        this.key = key;
        // The 6 is the length of "STUDY:", so "STUDY:RSI" gives studyId "RSI".
        this.studyId = key.substring(6);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) return false;
        // Any ActionItem with the same id counts as equal, whatever its class. A non-ActionItem
        // fails the cast and returns false through the catch.
        try {
            return CommonUtil.isEqual((Object)getId(), (Object)((ActionItem)o).getId());
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // This hash is consistent with equals, since both use getId().
        return getId().hashCode();
    }

    public String getStudyId() {
        return studyId;
    }

    @Override
    public String getId() {
        return key;
    }

    @Override
    public String getName() {
        StudyInfo info = StudyFactory.findStudyInfo(studyId);
        if (info != null) return info.getName();

        StudyEntry study = StudyFactory.getLoadedStudy(studyId);
        if (study != null) return study.getName();

        // Template lookups use the normalized id, as OpenStudySettingsAction does.
        ChartTemplate t = ChartTemplateStore.findTemplateByName(CommonUtil.normalize(studyId));
        if (t != null) return t.getName();
        // When no source matches, the name is the empty string.
        return "";
    }

    @Override
    public boolean isAllowed() {
        StudyInfo info = StudyFactory.findStudyInfo(studyId);
        if (info != null) return info.isSupported();

        StudyEntry study = StudyFactory.getLoadedStudy(studyId);
        if (study != null) return study.isAllowed();

        ChartTemplate t = ChartTemplateStore.findTemplateByName(CommonUtil.normalize(studyId));
        if (t != null) return t.isAllowed();
        // An id that matches none of the three sources is not allowed.
        return false;
    }

    @Override
    public Object getCategory() {
        return Enums.ActionCategory.STUDIES;
    }
}
