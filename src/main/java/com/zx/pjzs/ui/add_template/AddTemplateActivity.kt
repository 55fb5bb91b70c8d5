/*
 * Edits the body of an SMS template and saves it as a new template or an update through
 * AddTemplateViewModel. The body is a fixed prefix held by edContent (a bracketed signature, or
 * "您的快递{单号}" in odd mode), then the user's text, with the "取件码{取件码}" placeholder added at save
 * time. initViews reads intent extras and MMKV values to set the signature, the showFix and
 * isOddMode flags and the initial text. initData reads those flags, so it needs to run after
 * initViews; it then installs the filters, watchers and live character and billing counter, and
 * loads an existing template when tempId is set. signId and sign_content are shared state that the
 * default-signature fetch, the template detail, the signature picker result and onPause all read
 * or write.
 */
package com.zx.pjzs.ui.add_template

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.media.SoundPool
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.zx.pjzs.R
import com.zx.pjzs.base.BaseApp
import com.zx.pjzs.base.MainBaseActivity
import com.zx.pjzs.bean.CreateTemplateParam
import com.zx.pjzs.bean.DataTemplateItem
import com.zx.pjzs.bean.EditTemplateParam
import com.zx.pjzs.bean.SignaTurDto
import com.zx.pjzs.ui.sms.GroupSmsSendActivity
import com.zx.pjzs.ui.sign.SignSelectActivity
import com.zx.pjzs.ui.template.TemplateActivity
import com.zx.pjzs.weight.FixedEditText

import java.util.concurrent.TimeUnit

import kotlin.math.ceil

import kotlinx.android.synthetic.main.add_template_layout.*

import rx.delay

import user.UserUtil

import util.ActivityManager
import util.DensityUtil
import util.GsonUtil
import util.KeyBoardHelper
import util.MMKVUtil
import util.SoftKeyBoardListener
import util.toast
import util.extended.formatStringBold
import util.extended.formatStringColor
import util.extended.isEmptyOrNull
import util.extended.dp
import util.extended.gone
import util.extended.hideKeyBoard
import util.extended.openKeyBoard
import util.extended.setOnClick
import util.extended.showDialog
import util.extended.visible
import util.extended.toJson
import util.obj.TextWatcherObj

import widget.Loading
import widget.RoundDrawable
import widget.TipOneDialog
import widget.TipTwoDialog

/**
 * Runs in one of three content modes: fixed (showFix), odd (isOddMode) or normal. Each mode
 * changes the prefix, the length limits, the counter formula and how the content is assembled on
 * save.
 */
class AddTemplateActivity : MainBaseActivity<AddTemplateViewModel>() {

    companion object {
        /**
         * With a non-empty value, initData loads that template and relabels the buttons for edit
         * or fast-edit.
         */
        const val TEMP_ID = "tempId"
        /**
         * Only matters together with TEMP_ID: the loaded template becomes a starting point, and
         * tvSave goes to saveNewTemp instead of updateTemp.
         */
        const val IS_FAST_EDIT = "isFastEdit"
    }

    /**
     * Taken from BaseApp in initData, used only to play the long-SMS sound, and the loaded sound
     * is unloaded in onDestroy.
     */
    private var soundPool: SoundPool? = null

    /**
     * Null until initData runs, and stays null if soundPool is null.
     */
    private var mySoundId: Int? = null

    /**
     * Written only by the SoftKeyBoardListener callbacks; the content watcher toggles tvDhTip only
     * while this is true.
     */
    private var showKeyboard = false

    /**
     * Lazy, so the extra is read once on first access; null or empty means a brand-new template.
     */
    val tempId: String? by lazy { intent?.getStringExtra(TEMP_ID) } // 修改进来的的id

    /**
     * Sent as the signature id in both the create and the edit params. It stays null when the
     * signature comes from the sign_content extra until a picker result or template detail sets
     * it.
     */
    private var signId: String? = null// 签名id

    /**
     * Shown bracketed in the tvNewSign preview; the counters use the length of tvSignName.text
     * rather than this field.
     */
    var sign_content = "" // 签名内容

