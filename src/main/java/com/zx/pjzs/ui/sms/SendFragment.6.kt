package com.zx.pjzs.ui.sms

import com.zx.pjzs.R
import com.zx.pjzs.audio.AudioPlayer
import com.zx.pjzs.base.MainBaseFragment
import com.zx.pjzs.bean.AdvanceStatus
import com.zx.pjzs.bean.StorageDto
import com.zx.pjzs.bean.TaskLocalDto
import com.zx.pjzs.weight.CusBgTextView
import util.MMKVUtil
import util.extended.Otherwise
import util.extended.WithData
import util.extended.gone
import util.extended.toJson

class SendFragment : MainBaseFragment<GroupSmsSendPhoneViewModel>() {

    private var dto: TaskLocalDto? = null
    private val mAudioTrack = AudioPlayer()
    private var storageDto: StorageDto? = null //仓储



    /**
     * Requires the fragment to be attached to GroupSmsSendActivity with its view created,
     * otherwise the casts and !! throw.
     */
    override fun initData() {
        getTemplateViewModel().getAliCloudConfig(mAudioTrack)
        // Restore from the cached task when available, otherwise from the intent extras
        val ext = if ((activity as GroupSmsSendActivity?)!!.cache) {
            val taskLocalInfo =
                MMKVUtil.instance().getString("taskLocalInfo", "")
            initContent(taskLocalInfo)
            WithData(Unit)
        } else {
            Otherwise
        }
        // The cached path has already loaded its content, so only the intent path does further
        // setup here.
        when (ext) {
            is Otherwise -> {
                view!!.findViewById<CusBgTextView>(R.id.btAdv).gone()
                // Any edit status other than SEND relabels the next-step button.
                if ((activity as GroupSmsSendActivity?)!!.editStatus != AdvanceStatus.SEND) {
                    view!!.findViewById<CusBgTextView>(R.id.btNextStep).text = "预存"
                }
                val result = (activity as GroupSmsSendActivity?)!!.intent?.getParcelableExtra<TaskLocalDto>("TASK_LOCAL_DTO_JSON")
                storageDto =
                    (activity as GroupSmsSendActivity?)!!.intent?.getParcelableExtra("STORAGE")
                // A missing task extra passes an empty string.
                initContent(result?.toJson() ?: "")
            }
            is WithData<*> -> ext.data
        }
        // Runs on both paths, after the content is loaded.
        setSendCompleteTip()
    }

}
