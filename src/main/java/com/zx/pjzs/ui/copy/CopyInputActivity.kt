/*
 * Lets the user paste free text, pulls out the phone numbers that match a digit pattern, turns
 * them into OcrDto entries and returns them to the calling screen as JSON. initViews reads the
 * launch extras and wires the Next button, and initData enables that button only while the text
 * box has content. On click, getPhone extracts the numbers, each is kept only if its first three
 * digits are in Constants.PHONE.arrPhone, duplicates are flagged, and pickup codes are assigned in
 * sequence when hasCode is set. checkPhones then counts distinct locations and may raise one early
 * warning before the result intent is set and the screen finishes.
 */
package com.zx.pjzs.ui.copy

import android.app.Activity
import android.content.Intent
import com.umeng.analytics.MobclickAgent
import com.zx.pjzs.R
import com.zx.pjzs.base.Constants
import com.zx.pjzs.base.MainBaseActivity
import com.zx.pjzs.bean.OcrDto
import com.zx.pjzs.bean.PhoneNumberInfo
import com.zx.pjzs.bean.PhoneNumberInputType
import com.zx.pjzs.bean.PickUpCode
import com.zx.pjzs.crash.CrashService
import com.zx.pjzs.util.BanUtil
import com.zx.pjzs.util.phone.PhoneNumberGeo
import java.util.regex.Pattern
import kotlinx.android.synthetic.main.copy_input_layout.*
import user.UserUtil
import util.extended.phoneFormat
import util.extended.setOnClick
import util.extended.toJson
import util.coroutines.executeAsyncTask
import util.obj.TextWatcherObj
import util.toast

class CopyInputActivity : MainBaseActivity<CopyInputViewModel>() {


    override fun getLayoutID(): Int = R.layout.copy_input_layout

