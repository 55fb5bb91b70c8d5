package com.zx.pjzs.ui.sms

import android.view.HapticFeedbackConstants
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.zx.pjzs.R
import com.zx.pjzs.audio.AudioPlayer
import com.zx.pjzs.base.BaseApp
import com.zx.pjzs.base.MainBaseFragment
import com.zx.pjzs.bean.OcrDto
import com.zx.pjzs.bean.PhoneNumberInputType
import com.zx.pjzs.bean.PickUpCode
import com.zx.pjzs.bean.StorageDto
import com.zx.pjzs.bean.TaskLocalDto
import com.zx.pjzs.ui.scanner.ScannerUtil
import com.zx.pjzs.util.tts.SystemTTS
import kotlin.NoWhenBranchMatchedException
import kotlinx.coroutines.launch
import util.MMKVUtil
import util.extended.Otherwise
import util.extended.WithData
import util.extended.activity
import util.extended.gone
import util.extended.phoneFormat
import util.extended.visible
import widget.TipTwoDialog

class SendFragment : MainBaseFragment<GroupSmsSendPhoneViewModel>() {
    companion object {
        fun newInstance(): SendFragment {
            return SendFragment().apply {
            }
        }
        const val SCAN_PHONE_REQUEST_CODE = 200
        const val COPY_PHONE_REQUEST_CODE = 300
    }

    private var chang_temlate_tip: Int? = null
    private var correct: Int? = null
    private var dto: TaskLocalDto? = null
    private var mySoundId: Int? = null
    var notificationCount: Int? = null
    var phoneListAdapter: PhoneListAdapter? = null
    private var please_select_sms_content_tip: Int? = null
    private var please_select_voice_content_tip: Int? = null
    private var send_sms_tip: Int? = null
    private var send_voice_tip: Int? = null
    private var storageDto: StorageDto? = null
    private var switchSendSmsComplete: Boolean = false
    private var editOddPOs: Int = -1
    var codeType: PickUpCode? = PickUpCode.ADD

    private var currentPickupCode: String = ""

    private val mAudioTrack: AudioPlayer = AudioPlayer.getAudioPlayer()

    private val templateViewModel by lazy { templateViewModelInit() }

