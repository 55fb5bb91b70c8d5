package com.zx.pjzs.weight

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatCheckBox

/**
 * CheckBox used for the batch-select switch; its drawable comes from the layout.
 */
class DrawableCheckBox @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatCheckBox(context, attrs)
