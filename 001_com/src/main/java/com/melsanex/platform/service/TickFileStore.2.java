package com.melsanex.platform.service;
