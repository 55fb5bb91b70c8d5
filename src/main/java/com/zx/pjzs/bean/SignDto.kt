/*
 * Bundles core, niche and other lists with an optional default signature as a Parcelable;
 * @Parcelize generates the parcel code from the constructor properties.
 */
package com.zx.pjzs.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SignDto(
        val core_list: CoreList,
        val niche_list: NicheList,
        val other_list: OtherList,
        val default_signature: SignaTurDto?
) : Parcelable
