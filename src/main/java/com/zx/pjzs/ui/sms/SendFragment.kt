/*
 * Builds a list of phone numbers, each optionally paired with a pickup code, and starts a group
 * SMS or voice-call send from it inside GroupSmsSendActivity. Numbers come from typing
 * (addPickUpCode) or from the scan and copy screens as an "ocrData" JSON list (onActivityResult).
 * Every entry is inserted at index 0 of PhoneListAdapter, so the list runs from newest to oldest.
 * codeType and currentPickupCode decide each new entry's code, and staticPickUpCode renumbers
 * existing entries. btNextStep goes through preSendMessage's checks to sendMessage, and
 * initContent restores state from a cached or passed TaskLocalDto.
 */
package com.zx.pjzs.ui.sms

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.text.TextUtils
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseLiveData
import com.alibaba.idst.nui.NativeNui
import com.guideview.GuideViewHelper
import com.guideview.LightType
import com.guideview.style.CenterBottomStyle
import com.guideview.style.LeftBottomStyle
import com.guideview.style.LeftTopStyle
import com.zx.pjzs.R
import com.zx.pjzs.api.ApiStores
import com.zx.pjzs.audio.AudioPlayer
import com.zx.pjzs.base.BaseApp
import com.zx.pjzs.base.Constants
import com.zx.pjzs.base.MainBaseFragment
import com.zx.pjzs.bean.AdvanceStatus
import com.zx.pjzs.bean.DataTemplateItem
import com.zx.pjzs.bean.OcrDto
import com.zx.pjzs.bean.PhoneNumberInputType
import com.zx.pjzs.bean.PickUpCode
import com.zx.pjzs.bean.PickUpCode.*
import com.zx.pjzs.bean.PrintEntity
import com.zx.pjzs.bean.Send
import com.zx.pjzs.bean.StorageDto
import com.zx.pjzs.bean.TaskLocalDto
import com.zx.pjzs.crash.CrashService
import com.zx.pjzs.enums.TaskType
import com.zx.pjzs.ui.about.SoftSettingActivity
import com.zx.pjzs.ui.advance.AdvanceActivity
import com.zx.pjzs.ui.copy.CopyInputActivity
import com.zx.pjzs.ui.print.PrintBigView
import com.zx.pjzs.ui.print.select_article_number.PrintActivity
import com.zx.pjzs.ui.print.PrintSmallView
import com.zx.pjzs.ui.scanner.PreviewActivityAutoNew
import com.zx.pjzs.ui.scanner.ScannerUtil
import com.zx.pjzs.ui.send_records.SendRecordActivity
import com.zx.pjzs.ui.sms.task_type.TaskTypeActivity
import com.zx.pjzs.ui.web.openWeb
import com.zx.pjzs.util.CommonUtil
import com.zx.pjzs.util.tts.SystemTTS
import com.zx.pjzs.view.SortTypePopWindow
import com.zx.pjzs.weight.CusBgTextView
import cpcl.PrinterHelper
import java.util.ArrayList
import java.util.Calendar
import kotlin.NoWhenBranchMatchedException
import kotlin.jvm.internal.Ref
import kotlin.coroutines.suspendCoroutine
import kotlinx.android.synthetic.main.fragment_group_send_sms_phone.*
import kotlinx.coroutines.launch
import user.UserUtil
import util.DensityUtil
import util.GsonUtil
import util.MD5Utils
import util.MMKVUtil
import util.RegexUtils
import util.SoftKeyBoardListener
import util.coroutines.CoroutinePool
import util.coroutines.doInIOThread
import util.extended.Otherwise
import util.extended.WithData
import util.extended.activity
import util.extended.application
import util.extended.gone
import util.extended.hideKeyBoard
import util.extended.isEmptyOrNull
import util.extended.openKeyBoard
import util.extended.otherwise
import util.extended.phoneFormat
import util.extended.setOnClick
import util.extended.showDialog
import util.extended.toJson
import util.extended.visible
import util.extended.yes
import util.obj.TextWatcherObj
import util.rxpermissions.requestRxPermission
import util.toast
import widget.Loading
import widget.TipTwoDialog

/**
 * The host activity is cast to GroupSmsSendActivity throughout (source, cache, editStatus,
 * reallyTaskType, changeTaskType), so the fragment only works inside that activity. mViewModel is
 * a GroupSmsSendPhoneViewModel and holds the template, print settings and send-enable state.
 */
class SendFragment : MainBaseFragment<GroupSmsSendPhoneViewModel>() {
    companion object {
        /**
         * Takes no arguments. All starting state is read in initData from the host activity's
         * cache flag and intent extras.
         */
        fun newInstance(): SendFragment {
            return SendFragment().apply {
            }
        }
        /**
         * Request code for PreviewActivityAutoNew. startPreviewScan and startSupplementScan pass
         * the literal 200, and onActivityResult matches 200 with result codes RESULT_OK, 30 and
         * 10. A RESULT_OK from either 200 or COPY_PHONE_REQUEST_CODE is parsed the same way.
         */
        const val SCAN_PHONE_REQUEST_CODE = 200
        const val COPY_PHONE_REQUEST_CODE = 300
    }

    /**
     * These sound ids, together with mySoundId and the two content-tip ids, are loaded into the
     * shared soundPool in initViews. They stay null until then and are unloaded in onDestroy.
     */
    internal var chang_temlate_tip: Int? = null
    internal var correct: Int? = null
    /**
     * The last TaskLocalDto restored by initContent. tempId falls back to its tempId when no
     * template has been loaded into the view model.
     */
    private var dto: TaskLocalDto? = null
    private var mySoundId: Int? = null
    var notificationCount: Int? = null
    var phoneListAdapter: PhoneListAdapter? = null
    private var please_select_sms_content_tip: Int? = null
    private var please_select_voice_content_tip: Int? = null
    internal var send_sms_tip: Int? = null
    internal var send_voice_tip: Int? = null
    /**
     * Only set when the fragment is not restoring from cache; it is read from the "STORAGE" intent
     * extra in initData.
     */
    internal var storageDto: StorageDto? = null
    /**
     * Mirrors the "SWITCH_SEND_SMS_COMPLETE" preference. It decides whether the
     * llSendCompleteTipSwitch tap opens the send records or the settings screen.
     */
    internal var switchSendSmsComplete: Boolean = false
    /**
     * Index of the list entry whose order number is being edited. -1 means none; a result code 30
     * for request 200 writes the returned "oddNum" into that entry and resets this to -1.
     */
    internal var editOddPOs: Int = -1
    /**
     * Pickup-code numbering mode. When it is null, addPickUpCode leaves the code empty,
     * staticPickUpCode does nothing, and localSaveTaskDto throws on its non-null assertion.
     */
    var codeType: PickUpCode? = PickUpCode.ADD

    /**
     * The code that the next entry in pickup-code mode will show in edit_pickup_code. It is saved
     * in localSaveTaskDto and restored by initContent.
     */
    private var currentPickupCode: String = ""

    /**
     * The shared player instance. tvPlay toggles it, onStop stops it and onDestroy releases it.
     */
    private val mAudioTrack: AudioPlayer = AudioPlayer.getAudioPlayer()

    /**
     * Created on first access. initData uses it first to load the speech configuration into
     * mAudioTrack.
     */
    private val templateViewModel by lazy(TemplateViewModelInitializer)

