/*
 * Camera scan view that keeps the latest preview frame and, on request, turns it into a cropped,
 * size-capped bitmap through RenderScript. onPreviewFrame stores a copy of each frame.
 * getDrawingCache converts that copy from YUV to RGBA, passes it through rotateImage, crops it to
 * the on-screen area and scales wide results down. The RenderScript context and intrinsic are
 * created in the constructor and the allocations lazily on the first conversion; onDestroy
 * releases them all, so conversions are expected only between construction and destroy.
 */
package com.zx.pjzs.ui.photograph_pickup

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.hardware.Camera
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicYuvToRGB
import android.renderscript.Type
import android.util.AttributeSet

import com.azhon.appupdate.utils.DensityUtil
import com.gyf.immersionbar.ImmersionBar
import util.ScreenUtils as ScreenUtil
import com.zx.pjzs.weight.ZScanBaseView

import util.toast
import util.extended.getDp

class ZBarSunView : ZScanBaseView {

    private var rs: RenderScript? = null
    private var yuvToRgbIntrinsic:ScriptIntrinsicYuvToRGB? = null

    constructor(context: Context?, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        /**
         * 纠正扫描框和扫描线图标的位置
         */
        rs = RenderScript.create(context)
        yuvToRgbIntrinsic = ScriptIntrinsicYuvToRGB.create(rs, Element.U8_4(rs));
        // Positions the scan box at the status bar height plus 154dp from the top when an Activity
        // is found, else at 44dp. Its height is the screen height minus 220dp minus that offset;
        // for example, a 2340px screen at 3x density with a 72px status bar gives an offset of 534
        // and a height of 2340 - 660 - 534 = 1146.
        val activity = findActivity(context)
        if (activity != null) {
            val statusBarHeight = ImmersionBar.getStatusBarHeight(activity)
            mScanBoxView.topOffset = statusBarHeight + getDp(154).toInt()
        } else {
            mScanBoxView.topOffset = getDp(44).toInt()
        }
        mScanBoxView.boxHeight =
            (ScreenUtil.getScreenHeight(context) - getDp(220)).toInt() - mScanBoxView.topOffset
    }

    /**
     * Unwraps nested ContextWrapper base contexts until an Activity is reached, returning null if
     * the chain ends without one.
     */
    tailrec override fun findActivity(context: Context?): Activity? =when(context){
        is Activity->context
        is ContextWrapper->findActivity(context.baseContext)
        else->null
    }

    private var data:ByteArray? = null
    private var inAllocation:Allocation? = null
    private var outAllocation:Allocation? = null
    /**
     * 自定义获取图片
     */
    override fun getDrawingCache(): Bitmap? {
        //data不为空的情况下去执行这个
        data?.let {
            try {
                //照相机
                val camera: Camera = mCamera ?: return null
                val camPara = camera.parameters
                //预览尺寸
                val prev =
                    camPara.previewSize
                // Ratio of preview width to screen height, used below to map screen dimensions
                // into frame pixels; for example, 1920 / 2340 gives about 0.82.
                val sc =(prev?.width?:0) / (getScreenHeight()).toFloat()
                // Allocations are built once, sized from the first frame's byte count and the
                // preview size, and reused for later frames.
                if(yuvType == null){
                    yuvType = Type.Builder(rs,Element.U8(rs))
                        .setX(data?.size?: 0)
                    //data数组中的内存
                    inAllocation = Allocation.createTyped(rs, yuvType?.create(), Allocation.USAGE_SCRIPT);
                    rgbaType = Type.Builder(rs, Element.RGBA_8888(rs))
                        .setX(prev.width)
                        .setY(prev.height);
                    //存放data数组真实的存放图片的空间
                    outAllocation = Allocation.createTyped(rs, rgbaType?.create(), Allocation.USAGE_SCRIPT);
                }
                inAllocation?.copyFrom(data)
                yuvToRgbIntrinsic?.setInput(inAllocation)
                yuvToRgbIntrinsic?.forEach(outAllocation)
                //创建生成真正的图片大小
                val bmpout = Bitmap.createBitmap(
                    prev.width,prev.height,
                    Bitmap.Config.ARGB_8888
                    )
                //从Allocation获取内存空间，并给到创建的Bitmap中
                outAllocation?.copyTo(bmpout)
                val myBitmap: Bitmap? = rotateImage(bmpout)
                // ts is clamped to zero or below, so it enlarges cutHeight only when the preview
                // width exceeds the screen height; for example, 2560 against 2340 gives -220,
                // adding 220 before scaling.
                var ts = (ScreenUtil.getScreenHeight(context) - prev.width).toFloat()
                if (ts > 0) {
                    ts = 0f
                }

                //截取失败时返回旋转后的图片
                var bitmap: Bitmap? = myBitmap
                try {
                    //截取图片所需默认宽度
                    var cutWidth = (ScreenUtil.getScreenWidth(context) * sc).toInt()
                    //截取图片所需默认高度
                    var cutHeight =
                        (ScreenUtil.getScreenHeight(context) - DensityUtil.dip2px(context, 170F) + ImmersionBar.getStatusBarHeight(
                            findActivity(context)!!)- ts) * sc

                    val cropped = Bitmap.createBitmap(myBitmap, 0, 0, cutWidth, cutHeight.toInt())
                    // Wide crops are scaled to 1080 or 720 pixels wide while keeping the aspect
                    // ratio, so 1440x2000 becomes 1080x1500; narrower crops are returned as cut.
                    if (cropped.width > 1080){
                        //计算截取出来的图片高度，新的高度不能超过原高度
                        val height = (1080F/cropped.width * cropped.height).toInt()
                        if(height < cropped.height){
                            val tempBitmap = Bitmap.createScaledBitmap(cropped,1080,height,true)
                            return tempBitmap
                        }
                    }else if(cropped.width > 720){
                        //计算截取出来的图片高度，新的高度不能超过原高度
                        val height = (720F/cropped.width * cropped.height).toInt()
                        if(height < cropped.height){
                            val tempBitmap = Bitmap.createScaledBitmap(cropped,720,height,true)
                            return tempBitmap
                        }
                    }
                    bitmap = cropped
                }catch (e: Exception){
                }
                return bitmap
            }catch (e: Exception){
                toast("异常${e.message}")
                return null
            }
        }
        return null
    }

    private var rgbaType:Type.Builder? = null
    private var yuvType:Type.Builder? = null

    /**
     * Destroys the allocations, the intrinsic and the RenderScript context, and clears both type
     * builders, so no field still holds them after the view is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        data = null
        inAllocation?.destroy()
        outAllocation?.destroy()
        yuvToRgbIntrinsic?.destroy()
        rs?.destroy()
        inAllocation = null
        outAllocation = null
        yuvToRgbIntrinsic = null
        rs = null
        yuvType = null
        rgbaType = null
    }

    override fun onPreviewFrame(data: ByteArray?, camera: Camera?) {
        this.data = null
        // A copy is kept so that getDrawingCache reads the frame from its own array rather than
        // from the one handed to this callback.
        this.data = data?.clone()
        super.onPreviewFrame(data, camera)
    }
}
