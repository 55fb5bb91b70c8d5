/*
 * Kotlin extension helpers for Android UI code: fragment show, hide and add transactions on an
 * activity's support fragment manager; dp and sp conversion from the system display metrics;
 * visibility, debounced clicks and partial text styling; Glide image loading; soft-keyboard
 * control; a vertical RecyclerView setup; and a guarded dialog launcher. Each helper stands alone
 * with no shared state, and the TextView span helpers return the view so calls can be chained.
 */
package util.extended

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Rect
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.TouchDelegate
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseViewHolder
import util.NoneDoubleClick

//隐藏该fragment
fun AppCompatActivity.hideFragment(tag: String) {
    // A tag with no matching fragment makes this a no-op rather than an error.
    supportFragmentManager.findFragmentByTag(tag)?.let {
        supportFragmentManager.beginTransaction().hide(it).commit()
    }
}

//显示该fragment
fun AppCompatActivity.showFragment(fragment: Fragment) {
    supportFragmentManager.beginTransaction().show(fragment).commit()
}

//将该fragment添加到容器中
fun AppCompatActivity.addFragment(resId: Int, fragment: Fragment, tag: String) {
    supportFragmentManager.beginTransaction().add(resId, fragment, tag).commit()
}


//调整View点击范围
fun View.expandViewTouchDelegate(top: Int, bottom: Int, left: Int, right: Int) {
    (parent as View).post {
        val bounds = Rect()
        isEnabled = true
        getHitRect(bounds)

        // Each argument widens one edge outward in parent coordinates; a hit rect top of 100 with
        // top = 20 becomes 80.
        bounds.top -= top
        bounds.bottom += bottom
        bounds.left -= left
        bounds.right += right

        // A parent holds only one TouchDelegate, so calling this for a second child of the same
        // parent replaces the first.
        val touchDelegate = TouchDelegate(bounds, this)
        if (View::class.java.isInstance(parent)) {
            (parent as View).touchDelegate = touchDelegate
        }
    }
}

/**
 * The value is multiplied by the system density, so 16f.dp on a 2.0 density screen gives 32f
 * pixels.
 */
val Float.dp: Float
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, this, Resources.getSystem().displayMetrics
    )

val Int.dp: Float
    get() = this.toFloat().dp

/**
 * Without the rename this would compile to the same static getDp(int) signature as the Int.dp
 * getter and clash on the JVM.
 */
@JvmName("dpOfInt")
fun Int.getDp(): Float = dp

/**
 * Renamed for the same reason, to keep Java callers off the getDp(int) getter signature.
 */
@JvmName("getDpOf")
fun getDp(value: Int): Float = value.dp

val Int.sp: Float
    get() {
        return this.toFloat().sp
    }

/**
 * sp转px
 * @return px
 */
val Float.sp: Float
    get() {
        // This uses scaledDensity, so the user's font size setting applies.
        val fontScale = Resources.getSystem().displayMetrics.scaledDensity
        return this * fontScale
    }

//显示
fun View.visible() {
    visibility = View.VISIBLE
}

//隐藏
fun View.inVisible() {
    visibility = View.INVISIBLE
}

//从Layout中移除
fun View.gone() {
    visibility = View.GONE
}

fun View.setOnClick(block: (View) -> Unit) {
    // Every click is routed through NoneDoubleClick before block is called.
    setOnClickListener(NoneDoubleClick { block(it) })
}

//加粗
fun TextView.setBold(isBold: Boolean = true) {
    val tp = paint
    tp.isFakeBoldText = isBold
}

