/*
 * Groups three PickUpInfo values, one each for taken, warning and not-taken data.
 */
package com.zx.pjzs.bean

data class PickUpResponse(
    val takenData: PickUpInfo,
    val warningData: PickUpInfo,
    val notTakenData: PickUpInfo,
)
