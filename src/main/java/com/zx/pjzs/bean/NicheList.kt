/*
 * Pairs a name with a list of SignaTurDto so both can travel together through a Parcel.
 */
package com.zx.pjzs.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable code from the constructor properties, so each list element
 * must itself be writable to a Parcel.
 */
@Parcelize
data class NicheList(val list:kotlin.collections.List<SignaTurDto>,val name:String):Parcelable
