// Stand-in for Alibaba Baichuan (Taobao trade): no trade SDK here; a trade result (never made here).
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
}
