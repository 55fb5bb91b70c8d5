/*
 * A centred, short Toast whose view is the image_toast layout, with the given text put into that
 * layout's tvTip view when the view is found.
 */
package widget

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.julanling.common.R

/**
 * Des：自定义Toast
 */
class ImageToast (context: Context,text:String) : Toast(context){

    init {
        //设置居中
        setGravity(Gravity.CENTER,0,0);
        //设置时长
        setDuration(Toast.LENGTH_SHORT)
        //加载布局
        val view = View.inflate(context, R.layout.image_toast, null)
        setView(view);
        //文本
        view.findViewById<TextView>(R.id.tvTip)?.let {
            it.text = text;
        }
    }


}