    private val adapterDataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            super.onChanged()
            this@SendFragment.activity { }
            val adapter = phoneListAdapter
            if (adapter != null) {
                val data = adapter.data
                if (data != null && data.size > 0) {
                    // The prompt fires only when phones exist but no template text has been chosen
                    // yet.
                    if (requireView().findViewById<TextView>(R.id.editTemp).text.toString().isEmpty()) {
                        // Any exception here, including the cast when the host is not
                        // GroupSmsSendActivity, is swallowed, so the tip is simply not shown.
                        try {
                            val sendActivity = activity as GroupSmsSendActivity
                            if (sendActivity.source == "VOICE") {
                                // The tip is shown once per install: the stored flag is cleared
                                // right after the first play. The pulse repeats until the view's
                                // animation is replaced or cleared.
                                if (MMKVUtil.instance().getBoolean("please_select_voice_content_tip", true)) {
                                    please_select_voice_content_tip?.let {
                                        BaseApp.get().soundPool?.play(it, 1.0f, 1.0f, 1, 0, 1.0f)
                                    }
                                    MMKVUtil.instance().setBoolean("please_select_voice_content_tip", false)
                                    // Pulse the template field to draw attention to it
                                    requireView().findViewById<TextView>(R.id.editTemp).startAnimation(
                                        ScaleAnimation(0.98f, 1.2f, 0.98f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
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

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            super.onItemRangeChanged(positionStart, itemCount)
            this@SendFragment.activity { }
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
        }
    }

    fun addPickUpCode(phone: String, morePhone: Boolean, phoneType: PhoneNumberInputType, repeatCountFrom: Int? = 0) {
        val format = phone.phoneFormat()
        // A phone is added only if the adapter list has no equal OcrDto for the formatted number,
        // or if the caller forces it with morePhone. Whether two entries match depends on OcrDto
        // equality.
        if ((phoneListAdapter != null && phoneListAdapter?.data != null && phoneListAdapter?.data!!.contains(OcrDto("x", format)) == false) || morePhone) {
            requireView().findViewById<LinearLayout>(R.id.lyPhoneList)?.visible()
            requireView().findViewById<LinearLayout>(R.id.lyPhoneHint).gone()
            // In mute mode a long-press haptic replaces every sound. FLAG_IGNORE_GLOBAL_SETTING
            // makes it fire even when system haptics are turned off.
            if (MMKVUtil.instance().getBoolean("SWITCH_MUTE", false)) {
                requireView().findViewById<LinearLayout>(R.id.llChangeTemplate).performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
            } else {
                // When phone broadcast is on, the number is read aloud by TTS and the sound effect
                // is skipped. Only one of the two plays.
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
            // In no-pickup-code mode the entry gets an empty code and no pickup code is spoken.
            if (requireView().findViewById<RadioButton>(R.id.rbtNoHasPickupCode).isChecked) {
                if (phoneListAdapter != null && phoneListAdapter?.data != null) {
                    (phoneListAdapter as PhoneListAdapter).data.add(0, OcrDto("", format, true, System.currentTimeMillis(), isManualInput = phoneType).also {

                        // A null repeatCountFrom counts as 0, so the entry is marked as a repeat
                        // only when a positive count is passed in.
                        if ((repeatCountFrom ?: 0) > 0) {
                            it.isRepeat = true
                            it.repeatCount = repeatCountFrom
                        }
                    })
                }
                phoneListAdapter?.notifyDataSetChanged()
                requireView().findViewById<RecyclerView>(R.id.rv_group_send_sms_phone)?.smoothScrollToPosition(0)
                requireView().findViewById<TextView>(R.id.tv_clear_all).visible()
            } else {
                var pickupCode = ""
                when (codeType) {
                    PickUpCode.GREATER -> {
                        pickupCode = requireView().findViewById<EditText>(R.id.edit_pickup_code).text.toString()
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
                    PickUpCode.LOWER -> {
                        pickupCode = requireView().findViewById<EditText>(R.id.edit_pickup_code).text.toString()
                        val num = ScannerUtil.getNum(pickupCode)
                        // The code never goes below 0. A code at 0 or with no number stays the
                        // same for every later phone.
                        val nextPickupCode = if (num > 0) {
                            ScannerUtil.replaceLast(pickupCode, "$num", "${num - 1}")
                        } else {
                            pickupCode
                        }
                        currentPickupCode = nextPickupCode
                        requireView().findViewById<EditText>(R.id.edit_pickup_code).setText(nextPickupCode)
                    }
                    PickUpCode.ADD -> {
                        pickupCode = requireView().findViewById<EditText>(R.id.edit_pickup_code).text.toString()
                        currentPickupCode = pickupCode
                        requireView().findViewById<EditText>(R.id.edit_pickup_code).setText(currentPickupCode)
                    }
                    // With no codeType selected the entry is stored with an empty pickup code.
                    null -> {}
                    // Spaces are removed and the first 7 characters dropped. For an 11-digit
                    // number such as "138 1234 5678" this leaves "5678". A number shorter than 7
                    // digits makes substring throw.
                    PickUpCode.TAKE_LAST_FOUR -> {pickupCode = format.replace(" ", "")
                        pickupCode = pickupCode.substring(7)}
                }
                val ocrDto = OcrDto(pickupCode, format, false, System.currentTimeMillis(), isManualInput = phoneType).also {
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
                this.print(ocrDto.code, ocrDto.phone)
            }
            // The count label also shows which mode the entries were recorded in.
            requireView().findViewById<TextView>(R.id.tv_phone_count).text = "已录入号码（${phoneListAdapter?.data?.size}条）" + if (requireView().findViewById<RadioButton>(R.id.rbtNoHasPickupCode).isChecked) "（无取件码）" else "（有取件码）"
        } else {
            activity?.let {
                var indexxx = 1
                // If the list is null, size falls back to 1. get then returns null through the
                // safe call, and nothing is marked.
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
                TipTwoDialog(it, object : TipTwoDialog.OnCallBackClick {
                    override fun onFirstClick() {
                    }

                    override fun onTwoClick() {
                        // Passing morePhone = true skips the duplicate check, so the confirmed
                        // phone is added even though it is already listed.
                        addPickUpCode(phone, true, phoneType, indexxx)
                    }
                }).show()
            }
        }
        // Send is enabled only when at least one phone is listed and the template text is not
        // empty. This is re-evaluated after every add attempt, including duplicates.
        mViewModel?.sendEnableLiveData!!.setValue {
            (phoneListAdapter?.data?.size ?: 0) > 0 && requireView().findViewById<TextView>(R.id.editTemp).text?.isNotEmpty() == true
        }

    }

    private fun print(articleNumber: String, phone: String) {
        lifecycleScope.launch {
            SystemTTS.getInstance().play("尾号 $articleNumber 请到 $phone ${"请到 $phone 柜取件。"}")
        }
    }

}