    /**
     * Registered on the adapter in initViews and removed in onDestroy. Every whole-list or
     * item-range change saves the task cache through the host activity.
     */
    private val adapterDataObserver = object : RecyclerView.AdapterDataObserver() {
        // Runs on notifyDataSetChanged, which every insert and clear in this fragment uses. A
        // plain onItemRangeInserted therefore never has to save the cache.
        override fun onChanged() {
            super.onChanged()
            this@SendFragment.activity(SaveCacheOnChanged())
            val adapter = phoneListAdapter
            if (adapter != null) {
                val data = adapter.data
                if (data != null && data.size > 0) {
                    // The prompt applies only while a list exists but no template text has been
                    // chosen.
                    if (requireView().findViewById<TextView>(R.id.editTemp).text.toString().isEmpty()) {
                        try {
                            // Any exception here, including a failed cast of the activity, is
                            // swallowed and only skips the prompt.
                            val sendActivity = activity as GroupSmsSendActivity
                            if (sendActivity.source == "VOICE") {
                                // Defaults to true and is set false right after the sound, so the
                                // voice prompt and pulse run once. Later list changes skip it.
                                if (MMKVUtil.instance().getBoolean("please_select_voice_content_tip", true)) {
                                    please_select_voice_content_tip?.let {
                                        BaseApp.get().soundPool?.play(it, 1.0f, 1.0f, 1, 0, 1.0f)
                                    }
                                    MMKVUtil.instance().setBoolean("please_select_voice_content_tip", false)
                                    // Pulse the template field to draw attention to it
                                    requireView().findViewById<TextView>(R.id.editTemp).startAnimation(
                                        ScaleAnimation(0.98f, 1.2f, 0.98f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
                                            // With REVERSE and INFINITE repeats, the field keeps
                                            // growing to 1.2x and shrinking back every 800 ms,
                                            // centred on itself.
                                            duration = 800L
                                            fillAfter = true
                                            repeatMode = Animation.REVERSE
                                            repeatCount = Animation.INFINITE
                                        })
                                }
                            } else {
                                if (MMKVUtil.instance().getBoolean("please_select_sms_content_tip", true)) {
                                    please_select_sms_content_tip?.let {
                                        BaseApp.get().soundPool.play(it, 1.0f, 1.0f, 1, 0, 1.0f)
                                    }
                                    MMKVUtil.instance().setBoolean("please_select_sms_content_tip", false)
                                    requireView().findViewById<TextView>(R.id.editTemp).startAnimation(
                                        ScaleAnimation(0.98f, 1.2f, 0.98f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
                                            duration = 800L
                                            fillAfter = true
                                            repeatMode = Animation.REVERSE
                                            repeatCount = Animation.INFINITE
                                        })
                                }
                            }
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        }

        // Item-level updates, such as notifyItemChanged from staticPickUpCode, also save the
        // cache, but through a separate action.
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            super.onItemRangeChanged(positionStart, itemCount)
            this@SendFragment.activity(SaveCacheOnItemRangeChanged())
        }

        // Adds nothing to the base behaviour. Inserts here always go through notifyDataSetChanged
        // and so reach onChanged.
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
        }
    }

    /**
     * Adds one phone to the top of the list. morePhone forces the add even when the formatted
     * number is already listed. Otherwise a duplicate marks the existing copies and opens a
     * confirm dialog instead. repeatCountFrom above 0 marks the new entry as a repeat carrying
     * that count. After either path, the send button's enabled state is recomputed.
     */
    fun addPickUpCode(phone: String, morePhone: Boolean, phoneType: PhoneNumberInputType, repeatCountFrom: Int? = 0) {
        val format = phone.phoneFormat()
        // A duplicate is found with contains on an OcrDto holding the placeholder code "x" and the
        // formatted phone. With a null adapter or list the first clause is false, so only
        // morePhone reaches the add branch.
        if ((phoneListAdapter != null && phoneListAdapter?.data != null && phoneListAdapter?.data!!.contains(OcrDto("x", format)) == false) || morePhone) {
            requireView().findViewById<LinearLayout>(R.id.lyPhoneList)?.visible()
            requireView().findViewById<LinearLayout>(R.id.lyPhoneHint).gone()
            // With SWITCH_MUTE set there is only a long-press vibration. Otherwise the phone is
            // read aloud when "open_broadcast_phone" is on, or the scan sound plays when it is
            // off.
            if (MMKVUtil.instance().getBoolean("SWITCH_MUTE", false)) {
                requireView().findViewById<LinearLayout>(R.id.llChangeTemplate).performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
            } else {
                // WithData marks that text-to-speech already announced the phone. Otherwise makes
                // the when below play mySoundId instead.
                val ext = if (MMKVUtil.instance().getBoolean("open_broadcast_phone", false)) {
                    SystemTTS.getInstance().play(format)
                    WithData(Unit)
                } else {
                    Otherwise
                }
                when (ext) {
                    is Otherwise -> {
                        if (mySoundId != null) {
                            BaseApp.get().soundPool?.play(mySoundId!!, 1.0f, 1.0f, 1, 0, 1.0f)
                        }
                    }
                    is WithData -> ext.data
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            // In no-code mode the entry gets an empty code and its third constructor flag set to
            // true, while the pickup-code branch passes false. No code is advanced and nothing is
            // printed.
            if (requireView().findViewById<RadioButton>(R.id.rbtNoHasPickupCode).isChecked) {
                if (phoneListAdapter != null && phoneListAdapter?.data != null) {
                    (phoneListAdapter as PhoneListAdapter).data.add(0, OcrDto("", format, true, System.currentTimeMillis(), inputType = phoneType).also {

                        // A positive repeatCountFrom is copied onto the entry so its repeat badge
                        // matches the number confirmed in the dialog.
                        if ((repeatCountFrom ?: 0) > 0) {
                            it.isRepeat = true
                            it.repeatCount = repeatCountFrom
                        }
                    })
                }
                // notifyDataSetChanged rather than an insert notification, so the adapter
                // observer's onChanged saves the cache and runs the template prompt.
                phoneListAdapter?.notifyDataSetChanged()
                requireView().findViewById<RecyclerView>(R.id.rv_group_send_sms_phone)?.smoothScrollToPosition(0)
                requireView().findViewById<TextView>(R.id.tv_clear_all).visible()
            } else {
                var pickupCode = ""
                // The current text of edit_pickup_code is the code for this phone. Each mode then
                // decides what the field shows for the next phone, and currentPickupCode follows
                // the field.
                when (codeType) {
                    PickUpCode.ADD -> {
                        pickupCode = requireView().findViewById<EditText>(R.id.edit_pickup_code).text.toString()
                        // Example: if getNum reads 5 from "1-1-5", this phone gets "1-1-5" and the
                        // field becomes "1-1-6". At 9999 or when getNum returns -1, the field
                        // keeps the same code.
                        val num = ScannerUtil.getNum(pickupCode)
                        // The entered code is used for this phone; the field advances to the next one
                        val nextPickupCode = if (num < 9999 && num != -1) {
                            ScannerUtil.replaceLast(pickupCode, "$num", "${num + 1}")
                        } else {
                            pickupCode
                        }
                        requireView().findViewById<EditText>(R.id.edit_pickup_code).setText(nextPickupCode)
                        currentPickupCode = nextPickupCode
                    }
                    PickUpCode.SUB -> {
                        pickupCode = requireView().findViewById<EditText>(R.id.edit_pickup_code).text.toString()
                        val num = ScannerUtil.getNum(pickupCode)
                        // Counting down stops at 0, so "1-1-0" is handed out again for every later
                        // phone. A value of -1 also leaves the code unchanged.
                        val nextPickupCode = if (num > 0) {
                            ScannerUtil.replaceLast(pickupCode, "$num", "${num - 1}")
                        } else {
                            pickupCode
                        }
                        currentPickupCode = nextPickupCode
                        requireView().findViewById<EditText>(R.id.edit_pickup_code).setText(nextPickupCode)
                    }
                    // Every phone receives the same text. The setText only rewrites the field with
                    // what it already holds.
                    PickUpCode.FIXED -> {
                        pickupCode = requireView().findViewById<EditText>(R.id.edit_pickup_code).text.toString()
                        currentPickupCode = pickupCode
                        requireView().findViewById<EditText>(R.id.edit_pickup_code).setText(currentPickupCode)
                    }
                    // No mode selected: the entry is added with an empty code.
                    null -> {}
                    // Spaces are removed and everything from index 7 on is kept, which for an
                    // 11-digit number is its last four digits. Example: "123 4567 8901" becomes
                    // "12345678901", then "8901". A number shorter than 7 digits would throw here.
                    PickUpCode.PHONE_END -> {pickupCode = format.replace(" ", "")
                        pickupCode = pickupCode.substring(7)}
                    else -> {}
                }
                // The same code that was read from the field goes into the entry and into the
                // print call below.
                val ocrDto = OcrDto(pickupCode, format, false, System.currentTimeMillis(), inputType = phoneType).also {
                    if ((repeatCountFrom ?: 0) > 0) {
                        it.isRepeat = true
                        it.repeatCount = repeatCountFrom
                    }
                }
                if (phoneListAdapter != null && phoneListAdapter?.data != null) {
                    (phoneListAdapter as PhoneListAdapter).data.add(0, ocrDto)
                }
                phoneListAdapter?.notifyDataSetChanged()
                requireView().findViewById<RecyclerView>(R.id.rv_group_send_sms_phone)?.smoothScrollToPosition(0)
                requireView().findViewById<TextView>(R.id.tv_clear_all).visible()
                // A label is printed only in pickup-code mode, and only when printing is switched
                // on in the view model's print settings.
                this.print(ocrDto.code, ocrDto.phone)
            }
            // The suffix reads the radio button again, so the count label always shows the mode
            // that was active at this add.
            requireView().findViewById<TextView>(R.id.tv_phone_count).text = "已录入号码（${phoneListAdapter?.data?.size}条）" + if (requireView().findViewById<RadioButton>(R.id.rbtNoHasPickupCode).isChecked) "（无取件码）" else "（有取件码）"
        } else {
            activity?.let {
                // The loop starts at the last index, which holds the earliest-added copy because
                // new entries go to index 0. That copy is numbered 1 and each newer one gets the
                // next number. Example: two earlier copies get 1 and 2, and indexxx ends at 3, the
                // number the new copy would carry.
                var indexxx = 1
                val size = phoneListAdapter?.data?.size ?: 1
                // Number the existing entries with this phone from the newest one down
                for (index in size - 1 downTo 0) {
                    val ocrDto = phoneListAdapter?.data?.get(index)
                    if (ocrDto != null && ocrDto.phone == format) {
                        ocrDto.isRepeat = true
                        ocrDto.repeatCount = indexxx
                        indexxx++
                        phoneListAdapter?.notifyItemChanged(index)
                    }
                }
                // The dialog gets indexxx in an IntRef together with both the formatted and the
                // raw phone, so a confirmed add can pass on the next repeat number.
                TipTwoDialog(it, ConfirmPickUpCodeDialog(Ref.IntRef().also { count -> count.element = indexxx }, this@SendFragment, format, phone, phoneType)).show()
            }
        }
        // The send button is enabled only when the list is non-empty and the template field has
        // text. The non-null assertion throws if the view model is missing.
        mViewModel?.sendEnableLiveData!!.setValue {
            (phoneListAdapter?.data?.size ?: 0) > 0 && requireView().findViewById<TextView>(R.id.editTemp).text?.isNotEmpty() == true
        }

    }

    /**
     * Builds a batch fingerprint of the current list and user. Both mvpSendMessage's request and
     * its result handlers get this value.
     */
    internal fun batchMd5Fun(): String {
        val phoneListAdapter = phoneListAdapter ?: return ""
        // Each element is the phone without spaces followed by its addTime. The same numbers
        // entered at other times, or in another order, give a different list string. A null phone
        // becomes the text "null".
        val phones = phoneListAdapter.data?.map { it?.phone?.replace(" ", "").toString() + it?.addTime } ?: return ""
        // The list's toString() is hashed together with the user id. An empty list still hashes
        // "[]" plus the id; only a missing adapter or list yields "".
        return MD5Utils.MD5(phones.toString() + UserUtil.get().user.id) ?: ""
    }

    /**
     * Shows the template as the bracketed signature followed by the content. In no-code mode the
     * literal "取件码{取件码}" segment is removed so no empty code slot is shown. Nothing happens until
     * the template has content.
     */
    internal fun displayTemplateContent() {
        if (mViewModel?.templateItem?.value?.template_content != null) {
            if (requireView().findViewById<RadioButton>(R.id.rbtNoHasPickupCode).isChecked) {
                // Only that exact segment is removed. Other placeholder spellings, such as
                // "{自动替换取件码}", stay in the text.
                requireView().findViewById<TextView>(R.id.editTemp)?.setText("【${mViewModel?.templateItem?.value?.signature_content}】${mViewModel?.templateItem?.value?.template_content?.replace("取件码{取件码}", "")}")
            } else {
                requireView().findViewById<TextView>(R.id.editTemp)?.setText("【${mViewModel?.templateItem?.value?.signature_content}】${mViewModel?.templateItem?.value?.template_content}")
            }
        }
    }

    /**
     * Restores the screen from a TaskLocalDto JSON string. A non-empty string sets code mode, the
     * radio buttons, the list, the visibility, the task type and the template. An empty string
     * only sets the no-template layout and the default task type: SMS for an SMS source, REISSUE
     * otherwise.
     */
    private fun initContent(json: String) {
        if (json.isNotEmpty()) {
            dto = GsonUtil.GsonToBean(json, TaskLocalDto::class.java)
            codeType = dto?.codeType
            // Asserts non-null, so a saved DTO without currentPickupCode throws here.
            currentPickupCode = dto?.currentPickupCode!!
            // Each mode sets the sort-type label and re-enables the code field with the saved
            // code. PHONE_END disables the field and shows the placeholder text instead.
            when (codeType) {
                PickUpCode.ADD -> {
                    requireView().findViewById<CheckBox>(R.id.checkbox_sort_type).setText("递增")
                    requireView().findViewById<EditText>(R.id.edit_pickup_code).isFocusable = true
                    requireView().findViewById<EditText>(R.id.edit_pickup_code).isFocusableInTouchMode = true
                    requireView().findViewById<EditText>(R.id.edit_pickup_code).setText(currentPickupCode)
                }
                PickUpCode.SUB -> {
                    requireView().findViewById<CheckBox>(R.id.checkbox_sort_type).setText("递减")
                    requireView().findViewById<EditText>(R.id.edit_pickup_code).isFocusable = true
                    requireView().findViewById<EditText>(R.id.edit_pickup_code).isFocusableInTouchMode = true
                    requireView().findViewById<EditText>(R.id.edit_pickup_code).setText(currentPickupCode)
                }
                PickUpCode.FIXED -> {
                    requireView().findViewById<CheckBox>(R.id.checkbox_sort_type).setText("固定")
                    requireView().findViewById<EditText>(R.id.edit_pickup_code).isFocusable = true
                    requireView().findViewById<EditText>(R.id.edit_pickup_code).isFocusableInTouchMode = true
                    requireView().findViewById<EditText>(R.id.edit_pickup_code).setText(currentPickupCode)
                }
                // The placeholder passes the field's input filter only because isChinese treats
                // this exact string as not Chinese.
                PickUpCode.PHONE_END -> {
                    requireView().findViewById<CheckBox>(R.id.checkbox_sort_type).setText("手机后四位")
                    requireView().findViewById<EditText>(R.id.edit_pickup_code).isFocusable = false
                    requireView().findViewById<EditText>(R.id.edit_pickup_code).isFocusableInTouchMode = false
                    requireView().findViewById<EditText>(R.id.edit_pickup_code).setText("手机后四位")
                }
                else -> Unit
            }
            // Setting rbtNoHasPickupCode fires its checked-change listener from initViews. That
            // listener toggles llCode and re-renders the template text for the restored mode.
            requireView().findViewById<RadioButton>(R.id.rbtNoHasPickupCode).isChecked = !dto!!.isHasPickupCode
            requireView().findViewById<RadioButton>(R.id.rbtHasPickupCode).isChecked = dto!!.isHasPickupCode
            // The list is replaced before the enable state and the empty/non-empty layout are
            // worked out from its size.
            phoneListAdapter?.setNewData(dto!!.phoneList)
            mViewModel?.sendEnableLiveData?.setValue {
                if ((phoneListAdapter?.data?.size ?: 0) > 0 && requireView().findViewById<TextView>(R.id.editTemp).text?.isNotEmpty() == true) true
                else false
            }
            // An empty list shows the hint panel and hides both the list and the clear-all button.
            // A non-empty list does the reverse and refreshes the count label.
            if ((phoneListAdapter?.data?.size ?: 0) == 0) {
                requireView().findViewById<View>(R.id.tv_clear_all).gone()
                requireView().findViewById<View>(R.id.lyPhoneList).gone()
                requireView().findViewById<View>(R.id.lyPhoneHint).visible()
            } else {
                requireView().findViewById<View>(R.id.tv_clear_all).visible()
                requireView().findViewById<View>(R.id.lyPhoneList).visible()
                requireView().findViewById<View>(R.id.lyPhoneHint).gone()
                requireView().findViewById<TextView>(R.id.tv_phone_count).text = "已录入号码（${phoneListAdapter?.data?.size}条）" + if (requireView().findViewById<RadioButton>(R.id.rbtNoHasPickupCode).isChecked) "（无取件码）" else ""
            }

            // From cache, the task type comes from the last saved SEND_SMS_MODEL /
            // SEND_PHONE_MODEL preference. Otherwise it comes from the DTO's own taskType. Either
            // way it goes through setSmsModel or setPhoneModel, which also set the label.
            if ((activity as GroupSmsSendActivity).cache) {
                (activity as GroupSmsSendActivity).changeTaskType(
                    if ((activity as GroupSmsSendActivity).source == "SMS") setSmsModel(MMKVUtil.instance().getInt("SEND_SMS_MODEL", TaskType.SMS.code))
                    else {
                        setPhoneModel(MMKVUtil.instance().getInt("SEND_PHONE_MODEL", TaskType.REISSUE.code))
                    }
                )
            } else {
                (activity as GroupSmsSendActivity).changeTaskType(
                    if ((activity as GroupSmsSendActivity).source == "SMS") setSmsModel(dto!!.taskType.code)
                    else {
                        setPhoneModel(dto!!.taskType.code)
                    }
                )
            }
            // A saved template id starts loading that template into the view model. A cached
            // restore also checks whether to warn about an earlier failed send.
            val isHasToke = dto?.tempId?.isNotEmpty() == true
            if (isHasToke) {
                mViewModel?.getCurrentTemplate(dto!!.tempId)
                if ((activity as GroupSmsSendActivity).cache) {
                    showSendFailDialog(dto!!.tempId)
                }
            } else {
                // Without a template the name is hidden, the text is centred and the change label
                // is enlarged. A successful template pick in onActivityResult undoes all three.
                requireView().findViewById<View>(R.id.tv_temp_name).gone()
                requireView().findViewById<TextView>(R.id.editTemp).gravity = Gravity.CENTER
                requireView().findViewById<TextView>(R.id.tv_change_temp).textSize = 18f
            }
        } else {
            // Same no-template layout as above, used when there is no DTO at all.
            requireView().findViewById<View>(R.id.tv_temp_name).gone()
            requireView().findViewById<TextView>(R.id.editTemp).gravity = Gravity.CENTER
            requireView().findViewById<TextView>(R.id.tv_change_temp).textSize = 18f
            (activity as GroupSmsSendActivity).changeTaskType(if ((activity as GroupSmsSendActivity).source == "SMS") setSmsModel(TaskType.SMS.code) else setPhoneModel(TaskType.REISSUE.code))
        }
    }

    /**
     * True when any character lies in the CJK Unified Ideographs range 0x4E00 to 0x9FA5. Empty
     * input and the PHONE_END placeholder text return false, so the code field's filter lets them
     * through.
     */
    private fun isChinese(str: String): Boolean {
        if (str.isEmpty() || str == "手机后四位") return false
        str.forEach {
            if (it.code in 0x4e00..0x9FA5) return true
        }
        return false
    }

    /**
     * Sends the given list through the view model while a Loading dialog is shown. The Loading
     * instance, the batch value and the task type go to the success, result and count handlers, so
     * they can close the dialog and match the response to this batch.
     */
    fun mvpSendMessage(phoneList: List<Send>) {

        // The same batch value goes to the request and to its result handlers.
        val bat = batchMd5Fun()
        // Logs the space-free numbers to the crash log before sending.
        CrashService.log("发送的手机号数量：" + phoneList.map { it.phoneNumber.replace(" ", "") })

        // Read once here so all three handlers see the task type that was active when the send
        // started.
        val reallyTaskType = (activity as GroupSmsSendActivity).reallyTaskType
        activity?.let {
            Loading(it).run {
                show()

                mViewModel?.sendMessage(
                    phoneList,
                    bat,
                    reallyTaskType,
                    (activity as GroupSmsSendActivity?)?.cache ?: false,
                    {
                        // On success, 0 and the current time in milliseconds are stored under two
                        // fixed keys. The success handler is then built and invoked immediately.
                        MMKVUtil.instance().putObject("5401AF90694C4EA79CF3705296767424", 0)
                        MMKVUtil.instance()
                            .putObject("C1EEF3775A434D7AACB7B0E855732D59", System.currentTimeMillis())
                        SendFragmentSendSuccess(this, this@SendFragment, phoneList.map { it.phoneNumber }, bat, reallyTaskType)()
                    },
                    SendFragmentSendResult(this, this@SendFragment, phoneList, bat, reallyTaskType),
                    SendFragmentSendCount(this, this@SendFragment, phoneList.map { it.phoneNumber }, bat, reallyTaskType)
                )
            }
        }
    }

    /**
     * Runs only while tvAddTemplate is visible. The first time ("edit_temp" still true) a guide
     * runnable is posted on that view so it runs after layout. Later calls go straight to the
     * change-template guide.
     */
    fun nextGuide() {
        val tmpTextView = requireView().findViewById<TextView>(R.id.tvAddTemplate)

        if (tmpTextView.visibility == View.VISIBLE) {
            // The "edit_temp" flag is only read here; clearing it is left to the posted runnable.
            MMKVUtil.instance().getBoolean("edit_temp", true).yes {
                requireView()
                    .findViewById<TextView>(R.id.tvAddTemplate)
                    .post(SendFragmentGuideRunnable(this))
            }.otherwise {
                showChangeTemplateGuide()
            }
        }
    }

    /**
     * Gate before sending. It checks the time of day, a non-empty list and the daily ban, then,
     * for old-style templates, whether filling in a code pushes the text past one message. It
     * finishes in sendMessage, or in a dialog that stops or confirms the send.
     */
    fun preSendMessage() {
        // Calls are only sent from 7:00 to 22:00, SMS not from 0:00 to 5:00
        if ((activity as GroupSmsSendActivity).reallyTaskType != TaskType.SMS) {
            // minutes counts from midnight: hours times 60 plus minutes.
            val calendar = Calendar.getInstance()
            val minutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
            // 420 is 07:00 and 1320 is 22:00. Example: 22:00 gives 1320 and is allowed, 22:01
            // gives 1321 and is blocked, 06:59 gives 419 and is blocked.
            if (minutes < 420 || minutes > 1320) {
                showDialog(PreSendLateCallDialog)
                return
            }
        } else {
            val calendar = Calendar.getInstance()
            val minutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
            // The range is inclusive, so 05:00 (300) is still blocked and 05:01 (301) is the first
            // allowed minute.
            if (minutes in 0..300) {
                showDialog(ZeroHourDialog)
                return
            }
        }
        // phoneList is rebuilt from the adapter on every access, so this reflects the list at the
        // moment of tapping.
        if (phoneList.isEmpty()) {
            toast("请先录入手机号码")
            return
        }
        // The rest runs in a coroutine after isBanToday returns, so the ban check finishes
        // before any send starts.
        lifecycleScope.launch {
            // isBanToday suspends until the I/O check resumes it. A banned account shows the error
            // dialog and sends nothing.
            if (isBanToday()) {
                showDialog(AccountErrorDialog)
                return@launch
            }
            // The length check runs only when isOldTemplate is true. A false result sends
            // directly. A null view model makes the whole chain null, and nothing is sent.
            mViewModel?.isOldTemplate()?.yes {
                val templateStr = (mViewModel?.templateItem?.value?.template_content ?: "")
                // last() is the oldest entry, because phoneList keeps the adapter's newest-first
                // order. Its code stands in for all entries when the length is estimated.
                val k = phoneList.last()
                // With a code, the code is put into either placeholder, or appended as "取件码{code}"
                // when the template has neither. Without a code, both labelled placeholder
                // segments are removed.
                var contentStr = if (k.take_code?.isEmptyOrNull() == false) {
                    if (templateStr.contains("{取件码") || templateStr.contains("{自动替换取件码")) {

                        templateStr.replace("{取件码}", "{${k.take_code}}")
                            .replace("{自动替换取件码}", "{${k.take_code}}")
                    } else {
                        StringBuffer(templateStr).append(
                            "取件码{${k.take_code}}"
                        ).toString()
                    }
                } else {
                    StringBuffer(
                        templateStr.replace("取件码{取件码}", "")
                            .replace("取件码{自动替换取件码}", "")
                    ).toString()
                }

                // The filled-in text no longer fits into one message
                if (templateStr.length <= 64 && contentStr.length > 64) {
                    // Example: a 60-character template in which "{取件码}" (5 characters) becomes
                    // "{1-1-1234}" (10 characters) grows to 65. That exceeds 64 and opens the
                    // confirm dialog.
                    showDialog(PreSendTwoDialog(templateStr, this@SendFragment))
                } else {
                    sendMessage()
                }
            }?.otherwise {
                // Templates that are not old-style skip the length estimate.
                sendMessage()
            }
        }
    }

    /**
     * Prints a label for one entry when printing is on. Paper type 1 uses the large layout; every
     * other type uses the small one. A missing code or printer address is passed as an empty
     * string.
     */
    private fun print(articleNumber: String?, phone: String) {
        if (mViewModel?.printEntity?.value?.openPrint == true) {
            activity {
                // Inside activity { } the receiver is the activity, so the print callbacks get the
                // activity rather than the fragment.
                if (mViewModel?.printEntity?.value?.paperEntity?.type == 1) {
                    PrintBigView(requireContext()).print(
                        articleNumber ?: "",
                        phone,
                        mViewModel?.printEntity?.value?.bluetoothDeviceAddress ?: "",
                        PrintTipAuto(this),
                        PrintTipSetPrinter(this)
                    )
                } else {
                    PrintSmallView(requireContext()).print(
                        articleNumber ?: "",
                        phone,
                        mViewModel?.printEntity?.value?.bluetoothDeviceAddress ?: "",
                        PrintTipAuto(this),
                        PrintTipSetPrinter(this)
                    )
                }
            }
        }
    }


    /**
     * Takes a mutable copy of the current Send list and the task type, and hands both to
     * SendMessageAction, which runs with the host activity.
     */
    fun sendMessage() {
        val phones = phoneList
        val reallyTaskType = (activity as GroupSmsSendActivity).reallyTaskType
        // Later changes to the adapter list do not affect the copy handed to SendMessageAction.
        activity(SendMessageAction(this, phones.toMutableList(), reallyTaskType))
    }

    // Sets the label of the phone send type and returns the matching task type
    private fun setPhoneModel(pri_sms: Int): TaskType {
        // PHONE, REISSUE and PHONE_SMS map to themselves. Any other code, including SMS, falls
        // back to REISSUE with the same label as REISSUE.
        if (pri_sms == TaskType.PHONE.code) {

            requireView().findViewById<TextView>(R.id.tv_sms_phone_both).setText("群呼电话")
            return TaskType.PHONE
        } else if (pri_sms == TaskType.REISSUE.code) {

            requireView().findViewById<TextView>(R.id.tv_sms_phone_both).setText("群呼电话，失败补发短信")
            return TaskType.REISSUE
        } else if (pri_sms == TaskType.PHONE_SMS.code) {

            requireView().findViewById<TextView>(R.id.tv_sms_phone_both).setText("电话+短信一起发")
            return TaskType.PHONE_SMS
        } else {

            // The fallback keeps a voice source on a calling type even when a stored or passed
            // code belongs to SMS.
            requireView().findViewById<TextView>(R.id.tv_sms_phone_both).setText("群呼电话，失败补发短信")
            return TaskType.REISSUE
        }
    }

    /**
     * Only the SMS code stays plain SMS. Every other code, including PHONE and REISSUE, becomes
     * PHONE_SMS.
     */
    private fun setSmsModel(pri_sms: Int): TaskType {
        if (pri_sms == TaskType.SMS.code) {

            requireView().findViewById<TextView>(R.id.tv_sms_phone_both).setText("群发短信")
            return TaskType.SMS
        } else if (pri_sms == TaskType.PHONE_SMS.code) {

            requireView().findViewById<TextView>(R.id.tv_sms_phone_both).setText("短信+电话一起发")
            return TaskType.PHONE_SMS
        } else {

            // The fallback label matches PHONE_SMS, so an SMS source never shows a calls-only
            // type.
            requireView().findViewById<TextView>(R.id.tv_sms_phone_both).setText("短信+电话一起发")
            return TaskType.PHONE_SMS
        }
    }

    /**
     * Refreshes the send-complete tip from the preference. It runs at startup and again whenever
     * the settings screen (request 8) returns.
     */
    private fun setSendCompleteTip() {
        switchSendSmsComplete = MMKVUtil.instance().getBoolean("SWITCH_SEND_SMS_COMPLETE", false)
        if (switchSendSmsComplete) {
            requireView().findViewById<TextView>(R.id.llSendCompleteTipSwitchTip).text =
                "短信/电话通知发送记录 "
            requireView().findViewById<TextView>(R.id.llSendCompleteTipSwitchPush).text =
                "（去查看）"
        } else {
            requireView().findViewById<TextView>(R.id.llSendCompleteTipSwitchTip).text =
                "发送后不跳转记录页面 "
            requireView().findViewById<TextView>(R.id.llSendCompleteTipSwitchPush).text = "（去开启）"
        }
    }

    /**
     * 更换模板引导页，之后是取件码类型的引导
     */
    internal fun showChangeTemplateGuide() {
        // The change-template guide shows once, until it is dismissed. After that, the task-type
        // guide may show instead, and only when CommonUtil.isUpdate is true.
        MMKVUtil.instance().getBoolean("change_temp", true).yes {
            llChangeTemplate.post {
                activity?.let {
                    GuideViewHelper(it)
                        .addView(
                            llChangeTemplate,
                            LeftTopStyle(R.layout.change_temp_guide, 0, DensityUtil.dip2px(20f).toInt())
                        )
                        .type(LightType.Rectangle0)
                        .OnHighlightsListener { }
                        .onDismiss { MMKVUtil.instance().setBoolean("change_temp", false) }
                        .show()
                }
            }
        }.otherwise {
            // Without an update the task-type flag is cleared, so that guide never shows on later
            // runs either.
            if (CommonUtil.isUpdate(application)) {
                MMKVUtil.instance().getBoolean("new_task_type", true)
                    .yes {
                        llChangeTakeCode.post {
                            activity?.let {
                                GuideViewHelper(it)
                                    .addView(
                                        llChangeTakeCode,
                                        CenterBottomStyle(R.layout.new_take_code_type_guide)
                                    )
                                    .type(LightType.Rectangle)
                                    .OnHighlightsListener { }
                                    .onDismiss { MMKVUtil.instance().setBoolean("new_task_type", false) }
                                    .show()
                            }
                        }
                    }
            } else {
                // Marks the task-type guide as seen even though it was never displayed.
                MMKVUtil.instance().setBoolean("new_task_type", false)
            }
        }
    }


    /**
     * Starts the scan guide chain. When CommonUtil.isUpdate is true, it also shows the
     * last-four-digits guide. Otherwise that guide's flag is cleared so it will not appear later.
     */
    private fun showGuide() {
        showScanGuide()
        activity {
            // Inside activity { } the receiver is the activity, which isUpdate receives as its
            // argument.
            if (CommonUtil.isUpdate(this)) {
                showLast4Guide()
            } else {
                // Clearing the flag on a non-update run means only users who reach an update run
                // see the last-four guide.
                val isFirstLogin = MMKVUtil.instance().getBoolean("last4_guide_new", true)
                if (isFirstLogin) {
                    MMKVUtil.instance().setBoolean("last4_guide_new", false)
                }
            }
        }

    }

    /**
     * 尾号搜号的引导
     */
    private fun showLast4Guide() {
        // Shows the guide on editPhone once; dismissing it clears "last4_guide_new".
        if (MMKVUtil.instance().getBoolean("last4_guide_new", true)) {
            editPhone.post {
                activity?.let {
                    GuideViewHelper(it)
                        .addView(
                            editPhone,
                            LeftBottomStyle(R.layout.last4_guide)
                        )
                        .type(LightType.Rectangle)
                        .OnHighlightsListener { }
                        .onDismiss { MMKVUtil.instance().setBoolean("last4_guide_new", false) }
                        .show()
                }
            }
        }
    }

    /**
     * 扫码按钮引导页，已看过则进入下一个引导
     */
    private fun showScanGuide() {
        // The first time, the task-type guide flag is cleared and the scan guide is posted on
        // fyScan. Its dismissal clears "scan_guide" and continues with nextGuide. Once seen,
        // nextGuide runs at once.
        MMKVUtil.instance().getBoolean("scan_guide", true).yes {
            // Clearing this here keeps the task-type guide from appearing for someone still seeing
            // the first guide.
            MMKVUtil.instance().setBoolean("new_task_type", false)
            fyScan.post {
                if (activity != null) {
                    GuideViewHelper(requireActivity())
                        .addView(
                            fyScan,
                            LeftBottomStyle(R.layout.layout_scan_guide)
                        )
                        .type(LightType.Rectangle)
                        .OnHighlightsListener { }
                        .onDismiss {
                            // The next guide starts only after this one closes, so two guides are
                            // not shown together in this chain.
                            MMKVUtil.instance().setBoolean("scan_guide", false)
                            nextGuide()
                        }
                        .show()
                }
            }
        }.otherwise {
            nextGuide()
        }
    }


    /**
     * Shows the phone input area and hides the last-four search button. The text watcher and the
     * flInput tap switch back to this view.
     */
    internal fun showInputPhoneView() {
        btnSearchLastFourPhone.gone()
        flInput.visible()
    }


    /**
     * Shown when exactly four characters have been typed, offering a search by the last four
     * digits instead of a full number.
     */
    private fun showSearchLast4PhoneView() {
        btnSearchLastFourPhone.visible()
        flInput.gone()
    }

    /**
     * Warns about an earlier failed send when a cached task is restored with a list and a template
     * id.
     */
    private fun showSendFailDialog(templateString: String) {
        // False means an earlier send timed out. Only a later successful send resets it, so the
        // dialog shows again until then.
        val isSuccess = MMKVUtil.instance().getBoolean("SEND_PHONE_SUCCESS", true)

        // All three must hold: a non-empty list, the stored flag false, and a non-empty template
        // id.
        if (phoneList.isNotEmpty()
            && !isSuccess
            && templateString.isNotEmpty()
        ) {
            showDialog(SendFailDialogFactory(this))
        }
    }

    /**
     * Opens the code editor for one entry through PickupCodeDialogShower, which runs with the host
     * activity.
     */
    internal fun showPickupCodeDialog(position: Int, pickupCode: String) {
        activity(PickupCodeDialogShower(this, pickupCode, position))
    }

    /**
     * Opens the mode menu under the code row. Picking a mode updates the label and codeType. In
     * pickup-code mode it also renumbers the whole list with staticPickUpCode, using a start code
     * chosen so the field ends near currentPickupCode.
     */
    internal fun showSortTypePopWindow() {
        activity?.let {
            // The popup opens on the current mode, or ADD when none is set.
            val sortTypePopWindow = SortTypePopWindow(it, codeType ?: PickUpCode.ADD) { type, string ->

                checkbox_sort_type.text = string
                // codeType changes before any renumbering, so staticPickUpCode below runs with the
                // newly picked mode.
                codeType = type
                //如果用户当前选择了有取件码
                if (rbtHasPickupCode.isChecked) {

                    // count is the number of entries to renumber.
                    val count = phoneListAdapter?.data?.size ?: 0

                    //初始顺序的可变数字
                    var pickupCode = "1-1-1"

                    // "1-1-1" is the start code when there is no current code. Modes not listed
                    // clear it.
                    when (type) {

                        // ADD counts up from the oldest entry, so the start is the current number
                        // minus count, clamped to 0. Example: current "1-1-10" with 3 entries
                        // starts at "1-1-7". The entries get 7, 8 and 9, and the field ends on
                        // "1-1-10".
                        PickUpCode.ADD -> {
                            edit_pickup_code.isFocusable = true
                            edit_pickup_code.isFocusableInTouchMode = true
                            edit_pickup_code.setText(currentPickupCode)
                            if (currentPickupCode.isNotEmpty()) {
                                val number = ScannerUtil.getNum(currentPickupCode)
                                pickupCode = ScannerUtil.replaceLast(
                                    currentPickupCode,
                                    number.toString(),
                                    (number - count).let { if (it < 0) "0" else it.toString() })
                            }
                        }
                        // SUB counts down from the oldest entry, so the start is the current
                        // number plus count, capped at 9999. Example: current "1-1-20" with 3
                        // entries starts at "1-1-23". The entries get 23, 22 and 21, and the field
                        // ends on "1-1-20". An empty current code starts at "1-1-count".
                        PickUpCode.SUB -> {
                            edit_pickup_code.isFocusable = true
                            edit_pickup_code.isFocusableInTouchMode = true
                            edit_pickup_code.setText(currentPickupCode)
                            pickupCode = if (currentPickupCode.isEmpty()) {
                                "1-1-$count"
                            } else {
                                val number = ScannerUtil.getNum(currentPickupCode)

                                ScannerUtil.replaceLast(
                                    currentPickupCode,
                                    number.toString(),
                                    (number + count).let { if (it > 9999) "9999" else it.toString() })
                            }

                        }
                        // Every entry gets the current code, or "1-1-1" when none is set.
                        PickUpCode.FIXED -> {
                            edit_pickup_code.isFocusable = true
                            edit_pickup_code.isFocusableInTouchMode = true
                            edit_pickup_code.setText(currentPickupCode)
                            if (currentPickupCode.isNotEmpty()) {
                                pickupCode = currentPickupCode
                            }
                        }
                        // The field is locked and shows the placeholder. The start code is passed
                        // on, but staticPickUpCode ignores it in this mode.
                        PickUpCode.PHONE_END -> {
                            edit_pickup_code.isFocusable = false
                            edit_pickup_code.isFocusableInTouchMode = false

                            edit_pickup_code.setText("手机后四位")
                            pickupCode = currentPickupCode
                        }
                        else -> pickupCode = ""
                    }
                    // position is the list size, so every entry is renumbered.
                    staticPickUpCode(phoneListAdapter?.data?.size ?: 0, pickupCode)
                }
            }
            // The x offset shifts the popup one checkbox width to the left of the checkbox's left
            // edge, relative to the code row.
            sortTypePopWindow.showAsDropDown(
                fy_group_sms_send_qujian_code,
                checkbox_sort_type.left - (checkbox_sort_type.width),
                0
            )

            // The checkbox stays checked only while the popup is open.
            sortTypePopWindow.setOnDismissListener {
                checkbox_sort_type.isChecked = false
            }
        }
    }

    /**
     * Opens the scanner in normal mode with the current mode, code type, field code and
     * order-number setting. Its "ocrData" result is merged in onActivityResult.
     */
    internal fun startPreviewScan() {
        val intent = Intent(context, PreviewActivityAutoNew::class.java)
        intent.putExtra("hasCode", rbtHasPickupCode.isChecked)
        intent.putExtra("codeType", codeType)
        intent.putExtra("code", edit_pickup_code.text.toString())
        intent.putExtra("IS_ODD_MODE", CommonUtil.currentIsOddNumberMode())
        startActivityForResult(intent, 200)
    }

    /**
     * Supplement mode rescans for one existing entry. It passes that entry's code and phone plus
     * the whole list as JSON, and shares request code 200 with the normal scan.
     */
    internal fun startSupplementScan(dto: OcrDto) {
        val intent = Intent(context, PreviewActivityAutoNew::class.java)
        intent.putExtra("hasCode", rbtHasPickupCode.isChecked)
        intent.putExtra("codeType", codeType)
        intent.putExtra("code", dto.code)
        // Passed as JSON so the scanner receives the full list at the time of the scan.
        intent.putExtra("list", phoneListAdapter?.data?.toJson())
        intent.putExtra("IS_ODD_MODE", CommonUtil.currentIsOddNumberMode())
        intent.putExtra("IS_SUPPLEMENT_MODE", true)
        intent.putExtra("SUPPLEMENT_PHONE", dto.phone)
        startActivityForResult(intent, 200)
    }

    /**
     * Rewrites the codes of the first position entries, indexes position-1 down to 0, starting
     * from code and moving from the oldest entry toward the newest. It also sets currentPickupCode
     * and the field to the value that comes after the last one assigned. Each changed item is
     * marked as having a code and notified on its own.
     */
    @SuppressLint("SetTextI18n")
    fun staticPickUpCode(position: Int, code: String) {


        // A null mode, or any mode not listed, leaves all codes unchanged.
        when (codeType) {
            // Only the number found by getNum is replaced, each time in the original code. If num
            // is negative, nothing in the loop is assigned.
            ADD -> {
                val num = ScannerUtil.getNum(code)
                var sss = num
                for (i in position - 1 downTo 0) {
                    if (sss >= 0) {
                        // Values above 9999 are capped. Once the cap is reached, every later entry
                        // and the field all get 9999.
                        if (sss > 9999) {
                            sss = 9999
                        }
                        val dateTimeString = ScannerUtil.replaceLast(code, num.toString(), sss.toString())
                        phoneListAdapter?.getItem(i)?.code = dateTimeString
                        phoneListAdapter?.getItem(i)?.isNoCode = false
                        phoneListAdapter?.notifyItemChanged(i)
                        sss++
                    }
                }
                // sss is now one past the last value handed out. That value goes to the field,
                // capped at 9999. Example: start "1-1-1" with 3 entries gives 1, 2, 3 and a field
                // of "1-1-4".
                val dateTimeString = ScannerUtil.replaceLast(code, num.toString(), if (sss >= 9999) 9999.toString() else sss.toString())
                currentPickupCode = dateTimeString
                requireView().findViewById<EditText>(R.id.edit_pickup_code).isFocusable = true
                requireView().findViewById<EditText>(R.id.edit_pickup_code).isFocusableInTouchMode = true
                requireView().findViewById<EditText>(R.id.edit_pickup_code).setText(currentPickupCode)
            }

            SUB -> {
                val num = ScannerUtil.getNum(code)
                var sss = num
                for (i in position - 1 downTo 0) {
                    // A start above 9999 assigns nothing, since sss only moves when an entry is
                    // assigned.
                    if (sss <= 9999) {
                        var clamped = sss
                        // Zero and anything below it are written as 0, so the newest entries may
                        // all get 0 when the count is larger than the start number.
                        if (sss <= 0) {
                            clamped = 0
                        }
                        val dateTimeString = ScannerUtil.replaceLast(code, num.toString(), clamped.toString())
                        phoneListAdapter?.getItem(i)?.code = dateTimeString
                        phoneListAdapter?.getItem(i)?.isNoCode = false
                        phoneListAdapter?.notifyItemChanged(i)
                        sss--
                    }
                }
                // Example: start "1-1-3" with 3 entries gives 3, 2, 1 and leaves the field on
                // "1-1-0".
                val dateTimeString = ScannerUtil.replaceLast(code, num.toString(), if (sss <= 0) 0.toString() else sss.toString())
                currentPickupCode = dateTimeString
                requireView().findViewById<EditText>(R.id.edit_pickup_code).isFocusable = true
                requireView().findViewById<EditText>(R.id.edit_pickup_code).isFocusableInTouchMode = true
                requireView().findViewById<EditText>(R.id.edit_pickup_code).setText(currentPickupCode)
            }

            // position is ignored here: every entry in the list gets the same code.
            FIXED -> {
                for (i in 0 until (phoneListAdapter?.data?.size ?: 0)) {
                    phoneListAdapter?.getItem(i)?.code = code
                    phoneListAdapter?.getItem(i)?.isNoCode = false
                    phoneListAdapter?.notifyItemChanged(i)
                }
                currentPickupCode = code
                requireView().findViewById<EditText>(R.id.edit_pickup_code).isFocusable = true
                requireView().findViewById<EditText>(R.id.edit_pickup_code).isFocusableInTouchMode = true
                requireView().findViewById<EditText>(R.id.edit_pickup_code).setText(currentPickupCode)
            }

            // Codes are taken from each entry's own phone. code is ignored, and currentPickupCode
            // is left unchanged.
            PHONE_END -> {
                for (i in 0 until (phoneListAdapter?.data?.size ?: 0)) {
                    phoneListAdapter?.getItem(i)?.apply {
                        // Each code is the phone without spaces from index 7 on, which for 11
                        // digits is the last four digits.
                        this.code = phoneListAdapter?.getItem(i)?.phone?.replace(" ", "")?.substring(7) ?: ""
                    }
                    phoneListAdapter?.getItem(i)?.isNoCode = false
                    phoneListAdapter?.notifyItemChanged(i)
                }
                requireView().findViewById<EditText>(R.id.edit_pickup_code).isFocusable = false
                requireView().findViewById<EditText>(R.id.edit_pickup_code).isFocusableInTouchMode = false
                requireView().findViewById<EditText>(R.id.edit_pickup_code).setText("手机后四位")
            }

            null -> {}
            else -> {}
        }
    }

    /**
     * Switches to pickup-code mode. It updates the other radio button and the count label, then
     * either sets up codes for a list that has none yet or just marks every entry as having a
     * code.
     */
    @SuppressLint("SetTextI18n")
    fun switchHasPickupCode() {
        //切换成有取件码
        requireView().findViewById<RadioButton>(R.id.rbtNoHasPickupCode).isChecked = false

        // rbtNoHasPickupCode was just unchecked, so the label always ends in the has-code suffix.
        requireView().findViewById<TextView>(R.id.tv_phone_count).text = "已录入号码（${phoneListAdapter?.data?.size}条）" + if (requireView().findViewById<RadioButton>(R.id.rbtNoHasPickupCode).isChecked) "（无取件码）" else "（有取件码）"
        // With an empty code field in ADD, SUB or FIXED mode, editPhone is made unfocusable so no
        // phone can be typed without a code. PHONE_END needs no typed code and locks the code
        // field instead.
        if (codeType == PHONE_END) {
            requireView().findViewById<EditText>(R.id.edit_pickup_code).isFocusable = false
            requireView().findViewById<EditText>(R.id.edit_pickup_code).isFocusableInTouchMode = false
            requireView().findViewById<EditText>(R.id.edit_pickup_code).setText("手机后四位")
        } else if (requireView().findViewById<EditText>(R.id.edit_pickup_code).text.isEmpty()) {
            // Focus stays off until a code is entered and the phone field is tapped again.
            requireView().findViewById<EditText>(R.id.editPhone).isFocusable = false
            requireView().findViewById<EditText>(R.id.editPhone).isFocusableInTouchMode = false
        } else {
            requireView().findViewById<EditText>(R.id.editPhone).isFocusableInTouchMode = true
            requireView().findViewById<EditText>(R.id.editPhone).isFocusable = true
        }
        // The newest entry's code decides the setup. When it is empty the list is assumed to have
        // no codes, and fresh ones are generated and the method returns.
        if ((phoneListAdapter?.data?.size ?: 0) > 0) {
            // Asserts non-null, so a null first item throws here.
            if (phoneListAdapter?.getItem(0)?.code!!.isEmpty()) {
                val itemCount = phoneListAdapter?.data?.size ?: 0
                val codeType2 = codeType ?: return
                when (codeType2) {
                    ADD -> {
                        // Example with 3 entries: ADD gives the oldest "1-1-1" up to the newest
                        // "1-1-3", and the field shows "1-1-4".
                        staticPickUpCode(itemCount, "1-1-1")
                    }

                    SUB -> {
                        // Example with 3 entries: SUB starts at "1-1-3" for the oldest and ends at
                        // "1-1-1", leaving the field on "1-1-0".
                        staticPickUpCode(itemCount, "1-1-$itemCount")
                    }

                    FIXED -> {
                        staticPickUpCode(itemCount, "1-1-1")
                    }

                    PHONE_END -> {
                        staticPickUpCode(itemCount, "1-1-1")
                    }
                    else -> {}
                }
                // staticPickUpCode already marked the entries as having codes, so the loop below
                // is skipped.
                return
            }
        }

        //标记每条号码为有取件码
        for (i in 0 until (phoneListAdapter?.data?.size ?: 0)) {
            // Entries that already carry codes keep them; only the no-code flag is cleared.
            phoneListAdapter?.getItem(i)?.isNoCode = false
            phoneListAdapter?.notifyItemChanged(i)
        }
    }

    /**
     * Switches to no-code mode. Entries keep their codes but are flagged as having none, so
     * switching back finds a non-empty first code and reuses the existing codes.
     */
    @SuppressLint("SetTextI18n")
    fun switchNoHasPickupCode() {
        //切换成无取件码
        requireView().findViewById<RadioButton>(R.id.rbtHasPickupCode).isChecked = false
        // Phones can always be typed in this mode, so focus is re-enabled unconditionally.
        requireView().findViewById<EditText>(R.id.editPhone).isFocusableInTouchMode = true
        requireView().findViewById<EditText>(R.id.editPhone).isFocusable = true
        // Each item is notified on its own, which goes to the observer's onItemRangeChanged and
        // its cache save.
        for (i in 0 until (phoneListAdapter?.data?.size ?: 0)) {
            phoneListAdapter?.getItem(i)?.isNoCode = true
            phoneListAdapter?.notifyItemChanged(i)
        }

        // Read after the radio change, so the label normally shows the no-code suffix.
        requireView().findViewById<TextView>(R.id.tv_phone_count).text = "已录入号码（${phoneListAdapter?.data?.size}条）" + if (requireView().findViewById<RadioButton>(R.id.rbtNoHasPickupCode).isChecked) "（无取件码）" else "（有取件码）"
    }

    /**
     * Snapshot used for caching. It stores the pickup-code flag, the mode, the next code and the
     * adapter's list, or a new empty list when there is none. The non-null assertion on codeType
     * throws when no mode is set.
     */
    val localSaveTaskDto: TaskLocalDto get() {
        return TaskLocalDto(
            isHasPickupCode = requireView().findViewById<RadioButton>(R.id.rbtHasPickupCode).isChecked,
            codeType = codeType!!,
            currentPickupCode = currentPickupCode,
            phoneList = phoneListAdapter?.data ?: ArrayList(),
        )
    }

    /**
     * Converts the adapter list into Send objects in its newest-first order. The code is sent only
     * in pickup-code mode. A missing order id becomes "". It reads views, so it must run while the
     * fragment has a view.
     */
    val phoneList: List<Send> get() {
        val list = ArrayList<Send>()
        phoneListAdapter?.data?.forEach {
            // The radio button is read inside the loop, once per entry.
            if (requireView().findViewById<RadioButton>(R.id.rbtHasPickupCode).isChecked) {
                list.add(Send(it.phone, it.code, entryTime = it.addTime, take_num = it.orderId ?: "", inputType = it.inputType))
            } else {
                list.add(Send(it.phone, "", entryTime = it.addTime, take_num = it.orderId ?: "", inputType = it.inputType))
            }
        }
        return list
    }

    /**
     * Id of the template in use. The loaded template's id wins, then the id in the restored DTO,
     * then "".
     */
    val tempId: String get() {
        try {
            if (mViewModel?.templateItem?.value?.id?.isNotEmpty() == true) {
                return mViewModel?.templateItem?.value?.id ?: ""
            } else {
                return dto?.tempId ?: ""
            }
        } catch (e: Exception) {
            // Any exception while reading the template or the DTO gives "".
            return ""
        }
    }

    /**
     * Loads the speech configuration, then restores state. With the host's cache flag the saved
     * "taskLocalInfo" JSON is used. Otherwise the DTO and storage come from the intent, the
     * advanced button is hidden and, outside SEND status, the next button is relabelled. The
     * send-complete tip is refreshed last.
     */
    override fun initData() {
        templateViewModel.getAliCloudConfig(mAudioTrack)
        // Restore from the cached task when available, otherwise from the intent extras
        val ext = if ((activity as GroupSmsSendActivity?)!!.cache) {
            // The stored JSON may be "", in which case initContent applies the default layout and
            // task type.
            val taskLocalInfo =
                MMKVUtil.instance().getString("taskLocalInfo", "")
            initContent(taskLocalInfo)
            WithData(Unit)
        } else {
            Otherwise
        }
        when (ext) {
            is Otherwise -> {
                // Hiding btAdv here also keeps the storage-created observer in regObserver from
                // opening AdvanceActivity in this flow.
                view!!.findViewById<CusBgTextView>(R.id.btAdv).gone()
                // The relabelled button still goes through btNextStep's handler, which stores the
                // group list rather than sending, because this path is not cached.
                if ((activity as GroupSmsSendActivity?)!!.editStatus != AdvanceStatus.SEND) {
                    view!!.findViewById<CusBgTextView>(R.id.btNextStep).text = "预存"
                }
                // The DTO is serialized back to JSON because initContent only accepts a string. A
                // missing extra becomes "".
                val result = (activity as GroupSmsSendActivity?)!!.intent?.getParcelableExtra<TaskLocalDto>("TASK_LOCAL_DTO_JSON")
                storageDto =
                    (activity as GroupSmsSendActivity?)!!.intent?.getParcelableExtra("STORAGE")
                initContent(result?.toJson() ?: "")
            }
            is WithData<*> -> ext.data
        }
        // Runs in both branches, after the restore.
        setSendCompleteTip()
    }

    /**
     * Wires up sounds, input filters, the list, radio buttons and click handling, sets the text
     * and hints for an SMS or a voice source, and finally starts the guide chain. The radio button
     * defaults to no-code mode here, before any restore.
     */
    @SuppressLint("ResourceType")
    override fun initViews(view: View) {

        // The print hint icon stays visible until tvPrintTip is tapped and clears the flag.
        if (MMKVUtil.instance().getBoolean("IV_PRINT_TIP", true)) {
            requireView().findViewById<ImageView>(R.id.ivPrint).visible()
        }


        // Toggles a spoken preview of the template. The text is the signature, then the content
        // with the code segment removed, read twice with punctuation in between. Without a
        // template it shows a toast instead.
        tvPlay.setOnClick {
            if (mAudioTrack.isPlay()) {
                mAudioTrack.stop()
            } else {
                if (mViewModel?.templateItem?.value != null) {
                    // Speech goes through the NativeNui instance. onStop pauses it and onDestroy
                    // releases it.
                    NativeNui.GetInstance()
                            .startTts(
                                    "1",
                                    "",
                                    "${mViewModel?.templateItem?.value?.signature_content}通知,,${mViewModel?.templateItem?.value?.template_content
                                            ?.replace(
                                                    "取件码{取件码}",
                                                    ""
                                            )}。${mViewModel?.templateItem?.value?.template_content?.replace(
                                            "取件码{取件码}",
                                            ""
                                    )}"
                            )
                } else {
                    toast("点击选择语音模板内容")
                }
            }
        }

        // Closing the tip stores a per-source flag, so SMS and voice tips are dismissed
        // separately.
        ivCloseTip.setOnClick {
            llSendTip.gone()
            // The key is "llSendTip" followed by the source, matching the read below.
            MMKVUtil.instance().setBoolean("llSendTip${(activity as GroupSmsSendActivity).source}",false)
        }
        // The tip opens an SMS or a voice help page on ApiStores.HOST depending on the source. The
        // voice source also changes its label.
        if (MMKVUtil.instance().getBoolean("llSendTip${(activity as GroupSmsSendActivity).source}",true)) {
            llSendTip.visible()
            llSendTip.setOnClick {
                if ((activity as GroupSmsSendActivity).source == "SMS") {
                    openWeb(ApiStores.HOST + "/web/group_send_sms.html")
                } else {
                    openWeb(ApiStores.HOST + "/web/group_send_phone.html")

                }
            }
            //教你用群呼电话
            try {
                // Any exception is swallowed, so a failed cast only leaves the label unchanged.
                if ((activity as GroupSmsSendActivity).source == "VOICE") {
                    tvSendTip.text = "教你用群呼电话"
                }
            } catch (e: Exception) {

            }
        }

        // All ids are loaded into the shared soundPool at priority 1 from the application context.
        // They are unloaded in onDestroy.
        mySoundId = BaseApp.get().soundPool.load(application, R.raw.scan_phone_success, 1)
        chang_temlate_tip = BaseApp.get().soundPool.load(application, R.raw.chang_temlate_tip, 1)
        please_select_sms_content_tip =
                BaseApp.get().soundPool.load(application, R.raw.please_select_sms_content_tip, 1)
        please_select_voice_content_tip =
                BaseApp.get().soundPool.load(application, R.raw.please_select_voice_content_tip, 1)
        send_sms_tip = BaseApp.get().soundPool.load(application, R.raw.send_sms_tip, 1)
        send_voice_tip = BaseApp.get().soundPool.load(application, R.raw.send_voice_tip, 1)
        correct = BaseApp.get().soundPool.load(application, R.raw.correct, 1)

        // btAdv's enabled state follows btNextStep's, so both respond to sendEnableLiveData
        // together.
        btNextStep.setOnEnableListener {
            btAdv.enable = it
        }

        // Sets the input type to digits without changing the field's other text settings.
        edit_pickup_code.setRawInputType(InputType.TYPE_CLASS_NUMBER)
        // SendFragmentFocusListener reacts to focus changes on the code field.
        edit_pickup_code.onFocusChangeListener = SendFragmentFocusListener(this)
        // Keeps every existing filter and adds one at the end. An Android EditText applies its
        // filters to setText too, so the placeholder text shown in PHONE_END mode must get through
        // this filter.
        edit_pickup_code.filters = Array(edit_pickup_code.filters.size + 1, {
            if (it < edit_pickup_code.filters.size) edit_pickup_code.filters[it] else object :
                    InputFilter {
                override fun filter(
                        source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int,
                        dend: Int
                ): CharSequence? {
                    // Empty input returns "", which simply applies deletions. Any input with a CJK
                    // ideograph is dropped, except the exact placeholder text.
                    if (TextUtils.isEmpty(source?.toString()) || isChinese(source.toString())) return ""

                    return source
                }
            }
        })

        activity?.let {
            // Only keyboard hiding matters here. When the code field had focus in pickup-code mode
            // and holds a code, focus and the keyboard move to editPhone so phones can be typed
            // next.
            SoftKeyBoardListener(it).setOnSoftKeyBoardChangeListener(object :
                    SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                override fun keyBoardShow(height: Int) {

                }

                override fun keyBoardHide(height: Int) {
                    // edit_pickup_code is checked for null because this callback can run while the
                    // view is being torn down.
                    if (edit_pickup_code?.hasFocus() == true && requireView().findViewById<RadioButton>(R.id.rbtHasPickupCode).isChecked && edit_pickup_code.text.isNotEmpty()) {
                        requireView().findViewById<EditText>(R.id.editPhone).isFocusableInTouchMode = true
                        requireView().findViewById<EditText>(R.id.editPhone).isFocusable = true
                        requireView().findViewById<EditText>(R.id.editPhone).requestFocus()
                        requireView().findViewById<EditText>(R.id.editPhone).openKeyBoard()
                    }
                }
            })
        }


        // Enter on key-down hides the keyboard. Returning false lets the field still handle the
        // key itself.
        edit_pickup_code.setOnKeyListener(View.OnKeyListener { v, keyCode, event ->
            if (KeyEvent.KEYCODE_ENTER == keyCode) {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    edit_pickup_code.hideKeyBoard()
                }
                // Not consuming Enter keeps the default action handling of the field.
                return@OnKeyListener false
            }
            return@OnKeyListener false
        })

        //线性布局管理器
        val layoutManager =
                LinearLayoutManager(context)
        //设置布局管理器
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        //设置rv的布局管理器
        rv_group_send_sms_phone.setLayoutManager(layoutManager)
        //添加分隔线
        val divider =
                DividerItemDecoration(
                        context,
                        DividerItemDecoration.VERTICAL
                )

        // Light grey 1-pixel-high divider lines come from a ColorDrawable, which has no intrinsic
        // size; the divider is drawn with the drawable's height.
        val parseColor = Color.parseColor("#E8E8E8")

        divider.setDrawable(ColorDrawable(parseColor))
        rv_group_send_sms_phone.addItemDecoration(divider)

        // Starts empty. The list is filled by initContent, typing, scanning and copying.
        phoneListAdapter = PhoneListAdapter(ArrayList(), CommonUtil.currentIsOddNumberMode())
        // Registered before the adapter is attached, so even the first restore saves the cache.
        phoneListAdapter?.registerAdapterDataObserver(adapterDataObserver)
        rv_group_send_sms_phone.setAdapter(phoneListAdapter)

        // No-code mode hides the code row, and every switch re-renders the template so the code
        // segment is removed or restored.
        rbtNoHasPickupCode.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                llCode.gone()
            } else {
                llCode.visible()
            }
            // Runs on programmatic changes too, such as those made in initContent and the line
            // below.
            displayTemplateContent()
        }
        // Default mode is no pickup code, set before any restore.
        rbtNoHasPickupCode.isChecked = true
        edit_pickup_code.setRawInputType(InputType.TYPE_CLASS_NUMBER)
        phoneListAdapter?.setOnItemChildClickListener(PhoneListItemClickListener(this))
        // One handler serves every listed view and picks its action by view id.
        setOnClick(
                edit_pickup_code,checkbox_sort_type,
                fyScan,//扫描取件码
                btNextStep,
                rbtHasPickupCode,
                rbtNoHasPickupCode,//无取件码模式
                editPhone,//手机号输入框
                tv_clear_all,
                editTemp,
                tvAddTemplate,
                llChangeTemplate,//切换模板
                llChangeTemplate2,//切换模板
                flInput,
                btAdv,
                llSendCompleteTipSwitch,
                tvPrintTip,
                btnSearchLastFourPhone//搜索手机号后4位与取件码匹配
        ) {
            // The llCode branch below has no matching view in this list.
            when (it.id) {
                R.id.editTemp,
                R.id.tvAddTemplate,
                R.id.llChangeTemplate,
                R.id.llChangeTemplate2 -> activity(OpenTemplateAction(SendFragmentOwner(this)))
                // Hides the print hint for good and opens print settings. Request 9 reloads the
                // print settings when that screen returns.
                R.id.tvPrintTip -> {
                    ivPrint.gone()
                    MMKVUtil.instance().setBoolean("IV_PRINT_TIP", false)
                    startActivityForResult(Intent(context, PrintActivity::class.java), 9)
                }
                R.id.checkbox_sort_type -> showSortTypePopWindow()
                // Taps on the code field open the copy screen with the mode, code type and current
                // code. Its "ocrData" result comes back under COPY_PHONE_REQUEST_CODE.
                R.id.edit_pickup_code -> {
                    //弹出复制界面
                    if (rbtHasPickupCode.isChecked && edit_pickup_code.text.isEmpty()) {
                        // In pickup-code mode an empty code blocks opening the copy screen.
                        toast("当前为取件码模式，请输入当前取件码")
                        return@setOnClick
                    }
                    startActivityForResult(Intent(context, CopyInputActivity::class.java).putExtra("hasCode", rbtHasPickupCode.isChecked)
                        .putExtra("codeType", codeType).putExtra("code", edit_pickup_code.text.toString()), COPY_PHONE_REQUEST_CODE)
                }
                R.id.llCode -> {
                    edit_pickup_code.requestFocus()
                    edit_pickup_code.openKeyBoard()
                }
                // The launch comes before the field is cleared. lifecycleScope starts on the main
                // dispatcher's immediate mode, so lookupLastPhone begins running at once, up to
                // its first suspension.
                R.id.btnSearchLastFourPhone -> {
                    // The search reads the four digits first; the phone field is then cleared
                    // before focusing, so the next four digits start a new search.
                    lifecycleScope.launch { SendFragmentOwner(this@SendFragment).lookupLastPhone() }
                    // Clearing the text also makes the watcher skip its checks, since it ignores
                    // empty text.
                    editPhone.setText("")
                    editPhone.requestFocus()
                    editPhone.openKeyBoard()
                }
                R.id.rbtHasPickupCode -> switchHasPickupCode()
                R.id.rbtNoHasPickupCode -> switchNoHasPickupCode()
                R.id.flInput -> {
                    editPhone.setText("")
                    editPhone.requestFocus()
                    editPhone.openKeyBoard()
                }
                // Stores the list as a group for later sending. Both a template and at least one
                // phone are required first. storageGroupList's result is handled by
                // GroupNameDialogObserver.
                R.id.btAdv -> {
                    if (mViewModel?.templateItem?.value == null) {
                        toast("请选择通知模板内容")
                        return@setOnClick
                    }
                    if (phoneListAdapter?.data?.isEmpty() == true) {
                        toast("请先录入手机号码")
                        return@setOnClick
                    }
                    // The same storage call is used by btNextStep outside cached or SEND flows.
                    mViewModel?.storageGroupList()
                }

                // Stops any animation on the button before validating.
                R.id.btNextStep -> {
                    // Without a template object the button only shows a toast.
                    btNextStep.clearAnimation()
                    if (mViewModel?.templateItem?.value == null) {
                        toast("请选择通知模板内容")
                        return@setOnClick
                    }
                    // A disabled button returns without a message unless the list is empty. This
                    // happens, for example, when a template object exists but the template field
                    // has no text.
                    if (!btNextStep.enable) {
                        if (phoneListAdapter?.data?.isEmpty() == true)
                            toast("请先录入手机号码")
                        return@setOnClick
                    }
                    // Cached or SEND flows go straight to sending; every other status stores the
                    // group list first.
                    if ((activity as GroupSmsSendActivity).cache || (activity as GroupSmsSendActivity).editStatus == AdvanceStatus.SEND) {
                        // preSendMessage still applies its time, ban and length checks before
                        // anything is sent.
                        preSendMessage()
                    } else {
                        mViewModel?.storageGroupList()
                    }
                }
                R.id.editPhone -> {
                    // In pickup-code mode a code must be typed before phones can be entered.
                    if (rbtHasPickupCode.isChecked && edit_pickup_code.text.isEmpty()) {
                        toast("当前为取件码模式，请输入当前取件码")
                        return@setOnClick
                    }
                    // Focus is enabled only here. SendFragmentFocusListener turns it off again
                    // when the code is still empty.
                    editPhone.isFocusableInTouchMode = true
                    // The focus flags must be set before requestFocus can take focus.
                    editPhone.isFocusable = true
                    editPhone.requestFocus()
                }
                // Clearing the list is confirmed through a dialog, set up by ClearListDialogSetup.
                R.id.tv_clear_all -> activity { TipTwoDialog(this, ClearListDialogSetup(SendFragmentOwner(this@SendFragment))).show() }
                // When the switch is on, the tap opens the send records on their first tab. When
                // it is off, it opens settings, and request 8 refreshes the tip afterwards.
                R.id.llSendCompleteTipSwitch -> {
                    if (switchSendSmsComplete) {
                        startActivity(Intent(context, SendRecordActivity::class.java).putExtra("index", 0))
                    } else {
                        startActivityForResult(Intent(context, SoftSettingActivity::class.java), 8)
                    }
                }
                // Scanning needs a code in pickup-code mode, like typing does, and then the camera
                // permission.
                R.id.fyScan -> {
                    if (rbtHasPickupCode.isChecked && edit_pickup_code.text.isEmpty()) {
                        toast("当前为取件码模式，请输入当前取件码")
                        return@setOnClick
                    }
                    val owner = SendFragmentOwner(this)
                    // The three callbacks start OCR and scanning on grant, handle the permission
                    // result and show the camera tip; all share one owner wrapper.
                    requestRxPermission(
                        "扫描功能需要使用相机权限进行拍照识别，请允许使用",
                        "scanFun",
                        arrayOf(Manifest.permission.CAMERA),
                        OcrInitAndScan(owner),
                        ScanPermissionResult(owner),
                        ShowCameraPermissionTip(owner)
                    )
                }
            }
        }

