package com.melsanex.common.util;

/** The name some callers use for {@link StatsAccumulator}: values in, standard deviation out. */
public class StdDevAccumulator extends StatsAccumulator {
}
