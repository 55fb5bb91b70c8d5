/*
 * Sends scan data to the server and exposes the scan membership record. getScanMember first
 * publishes any record cached in MMKV, flagged cache = true. It then requests a fresh record,
 * stores its JSON and publishes it with cache = false, so observers can get two values from one
 * call.
 */
package com.zx.pjzs.ui.scan_dial

import androidx.lifecycle.MutableLiveData

import com.zx.pjzs.api.ApiStores
import com.zx.pjzs.base.MainBaseViewModel
import com.zx.pjzs.bean.ScanCountEntity
import com.zx.pjzs.bean.ScanMemberEntity
import com.zx.pjzs.bean.TempPhoneParam

import util.GsonUtil
import util.MMKVUtil
import util.toast
import util.extended.toJson

class ScanDialPhoneViewModel :MainBaseViewModel() {

    fun savePhones(scan_phone_list:List<String>,view_phone_list: List<String>,channel: String){
        // No request is made when there are no viewed phones, even if scanned phones exist.
        if (view_phone_list.isNotEmpty()){
            http(apiStores.savePhone(TempPhoneParam(scan_phone_list,view_phone_list,channel))) {
                tag = "scan"
            }
        }
    }

    fun uploadScanCount(scanCountEntity: ScanCountEntity){
        http(apiStores.scanReport(scanCountEntity.count,scanCountEntity.date)){
            setOnSuccessFun { _, _ ->
                MMKVUtil.instance().setString("SCAN_COUNT","")
            }
        }
    }

    val scanMember = MutableLiveData<ScanMemberEntity>()

    fun getScanMember(upgrade:Boolean) {
        val cacheEntity = MMKVUtil.instance().getString("scanMemberEntity","")
        if(cacheEntity.isNotEmpty()){
            GsonUtil.GsonToBean(cacheEntity,ScanMemberEntity::class.java)?.apply {
                cache = true
                scanMember.value = this
            }
        }
        http(apiStores.scanMember(upgrade)){
            setOnSuccessFun { bean, _ ->
                bean?.apply {
                    MMKVUtil.instance().setString("scanMemberEntity",bean.toJson())
                }
                scanMember.value = bean?.apply {
                    cache = false
                }
            }
            setOnFailFun { error, _ ->
                toast(error)
            }
        }
    }
}
