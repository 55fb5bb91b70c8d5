// Stand-in for Alibaba Baichuan (Taobao trade): no trade SDK here; what to do when the native open fails.
package com.alibaba.baichuan.trade.biz.applink.adapter;

public enum AlibcFailModeType { AlibcNativeFailModeJumpDOWNLOAD }
