package com.melsanex.common;

/** Another name of {@link Util}, which holds every member. */
public class Utils extends Util
{
}
