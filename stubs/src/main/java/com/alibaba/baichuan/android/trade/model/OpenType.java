// Stand-in for Alibaba Baichuan (Taobao trade): no trade SDK here; how a link would be opened.
package com.alibaba.baichuan.android.trade.model;

public enum OpenType { Native }
