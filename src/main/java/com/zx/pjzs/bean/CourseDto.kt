/*
 * Data class pairing a title with a link; both fields are mutable.
 */
package com.zx.pjzs.bean

data class CourseDto(var title: String, var link: String)
