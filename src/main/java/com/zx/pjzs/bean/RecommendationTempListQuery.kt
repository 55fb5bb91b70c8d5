/*
 * Bundles a type with longitude and latitude, all required and kept as strings.
 */
package com.zx.pjzs.bean

data class RecommendationTempListQuery(
    val type: String,
    val lon: String,
    val lat: String
)
