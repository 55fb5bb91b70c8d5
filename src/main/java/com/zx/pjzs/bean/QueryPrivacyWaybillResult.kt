/*
 * Holds an express name and a phone number, and both strings are required.
 */
package com.zx.pjzs.bean

data class QueryPrivacyWaybillResult(val express_name: String, val phone: String)
