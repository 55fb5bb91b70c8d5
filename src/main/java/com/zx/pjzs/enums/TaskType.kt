/*
 * Task kinds, each with a fixed numeric code from 1 to 4.
 */
package com.zx.pjzs.enums

enum class TaskType(val code: Int) {
    SMS(1),
    PHONE(2),
    PHONE_SMS(3),
    REISSUE(4); //补发

}
