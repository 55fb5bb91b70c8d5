package com.zx.pjzs.bean

import android.graphics.Color

//数据
data class MyItem(val icon:Int,val title:String,var messageCount:Int = 0,val desc:String? = null,val color:Int = Color.parseColor("#A9A9A9"))
