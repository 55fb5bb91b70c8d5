/*
 * Serializable coordinate pair where both values are nullable and default to null.
 */
package com.zx.pjzs.bean

import java.io.Serializable

data class PositionDto(
    val lon: Double? = null,//经度
    val lat: Double? = null //纬度
) : Serializable
