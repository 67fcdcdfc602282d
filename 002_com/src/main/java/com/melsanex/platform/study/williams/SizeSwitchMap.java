package com.melsanex.platform.study.williams;
