package com.melsanex.platform.study.general;
