/*
 * Groups a nullable popup and tips, without data-class equality or copy.
 */
package com.zx.pjzs.bean

class IndexConfig(val popup: Popup?, val tips: Tips?)
