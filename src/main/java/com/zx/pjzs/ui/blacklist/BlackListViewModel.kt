/*
 * Loads, adds and removes blacklisted phone numbers through the API. Each success is published on
 * its own live data field, and each failure message is shown as a toast.
 */
package com.zx.pjzs.ui.blacklist

import base.BaseLiveData
import com.zx.pjzs.base.MainBaseViewModel
import com.zx.pjzs.bean.BlackDto
import com.zx.pjzs.bean.BlackItemDto
import com.zx.pjzs.util.BlackListManage
import http.api.BaseResponse
import util.toast

class BlackListViewModel:MainBaseViewModel() {



    /**
     * Set only when a loaded response carries a non-null list.
     */
    val data: BaseLiveData<List<BlackItemDto>> =BaseLiveData()
    val saveLiveData:BaseLiveData<String> = BaseLiveData()
    val deleteLiveData:BaseLiveData<Int> = BaseLiveData()


    fun addBlackPhone(phone:String){
        http(apiStores.blackSave(phone)){
            onSuccessFun = {d:Any?,response:BaseResponse<Any>->
                saveLiveData.setValue {
                    phone
                }
            }
            onFailFun = {e:String,c:Int ->
                toast(e)
            }
        }
    }
    /**
     * On success, deleteLiveData carries the id passed in here rather than anything from the
     * response.
     */
    fun deleteBlackPhone(id:Int){
        http(apiStores.blackDelete(id)){
            onSuccessFun = {d:Any?,response:BaseResponse<Any>->
                deleteLiveData.setValue {
                    id
                }
            }
            onFailFun = {e:String,c:Int ->
                toast(e)
            }
        }
    }

    fun getBlackList(){
        http(apiStores.blackList()){
            onSuccessFun = {d: BlackDto?, _: BaseResponse<BlackDto> ->
                BlackListManage.instance().updateList(d?.list)
                d?.list?.let {
                    data.setValue {
                        it
                    }

                }
            }
            onFailFun = {e:String,c:Int ->
                toast(e)
            }
        }
    }
}
