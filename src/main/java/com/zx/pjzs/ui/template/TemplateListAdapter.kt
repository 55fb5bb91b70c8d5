/*
 * Binds template rows for both the list screen and the choice screen. A row's status drives its
 * badge and its operate button: 0 means under review, 1 means approved, and any other value means
 * refused. Taps on tvOperate, tvEdit and imgCheck go to the adapter's child-click listener. tvPlay
 * is handled here: it stops audioPlayer and then speaks through the NUI engine, whose config is
 * fetched in init.
 */
package com.zx.pjzs.ui.template

import android.graphics.Color
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.idst.nui.NativeNui
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.pjzs.R
import com.zx.pjzs.audio.AudioPlayer
import com.zx.pjzs.bean.DataTemplateItem
import widget.RoundDrawable

/**
 * Template rows, bound like PrivacyTemplateListAdapter. With showPlay each row reads its template
 * aloud through audioPlayer; outside choice mode the user's own rows (not recommended ones) can be
 * deleted.
 */
class TemplateListAdapter(
    data: List<DataTemplateItem>,
    private val isChoice: Boolean,
    private val showPlay: Boolean,
    private val hideTakeCodeDesc: Boolean,
    private val isRec: Boolean = false,
    private val audioPlayer: AudioPlayer
) : BaseQuickAdapter<DataTemplateItem, BaseViewHolder>(R.layout.template_list_item, data) {

    init {
        // The cloud speech config is fetched once per adapter, and only when rows can be played.
        if (showPlay) TemplateViewModel().getAliCloudConfig(audioPlayer)
    }

    override fun convert(helper: BaseViewHolder, item: DataTemplateItem?) {
        helper.getView<FrameLayout>(R.id.llBg).background = RoundDrawable(8f, 0.1f)
        helper.addOnClickListener(R.id.tvOperate, R.id.tvEdit, R.id.imgCheck)
        // With hideTakeCodeDesc, the text "取件码{取件码}" is removed from both the shown text and the
        // spoken text.
        val content = if (hideTakeCodeDesc) item?.template_content?.replace("取件码{取件码}", "") else item?.template_content
        helper.setText(R.id.tvName, item?.template_title)
            .setText(R.id.tvContent, "【${item?.signature_content}】$content")
            .setGone(R.id.tvPlay, showPlay)
            .setGone(R.id.imgCheck, !isChoice && !isRec)
        helper.getView<TextView>(R.id.tvPlay).setOnClickListener {
            // Stops audioPlayer first, so its audio does not overlap the speech.
            audioPlayer.stop()
            NativeNui.GetInstance().startTts("1", "", "${item?.signature_content}通知,,$content")
        }
        val tvStatus = helper.getView<TextView>(R.id.tvStatus)
        val tvOperate = helper.getView<TextView>(R.id.tvOperate)
        // A null status, or any value other than 0 and 1, shows as refused.
        val (status, color, bg) = when (item?.status) {
            0 -> Triple("审核中（预计5分钟）", "#FC8F09", R.drawable.template_status_audit)
            1 -> Triple("审核通过", "#62B9A4", R.drawable.template_status_pass)
            else -> Triple("审核未通过", "#FFFFFF", R.drawable.template_status_refuse)
        }
        tvStatus.text = status
        tvStatus.setTextColor(Color.parseColor(color))
        tvStatus.setBackgroundResource(bg)
        // In choice mode, any row that is not refused offers 使用, with its own background while
        // under review. Refused rows, and every row outside choice mode, offer 修改.
        if (isChoice && item?.status != 2) {
            tvOperate.text = "使用"
            tvOperate.setTextColor(Color.WHITE)
            tvOperate.setBackgroundResource(if (item?.status == 0) R.drawable.template_operate_user else R.drawable.template_operate_use)
        } else {
            tvOperate.text = "修改"
            tvOperate.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent))
            tvOperate.setBackgroundResource(R.drawable.template_operate_edit)
        }
        // In choice mode tvOperate means "use", so approved rows show a separate tvEdit for
        // changes.
        helper.setGone(R.id.tvEdit, isChoice && item?.status == 1)
        val reason = item?.reject_reason
        // Shown only for status 2 with a non-empty reason. The text is set even when the view is
        // hidden.
        helper.setGone(R.id.tvReasonRefuseDesc, item?.status == 2 && !reason.isNullOrEmpty())
            .setText(R.id.tvReasonRefuseDesc, "失败原因：$reason")
    }
}
