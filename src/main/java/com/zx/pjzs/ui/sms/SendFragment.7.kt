package com.zx.pjzs.ui.sms

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.idst.nui.NativeNui
import com.zx.pjzs.BuildConfig
import com.zx.pjzs.R
import com.zx.pjzs.api.ApiStores
import com.zx.pjzs.audio.AudioPlayer
import com.zx.pjzs.base.BaseApp
import com.zx.pjzs.base.Constants
import com.zx.pjzs.base.MainBaseFragment
import com.zx.pjzs.bean.OcrDto
import com.zx.pjzs.bean.PhoneNumberInputType
import com.zx.pjzs.ui.sms.task_type.TaskTypeActivity
import com.zx.pjzs.ui.web.openWeb
import com.zx.pjzs.util.CommonUtil
import java.util.ArrayList
import kotlinx.android.synthetic.main.fragment_send.*
import util.MMKVUtil
import util.RegexUtils
import util.SoftKeyBoardListener
import util.extended.application
import util.extended.getReplaceAll
import util.extended.gone
import util.extended.hideKeyBoard
import util.extended.openKeyBoard
import util.extended.setOnClick
import util.extended.visible
import util.obj.TextWatcherObj
import util.toast

class SendFragment : MainBaseFragment<GroupSmsSendPhoneViewModel>() {
    private val mAudioTrack =
            AudioPlayer()

    companion object {

        fun newInstance(): SendFragment {
            return SendFragment()
        }
    }

    private var mySoundId: Int? = null
    internal var chang_temlate_tip: Int? = null
    private var please_select_sms_content_tip: Int? = null
    internal var send_sms_tip: Int? = null
    internal var send_voice_tip: Int? = null
    internal var correct: Int? = null
    private var please_select_voice_content_tip: Int? = null

    internal var phoneListAdapter: PhoneListAdapter? = null