    override fun initViews() {
        // Launch extras: hasCode decides whether pickup codes are generated, and codeType and the
        // starting code go to TakeCodeCalculation; nCode is a var because it moves forward with
        // each number.
        val hasCode = intent?.getBooleanExtra("hasCode", false) ?: false
        val codeType = intent?.getSerializableExtra("codeType") as PickUpCode
        var nCode = intent?.getStringExtra("code") ?: ""
        cgNext.setOnClick {
            // The click is ignored while the button is disabled, which is whenever the text box is
            // empty (see initData).
            if (cgNext.enable) {
                val regStr = getPhone(edContent.text.toString())
                // getPhone returns null for empty input and an empty string when nothing matches,
                // and both show the no-number toast.
                if (regStr.isNullOrEmpty() || regStr.length <= 0) {
                    toast("未识别到手机号")
                } else {
                    val list = mutableListOf<OcrDto>()
                    // Each match has at least 11 characters, so substring(0, 3) always has enough
                    // to read; a number whose prefix is not in the list is dropped.
                    regStr.split(",").forEach { strPhone ->
                        if (Constants.PHONE.arrPhone
                                .contains(strPhone.substring(0, 3))
                        ) {
                            var isRepeat = false
                            var repeatCount = 1
                            // Every earlier entry with the same number gets an increasing
                            // repeatCount, and the new entry gets the final counter. Example: a
                            // third occurrence renumbers the two earlier entries 1 and 2, newest
                            // first because entries are inserted at index 0, and is itself added
                            // with 3.
                            if (hasCode) {
                                list.forEach { po ->
                                    if (po.phone == strPhone) {
                                        po.repeat = true
                                        po.repeatCount = repeatCount++
                                        isRepeat = true
                                    }
                                }
                                // The callback adds the entry with the current code and stores
                                // next in nCode, so the following number continues the sequence
                                // from it.
                                TakeCodeCalculation.getNextTakeCode(
                                    nCode,
                                    strPhone,
                                    codeType,
                                    { current, next ->
                                        list.add(
                                            0,
                                            OcrDto(
                                                current, strPhone, false, System.currentTimeMillis(),
                                                isRepeat, if(repeatCount<=1) 0 else repeatCount, inputType = PhoneNumberInputType.BATCH
                                            )
                                        )
                                        nCode = next
                                    }
                                )
                            } else {
                                // Same duplicate counting, but without codes: these entries get an
                                // empty code and the third constructor flag set to true.
                                var normalRepeat = 1
                                list.forEach { po ->
                                    if (po.phone == strPhone) {
                                        po.repeat = true
                                        po.repeatCount = normalRepeat++
                                    }
                                }
                                list.add(0, OcrDto("",strPhone,true, System.currentTimeMillis(),normalRepeat>1,if(normalRepeat<=1) 0 else normalRepeat,inputType = PhoneNumberInputType.BATCH))
                            }

                        }
                    }
                    // Analytics event carrying the user's registered phone and the number of
                    // entries kept.
                    MobclickAgent.onEventObject(this, "import_phone_new", hashMapOf<String, Any?>().apply {
                        put("phone", UserUtil.get().user.phoneNumber)
                        put("countStr",list.size.toString())
                    })
                    // checkPhones runs in the first lambda. The second builds the result by
                    // formatting each phone on a data-class copy, so the list itself is unchanged,
                    // then returns RESULT_OK and closes the screen.
                    list.executeAsyncTask({
                        checkPhones(it)
                    }){
                        val intent = Intent()
                        intent.putExtra("ocrData", list.map {
                            it.copy(phone = it.phone.phoneFormat())
                        }.toMutableList().toJson())
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }
            }
        }
    }

    override fun initData() {

        // Keeps cgNext.enable in step with the text, which the click handler in initViews checks.
        edContent.addTextChangedListener(TextWatcherObj().apply {
            _onTextChanged { charSequence, _, _, _ ->
                cgNext.enable = !charSequence.isNullOrEmpty()
            }
        })
    }

    override fun regObserver() {
    }

    /**
     * Collects every regex match in order and joins them with commas, then drops the trailing
     * comma. Two matches give "A,B", no match gives an empty string, and null or empty input gives
     * null.
     */
    fun getPhone(sParam: String?): String? {
        if (sParam.isNullOrEmpty()) {
            return null
        }
        val regExp = "(1|861)([0-9])\\d{9}$*"
        val p = Pattern.compile(regExp)
        val m = p.matcher(sParam)
        val sb = StringBuffer()
        while (m.find()) {
            sb.append(m.group())
            sb.append(",")
        }
        val length = sb.length
        if (length > 0) {
            sb.deleteCharAt(length - 1)
        }
        return sb.toString()
    }


    /**
     * Thin wrapper over BanUtil.saveLocalWarn.
     */
    private fun saveLocalWarn() {
        BanUtil.saveLocalWarn()
    }

    /**
     * Passes the number of entries in this import to BanUtil.checkCountLocalWarn.
     */
    private fun dayInputCount(sum: Int) {
        BanUtil.checkCountLocalWarn(sum)
    }
    /**
     * Looks up each number's location after removing spaces. Numbers whose lookup has no city
     * share the unknown key, so cityMap.size is the count of distinct cities plus at most one
     * unknown bucket. It then reports the entry count to BanUtil and raises at most one warning.
     * Any exception is caught and printed, so none leaves this method.
     */
    internal fun checkPhones(ocrList: MutableList<OcrDto>) {
        try {
            val phoneNumberGeo = PhoneNumberGeo()
            val cityMap = hashMapOf<String, PhoneNumberInfo>()
            ocrList.forEach { po ->
                val lookup = phoneNumberGeo.lookup(po.phone.replace(" ", "")) ?: PhoneNumberInfo(null, null)
                cityMap[lookup.city ?: "未知"] = lookup
            }
            dayInputCount(ocrList.size)
            // Only the first branch whose condition holds fires.
            when {
                // Any import of 50 or more entries takes this branch, whatever the location count.
                ocrList.size >= 50 -> {
                    //导入超过50个，预警
                    CrashService.earlyWarning(
                        "预警：导入号码${ocrList.size}，，归属地${cityMap.size}，用户注册号码：${
                            UserUtil.get().user.phoneNumber?.replace(
                                " ",
                                ""
                            )
                        }，请注意核查（条件：单次超过50条）",
                        ArrayList()
                    )
                }
                ocrList.size > 200 && cityMap.size > 20 -> {
                    //一个的号码超过200个，并且归属地大于20个，特殊预警
                    saveLocalWarn()
                    CrashService.earlyWarning(
                        "特殊预警：导入号码${ocrList.size}，归属地${cityMap.size}，用户注册号码：${
                            UserUtil.get().user.phoneNumber?.replace(
                                " ",
                                ""
                            )
                        }，请注意核查（条件：手机号大于200，归属地大于20）",
                        ArrayList()
                    )
                }
                ocrList.size > 100 && cityMap.size > 40 -> {
                    //一个的号码超过100个，并且归属地大于40个，特殊预警
                    saveLocalWarn()
                    CrashService.earlyWarning(
                        "特殊预警：导入号码${ocrList.size}，归属地${cityMap.size}，用户注册号码：${
                            UserUtil.get().user.phoneNumber?.replace(
                                " ",
                                ""
                            )
                        }，请注意核查（条件：手机号大于100，归属地大于40）",
                        ArrayList()
                    )
                }
                ocrList.size > 100 && cityMap.size < 2 -> {
                    //一个的号码超过100个，并且归属地小于2个，特殊预警
                    saveLocalWarn()
                    CrashService.earlyWarning(
                        "特殊预警：导入号码${ocrList.size}，归属地${cityMap.size}，用户注册号码：${
                            UserUtil.get().user.phoneNumber?.replace(
                                " ",
                                ""
                            )
                        }，请注意核查（条件：手机号大于100，归属地小于2）",
                        ArrayList()
                    )
                }
                ocrList.size > 50 && cityMap.size > 8 -> {
                    //一个的号码超过50个，并且归属地大于8个，加强警告
                    CrashService.earlyWarning(
                        "加强预警：导入号码${ocrList.size}，归属地${cityMap.size}，用户注册号码：${
                            UserUtil.get().user.phoneNumber?.replace(
                                " ",
                                ""
                            )
                        }，请注意核查",
                        ArrayList()
                    )
                }
                // Unlike the other warnings, this one passes a one-entry list as the second
                // argument.
                ocrList.size > 20 && cityMap.size > 4 -> {
                    //一个的号码超过20个，并且归属地大于4个
                    CrashService.earlyWarning(
                        "普通预警：导入号码${ocrList.size}，归属地${cityMap.size}，用户注册号码：${
                            UserUtil.get().user.phoneNumber?.replace(
                                " ",
                                ""
                            )
                        }，请注意核查",
                        arrayListOf<String>().apply { add("13000000000") }
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