        // Reacts to every text change in editPhone. Empty text, including the setText("") calls
        // inside this watcher, is ignored. Eleven characters, or thirteen with two spaces, are
        // checked and added as a manual entry.
        editPhone.addTextChangedListener(TextWatcherObj().apply {
            _onTextChanged { t, _, _, _ ->
                if (t?.isNotEmpty() == true) {
                    // In pickup-code mode with an empty code the input is cancelled. Focus and the
                    // keyboard are removed, the text is cleared and a toast explains why.
                    if (requireView().findViewById<RadioButton>(R.id.rbtHasPickupCode).isChecked && edit_pickup_code.text.isEmpty()) {
                        //点击手机号输入框 -- 会禁止输入并弹出 “当前为取件码模式，请输入当前取件码”
                        editPhone.setFocusableInTouchMode(false)
                        // Focus stays off until the phone field is tapped again with a code
                        // present.
                        editPhone.setFocusable(false)
                        editPhone.requestFocus()
                        editPhone.hideKeyBoard()
                        // This setText("") triggers the watcher again, but the empty text skips
                        // all checks.
                        editPhone.setText("")
                        edit_pickup_code.hideKeyBoard()
                        toast("当前为取件码模式，请输入当前取件码")
                        return@_onTextChanged
                    }
                    // Four characters switch to the last-four search button. Lengths with no case
                    // of their own keep or restore the normal input area.
                    when (t.length) {
                        // The typed text stays in the field while the search button is shown.
                        4 -> {
                            showSearchLast4PhoneView()
                        }
                        // A number is accepted only if it passes isMobileSimple and its first
                        // three digits appear in Constants.PHONE.arrPhone. Either way the field is
                        // cleared afterwards for the next number.
                        11 -> {
                            if (RegexUtils.isMobileSimple(t)&&Constants.PHONE.arrPhone.contains(t.subSequence(0, 3).toString())) {
                                addPickUpCode(t.toString(), false, PhoneNumberInputType.MANUAL)
                            } else {
                                toast("手机号码格式不对")
                            }
                            // Clearing the field here lets the next eleven digits start a new
                            // entry.
                            editPhone.setText("")
                            showInputPhoneView()
                        }
                        // Thirteen characters cover a number typed with two separating spaces. The
                        // spaces are removed before the same checks.
                        13 -> {
                            // Example: "123 4567 8901" becomes "12345678901" before validation.
                            val replaceAll = t.toString().replace(" ", "")
                            if (RegexUtils.isMobileSimple(replaceAll)&&Constants.PHONE.arrPhone.contains(replaceAll.subSequence(0, 3).toString())) {
                                addPickUpCode(replaceAll.toString(), false, PhoneNumberInputType.MANUAL)
                            } else {
                                toast("手机号码格式不对")
                            }
                            editPhone.setText("")
                            showInputPhoneView()
                        }
                        else -> {
                            // Lengths such as 5 to 10 or 12 simply keep the input area showing.
                            showInputPhoneView()
                        }
                    }
                }
            }
        })