    /**
     * Set to true only in initViews, when the incoming content neither starts nor ends with the
     * pickup-code placeholder. When true, no placeholder is added on save and the counter uses the
     * 128/64 limits.
     */
    private var showFix = false // 是否是固定类型，即不需要插入取件码，根据template_content特殊判断

    /**
     * Holds only the intent extra; the detail loaded in initData does not update it, so the
     * initial long-SMS switch state depends on the extra alone.
     */
    private var template_content = "" // 模板内容

    /**
     * Makes the over-70 dialog in the content watcher show once per switch-on; the switch listener
     * sets it back to true when the switch is turned on.
     */
    private var is70Dialog = true // 是否需要弹出超出70字的提示


    val isFastEdit: Boolean by lazy { intent?.getBooleanExtra(IS_FAST_EDIT, false) ?: false } // 快捷新增

    /**
     * An explicit IS_ODD_MODE extra wins; otherwise the mode is inferred from the content prefix.
     * Odd mode adds the "您的快递{单号}" prefix, adds 19 to the counts and sends the "NUMBER" template
     * type.
     */
    private var isOddMode = false // 是否是奇怪模式

    /**
     * Only forwarded to TemplateActivity after a successful save.
     */
    private var showPlay = false

    private var hideTakeCodeDesc = false

    override fun getLayoutID() = R.layout.add_template_layout

    // 按字符逐个向上取整累加文本宽度
    private fun getTextWidth(paint: Paint, str: String?): Int {
        // Rounding each glyph up makes the total at least the true width, e.g. two glyphs of 10.2
        // px give 22 rather than 20.4. Null or empty input returns 0.
        var width = 0
        if (str != null && str.isNotEmpty()) {
            val widths = FloatArray(str.length)
            paint.getTextWidths(str, widths)
            for (w in widths) {
                width += ceil(w.toDouble()).toInt()
            }
        }
        return width
    }

