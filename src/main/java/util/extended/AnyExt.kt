/*
 * Small shared helpers: clipboard copy, dp/sp conversion, access to the app-wide Application, a
 * package-installed check, Logger output, Glide loading of a bitmap from a string source, square
 * JPEG encoding and a try/catch wrapper. Most helpers that need a Context get it from
 * getApplication(), which reads CommApplication, so none of them needs an Activity. Errors in
 * copy2Plate and isPackageInstall are swallowed rather than thrown.
 */
package util.extended

import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import base.CommApplication
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.orhanobut.logger.Logger
import java.io.ByteArrayOutputStream
import model.LogData
import util.DensityUtil
import util.toast

/**
 * @description 任意对象扩展
 */
inline fun Fragment.activity(act: FragmentActivity.() -> Unit) {
    // The block runs only while the fragment is attached; otherwise the call does nothing.
    getActivity()?.let { act(it) }
}

fun String.copy2Plate(showToast: Boolean = false) {
    // Any exception from the clipboard or the toast is caught and dropped, because no catchFun is
    // passed.
    tryCatch(tryFun = {
        (getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("Label", this))
        if (showToast) (this + "已复制到剪切板").toast()
    })
}

@JvmName("copy2PlateOf")
fun copy2Plate(text: String, showToast: Boolean = false) = text.copy2Plate(showToast)

fun Float.dp() = DensityUtil.dip2px(this)

fun Float.sp() = DensityUtil.sp2px(this)

fun getApplication(): Application = CommApplication.get().application

val application: Application
    @JvmName("application") get() = getApplication()

@Suppress("DEPRECATION")
fun Context.isPackageInstall(PackageName: String): Boolean {
    // Any exception from getPackageInfo leaves info null, so a missing package and any other
    // failure both return false.
    var info: PackageInfo? = null
    try {
        info = packageManager.getPackageInfo(PackageName, 0)
    } catch (e: Exception) {
    }
    return info != null
}


/**
 * The level is preset to DEBUG before the caller's lambda runs, so the lambda can override it; if
 * type matches none of the three branches, nothing is logged.
 */
inline fun String.log(noinline setLogData: ((LogData) -> Unit)? = null) {
    val logData = LogData()
    logData.level = LogData.DEBUG
    setLogData?.invoke(logData)
    when (logData.type) {
        LogData.typeText -> {
            Logger.log(logData.level, logData.tag, this, null)
        }
        LogData.typeJson -> {
            Logger.json(this)
        }
        LogData.typeXml -> {
            Logger.xml(this)
        }
    }
}

@JvmName("logOf")
fun log(text: String, setLogData: ((LogData) -> Unit)? = null) = text.log(setLogData)

/**
 * Unlike String.log, the level is not preset here, so LogData's own default applies unless the
 * lambda sets it.
 */
inline fun Throwable.log(setLogData: (LogData) -> Unit) {
    val logData = LogData()
    setLogData.invoke(logData)
    Logger.log(logData.level, logData.tag, "异常：", this)
}

/**
 * Glide is bound to the application context, so the load follows no Activity or Fragment
 * lifecycle; in this variant a failed load gives the caller no callback.
 */
fun String.toBitmap(setBitmap: (Bitmap) -> Unit) {
    Glide.with(getApplication()).asBitmap().load(this)
            .into(object : CustomTarget<Bitmap>() {
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                }

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    setBitmap.invoke(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
}

/**
 * Same load as the single-callback variant, but fail runs after a failed load.
 */
fun String.toBitmap(setBitmap: (Bitmap) -> Unit, fail: () -> Unit) {
    Glide.with(getApplication()).asBitmap().load(this)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    setBitmap.invoke(resource)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    fail.invoke()
                }
                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
}

/**
 * Keeps only the top-left square whose side is the shorter edge, e.g. 300x200 gives the 200x200
 * region at (0,0), drawn 1:1 into an RGB_565 copy and encoded as JPEG at quality 100. Only the
 * copy is recycled; the receiver stays usable.
 */
fun Bitmap.tooByteArray(): ByteArray {
    val readBitmap: Bitmap
    val w: Int
    val h: Int
    if (height > width) {
        w = width
        h = width
    } else {
        w = height
        h = height
    }
    readBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565)
    val canvasTemp = Canvas(readBitmap)
    val srcRect = Rect(0, 0, w, h)
    val desRect = Rect(0, 0, w, h)
    canvasTemp.drawBitmap(this, srcRect, desRect, null)
    val baos = ByteArrayOutputStream()
    readBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos) //参数100为不压缩
    readBitmap.recycle()
    val bytes = baos.toByteArray()
    /*close*/
    try {
        baos.close()
    } catch (e: Exception) {
    }
    return bytes
}

/**
 * catchFun and finallyFun are optional; with no catchFun, the exception is silently swallowed.
 */
@JvmOverloads
fun tryCatch(
        tryFun: () -> Unit,
        catchFun: ((Exception) -> Unit)? = null,
        finallyFun: (() -> Unit)? = null) {
    try {
        tryFun.invoke()
    } catch (e: Exception) {
        catchFun?.invoke(e)
    } finally {
        finallyFun?.invoke()
    }
}

@JvmName("tryCatchOnly")
fun tryCatch(tryFun: () -> Unit) = tryCatch(tryFun, null)
