/*
 * Adapts one StudyModel to a template table row. The "name" and "settings" fields are answered the
 * same way for both getProperty and format, and any other field falls back to the base bean.
 */
package app.dialogs;

import app.study.StudyModel;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.databean.BasePropertyBean;

class TemplateRow extends BasePropertyBean {
	StudyModel study;

	TemplateRow(StudyModel study) {
		this.study = study;
	}
	
	String getName2() {
		return study.getStudyInfo().getName();
	}

	String getSettings() {
		String label = study.getLabel();
		// Keeps the text after the first '(' of the label, e.g. "SMA (20, Close)" yields "20,
		// Close"; a label with no '(' gives index 0, so the whole label is kept.
		String settings = label.substring(label.indexOf('(')+1);
		if(settings.endsWith(")")) settings = CommonUtil.stripChar(settings, ')');
		return  settings;
	}

	@Override
	public Object getProperty(String field) {
		switch(field) {
		case "name":
			return getName2();
		case "settings":
			return getSettings();
		default:
			return super.getProperty(field);
		}
	}

	@Override
	public String format(String field) {
		switch(field) {
		case "name":
			return getName2();
		case "settings":
			return getSettings();
		default:
			return super.format(field);
		}
	}
}