//为部分文字设置颜色
fun TextView.setPartialColor(start: Int, end: Int, color: Int): TextView {
    // SpannableString copies spans already on the text, so chained partial-style calls keep
    // earlier styles; start and end must lie within the text length or setSpan throws.
    val builder = SpannableString(text)
    builder.setSpan(ForegroundColorSpan(color), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    text = builder
    return this
}

//为部分文字设置粗体
fun TextView.setPartialBold(start: Int, end: Int): TextView {
    val builder = SpannableString(text)
    builder.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    text = builder
    return this
}

//为部分文字设置字体大小-sp
fun TextView.setPartialSize(start: Int, end: Int, size: Int): TextView {
    val builder = SpannableString(text)
    // The true flag makes the framework scale size by screen density when it draws.
    builder.setSpan(AbsoluteSizeSpan(size, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    text = builder
    return this
}

/**
 * @param url 图片url
 * @param isCircle 是否加载圆形图片
 */
fun ImageView.loadUrl(url: String?, isCircle: Boolean = false) {
    // A null url loads nothing and leaves the current image in place.
    url?.let {
        // The suffix check is case-sensitive, so a url ending in "GIF" takes the static-image
        // path.
        if (it.endsWith("gif")) {
            loadImageForUrlAsGif(it)
        } else {
            Glide.with(application)
                .load(it)
                .apply {
                    if (isCircle) {
                        apply(RequestOptions.bitmapTransform(CircleCrop()))
                    }
                }
                .skipMemoryCache(false)
                .dontAnimate()
                .into(this)
        }
    }
}


/**
 * The default count of -1 matches GifDrawable.LOOP_FOREVER, so the animation repeats indefinitely
 * unless a count is passed.
 */
fun ImageView.loadImageForUrlAsGif(url: String, count: Int = -1) {
    Glide.with(context)
        .asGif()
        .load(url)
        .listener(object : RequestListener<GifDrawable?> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<GifDrawable?>?,
                isFirstResource: Boolean
            ): Boolean {
                // Returning false lets Glide go on to handle the failure on the target itself.
                return false
            }

            override fun onResourceReady(
                resource: GifDrawable?,
                model: Any?,
                target: Target<GifDrawable?>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                // The loop count is applied before Glide sets the drawable on the view, since
                // returning false hands the resource back to Glide.
                resource?.setLoopCount(count)
                return false
            }
        }).into(this)


}

//设置图片圆角
fun ImageView.loadRoundedCornersUrl(url: String?, corners: Int) {
    url?.let {
        Glide.with(application).load(url)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(corners)))
            .dontAnimate()
            .into(this)
    }
}

//为View着色
fun ImageView.tint(color: Int) {
    imageTintList = ColorStateList.valueOf(color)
}

fun EditText.openKeyBoard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(this, InputMethodManager.SHOW_FORCED)
    imm.toggleSoftInput(
        InputMethodManager.SHOW_FORCED,
        InputMethodManager.HIDE_IMPLICIT_ONLY
    )
}


/**
 * 隐藏键盘
 */
fun EditText.hideKeyBoard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(windowToken, 0)
}

/**
 * Renamed so it does not share the JVM signature hideKeyBoard(EditText) with the extension above.
 */
@JvmName("hideKeyBoardOf")
fun hideKeyBoard(editText: EditText) = editText.hideKeyBoard()

//设置为垂直方向的RecyclerView
fun RecyclerView.vertical(reverseLayout: Boolean = false): RecyclerView {
    this.layoutManager = LinearLayoutManager(this.context, RecyclerView.VERTICAL, reverseLayout)
    return this
}


/**
 * The dialog is built with the activity as receiver and shown only while the activity is not
 * finishing; a null receiver does nothing.
 */
fun <T : AppCompatActivity> T?.showDialog(
    show: T.() -> BaseDialog
) {
    this?.let { act ->
        tryCatch {
            show.invoke(act).apply {
                if (!act.isFinishing) {
                    show()
                }
            }
        }
    }
}

fun <T : Fragment> T?.showDialog(
    show: FragmentActivity.() -> BaseDialog
) {
    this?.let { fra ->
        fra.activity?.let { act ->
            tryCatch {
                show.invoke(act).apply {
                    if (!act.isFinishing) {
                        show()
                    }
                }
            }
        }
    }
}

fun String.phoneFormat() =
    if (isMobileSimple(this) && !contains(" ")) {
        // For an 11-character number such as 13812345678, inserting at 3 gives "138 12345678", and
        // index 8 of that string gives "138 1234 5678".
        StringBuffer(this)
            .insert(3, " ")
            .insert(8, " ")
            .toString()
    } else {
        this
    }


fun BaseViewHolder.loadUrl(@IdRes viewId: Int, url: String) {
    // The view at viewId must be an ImageView, and the default non-circular load is used.
    getView<ImageView>(viewId).loadUrl(url)
}