    @SuppressLint("ResourceType")
    override fun initViews(view: View) {

        // Defaults to true, so the print tip shows until the flag is stored as false.
        if (MMKVUtil.instance().getBoolean("IV_PRINT_TIP", true)) {
            requireView().findViewById<ImageView>(R.id.ivPrint).visible()
        }


        tvPlay.setOnClick {
            // The same button both stops playback and starts it, depending on the player state.
            if (mAudioTrack.isPlay()) {
                mAudioTrack.stop()
            } else {
                if (mViewModel?.templateItem?.value != null) {
                    // The spoken text is the signature, then "通知,,", then the template with its
                    // pickup-code placeholder removed. The cleaned template is appended twice, so
                    // the content is read out twice.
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

        ivCloseTip.setOnClick {
            llSendTip.gone()
            // The dismissal flag is keyed by source, so the SMS and VOICE screens each remember
            // their own tip state.
            MMKVUtil.instance().setBoolean("llSendTip${(activity as GroupSmsSendActivity).source}",false)
        }
        // Defaults to true, so the tip shows until it is closed once for this source.
        if (MMKVUtil.instance().getBoolean("llSendTip${(activity as GroupSmsSendActivity).source}",true)) {
            llSendTip.visible()
            llSendTip.setOnClick {
                // Any source other than "SMS" opens the group-call guide page.
                if ((activity as GroupSmsSendActivity).source == "SMS") {
                    openWeb(ApiStores.HOST + "/web/group_send_sms.html")
                } else {
                    openWeb(ApiStores.HOST + "/web/group_send_phone.html")

                }
            }
            //教你用群呼电话
            try {
                if ((activity as GroupSmsSendActivity).source == "VOICE") {
                    tvSendTip.text = "教你用群呼电话"
                }
            } catch (e: Exception) {

            }
        }

        // Each load returns a sound id in the shared soundPool. The ids are kept so the sounds can
        // be played later by id.
        mySoundId = BaseApp.get().soundPool.load(application, R.raw.scan_phone_success, 1)
        chang_temlate_tip = BaseApp.get().soundPool.load(application, R.raw.chang_temlate_tip, 1)
        please_select_sms_content_tip =
                BaseApp.get().soundPool.load(application, R.raw.please_select_sms_content_tip, 1)
        please_select_voice_content_tip =
                BaseApp.get().soundPool.load(application, R.raw.please_select_voice_content_tip, 1)
        send_sms_tip = BaseApp.get().soundPool.load(application, R.raw.send_sms_tip, 1)
        send_voice_tip = BaseApp.get().soundPool.load(application, R.raw.send_voice_tip, 1)
        correct = BaseApp.get().soundPool.load(application, R.raw.correct, 1)

        // btAdv is enabled exactly when btNextStep is.
        btNextStep.setOnEnableListener {
            btAdv.isEnable = it
        }

        edit_pickup_code.setRawInputType(InputType.TYPE_CLASS_NUMBER)
        edit_pickup_code.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                setIcCus(true)
            }
        }
        // The filter array is rebuilt one slot larger so existing filters (such as a length limit)
        // are kept and the new one runs last. Returning "" drops an insertion that is empty or
        // Chinese; returning source keeps any other text unchanged.
        edit_pickup_code.filters = Array(edit_pickup_code.filters.size + 1, {
            if (it < edit_pickup_code.filters.size) edit_pickup_code.filters[it] else object :
                    InputFilter {
                override fun filter(
                        source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int,
                        dend: Int
                ): CharSequence? {
                    if (TextUtils.isEmpty(source?.toString()) || isChinese(source.toString())) return ""

                    return source
                }
            }
        })

        activity?.let {
            SoftKeyBoardListener(it).setOnSoftKeyBoardChangeListener(object :
                    SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                override fun keyBoardShow(height: Int) {

                }

                override fun keyBoardHide(height: Int) {
                    // Focus moves on to the phone field only in pickup-code mode and only once a
                    // code has been typed. Focusability is restored first because the phone
                    // watcher turns it off when a number is typed before any code.
                    if (edit_pickup_code?.hasFocus() == true && requireView().findViewById<RadioButton>(R.id.rbtHasPickupCode).isChecked && edit_pickup_code.text.isNotEmpty()) {
                        requireView().findViewById<EditText>(R.id.editPhone).isFocusableInTouchMode = true
                        requireView().findViewById<EditText>(R.id.editPhone).isFocusable = true
                        requireView().findViewById<EditText>(R.id.editPhone).requestFocus()
                        requireView().findViewById<EditText>(R.id.editPhone).openKeyBoard()
                    }
                }
            })
        }


        edit_pickup_code.setOnKeyListener(View.OnKeyListener { v, keyCode, event ->
            if (KeyEvent.KEYCODE_ENTER == keyCode) {
                // The keyboard is hidden once, on key down, rather than on both down and up.
                // Returning false leaves the key to the default handling.
                if (event.action == KeyEvent.ACTION_DOWN) {
                    edit_pickup_code.hideKeyBoard()
                }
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

        val parseColor = Color.parseColor("#E8E8E8")

        divider.setDrawable(ColorDrawable(parseColor))
        rv_group_send_sms_phone.addItemDecoration(divider)

        // The adapter starts empty. The data observer is registered before the adapter is
        // attached, so it sees every later change to the list.
        phoneListAdapter = PhoneListAdapter(ArrayList(), CommonUtil.currentIsOddNumberMode())
        phoneListAdapter?.registerAdapterDataObserver(adapterDataObserver)
        rv_group_send_sms_phone.setAdapter(phoneListAdapter)

        rbtNoHasPickupCode.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                llCode.gone()
            } else {
                llCode.visible()
            }
            displayTemplateContent()
        }
        // Set after the listener is registered, so a state change here hides llCode and refreshes
        // the template text.
        rbtNoHasPickupCode.isChecked = true
        edit_pickup_code.setRawInputType(InputType.TYPE_CLASS_NUMBER)
        phoneListAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tvDel) {
                setIcCus(true)
                // Deleting the only remaining row clears the whole list instead of removing index
                // 0.
                if (position == 0 && (adapter.data as ArrayList<OcrDto>).size == 1) {
                    mViewModel?.clearPhoneList()
                } else {
                    mViewModel?.removePhone(position)
                }
            }
        }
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
            when (it.id) {
                R.id.editTemp -> {
                    // Each template screen uses its own request code (69 here, 71 below) so its
                    // result can be told apart; both pass the same extras.
                    startActivityForResult(
                            Intent(context, TemplateActivity::class.java)
                                    .putExtra(
                                            "reallyTaskType",
                                            (activity as GroupSmsSendActivity).reallyTaskType
                                    )
                                    .putExtra(
                                            "entrance",
                                            (activity as GroupSmsSendActivity).source
                                    ).putExtra("select", true), 69
                    )
                }
                R.id.tvAddTemplate,
                R.id.tvPrintTip,
                R.id.llChangeTemplate,
                R.id.llChangeTemplate2 -> {
                    startActivityForResult(
                            Intent(context, TemplateActivity::class.java)
                                    .putExtra(
                                            "reallyTaskType",
                                            (activity as GroupSmsSendActivity).reallyTaskType
                                    )
                                    .putExtra(
                                            "entrance",
                                            (activity as GroupSmsSendActivity).source
                                    ).putExtra("select", true)
                            , 71
                    )
                }
                R.id.checkbox_sort_type -> {
                    // Flips showSortType. When it is on, the list is sorted by sortType; when it
                    // is off, sort(-1) is called.
                    mViewModel?.showSortType?.set(!(mViewModel?.showSortType?.get() ?: false))
                    if(mViewModel?.showSortType?.get() == true){
                        mViewModel?.sort(sortType)
                    }else{
                        mViewModel?.sort(-1)
                    }
                }
                R.id.edit_pickup_code -> {
                    setIcCus(true)
                }
                R.id.llCode -> {
                    edit_pickup_code.requestFocus()
                    edit_pickup_code.openKeyBoard()
                }
                R.id.btnSearchLastFourPhone -> {
                    // The tab is reset and the phone field cleared before focusing, so the next
                    // four digits start a new search.
                    category.currentItem = 0
                    editPhone.setText("")
                    editPhone.requestFocus()
                    editPhone.openKeyBoard()
                    setIcCus(true)
                }
                R.id.rbtHasPickupCode -> {

                }
                R.id.flInput -> {
                    editPhone.setText("")
                    editPhone.requestFocus()
                    editPhone.openKeyBoard()
                    setIcCus(true)
                }
                R.id.btAdv -> {
                    startActivityForResult(Intent(activity, AdvActivity::class.java), 101)
                }

                R.id.btNextStep -> {
                    // The next-step flag is set on the view model before either destination is
                    // opened.
                    mViewModel?.setNextStep(true)
                    if ((activity as GroupSmsSendActivity).source == "VOICE") {
                        startActivity(
                                Intent(
                                        context,
                                        TestPhoneActivity::class.java
                                )
                                        .putExtra(
                                                "reallyTaskType",
                                                (activity as GroupSmsSendActivity).reallyTaskType
                                        )
                                        .also {
                                            val phoneListLen = mViewModel?.phoneList?.get()?.size ?: 0
                                            val surePrePhonesLen = mViewModel?.surePrePhones?.get()?.size ?: 0
                                            val allPrePhonesLen = mViewModel?.allPrePhones?.get()?.size ?: 0
                                            //判断库里面是否有号码 如果没有从预检手机号获取
                                            if (surePrePhonesLen != phoneListLen || allPrePhonesLen != phoneListLen) {
                                                it.putExtra("filePrePhone", true)
                                            }
                                        }
                                        .putExtra("entrance", (activity as GroupSmsSendActivity).source)
                        )
                    } else {//判断是否存在长信--点击下一步
                        // Only when both flags are on: the first entry longer than 70 characters
                        // whose regexDiff-replaced text does not start with "70" shows
                        // SmsDiffDialog. return@setOnClick leaves the whole click handler, so
                        // PreviewActivity is not opened.
                        if (ApiStores.USE_LONG_TS && ApiStores.DEV_MODE_CONFIG?.enable_diff == true) {
                            mViewModel?.phoneList?.get()?.let {
                                it.forEach {
                                    if (!regexDiff.replace(it.content ?: "", "0")
                                                    .startsWith("70") && (it.content?.length
                                                    ?: 0) > 70
                                    ) {
                                        SmsDiffDialog()
                                                .setOnClickListener {
                                                    switch_sms_sing()
                                                }
                                                .show(
                                                        childFragmentManager,
                                                        "SmsDiffDialog"
                                                )
                                        return@setOnClick
                                    }
                                }
                            }
                        }

                        startActivityForResult(
                                Intent(activity, PreviewActivity::class.java)
                                        .putExtra(
                                                "reallyTaskType",
                                                (activity as GroupSmsSendActivity).reallyTaskType
                                        )
                                        .putExtra(
                                                "entrance",
                                                (activity as GroupSmsSendActivity).source
                                        ), 78
                        )
                    }
                }
                R.id.fyScan -> {
                    if (CommonUtil.currentIsOddNumberMode()) {

                    } else {
                        // Scanning is refused once the list already holds BuildConfig.MAX_PHONES
                        // numbers, so the camera is never opened past the cap.
                        if ((mViewModel?.phoneList?.get()?.size ?: 0) >= BuildConfig.MAX_PHONES) {
                            toast("预览页输入框只支持${BuildConfig.MAX_PHONES}个号码输入，请勾选【单个号码】进行添加")
                            return@setOnClick
                        }

                        when (ContextCompat.checkSelfPermission(
                                requireContext(), Manifest.permission.CAMERA
                        )) {
                            PackageManager.PERMISSION_GRANTED -> {
                                //有权限
                                startActivityForResult(
                                        Intent(
                                                activity,
                                                EscapeCameraActivity::class.java
                                        ).also {
                                            it.putExtra("isGov", true)
                                            it.putExtra("returnSingle", false)
                                            // The source extra is added only for the SMS entrance.
                                            // Voice scans start the camera without it.
                                            if ((requireActivity() as GroupSmsSendActivity).source == "SMS") it.putExtra(
                                                    "source",
                                                    1
                                            )
                                        }, 123
                                )
                                // The tab is chosen by whether a pickup code has been entered: 0
                                // with no code, 1 with one.
                                if (edit_pickup_code.text.isEmpty()) {
                                    category.currentItem = 0
                                } else {
                                    category.currentItem = 1
                                }
                                editPhone.setText("")
                            }
                            else -> {
                                // Runtime permissions only exist from API 23. Below that the else
                                // branch does nothing.
                                if (Build.VERSION.SDK_INT >= 23) {
                                    // 申请相机和读取手机状态权限
                                    this.requestPermissions(
                                            arrayOf(
                                                    Manifest.permission.CAMERA,
                                                    Manifest.permission.READ_PHONE_STATE
                                            ), 456
                                    )
                                }
                            }
                        }
                        // This runs whether the camera was opened or permission was requested.
                        setIcCus(false)

                    }
                }
            }
        }

        editPhone.addTextChangedListener(TextWatcherObj().apply {
            _onTextChanged { t, _, _, _ ->
                if (t?.isNotEmpty() == true) {
                    // In pickup-code mode with no code yet, any phone input is refused. The field
                    // is made unfocusable and cleared. The setText("") re-enters this watcher with
                    // empty text, which the isNotEmpty check skips.
                    if (requireView().findViewById<RadioButton>(R.id.rbtHasPickupCode).isChecked && edit_pickup_code.text.isEmpty()) {
                        //点击手机号输入框 -- 会禁止输入并弹出 “当前为取件码模式，请输入当前取件码”
                        editPhone.setFocusableInTouchMode(false)
                        editPhone.setFocusable(false)
                        editPhone.requestFocus()
                        editPhone.hideKeyBoard()
                        editPhone.setText("")
                        edit_pickup_code.hideKeyBoard()
                        toast("当前为取件码模式，请输入当前取件码")
                        return@_onTextChanged
                    }
                    // The length picks the action. 4 characters opens the last-four search. 11 is
                    // a bare number. 13 is a number typed with two spaces, e.g. "138 1234 5678"
                    // becomes 11 digits. Any other length just keeps the input view.
                    when (t.length) {
                        4 -> {
                            showSearchLast4PhoneView()
                        }
                        11 -> {
                            // A number is added only if it matches the simple mobile pattern and
                            // its first three digits appear in Constants.PHONE.arrPhone. The field
                            // is cleared either way so the next number starts fresh.
                            if (RegexUtils.isMobileSimple(t)&&Constants.PHONE.arrPhone.contains(t.subSequence(0, 3).toString())) {
                                addPickUpCode(t.toString(), false, PhoneNumberInputType.MANUAL)
                            } else {
                                toast("手机号码格式不对")
                            }
                            editPhone.setText("")
                            showInputPhoneView()
                        }
                        13 -> {
                            val replaceAll = t.getReplaceAll(" ", "")
                            if (RegexUtils.isMobileSimple(replaceAll)&&Constants.PHONE.arrPhone.contains(replaceAll.subSequence(0, 3).toString())) {
                                addPickUpCode(replaceAll.toString(), false, PhoneNumberInputType.MANUAL)
                            } else {
                                toast("手机号码格式不对")
                            }
                            editPhone.setText("")
                            showInputPhoneView()
                        }
                        else -> {
                            showInputPhoneView()
                        }
                    }
                }
            }
        })

        // VOICE swaps in the call-specific empty text, hint and template background, and shows the
        // play button. Every other source gets the SMS hint.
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
        showGuide()
    }

}
