package com.melsanex.platform.study.volume;

//Definitions for Value Keys to be used in DataSeries
enum VolumeZoneOscValues
{
    /**
     * Value keys for the Volume Zone Oscillator and its directional-movement helper series.
     */
    R, VZO, MA,
    PDM, NDM, TR, DX, PDI, NDI, ADX
};
