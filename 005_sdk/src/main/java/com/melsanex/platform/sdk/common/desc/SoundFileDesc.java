/*
 * Describes a sound file setting backed by FileInfo, building a SoundFileEditor as its control and
 * reading stored JSON back into a FileInfo.
 */
package com.melsanex.platform.sdk.common.desc;

import app.settings.ui.SoundFileEditor;

import com.melsanex.platform.sdk.common.FileInfo;
import com.melsanex.platform.sdk.common.SettingsBase;

import javafx.scene.Node;

/**
 * Descriptor for sound file inputs
 */
public class SoundFileDesc extends SettingDescriptor
{
    public SoundFileDesc(String id, String name, FileInfo fi)
    {
        super(id, name, fi);
    }

    @Override
    public Node createControl(SettingsBase settings, boolean readOnly)
    {
        // The editor is read-only if either the caller or the descriptor requests it.
        return new SoundFileEditor(this, settings, readOnly || isReadOnly());
    }

    @Override
    public Object fromJson(Object json)
    {
        return FileInfo.fromJson(json, (FileInfo) getDefaultValue());
    }
}
