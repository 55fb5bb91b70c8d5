package com.zx.pjzs.ui.sms

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import base.BaseLiveData
import com.alibaba.idst.nui.NativeNui
import com.zx.pjzs.R
import com.zx.pjzs.audio.AudioPlayer
import com.zx.pjzs.base.BaseApp
import com.zx.pjzs.base.MainBaseFragment
import com.zx.pjzs.bean.TaskLocalDto
import com.zx.pjzs.ui.advance.AdvanceActivity
import com.zx.pjzs.ui.template.TemplateViewModel
import com.zx.pjzs.weight.CusBgTextView
import cpcl.PrinterHelper
import util.coroutines.CoroutinePool

class SendFragment : MainBaseFragment<GroupSmsSendPhoneViewModel>() {
    companion object {
        fun newInstance(): SendFragment {
            return SendFragment()
        }
    }

    private val mAudioTrack: AudioPlayer = AudioPlayer()

    var dto: TaskLocalDto? = null

    var phoneListAdapter: PhoneListAdapter? = null

    var switchSendSmsComplete = false

    private val templateViewModel: TemplateViewModel by lazy {
        ViewModelProvider(this).get(TemplateViewModel::class.java)
    }

    private val adapterDataObserver = object : RecyclerView.AdapterDataObserver() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the job kept under the "print" key so print work does not outlive the fragment.
        CoroutinePool.get().cancelJob("print")
        NativeNui.GetInstance().release()
        mAudioTrack.releaseAudioTrack()
        phoneListAdapter?.unregisterAdapterDataObserver(adapterDataObserver)

        BaseApp.get().templateLiveData?.removeObserver { }
        BaseApp.get().templateLiveData = null
        // The port is closed only while open.
        if (PrinterHelper.IsOpened()) {
            PrinterHelper.portClose()
        }
    }

    override fun onStop() {
        super.onStop()
        // Speech and PCM playback halt whenever the fragment stops, not only on destroy.
        NativeNui.GetInstance().pauseTts()
        mAudioTrack.stop()
    }

    @SuppressLint("SetTextI18n")
    override fun regObserver() {
        // Every emitted print result closes the message dialog.
        mViewModel?.printEntity?.observe(this) {
            msgDialog?.dismiss()
        }
        mViewModel?.templateItem?.let { templateItem ->
            observe(templateItem) {
                // Speech goes through mTEngine once its init has finished; before that, raw PCM is
                // played only when Config.IS_LOCAL_TTS is set, otherwise the item is not spoken.
                if (mTEngine.endInit) {
                    mTEngine.tts(context, it)
                } else if (Config.IS_LOCAL_TTS) {
                    mAudioTrack.onPlayPcmDataNoCache(it, null, null)
                }
            }
        }
        // A new BaseLiveData is installed on every registration; onDestroy sets it back to null.
        BaseApp.get().templateLiveData = BaseLiveData()
        mViewModel?.sendEnableLiveData?.let { sendEnableLiveData ->
            observe(sendEnableLiveData) {
                sendEnable = it
            }
        }
        mViewModel?.storageGroupList?.let { storageGroupList ->
            observe(storageGroupList) { groupList ->
                if (groupList.isNotEmpty()) {
                    binding.clGoToPage.visibility = View.GONE
                    binding.ivSmSSettings.setImageResource(R.mipmap.ic_setting_white)
                    binding.clTitle.background = activity?.let {
                        getRes(it, R.drawable.shape_roundrect_strokeblue_stroke1dp)
                    }
                    binding.clCenterIvGif.setImageResource(R.mipmap.ic_plus_big)
                    binding.tvGroup.setText(R.string.locate_name)
                    // Only the first group's tokens and table are stored; an empty list leaves the
                    // stored values and the page unchanged.
                    PreferenceUtil.putBaseToken(groupList[0].BaseToken)
                    PreferenceUtil.putAppToken(groupList[0].AppToken)
                    PreferenceUtil.putTableID(groupList[0].TableID)
                    PreferenceUtil.putTableName(groupList[0].TableName)
                    dialog?.dismiss()
                }
            }
        }

        mViewModel?.storageCreateResult?.let { storageCreateResult ->
            observe(storageCreateResult) { created: Boolean ->
                if (created) {
                    // Clearing the data alone would not redraw the list; the notify makes the
                    // adapter show it empty.
                    phoneListAdapter?.data?.clear()
                    phoneListAdapter?.notifyDataSetChanged()
                    activity?.finish()
                    // Open the advanced screen only when its entry button is shown
                    if (view!!.findViewById<CusBgTextView>(R.id.btAdv).visibility == View.VISIBLE) {
                        startActivity(Intent(context, AdvanceActivity::class.java))
                    }
                }
            }
        }
    }

    override fun getLayoutID() = R.layout.fragment_group_send_sms_phone
}
