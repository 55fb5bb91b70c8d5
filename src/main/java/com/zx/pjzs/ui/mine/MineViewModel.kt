/*
 * Backs the mine screen's account actions: logging out and reloading the signed-in user's profile.
 * Logout first wipes one local database table off the main thread, then calls the logout endpoint
 * and runs the caller's callback only on success. Profile refresh fetches by the stored user id
 * and pushes the result into userLiveData, saving fresh server data but only publishing cached
 * data.
 */
package com.zx.pjzs.ui.mine

import androidx.lifecycle.viewModelScope
import base.BaseLiveData
import com.zx.pjzs.api.ApiStores
import com.zx.pjzs.base.MainBaseViewModel
import com.zx.pjzs.bean.MineQuery
import com.zx.pjzs.room.PjzsDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.User
import user.UserUtil
import util.extended.log
import util.extended.toJson
import util.toast

class MineViewModel:MainBaseViewModel() {

    val userLiveData=BaseLiveData<User>()

    /***
     * 退出登录
     */
    fun logout(logoutSuccess:()->Unit){
        viewModelScope.launch (Dispatchers.Main){
            // withContext suspends until the table is cleared, so local records are gone before
            // the logout request is sent.
            withContext(Dispatchers.IO){
                PjzsDatabase.instance().scanPrivacyExpress().clearAll()
            }
            var result= apiStores.loginOut()
            http(result){queryData ->
                queryData.setOnSuccessFun { t, code ->
                    logoutSuccess()
                }

                queryData.setOnFailFun { error, code ->
                    toast(error)
                }
            }

        }

    }

    /**
     * 刷新用户数据
     */
    fun refreshUserData(){
        // When nobody is logged in the call does nothing, and userLiveData keeps its last value.
        if (UserUtil.get().isLogin){
            var result=apiStores.userData(MineQuery(UserUtil.get().getUser().id.toString()))
            http(result){queryData->
                queryData.setOnSuccessFun { t, code ->
                    if(t != null){
                        UserUtil.get().saveUserData(t.toJson())
                        userLiveData.setValue { t }
                    }
                }

                queryData.onCacheFun = { t, code ->
                    if(t != null){
                        userLiveData.setValue { t }
                    }
                }

                queryData.setOnFailFun { error, code ->
                    log(error)
                }
            }
        }
    }
}
