/*
 * Holds a phone number and a changeable flag marking it as selected.
 */
package com.zx.pjzs.bean

data class UrgePhone(var phone: String, var select: Boolean) {

}
