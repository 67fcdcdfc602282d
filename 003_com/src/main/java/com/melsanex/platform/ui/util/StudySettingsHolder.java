/*
 * Pairs a Study with the StudyModel that holds its settings and keeps the study's settings in step
 * with the model. Equality and display text come from the model, and copying deep-copies both
 * halves.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.ListContainer;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.study.Study;

import app.study.StudyModel;

public class StudySettingsHolder implements ListContainer {
  private Study study;
  private StudyModel settings;

  /**
   * The model's settings are pushed into the study at construction, so the study is usable without
   * further setup.
   */
  public StudySettingsHolder(Study study, StudyModel settings) {
    this.study = study;
    this.settings = settings;
    study.setSettings(settings.getSettings2());
  }

  public Study getStudy() { return study; }
  public StudyModel getSettings() { return settings; }

  /**
   * The study is never compared. Two holders are equal when they share the same settings object,
   * or when their models have equal study info and are equal under CommonUtil.equal.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj == this) return true;
    if (obj == null) return false;

    try {
      StudySettingsHolder other = (StudySettingsHolder)obj;
      // The identity check covers the case where both settings are null. If obj is not a
      // StudySettingsHolder, the cast throws and the method returns false.
      if (other.settings == settings) return true;
      if (other.settings == null || settings == null) return false;
      if (!other.settings.getStudyInfo().equals(settings.getStudyInfo())) return false;
      return CommonUtil.equal(settings, other.settings);
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Makes a shallow clone first, then replaces study and settings with their own copies so the
   * copy shares neither with the original. Any exception gives null.
   */
  public StudySettingsHolder copy() {
    try {
      StudySettingsHolder copy = (StudySettingsHolder)super.clone();
      copy.study = study == null ? null : study.clone();
      copy.settings = settings == null ? null : settings.copy();
      return copy;
    } catch (Exception e) {
      return null;
    }
  }

  @Override
  public String toString() {
    // Settings are applied to the study again before reading its label, so the text reflects the
    // current model. The result reads as label, then symbol, then bar size in brackets.
    study.setSettings(settings.getSettings2());
    String name = study.getLabel();
    MWInstrument instrument = settings.getInstrument11();
    if (instrument != null) {
      name += " " + instrument.getSymbolDisplay();
    }
    BarSize barSize = settings.getBarSize2();
    if (barSize != null)
      name += " [" + barSize + "]";
    return name;
  }

  @Override
  public Object clone() {
    return copy();
  }
}
