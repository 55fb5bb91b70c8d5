/*
 * Keeps print settings as a PrintEntity in LiveData, read once from the JSON stored under MMKV key
 * "PRINT" or defaulted when that string is empty. closePrint clears the stored JSON, and
 * updatePrint saves an entity with openPrint forced true.
 */
package com.zx.pjzs.ui.print.select_article_number

import androidx.lifecycle.MutableLiveData
import com.zx.pjzs.base.MainBaseViewModel
import com.zx.pjzs.bean.PrintEntity
import util.GsonUtil
import util.MMKVUtil
import util.extended.toJson

class SelectArticleNumberViewModel : MainBaseViewModel() {

    val printEntity =MutableLiveData<PrintEntity> (
        MMKVUtil.instance().getString("PRINT","").let {
            if(it.count() > 0) {
                GsonUtil.GsonToBean(it,PrintEntity::class.java)
            } else {
                 PrintEntity()
            }
        }
    )

    fun closePrint() {
        // Only the stored string is cleared; printEntity keeps its current value until the view
        // model is recreated.
        MMKVUtil.instance().setString("PRINT","")
    }

    fun updatePrint(printEntity: PrintEntity?) {
        printEntity?.apply {
            openPrint = true
           MMKVUtil.instance().setString("PRINT",printEntity.toJson())
        }
    }

}
