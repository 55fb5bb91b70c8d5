/*
 * Keeps the signed-in user in memory, mirrored from a JSON string stored in MMKV under USER_JSON.
 * initInfo runs after construction, save and clear, and rebuilds user and isLogin from whether
 * that JSON parses. logout clears stored keys, opens the login screen and finishes the
 * ACTIVITY_ALL group. One shared instance is built lazily and reached through get().
 */
package user

import android.content.Intent
import android.text.TextUtils
import model.User
import util.ActivityManager
import util.GsonUtil
import util.MMKVUtil
import util.extended.getApplication

class UserUtil private constructor() {

    var isLogin = false
    var user = User()

    /**
     * The property user already produces a JVM getter named getUser, so this function is renamed
     * for Java callers to avoid a signature clash.
     */
    @JvmName("currentUser")
    fun getUser(): User = user

    private val USER_JSON: String = "USER_JSON"

    /**
     * Runs after the property initializers above it, so USER_JSON is set when initInfo reads
     * storage; placed before that declaration, it would read with a null key.
     */
    init {
        initInfo()
    }

    /**
     * 清除用户信息
     */
    private fun clearUserInfo(): UserUtil {
        MMKVUtil.instance().remove(USER_JSON)
        MMKVUtil.instance().remove("taskLocalInfo")
        MMKVUtil.instance().remove("token")
        MMKVUtil.instance().remove("PRIVACY_LOCAL_TEMPLATE")

        initInfo()
        return this
    }


    private fun initInfo() {

        val userJson = MMKVUtil.instance().getString(USER_JSON, "")

        // Empty JSON means logged out, and JSON that GsonToBean cannot map also gives a blank User
        // with isLogin false.
        if (!TextUtils.isEmpty(userJson)) {
            val user = GsonUtil.GsonToBean(userJson, User::class.java)
            if (user == null) {
                log("user_json解析失败")
                this.user = User()
                this.isLogin = false
            } else {
                this.user = user
                this.isLogin = true
            }
        } else {
            this.user = User()
            this.isLogin = false
        }


    }


    /**
     * 退出登录并拉起登录页面
     */
    fun logout(): UserUtil {
        clearUserInfo()
        getApplication().run {
            val intent = Intent()
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.setClassName(packageName, "com.zx.pjzs.ui.login.LoginActivity")
            intent.putExtra("logout", true)
            startActivity(intent)
            ActivityManager.get().delActivity("ACTIVITY_ALL")
        }
        return this
    }

    /**
     * 保持用户信息
     */
    fun saveUserData(userJson: String) {
        //缓存用户信息
        MMKVUtil.instance().setString(USER_JSON, userJson)
        // The string is stored before parsing, so unparseable JSON stays in storage while isLogin
        // is false.
        initInfo();
    }

    object AxUserUtilHolder {
        private val userUtil: UserUtil by lazy { UserUtil() }
        fun getINSTANCE(): UserUtil {
            return userUtil;
        }
    }

    companion object {
        @JvmStatic
        fun get(): UserUtil {
            return AxUserUtilHolder.getINSTANCE()
        }

        fun log(desc: String) {
        }
    }


}
