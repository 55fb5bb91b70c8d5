/*
 * Builds a privacy-template request from the form input and either creates a new template or edits
 * an existing one by id. Both methods substitute the address and phone into the content, pass the
 * same fixed "16" argument, and share one outcome handling: success posts true to submitStatus,
 * and failure shows the returned message as a toast.
 */
package com.zx.pjzs.ui.privacy_express.add_template

import androidx.lifecycle.MutableLiveData
import com.zx.pjzs.api.ApiStores
import com.zx.pjzs.base.MainBaseViewModel
import com.zx.pjzs.bean.CreatePrivacyTemplateParam
import util.toast

class AddPrivacyTemplateViewModel : MainBaseViewModel() {
    /**
     * Set to true only when a create or edit succeeds and never reset here, so observers only ever
     * receive success events.
     */
    val submitStatus = MutableLiveData<Boolean>()

    fun submit(
        templateTitle: String,

        templateContent: String,
        address: String,
        phone: String
    ) {
        // Fill the pickup address and phone number placeholders
        val content = templateContent
            .replace("{取件地址}", address)
            .replace("{手机号码}", phone)
        // The null first argument is the id slot that updateTemp fills. The content already has
        // its placeholders replaced, while the raw address and phone are also sent as separate
        // fields.
        http(getApiStores().createPrivacyTemplate(CreatePrivacyTemplateParam(
            null,
            "16",
            content,
            templateTitle,
            address,
            phone
        ))){
            setOnSuccessFun { _, _ ->
                submitStatus.value = true
            }
            // A failure leaves submitStatus untouched, so the screen stays open with only the
            // toast as feedback.
            setOnFailFun { msg, _ ->
                msg.toast()
            }
        }
    }

    /**
     * Builds the same request as submit, but carries the existing template id and goes to
     * editPrivacyTemplate.
     */
    fun updateTemp(
        id: String,
        templateTitle: String,
        templateContent: String,
        address: String,
        phone: String
    ){
        // Fill the pickup address and phone number placeholders
        val content = templateContent
            .replace("{取件地址}", address)
            .replace("{手机号码}", phone)
        http(getApiStores().editPrivacyTemplate(CreatePrivacyTemplateParam(
            id,
            "16",
            content,
            templateTitle,
            address,
            phone
        ))){
            setOnSuccessFun { _, _ ->
                submitStatus.value = true
            }
            setOnFailFun { msg, _ ->
                msg.toast()
            }
        }
    }
}
