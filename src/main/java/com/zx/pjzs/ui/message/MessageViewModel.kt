package com.zx.pjzs.ui.message

import base.BaseLiveData
import com.zx.pjzs.base.MainBaseViewModel
import com.zx.pjzs.bean.room.MessageDto
import com.zx.pjzs.room.PjzsDatabase
import util.coroutines.doInIOThread

class MessageViewModel : MainBaseViewModel() {
    val messageLiveData = BaseLiveData<MutableList<MessageDto>>()

    /**
     * Posts every stored message, then marks the unread ones read.
     */
    fun getMessage() {
        doInIOThread {
            val dao = PjzsDatabase.instance().messageDao()
            val list = dao.getAllMessage() ?: mutableListOf()
            messageLiveData.postValue { list }
            list.filter { it.unRead == true }.forEach { dao.updateMessage(it.copy(unRead = false)) }
        }
    }
}
