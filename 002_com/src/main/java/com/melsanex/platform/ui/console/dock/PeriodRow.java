package com.melsanex.platform.ui.console.dock;
