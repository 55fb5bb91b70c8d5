/*
 * Keeps an in-memory blacklist of phone numbers with all spaces stripped, in a lazily created
 * singleton mirrored to ACache as a JSON list under BLACK_LIST_kEY. The constructor loads the
 * cached list once. add, delete and updateList change the list and then rewrite the whole cache
 * entry, so the list and the cache match as long as only this class writes that key. Lookups strip
 * spaces from the argument too, so "138 0000 0000" and "13800000000" match.
 */
package com.zx.pjzs.util

import cache.ACache
import com.zx.pjzs.bean.BlackItemDto
import util.GsonUtil
import util.extended.getApplication
import util.extended.isEmptyOrNull
import util.extended.toJson
import util.toast

class BlackListManage {

    companion object {
        const val BLACK_LIST_kEY = "BLACK_LIST_kEY"

        @JvmStatic
        fun instance() = BlackListManageHolder.instance
    }

    private val data = mutableListOf<String>()

    init {
        val oldStr = ACache.get(getApplication()).getAsString(BLACK_LIST_kEY)
        oldStr?.run {
            // updateList stores an empty string for a cleared list, so an empty value is read back
            // as an empty list and not parsed.
            val oldList = this.isEmptyOrNull().let { empty ->
                if (empty) {
                    mutableListOf<String>()
                } else {
                    GsonUtil.jsonToList(oldStr, String::class.java)
                }
            }
            oldList?.run {
                data.clear()
                // Spaces are also removed on load, so cached entries compare equal to normalized
                // input.
                data.addAll(map { it.replace(" ", "") })
            }
        }
    }

    /**
     * 添加一个黑名单
     */
    fun add(phone: String) {
        if (phone.isEmpty()) return
        when {
            contains(phone) -> {
                toast("该手机号已在黑名单内")
            }
            else -> {
                // New numbers go to the front, so the list stays newest first.
                data.add(0, phone.replace(" ", ""))
                ACache.get(getApplication()).put(BLACK_LIST_kEY, data.toJson())
            }
        }
    }

    /**
     * 是否包含黑名单
     */
    fun contains(phone: String): Boolean {
        if (phone.isEmpty()) return false
        return data.contains(phone.replace(" ", ""))
    }

    /**
     * 删除一个黑名单
     */
    fun delete(phone: String) {
        if (phone.isEmpty()) return
        if (contains(phone)) {
            // contains has just found the normalized number, so indexOf cannot return -1 here.
            // Only the first occurrence is removed.
            data.removeAt(data.indexOf(phone.replace(" ", "")))
            ACache.get(getApplication()).put(BLACK_LIST_kEY, data.toJson())
        }
    }

    /**
     * 替换黑名单
     */
    fun updateList(list: List<BlackItemDto>?) {
        // Null and empty input both clear the list and store an empty string rather than a JSON
        // array. Any other input replaces the list completely with the items' phones, with no
        // check for duplicates.
        if (list?.isEmpty() == true) {
            data.clear()
            ACache.get(getApplication()).put(BLACK_LIST_kEY, "")
            return
        }
        if (list == null) {
            data.clear()
            ACache.get(getApplication()).put(BLACK_LIST_kEY, "")
            return
        }
        data.run {
            this.clear()
            this.addAll(list.map { it.phone.replace(" ", "") })
        }
        ACache.get(getApplication()).put(BLACK_LIST_kEY, data.toJson())
    }

    private object BlackListManageHolder {
        val instance: BlackListManage by lazy { BlackListManage() }
    }
}
