package com.zx.pjzs.ui.message

import androidx.recyclerview.widget.RecyclerView
import com.zx.pjzs.R
import com.zx.pjzs.base.MainBaseActivity
import com.zx.pjzs.push.PushUtil
import util.extended.vertical

/**
 * 消息中心: the stored message-centre pushes, newest first. Opening it marks them read; a tap opens
 * the row's action the way a notification click does.
 */
class MessageActivity : MainBaseActivity<MessageViewModel>() {
    private val messageAdapter = MessageAdapter()

    override fun getLayoutID(): Int = R.layout.message_layout

    override fun initViews() {
        findViewById<RecyclerView>(R.id.recMessage).vertical().adapter = messageAdapter
        messageAdapter.setOnItemClickListener { _, _, position ->
            PushUtil.startAction(messageAdapter.data[position].action)
        }
    }

    override fun regObserver() {
        observe(mViewModel.messageLiveData) { messageAdapter.setNewData(this) }
    }

    override fun initData() {
        mViewModel.getMessage()
    }
}
