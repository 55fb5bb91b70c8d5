/*
 * Pairs a nullable payload of any type with a non-null type string.
 */
package com.zx.pjzs.bean

data class EventMessage<T>(val t: T?,val type:String)