    /**
     * Resolves the signature, the mode flags and the initial editor text from the intent and MMKV,
     * and wires the click and editor-action handlers.
     */
    override fun initViews() {
        // The pulsing dot stays until the user opens the signature picker once; the llSign handler
        // sets isClickSign.
        if (!MMKVUtil.instance().getBoolean("isClickSign", false)) {
            ivDot.visible()
            val scanAnimation = ScaleAnimation(
                0.98f, 1.2f, 0.98f, 1.2f, //伸缩动画效果
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            )
            scanAnimation.duration = 800
            scanAnimation.fillAfter = true
            scanAnimation.repeatMode = Animation.REVERSE
            scanAnimation.repeatCount = Animation.INFINITE
            ivDot.startAnimation(scanAnimation)
        }
        // Restores the checkbox that decides where the placeholder goes on save: checked puts it
        // before the content, unchecked after. Every change is written back at the end of this
        // method.
        cb_after.isChecked = MMKVUtil.instance().getBoolean("cb_after", false)
        addToolBar.setMenuText("收起键盘")
        sign_content = intent?.getStringExtra("sign_content") ?: ""
        showPlay = intent?.getBooleanExtra("showPlay", false) ?: false
        hideTakeCodeDesc = intent?.getBooleanExtra("hideTakeCodeDesc", false) ?: false

        val hint = intent?.getStringExtra("templateHint") ?: "普通模板"
        // The hint is replaced only when no signature was passed in, or in fast-edit.
        if (sign_content.isEmpty() || isFastEdit) {
            editSmsPlace?.hint = hint
        }
        // The signature comes from the sign_content extra first, then the JSON that onPause stored
        // under "signId", then the account default fetched by the view model.
        if (sign_content.isEmpty()) {
            val string = MMKVUtil.instance().getString("signId", "")
            if (string.isEmpty()) {
                // Asynchronous: signId and the labels stay empty until this callback runs.
                mViewModel.getSignaTurList {
                    val defaultSignature = it.default_signature
                    signId = defaultSignature?.id
                    sign_content = defaultSignature?.signature_content ?: ""
                    tvSignName?.text = sign_content
                    tvNewSign?.text = "【$sign_content】取件码{取件码}"
                }
            } else {
                // A null bean leaves sign_content empty and signId null.
                val jsonBean = GsonUtil.GsonToBean(string, SignaTurDto::class.java)
                sign_content = jsonBean?.signature_content ?: ""
                signId = jsonBean?.id
                tvSignName?.text = sign_content
                tvNewSign?.text = "【$sign_content】取件码{取件码}"
            }
        } else {
            tvSignName?.text = sign_content
            tvNewSign?.text = "【$sign_content】取件码{取件码}"
        }

        // The shape of the incoming content picks the mode. A placeholder at the start or end
        // means normal editing with the placeholder stripped; anything else becomes fixed text.
        intent?.getStringExtra("template_content")?.let {
            template_content = it
            if (it.isNotEmpty()) {
                // For example, "取件码{取件码}明天到" starts with the placeholder, so the editor gets "明天到"
                // and cb_after becomes checked because the text does not end with "取件码}".
                if (it.endsWith("取件码}") || it.startsWith("取件码{") || it.startsWith("您的快递{单号}取件码{")) {
                    // 以取件码开头或结尾
                    edContent?.run {
                        setText(
                            it.replace("取件码{取件码}", "")
                                .replace("您的快递{单号}", "")
                        )
                        setSelection(edContent.text?.length ?: 0)
                    }
                    // Overrides the checkbox value restored from MMKV above.
                    cb_after.isChecked = !it.endsWith("取件码}")
                } else {
                    showFix = true

                    edContent?.run {
                        // The 134-character cap is kept, because initData replaces edContent's
                        // filters only when showFix is false.
                        filters = arrayOf(InputFilter.LengthFilter(134))

                        tvBottomTip?.text =
                            "1. 模板内容必须包含取件地点，时间和联系方式\n" +
                                    "2. 模板内容超过64个字，按2条计费包含取件码\n" +
                                    "3. 插入取件码后，发送时会替换成对应的取件码\n" +
                                    "4. 不可发送违法违规信息，违者封号处理"
                    }

                }
            }
        }
        // An explicit extra takes precedence over inferring the mode from the "您的快递{单号}" prefix.
        isOddMode = if (intent != null && intent.hasExtra("IS_ODD_MODE")) {
            intent?.getBooleanExtra("IS_ODD_MODE", false) ?: false
        } else {
            template_content.startsWith("您的快递{单号}")
        }
        llName?.background = RoundDrawable(8f, 0.1f)
        llSign?.background = RoundDrawable(8f, 0.1f)
        llSave?.run {
            background = RoundDrawable(8f, 0.5f)
        }
        setOnClick(
            arrayOf<View>(tvAbout, llSign, tvInsertCode, tvSave, tvSaveNew)
        ) {
            when (it) {
                // Inserts at the cursor; maxOf turns a -1 selection (no cursor) into position 0.
                tvInsertCode -> edContent.text?.insert(maxOf(edContent.selectionStart, 0), "取件码{取件码}")
                // In fast-edit the loaded template is saved as a new one; otherwise the template
                // tempId is updated.
                tvSave -> if (isFastEdit) saveNewTemp("") else updateTemp(tempId, "")
                tvSaveNew -> saveNewTemp("")
                // Fetches the signature list first and passes it with the current selection to
                // SignSelectActivity. The result comes back under request code 100 in
                // onActivityResult.
                llSign -> mViewModel.getSignaTurList {
                    MMKVUtil.instance().setBoolean("isClickSign", true)
                    startActivityForResult(Intent(this, SignSelectActivity::class.java).putExtra("sign", it).putExtra("select", sign_content), 100)
                }
            }
        }
        KeyBoardHelper.attachToActivity(this).bind(llSave).offset(30)
        // Fixed mode hides the signature preview and the long-SMS row and shows the insert button,
        // so the user places the placeholder by hand.
        if (showFix) {
            tvNewSign?.gone()
            tvInsertCode?.visible()
            llLongSms?.gone()
        }
        addToolBar.setOnMenuListener {
            hideKeyBoard(edContent)
            hideKeyBoard(editSmsPlace)
        }
        // Returning true consumes every editor action, including ones that do not match the
        // condition.
        edContent.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || (KeyEvent.KEYCODE_ENTER == event?.keyCode && KeyEvent.ACTION_DOWN == event.action)) {
                hideKeyBoard(edContent)
            }
            true
        }
        editSmsPlace.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || (KeyEvent.KEYCODE_ENTER == event?.keyCode && KeyEvent.ACTION_DOWN == event.action)) {
                hideKeyBoard(edContent)
            }
            true
        }

        cb_after?.setOnCheckedChangeListener { _, isChecked ->
            MMKVUtil.instance().setBoolean("cb_after", isChecked)
        }

    }

    /**
     * Returning null accepts every edit unchanged; it is installed in initData only to replace the
     * other filters outside fixed mode.
     */
    var inputFilter: InputFilter = object : InputFilter {
        override fun filter(
            source: CharSequence?,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int
        ): CharSequence? = null
    }

    /**
     * Installs the counters, watchers and limits, and loads the template detail. It depends on
     * showFix, isOddMode, template_content and sign_content already set by initViews.
     */
    override fun initData() {
        soundPool = BaseApp.get().soundPool
        // The returned id is usable for play only once the pool has finished loading the sound.
        mySoundId = soundPool?.load(application, R.raw.long_sms_price, 1)
        // Outside fixed mode this replaces the whole filter array, including any LengthFilter already on edContent.
        if (!showFix) edContent.filters = arrayOf(inputFilter)
        // Feeds showKeyboard, which gates the tvDhTip toggling in the content watcher.
        SoftKeyBoardListener(this)
            .setOnSoftKeyBoardChangeListener(object :
                SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                override fun keyBoardShow(height: Int) {
                    showKeyboard = true
                }

                override fun keyBoardHide(height: Int) {
                    showKeyboard = false
                }

            })
        // 如果是奇怪模式添加多一个单号
        val str1 = "您的快递{单号}"
        // In odd mode, tvDhTip is shown for new content only and is positioned horizontally after
        // the prefix text.
        if (isOddMode) {
            if (template_content.isEmptyOrNull()) {
                tvDhTip.visible()
            }
            val layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val paint = Paint()
            paint.textSize = DensityUtil.sp2px(17f).toFloat() // 设置文本大小
            // The start margin is the pixel width of "您的快递{单号}" measured at 17sp, so the tip
            // begins where that text would end.
            layoutParams.marginStart = getTextWidth(paint, str1)
            layoutParams.topMargin = 8.dp.toInt()
            tvDhTip?.layoutParams = layoutParams
        }
        // A title longer than 12 characters is cut to its first 12 with the cursor at the end. The
        // setText call re-enters this watcher, but at length 12 it stops.
        editSmsPlace?.addTextChangedListener(TextWatcherObj().apply {
            _onTextChanged { s, _, _, _ ->
                if ((s?.length ?: 0) > 12) {
                    toast("标题不可超出12个字符")
                    editSmsPlace?.run {
                        setText(text.subSequence(0, 12).toString())
                        setSelection(text.length)
                    }
                }
            }
        })
        // Refreshes the preview whenever the fixed text changes; it does nothing while
        // sign_content is empty.
        edContent.setOnFixChangeListener(object : FixedEditText.OnFixChangeListener {
            override fun change(str: String) {
                if (sign_content.isNotEmpty()) {
                    tvNewSign.let {
                        it.text = "【$sign_content】取件码{取件码}"
                    }
                }
            }

        })
        // Static starting counters; characters 6 to 10 are bolded and colored. Fixed mode gets no
        // text here until the first content change.
        if (isOddMode) {
            tvCount.run {
                text = formatStringColor(
                    formatStringBold(
                        "36/70（计费1条）",
                        6,
                        10
                    ), Color.parseColor("#FF5C42"), 6, 10
                )
            }
        } else if (!showFix) {
            tvCount.run {
                text = formatStringColor(
                    formatStringBold(
                        "17/70（计费1条）",
                        6,
                        10
                    ), Color.parseColor("#FF5C42"), 6, 10
                )
            }
        }

        // Sets the initial prefix: the odd-mode prefix, or a default bracketed label until a real
        // signature replaces it.
        edContent.setFixText(if (isOddMode) str1 else "【派件助手】", showFix, isOddMode)

        val editTempId = tempId
        // Edit or fast-edit of an existing template.
        if (!editTempId.isNullOrEmpty()) { // 修改模板
            // tvSaveNew is hidden, so tvSave is the only save path and goes to saveNewTemp.
            if (isFastEdit) {
                addToolBar.setTitle("快捷新增模板")
                tvSaveNew.text = "立即使用"
                tvSaveNew.gone()
                viewLineCenter.gone()
                tvSave.text = "保存为新的模版"
                tvEditTip.text = "输入模板名称，修改内容 快捷生成新模板吧"
            } else {
                addToolBar.setTitle("修改模板")
                tvSave.text = "立即修改"
                tvEditTip.text = "修改模板点击立即修改，创建新模板点击保存新模板"
            }
            // Fast-edit clears the title so the copy gets a new name. The template's signature
            // replaces the current one and the prefix is rebuilt to match.
            mViewModel.getTempDetail(editTempId) {
                if (isFastEdit) {
                    editSmsPlace?.setText("")
                } else {
                    editSmsPlace?.setText(it?.template_title)
                }

                tvSignName?.text = it?.signature_content
                tvNewSign.text =
                    "【${it?.signature_content}】取件码{取件码}"
                // The placeholder is stripped unless showFix is set; showFix comes from the intent
                // extra, not from this loaded content.
                edContent?.setText(
                    it?.template_content?.let {
                        if (!showFix) {
                            it.replace("取件码{取件码}", "")
                                .replace("您的快递{单号}", "")
                        } else {
                            it
                        }
                    }
                )
                sign_content = it?.signature_content ?: ""
                signId = it?.signature_id
                edContent.setFixText(
                    if (isOddMode) str1 else "【${it?.signature_content}】",
                    showFix,
                    isOddMode
                )

            }
        } else {
            // New template: only tvSaveNew, labelled "立即保存", stays visible; onPause checks for
            // this label.
            tvSaveNew.text = "立即保存"
            tvEditTip.gone()
            viewLineCenter.gone()
            tvSave.gone()
        }

        // Tapping the row flips the switch, which runs the listener below.
        llLongSms.setOnClick {
            switchLongSms.isChecked = !switchLongSms.isChecked
        }
        // Example: content length 40, signature length 6, not odd: 43 > 62 is false, so the switch
        // starts off. The switch is set before its listener is attached, so no sound or dialog
        // fires here.
        switchLongSms.isChecked =
            (template_content.length + 3 + if (isOddMode) 11 else 0) > (70 - sign_content.length - 2)
        if (switchLongSms.isChecked) {
            // Long mode limits edContent to 117 characters and replaces the whole filter array.
            edContent.filters = arrayOf(InputFilter.LengthFilter(117))
        }
        // Turning the switch on plays the sound, re-arms the one-time dialog, applies the 117
        // limit and shows the tip. Turning it off trims the content so it fits one 70-character
        // message.
        switchLongSms.setOnCheckedChangeListener { _, isChecked ->
            val countText =
                "${(edContent.contentText?.length ?: 0) + if (showFix) 0 else 13 + (tvSignName.text?.length ?: 0) + if (isOddMode) 19 else 0}/${if (isChecked) "134" else "70"} （计费${
                    ceil(((edContent.contentText?.length ?: 0) + 13 + (tvSignName.text?.length ?: 0) + if (isOddMode) 19 else 0) / 70.0).toInt()
                }条）"
            // The highlighted range runs from length-5 to length-1, which covers "计费N条" when N is
            // one digit.
            tvCount.text = formatStringColor(
                formatStringBold(
                    countText,
                    countText.length - 5,
                    countText.length - 1
                ), Color.parseColor("#FF5C42"), countText.length - 5, countText.length - 1
            )
            if (isChecked) {
                mySoundId?.let { soundPool?.play(it, 1f, 1f, 1, 0, 1f) }
                is70Dialog = true
                edContent.filters = arrayOf(InputFilter.LengthFilter(117))
                showDialog { TipOneDialog(this) { it.content = "内容超过70字，将按多条计费" } }
            } else {
                // Trimming keeps 57 minus the signature length minus 19 in odd mode. For example,
                // with a 4-character signature and not odd mode, 53 characters remain, and 53+13+4
                // = 70.
                if ((edContent.contentText?.length ?: 0) + 13 + (tvSignName.text?.length ?: 0) + (if (isOddMode) 19 else 0) > 70) {
                    // The rebuilt text is the odd prefix, colored at characters 4 to 8, followed
                    // by the truncated content.
                    edContent.setText(SpannableStringBuilder().apply {
                        if (isOddMode) append(formatStringColor(str1, ContextCompat.getColor(this@AddTemplateActivity, R.color.colorAccent), 4, 8))
                    }.append(edContent.contentText
                        .subSequence(
                            0, 57 - (tvSignName.text?.length ?: 0) - if (isOddMode) 19 else 0
                        ))
                    )
                    // Moves the cursor to the end of the rebuilt text.
                    edContent.setSelection(edContent.text?.let { it.lastIndex + 1 } ?: 0)
                }
            }
        }
        // Runs on every content change: updates the odd-mode tip, redraws the counter and enforces
        // the 70-character rule.
        edContent.addTextChangedListener(TextWatcherObj().apply {
            _onTextChanged { _, _, _, _ ->
                if (showKeyboard && isOddMode) {
                    // 只有软键盘打开时才处理
                    if (edContent?.contentText?.isNotEmpty() == true) {
                        tvDhTip.gone()
                    } else {
                        tvDhTip.visible()
                    }
                }
                // Example: 70 characters gives "70/128 （计费2条）"; 64 or fewer is billed as 1.
                if (showFix) {
                    val countText =
                        "${edContent.contentText?.length ?: 0}/128 （计费${if ((edContent?.contentText?.length ?: 0) <= 64) "1" else "2"}条）"
                    tvCount.run {
                        text = formatStringColor(
                            formatStringBold(
                                countText,
                                countText.length - 5,
                                countText.length - 1
                            ), Color.parseColor("#FF5C42"), countText.length - 5, countText.length - 1
                        )
                    }
                } else {
                    // Example: 30 characters, a 5-character signature, odd mode: 30+13+5+19 = 67,
                    // giving "67/70 （计费1条）"; at 71 the count becomes 2.
                    val countText =
                        "${(edContent.contentText?.length ?: 0) + 13 + (tvSignName.text?.length ?: 0) + if (isOddMode) 19 else 0}/${if (switchLongSms.isChecked) "134" else "70"} （计费${
                            ceil(((edContent.contentText?.length ?: 0) + 13 + (tvSignName.text?.length ?: 0) + if (isOddMode) 19 else 0) / 70.0).toInt()
                        }条）"
                    tvCount.run {
                        text = formatStringColor(
                            formatStringBold(
                                countText,
                                countText.length - 5,
                                countText.length - 1
                            ), Color.parseColor("#FF5C42"), countText.length - 5, countText.length - 1
                        )
                    }

                    // In long mode the over-70 dialog appears once while the editor has focus;
                    // 11+2 here equals the 13 used in the counter.
                    if (switchLongSms.isChecked && edContent.hasFocus()) {
                        // 判断是否超出70
                        if (is70Dialog) {
                            if (11 + (edContent.contentText?.length ?: 0) + 2 + tvSignName.text.length + (if (isOddMode) 19 else 0) > 70) {
                                is70Dialog = false
                                showDialog { TipOneDialog(this) { it.content = "内容超过70字，将按多条计费" } }
                            }
                        }
                    } else if (!switchLongSms.isChecked) {
                        // 判断同一条
                        if (11 + (edContent.contentText?.length ?: 0) + 2 + tvSignName.text.length + (if (isOddMode) 19 else 0) > 70) {
                            // Hard-trims to 70 in total. The setText re-enters this watcher, but
                            // the new total is exactly 70, which is not over the limit, so it does
                            // not loop.
                            edContent.setText(
                                SpannableStringBuilder().run {
                                    if (isOddMode) {
                                        append(
                                            formatStringColor(
                                                str1,
                                                ContextCompat.getColor(
                                                    this@AddTemplateActivity,
                                                    R.color.colorAccent
                                                ), 4, 8
                                            )
                                        )
                                    }
                                    append(
                                        edContent.contentText.substring(
                                            0,
                                            57 - (if (isOddMode) 19 else 0) - (tvSignName.text?.length ?: 0)
                                        )
                                    )
                                }
                            )
                            // Puts the cursor after the last character of the trimmed text.
                            edContent.setSelection(edContent.text?.let { it.lastIndex + 1 } ?: 0)
                        }
                    }
                }
            }
        })

        // After 400 ms, focuses the editor, opens the keyboard and moves the cursor to the end.
        delay(400, TimeUnit.MILLISECONDS) {
            edContent.requestFocus()
            edContent.openKeyBoard()
            edContent.setSelection(edContent.text?.let { it.lastIndex + 1 } ?: 0)
        }
    }

    /**
     * Every "%" is stripped from the content, and odd mode sends the "NUMBER" type. The loading
     * dialog is dismissed in both callbacks. On success, the "AddTemplate" entry is removed from
     * ActivityManager and TemplateActivity is opened before this screen finishes.
     */
    fun save(edContent: String, place: String, verify: String) {
        val createTemplateParam = CreateTemplateParam(
            signId,
            edContent.replace("%", ""),
            place,
            UserUtil.get().user.id.toString(),
            verify,
            if (isOddMode) "NUMBER" else "NORMAL"
        )
        val loading = Loading(this@AddTemplateActivity)
        loading.show()
        mViewModel.createTemplate(createTemplateParam, {
            toast("保存成功")
            loading.dismiss()
            ActivityManager.get().delActivity("AddTemplate")
            val intent = Intent(this, TemplateActivity::class.java)
            intent.putExtra("SHOW_DIALOG", true)
            intent.putExtra("showPlay", showPlay)
            intent.putExtra("hideTakeCodeDesc", hideTakeCodeDesc)
            intent.putExtra(
                "isChoice",
                ActivityManager.get().containActivity(GroupSmsSendActivity::class.java)
            )
            // Index 1 for odd-mode templates, 0 otherwise.
            intent.putExtra("TEMPLATE_INDEX", if (isOddMode) 1 else 0)
            startActivity(intent)
            finish()
        }, {
            loading.dismiss()
        })
    }

    /**
     * Checks run in order: empty content, then placeholder and prefix assembly, then the title,
     * then the signature. Example: content "明天到", cb_after unchecked, odd mode gives
     * "您的快递{单号}明天到取件码{取件码}".
     */
    fun saveNewTemp(verify: String) {
        // Full-width brackets in the content are turned into parentheses before saving.
        var place = editSmsPlace.text.toString()
        val sign = tvSignName.text.toString()
        var content = edContent.contentText.toString()
            .replace("【", "（")
            .replace("】", "）")
        if (content.isEmpty()) {
            toast("请输入编辑内容")
            return
        }
        if (!showFix) {
            if (cb_after.isChecked) {
                content = "取件码{取件码}$content"
            } else {
                content += "取件码{取件码}"
            }
        }
        if (isOddMode) {
            content = "您的快递{单号}$content"
        }
        // An empty title falls back to the hint, unless the hint is still "如：某某小区".
        if (place.isEmpty()) {
            place = editSmsPlace.hint.toString()
            if ("如：某某小区" == place) {
                toast("请输入模板名称")
                return
            }
        }
        if (sign.isEmpty()) {
            toast("请选择签名")
            return
        }

        // Only fixed mode over 64 characters asks for confirmation before saving; other content
        // saves directly.
        if (content.length > 64 && showFix) { // 超过64个才显示
            showDialog { TipTwoDialog(this) { it.content = "内容超过64字，将按2条计费"; it.okFun = {
                save(content, place, verify)
            } } }
        } else {
            save(content, place, verify)
        }

    }

    /**
     * s is the template id, sent as an empty string when null. Unlike save, there is no loading
     * dialog and no failure callback.
     */
    fun update(
        edContent: String,
        place: String,
        verify: String,
        s: String?,
        signName: String
    ) {
        val editTemplateParam = EditTemplateParam(
            signId,
            edContent.replace("%", ""),
            place,
            UserUtil.get().user.id.toString(),
            s.orEmpty(),
            verify
        )

        mViewModel.updateTemp(editTemplateParam) {
            toast("保存成功")
            val listItem = DataTemplateItem(
                "",
                tempId,
                "",
                signId,
                signName,
                1,
                edContent.replace("%", ""),
                place,
                UserUtil.get().user.id.toString()
            )
            ActivityManager.get().delActivity("AddTemplate")
            val intent = Intent(this, TemplateActivity::class.java)
            intent.putExtra("SHOW_DIALOG", true)
            intent.putExtra("showPlay", showPlay)
            intent.putExtra("hideTakeCodeDesc", hideTakeCodeDesc)
            intent.putExtra(
                "isChoice",
                ActivityManager.get().containActivity(GroupSmsSendActivity::class.java)
            )
            intent.putExtra("TEMPLATE_INDEX", if (isOddMode) 1 else 0)
            startActivity(intent)
            finish()
        }
    }

    /**
     * Follows the same checks and assembly as saveNewTemp, then passes the template id s and the
     * signature text to update.
     */
    fun updateTemp(s: String?, verify: String) {
        var place = editSmsPlace.text.toString()
        val sign = tvSignName.text.toString()
        var content = edContent.contentText.toString()
            .replace("【", "（")
            .replace("】", "）")
        if (content.isEmpty()) {
            toast("请输入编辑内容")
            return
        }
        if (!showFix) {
            if (cb_after.isChecked) {
                content = "取件码{取件码}$content"
            } else {
                content += "取件码{取件码}"
            }
        }
        if (isOddMode) {
            content = "您的快递{单号}$content"
        }
        if (place.isEmpty()) {
            place = editSmsPlace.hint.toString()
            if ("如：某某小区" == place) {
                toast("请输入模板名称")
                return
            }
        }
        if (sign.isEmpty()) {
            toast("请选择签名")
            return
        }

        if (content.length > 64 && showFix) { // 超过64个才显示
            showDialog { TipTwoDialog(this) { it.content = "内容超过64字，将按2条计费"; it.okFun = {
                update(content, place, verify, s, sign)
            } } }
        } else {
            update(content, place, verify, s, sign)
        }
    }

    override fun regObserver() {}

    /**
     * Handles the picker result for request 100: adopts the selected signature, rebuilds the
     * prefix, and redraws the counter with the watcher's formulas.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            val parcelableExtra = data.getParcelableExtra<SignaTurDto>("select")
            if (parcelableExtra != null) {
                signId = parcelableExtra.id
                tvSignName?.text = parcelableExtra.signature_content
                tvNewSign?.text = "【${parcelableExtra.signature_content}】取件码{取件码}"
                sign_content = parcelableExtra.signature_content.orEmpty()
                edContent.setFixText(
                    if (isOddMode) "您的快递{单号}" else "【${parcelableExtra.signature_content}】",
                    showFix,
                    isOddMode
                )
                val countText = if (showFix)
                    "${edContent.contentText?.length ?: 0}/128 （计费${if ((edContent.contentText?.length ?: 0) <= 64) "1" else "2"}条）"
                else
                    "${(edContent.contentText?.length ?: 0) + if (showFix) 0 else 13 + (tvSignName.text?.length ?: 0) + if (isOddMode) 19 else 0}/${if (switchLongSms.isChecked) "134" else "70"} （计费${
                        ceil(((edContent.contentText?.length ?: 0) + 13 + (tvSignName.text?.length ?: 0) + if (isOddMode) 19 else 0) / 70.0).toInt()
                    }条）"
                tvCount.run {
                    text = formatStringColor(
                        formatStringBold(
                            countText,
                            countText.length - 5,
                            countText.length - 1
                        ), Color.parseColor("#FF5C42"), countText.length - 5, countText.length - 1
                    )
                }
            }
        }
    }

    /**
     * Runs only on the new-template screen, detected by the "立即保存" label. It stores the current
     * signature as JSON for initViews to read next time, or an empty string when there is no
     * signId.
     */
    override fun onPause() {
        super.onPause()
        if ("立即保存" == tvSaveNew?.text?.toString().orEmpty()) {
            MMKVUtil.instance()
                .setString(
                    "signId", if (signId?.isNotEmpty() == true) (
                        SignaTurDto(
                            signId ?: "",
                            sign_content
                        )
                    ).toJson() else ""
                )
        }
    }

    /**
     * Hides the keyboard for both editors when the screen stops.
     */
    override fun onStop() {
        super.onStop()
        editSmsPlace?.let { hideKeyBoard(it) }
        edContent?.let { hideKeyBoard(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unloads the sound loaded in initData.
        mySoundId?.let { soundPool?.unload(it) }
    }

}
