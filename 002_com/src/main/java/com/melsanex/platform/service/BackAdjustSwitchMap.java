package com.melsanex.platform.service;

class BackAdjustSwitchMap {
}
