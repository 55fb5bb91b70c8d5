/*
 * Shared string keys and fixed values, grouped into nested interfaces whose companion objects hold
 * the constants. The groups cover notification actions, push kinds, tab tags, phone prefixes,
 * switch keys and entry points, and the outer companion holds general keys. Each value is read as
 * Constants.GROUP.NAME, or Constants.NAME for the outer group. The only mutable member is
 * arrPhone.
 */
package com.zx.pjzs.base

interface Constants {

    /**
     * Names that identify notification message events and the extra that carries their payload.
     */
    interface ACTION {
        companion object {
            const val PJZS_NOTIFICATION_MESSAGE = "pjzs_notification_message"
            const val NOTIFICATION_MESSAGE_PAYLOAD = "notification_message_payload"
        }
    }

    /**
     * Kinds of pushed content; each value is the same as its constant's name.
     */
    interface PUSH_TYPE {
        companion object {
            const val PUSH = "PUSH"//推送
            const val MESSAGE_CENTER = "MESSAGE_CENTER"//消息中心
            const val TEMPLATE_NOTICE = "TEMPLATE_NOTICE"//模板提示弹框标识
            const val INVITATION_TIP = "INVITATION_TIP"//受邀请人或者邀请人数tip标记
        }
    }

    /**
     * Tags for the main screen tabs, each value equal to its name.
     */
    interface TAB {
        companion object {
            const val HOME_TAG = "HOME_TAG"//首页
            const val MINE_TAG = "MINE_TAG"//我的
            const val COURSE_TAG = "COURSE_TAG"//培训课程
            const val TAKEUP_TAG = "TAKEUP_TAG"//盘点(拿件)
            const val MESSAGE_ATG = "MESSAGE_ATG"//消息
            const val HP_ATG = "HP_ATG"
        }
    }

    interface PHONE {
        companion object {
            /**
             * Three-character number prefixes. The list is a var and mutable, so code can change
             * it at runtime. "145" is listed twice, so the size counts it twice, but a contains
             * check is unaffected.
             */
            var arrPhone = mutableListOf(
                "139", "138", "137", "136", "135", "134", "147", "150", "151",
                "152", "157", "158", "159", "172", "178", "182", "183", "184", "187",
                "188", "198", "130", "131", "132", "140", "145", "146", "155", "156",
                "166", "167", "185", "186", "145", "175", "176", "133", "149", "153",
                "177", "173", "180", "181", "189", "191", "162", "165", "170", "171",
                "195", "193", "199", "196", "192", "197", "190"
            )
        }
    }

    /**
     * These keys hold on/off flags for odd-number mode and broadcast SMS mode; unlike most keys
     * here, their values are lower case.
     */
    interface SWITCH_KEY {
        companion object {
            const val OPEN_ODD_NUMBER_PHONE = "open_odd_number_phone"//是否打开奇数模式
            const val OPEN_BROADCAST_PHONE = "open_broadcast_phone"//是否打开短信广播模式
        }
    }

    /**
     * Entry point names, used to tell which sending flow opened a screen.
     */
    interface ENTRANCE {
        companion object {
            const val BATCH = "BATCH"//批量发送
            const val SMS = "SMS"//短信图片
            const val HOME = "HOME"//智能短信
            const val ADVANCE = "ADVANCE"//提前
            const val URGE = "URGE"//催促
            const val VOICE = "VOICE"//电话
        }
    }

    /**
     * Keys in the outer group, read as Constants.NAME without a group name.
     */
    companion object {
        const val SHOW_DIALOG = "SHOW_DIALOG"
        const val TEMPLATE_INDEX = "TEMPLATE_INDEX"
        const val LBS_TIP_TEMPLATE_NEW = "LBS_TIP_TEMPLATE_NEW"
        const val IS_SUPPLEMENT_MODE = "IS_SUPPLEMENT_MODE"
        const val IS_EDIT = "IS_EDIT"
        const val ZERO = 0
        const val SHOW_SCAN_TIP_DIALOG = "SHOW_SCAN_TIP_DIALOG"
        const val TAKE_CODE = "TAKE_CODE"
        const val SUPPLEMENT_PHONE = "SUPPLEMENT_PHONE"
        const val STORAGE = "STORAGE"
        const val SEND_PHONE_SUCCESS = "SEND_PHONE_SUCCESS"
        const val SEND_PRIVACY_PHONE_SUCCESS = "SEND_PRIVACY_PHONE_SUCCESS"
        const val PRINT = "PRINT"
        /**
         * This and the switches below store numeric codes, as their comments say, not booleans.
         */
        const val SWITCH_HP = "SWITCH_HP"//华鹏打印(0：汉王打印机；1：华鹏打印机)
        const val SWITCH_MUTE = "SWITCH_MUTE"//是否发送完成静音(0：无需静音；1：静音)
        const val SWITCH_NOTIFY = "SWITCH_NOTIFY"//新消息通知(0：不开启；1：开启)
        const val SWITCH_SEND_SMS_COMPLETE =
            "SWITCH_SEND_SMS_COMPLETE"//(短信预览列表中)单击广播短信的收件箱: 0,直接发送当前收件箱包含的所有收件人；  1,按照定时器设置的条数，随机抽取，发送下一轮；  2，发送完毕
        const val SWITCH_STATION = "SWITCH_STATION"//是否发送完成打印小结单(0：无需打印；1：打印)
        const val URL = "URL"
        const val IV_PRINT_TIP = "IV_PRINT_TIP"
        const val SEND_SMS_MODEL = "SEND_SMS_MODEL"
        const val SCAN_VIP_END_DATE = "SCAN_VIP_END_DATE"//扫描功能vip到期时间
        const val SCAN_COUNT = "SCAN_COUNT"//扫描功能已使用次数
        const val TASK_LOCAL_DTO_JSON = "TASK_LOCAL_DTO_JSON"//本地任务信息(json)
        const val TEMPLATE_RECOMMEND = "TEMPLATE_RECOMMEND"//推荐模板
        const val APP_UPLOAD_DATE = "APP_UPLOAD_DATE"//APP升级更新时间
        const val IS_ODD_MODE = "IS_ODD_MODE"//是否开启奇数发送手机号标志
        const val RECHARGE_PHONE_BILL = "RECHARGE_PHONE_BILL"//充话费手机号码
        const val SEND_PHONE_MODEL = "SEND_PHONE_MODEL"//保存发短信模式值
        const val WX_APPID = "YOUR_WX_APP_ID"
        const val BAN = "BAN"
        const val LOGIN_PHONE = "LOGIN_PHONE"//登录手机号
    }
}
