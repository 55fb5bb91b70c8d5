/*
 * Wraps a single non-null user id as a query value.
 */
package com.zx.pjzs.bean

 data class MineQuery(
     val user_id:String
)
