/*
 * Carries one nullable count, so readers must handle null first.
 */
package com.zx.pjzs.bean

data class ExperienceResult(val count: Int?)
