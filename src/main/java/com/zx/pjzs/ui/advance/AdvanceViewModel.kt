/*
 * Loads paged storage lists and deletes entries through the API, reporting results through live
 * data.
 */
package com.zx.pjzs.ui.advance

import base.BaseLiveData

import com.zx.pjzs.api.ApiStores
import com.zx.pjzs.base.MainBaseViewModel
import com.zx.pjzs.bean.StorageDto

import util.toast

class AdvanceViewModel : MainBaseViewModel() {

    val dataLoad = BaseLiveData<List<StorageDto>>()
    val dataRefresh = BaseLiveData<List<StorageDto>>()
    /**
     * Callers set this before storageList; unset means page 1.
     */
    val pageLiveData = BaseLiveData<Int>()

    val errorLiveData = BaseLiveData<String>()
    val noMoreLiveData = BaseLiveData<Boolean>()

    fun deleteStorage(id:Int?,delete:()->Unit){
        // A null id sends no request and never calls delete.
        id?.let {
            http(getApiStores().storageDeleted(it)){
                // The delete callback runs only after the server reports success.
                setOnSuccessFun { _,_->
                    delete()
                }
                setOnFailFun { error,_ ->
                    toast(error)
                }
            }
        }
    }

    fun storageList(){
        http(getApiStores().storageList(pageLiveData.value?:1)){
            setOnSuccessFun { dto,data->
                dto?.list?.data?.let {
                    // Page 1 replaces the list via dataRefresh; later pages append via dataLoad.
                    if((pageLiveData.value?:1)!=1){
                        dataLoad.setValue { it }
                    }
                    else dataRefresh.setValue { it }
                }
                // This is set even when the list is null; endMark 1 means no further pages.
                noMoreLiveData.setValue { data.endMark == 1 }
            }
            setOnFailFun { error,_->
                toast(error)
                errorLiveData.setValue { error }
            }
        }
    }

}
