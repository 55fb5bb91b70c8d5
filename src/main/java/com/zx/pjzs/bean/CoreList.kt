/*
 * Parcelable pairing of a name with a list; Parcelize generates the parceling code.
 */
package com.zx.pjzs.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CoreList(val list:List<SignaTurDto>,val name:String):Parcelable