        // A voice source gets its own explanation text, hint, background and the speech preview
        // button. An SMS source only changes the hint.
        if ((activity as GroupSmsSendActivity).source == "VOICE") {//语音
            requireView().findViewById<TextView>(R.id.tvEmpty).text =
                    getString(R.string.explain_phone)
            requireView().findViewById<TextView>(R.id.editTemp).setHint("点击选择语音模板内容")
            requireView().findViewById<LinearLayout>(R.id.llTemplateBg)
                    .setBackgroundResource(R.drawable.template_content_bg)
            tvPlay.visible()
        } else {
            requireView().findViewById<TextView>(R.id.editTemp).setHint("点击选择短信模板内容")
        }
        // Opens the task-type chooser with the current type and the source. Request 70 applies the
        // chosen type.
        llChangeTakeCode.setOnClick {
            startActivityForResult(
                    Intent(
                            context,
                            TaskTypeActivity::class.java
                    ).putExtra(
                            "select",
                            (activity as GroupSmsSendActivity).reallyTaskType
                    ).putExtra("entrance", (activity as GroupSmsSendActivity).source),
                    70
            )
        }
        // Runs last so the guides are attached to views that already have their listeners.
        showGuide()
    }

    /**
     * Results are matched in order, so the first matching branch wins. Scan and copy results are
     * merged into the list. Template, scanner, task-type, settings and print screens each update
     * their own state.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // Both the scanner (200) and the copy screen (300) return a JSON list of OcrDto under
            // "ocrData". A missing or empty extra adds nothing.
            resultCode == Activity.RESULT_OK && (requestCode == 200 || requestCode == 300) -> {
                // An empty string becomes an empty list; a missing extra becomes null. Both are
                // skipped below.
                val phoneList = data?.getStringExtra("ocrData")?.let { list->
                    if (list.isEmptyOrNull()) arrayListOf() else GsonUtil.jsonToList(list, OcrDto::class.java)
                }
                CrashService.log("接收到手机号数量：${phoneList?.map { it.phone.replace(" ", "") }}")
                // Entries are merged one by one. The code field is updated from the first returned
                // entry, and each entry is checked against existing copies of its phone.
                if (!phoneList.isNullOrEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.lyPhoneList).visible()
                    requireView().findViewById<LinearLayout>(R.id.lyPhoneHint).gone()
                    // Entries are inserted at the top, so walk the list backwards to keep the original order
                    for (i in phoneList.size - 1 downTo 0) {
                        // Entries are inserted at index 0 from the last to the first, so the list
                        // ends with the returned order at its top.
                        val dto = phoneList[i]
                        // The first returned entry ends up newest. Its code, if any, advances the
                        // code field just as a typed phone would. PHONE_END and a null mode leave
                        // the field alone.
                        if (i == 0 && dto.code.isNotEmpty()) {
                            var last = dto.code
                            when (codeType) {
                                // Example: a last code of "1-1-8" makes the field "1-1-9". A value
                                // of 9999 or a failed read (-1) keeps "1-1-8".
                                PickUpCode.ADD -> {
                                    val value = ScannerUtil.getNum(last)
                                    if (value < 9999 && value != -1) {
                                        last = ScannerUtil.replaceLast(last, value.toString(), (value + 1).toString())
                                    }
                                    requireView().findViewById<EditText>(R.id.edit_pickup_code)
                                        .setText(last)
                                    currentPickupCode = last
                                }

                                // Counting down stops at 0; a value of 0 or -1 is kept as it is.
                                PickUpCode.SUB -> {
                                    val value = ScannerUtil.getNum(last)
                                    if (value > 0) {
                                        last = ScannerUtil.replaceLast(last, value.toString(), (value - 1).toString())
                                    }
                                    currentPickupCode = last
                                    requireView().findViewById<EditText>(R.id.edit_pickup_code)
                                        .setText(last)
                                }

                                // FIXED shows the returned code unchanged as the next code.
                                PickUpCode.FIXED -> {
                                    currentPickupCode = last
                                    requireView().findViewById<EditText>(R.id.edit_pickup_code)
                                        .setText(currentPickupCode)
                                }

                                else -> {}
                            }
                        }
                        // An entry that came back with a code is flagged as having one, whatever
                        // the screen's mode.
                        if (dto.code.isNotEmpty()) {
                            dto.isNoCode = false
                        }
                        // An existing copy with a different addTime counts as a repeat. The
                        // matched entry having the same addTime leaves all repeat counters alone,
                        // and the entry is still inserted.
                        if (phoneListAdapter?.data?.contains(OcrDto("x", dto.phone)) == true) {
                            val oldDto = phoneListAdapter?.data?.get(
                                phoneListAdapter?.data?.indexOf(OcrDto("x", dto.phone))
                                    ?: 0
                            )
                            // Both sides are marked as repeats once the count exceeds 1.
                            if (oldDto == null || oldDto.addTime != dto.addTime) {
                                val oldDto =
                                    phoneListAdapter?.data?.firstOrNull { it.phone == dto.phone }
                                if (oldDto != null) {
                                    // The new entry's count is one more than that of the newest
                                    // existing copy, or 2 when that copy had none. Example: a
                                    // phone listed once without a count gives the new entry 2 and
                                    // sets the old one to 1. A newest copy already at 2 gives 3.
                                    dto.repeatCount =
                                        if (oldDto.repeatCount == 0 || oldDto.repeatCount == null) 1 + 1 else oldDto.repeatCount!! + 1
                                    if ((dto.repeatCount ?: 0) > 1) {
                                        dto.repeat = true
                                        oldDto.repeat = true
                                    } else {
                                        dto.repeat = oldDto.repeat
                                    }
                                    // Only the first repeat relabels the existing copy as 1, and
                                    // the whole list is refreshed to show both badges.
                                    if (dto.repeatCount == 2) {
                                        phoneListAdapter?.data?.firstOrNull { it.phone == dto.phone }
                                            ?.let {
                                                it.repeatCount = 1
                                                dto.repeat = true
                                            }
                                        phoneListAdapter?.notifyDataSetChanged()
                                    }
                                }
                            }
                        }
                        requireView().findViewById<TextView>(R.id.tv_clear_all).visible()
                        // Inserted even when it is a repeat; notifyDataSetChanged goes to the
                        // observer's cache save.
                        phoneListAdapter?.data?.add(0, dto)
                        phoneListAdapter?.notifyDataSetChanged()
                    }
                    requireView().findViewById<RecyclerView>(R.id.rv_group_send_sms_phone)
                        ?.smoothScrollToPosition(0)
                    requireView().findViewById<TextView>(R.id.tv_phone_count).text =
                        "已录入号码（${phoneListAdapter?.data?.size}条）${if (requireView().findViewById<RadioButton>(R.id.rbtNoHasPickupCode).isChecked) "（无取件码）" else "（有取件码）"}"
                    // Same enable rule as for typed numbers: a non-empty list and template text.
                    mViewModel?.sendEnableLiveData?.setValue {
                        (phoneListAdapter?.data?.size ?: 0) > 0 && !requireView().findViewById<TextView>(R.id.editTemp).text.isNullOrEmpty()
                    }
                }
            }

            // A "tempInfo" template result becomes the current template. The template area is
            // restyled for a chosen template, and the order-number mode is re-read and pushed to
            // the adapter if it changed.
            requestCode == 100 && resultCode == Activity.RESULT_OK -> {
                val con = data?.getSerializableExtra("tempInfo") as DataTemplateItem?
                if (con != null) {
                    // setValue on templateItem reaches TemplateObserver, registered in
                    // regObserver.
                    mViewModel?.templateItem?.setValue { con }
                    requireView().findViewById<TextView>(R.id.tv_change_temp).textSize = 14f
                    requireView().findViewById<TextView>(R.id.tv_temp_name).visible()
                    requireView().findViewById<TextView>(R.id.tvAddTemplate).visible()
                    val t = requireView().findViewById<TextView>(R.id.editTemp)
                    t.gravity = Gravity.CENTER_VERTICAL
                    // The adapter and the view model are updated only when the mode actually
                    // differs from the stored one.
                    val oddMode = CommonUtil.currentModeInt()
                    if (mViewModel?.templateMode?.value != oddMode) {
                        phoneListAdapter?.setOddMode(oddMode == 1)
                        mViewModel?.templateMode?.setValue { oddMode }
                    }
                }
            }

            // Even on cancel the mode is re-read, so a change made on the other screen still
            // reaches the adapter.
            requestCode == 100 && resultCode == Activity.RESULT_CANCELED -> {
                val oddMode = CommonUtil.currentModeInt()
                if (mViewModel?.templateMode?.value != oddMode) {
                    mViewModel?.templateMode?.setValue { oddMode }
                    phoneListAdapter?.setOddMode(oddMode == 1)
                }
            }

            // The scanner's result code 30 carries an order number for the entry at editOddPOs. A
            // negative index means no edit is pending, and nothing changes.
            resultCode == 30 && requestCode == 200 -> {
                val odd = data?.getStringExtra("oddNum")
                if (phoneListAdapter?.data != null) {
                    // The index is reset after use, so a later result 30 does not write to the
                    // same entry.
                    if (editOddPOs >= 0) {
                        phoneListAdapter?.data?.get(editOddPOs)?.orderId = odd.toString()
                        phoneListAdapter?.notifyDataSetChanged()
                        editOddPOs = -1
                    }
                }
            }

            // The scanner's result code 10 only syncs the order-number mode with the adapter.
            resultCode == 10 && requestCode == 200 -> {
                val oddMode = CommonUtil.currentModeInt()
                if (mViewModel?.templateMode?.value != oddMode) {
                    phoneListAdapter?.setOddMode(oddMode == 1)
                    mViewModel?.templateMode?.setValue { oddMode }
                }
            }

            // A chosen TaskType is applied through setSmsModel or setPhoneModel, which set the
            // label and may replace the type with the source's fallback.
            requestCode == 70 && resultCode == Activity.RESULT_OK -> {
                val type = data?.getSerializableExtra("select") as TaskType?
                if (type != null) {
                    (activity as GroupSmsSendActivity).changeTaskType(
                        if ((activity as GroupSmsSendActivity).source == "SMS") setSmsModel(
                            type.code
                        ) else setPhoneModel(type.code)
                    )
                }
            }

            // Any result from the settings screen refreshes the tip.
            requestCode == 8 -> {
                setSendCompleteTip()
            }

            // Any result from print settings reloads them from the stored "PRINT" JSON, or uses a
            // default PrintEntity when none is stored. PrintStatusObserver receives the update.
            requestCode == 9 -> {
                mViewModel?.printEntity?.setValue(
                    MMKVUtil.instance().getString("PRINT", "").let { json ->
                        if (json.isNotEmpty()) GsonUtil.GsonToBean(
                            json,
                            PrintEntity::class.java
                        ) else PrintEntity()
                    }
                )
            }
        }
    }

    /**
     * Suspends until SendFragmentBanCheck resumes the continuation from the I/O work. The value
     * resumed must be a Boolean, or the cast throws.
     */
    private suspend fun isBanToday(): Boolean {
        return suspendCoroutine<Any> { ctx ->
            doInIOThread(SendFragmentBanCheck(ctx))
        } as Boolean
    }

    /**
     * Releases everything this fragment started: the "print" job, speech, the audio track, the
     * loaded sounds, the adapter observer, the shared template live data and an open printer port.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Cancels the coroutine job registered under the "print" key in CoroutinePool.
        CoroutinePool.get().cancelJob("print")
        NativeNui.GetInstance().release()
        mAudioTrack.releaseAudioTrack()
        // Ids that never loaded are null and are skipped.
        listOf(mySoundId, chang_temlate_tip, please_select_sms_content_tip, please_select_voice_content_tip, send_sms_tip, send_voice_tip, correct)
            .forEach { id -> id?.let { BaseApp.get().soundPool.unload(it) } }
        // Unregistered so later list changes no longer reach this fragment's cache-saving
        // observer.
        phoneListAdapter?.unregisterAdapterDataObserver(adapterDataObserver)

        BaseApp.get().templateLiveData?.removeObserver { }
        // The shared field is cleared; regObserver creates a new instance when the fragment is set
        // up again.
        BaseApp.get().templateLiveData = null
        // The port is closed only when PrinterHelper reports it open.
        if (PrinterHelper.IsOpened()) {
            PrinterHelper.portClose()
        }
    }

    /**
     * Stopping both speech paths keeps a preview from playing on after the fragment leaves the
     * screen.
     */
    override fun onStop() {
        super.onStop()
        NativeNui.GetInstance().pauseTts()
        mAudioTrack.stop()
    }

    /**
     * Hooks the view-model streams to their observers: print status, template display, send-button
     * state, group naming and the storage-created result.
     */
    @SuppressLint("SetTextI18n")
    override fun regObserver() {
        // Observers use this fragment as their lifecycle owner, so they stop delivering when it is
        // destroyed.
        mViewModel?.printEntity?.observe(this, PrintStatusObserver(this))
        mViewModel?.templateItem?.observe(this, TemplateObserver(this))
        // A fresh shared instance is created for each registration; onDestroy clears it.
        BaseApp.get().templateLiveData = BaseLiveData()
        mViewModel?.sendEnableLiveData?.observe(this, BtnNextStepObserver(this))
        mViewModel?.storageGroupList?.observe(this, GroupNameDialogObserver(this))

        // A successful storage clears the list and closes the host activity. It also opens
        // AdvanceActivity when btAdv is visible, and initData hides btAdv outside the cached flow.
        mViewModel?.storageCreateResult?.let { storageCreateResult ->
            observe(storageCreateResult) { created: Boolean ->
                if (created) {
                    phoneListAdapter?.data?.clear()
                    phoneListAdapter?.notifyDataSetChanged()
                    // Finishing first does not stop the startActivity call below, which still runs
                    // from this fragment's context.
                    activity?.finish()
                    // Open the advanced screen only when its entry button is shown
                    if (view!!.findViewById<CusBgTextView>(R.id.btAdv).visibility == View.VISIBLE) {
                        startActivity(Intent(context, AdvanceActivity::class.java))
                    }
                }
            }
        }
    }

    /**
     * The layout whose views the synthetic imports refer to.
     */
    override fun getLayoutID() = R.layout.fragment_group_send_sms_phone
}
