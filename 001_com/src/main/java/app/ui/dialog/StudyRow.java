/*
 * Wraps a StudyConfig as a table row bean, exposing the "name" and "settings" properties used by
 * the template study table. Any other property name falls through to the base bean.
 */
package app.ui.dialog;

import app.study.StudyConfig;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.BasePropertyBean;

class StudyRow extends BasePropertyBean
{
  StudyConfig study;

  StudyRow(StudyConfig study) {
    this.study = study;
  }

  String getStudyName() {
    return study.getDescriptor().getName();
  }

  String getSettings() {
    // Keep only the text after the first '(' without the closing ')'
    String descr = study.getDescription();
    // Example: the description "SMA(20, close)" has '(' at index 3, which leaves "20, close)" and
    // then "20, close". With no '(' the index is -1, the substring starts at 0, and the whole
    // description is kept.
    String s = descr.substring(descr.indexOf('(')+1);
    // The closing parenthesis is stripped only when it is the last character, so text after an
    // inner ')' is left alone.
    if (s.endsWith(")")) s = CommonUtils.removeLastChar(s, ')');
    return s;
  }

  @Override
  public Object getProperty(String property) {
    return switch(property) {
      case "name" -> getStudyName();
      case "settings" -> getSettings();
      default -> super.getProperty(property);
    };
  }

  @Override
  public String format(String property) {
    // Formatting returns the same strings as getProperty, so the shown text and the sort value
    // match for these two columns.
    return switch(property) {
      case "name" -> getStudyName();
      case "settings" -> getSettings();
      default -> super.format(property);
    };
  }
}
