/*
 * Creates or edits a privacy message template. Fields are prefilled from a passed
 * DataTemplateItem, or, with none, the contact field gets the user's phone number without spaces.
 * The sample message is shown with its placeholders highlighted. Save validates the input and
 * calls updateTemp or submit on the view model, and the screen returns RESULT_OK and closes once
 * submitStatus becomes true.
 */
package com.zx.pjzs.ui.privacy_express.add_template

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.zx.pjzs.R
import com.zx.pjzs.base.MainBaseActivity
import com.zx.pjzs.bean.DataTemplateItem
import user.UserUtil
import util.toast
import util.extended.setOnClick
import util.extended.setPartialColor

class AddPrivacyTemplateActivity : MainBaseActivity<AddPrivacyTemplateViewModel>() {

    /**
     * Used as the title hint and, through it, as the saved title when the user leaves the title
     * empty.
     */
    private val initTemplateValue by lazy {
         intent?.getStringExtra("title") ?: "隐私模板1"
    }

    private val template by lazy {
        // Null selects create mode; a non-null item selects edit mode in both initData and the
        // save handler.
        intent?.getSerializableExtra("template") as DataTemplateItem?
    }

    /**
     * The same fixed content is sent for both create and update; only title, address and contact
     * come from user input.
     */
    private val templateContent = "取件码{取件码}您的快递已到{取件地址}，请尽快来取件，有问题联系{手机号码}"

    override fun initData() {
        findViewById<EditText>(R.id.editTemplateTitle).hint = initTemplateValue
        if(template != null) {
            findViewById<EditText>(R.id.editTemplateTitle).setText(template?.template_title)
            findViewById<EditText>(R.id.editAddress).setText(template?.template_address)
            findViewById<EditText>(R.id.editContact).setText(template?.template_phone)
        } else {
            findViewById<EditText>(R.id.editContact).setText(UserUtil.get().user.phoneNumber?.replace(" ",""))
        }
    }

    override fun initViews() {
        findViewById<TextView>(R.id.tvTemplate).apply {
            text = "【派件助手】$templateContent"
            // Offsets count the six-character prefix, so in the shown text index 20 is the opening
            // brace of {取件地址} and 26 is just past its closing brace; editing templateContent or
            // the prefix shifts all three ranges.
            findViewById<TextView>(R.id.tvTemplate).setPartialColor(6,14,ContextCompat.getColor(this@AddPrivacyTemplateActivity,R.color.colorAccent))
            findViewById<TextView>(R.id.tvTemplate).setPartialColor(20,26,ContextCompat.getColor(this@AddPrivacyTemplateActivity,R.color.colorAccent))
            findViewById<TextView>(R.id.tvTemplate).setPartialColor(39,45,ContextCompat.getColor(this@AddPrivacyTemplateActivity,R.color.colorAccent))
        }
        findViewById<EditText>(R.id.editAddress).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Recomputed after every edit of the address; 22 is only shown here and no length
                // limit is applied in this file.
                findViewById<TextView>(R.id.tvCount).text = "${s?.toString()?.length}/22（计费1条）"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        } )
        findViewById<TextView>(R.id.tvSave).setOnClick {
           var templateTitle = findViewById<EditText>(R.id.editTemplateTitle).text?.toString() ?: ""
            val address = findViewById<EditText>(R.id.editAddress).text?.toString() ?: ""
            val contact = findViewById<EditText>(R.id.editContact).text?.toString() ?: ""
            // An empty title falls back to the field's hint, which is initTemplateValue.
            if(templateTitle.isEmpty()) {
                templateTitle = findViewById<EditText>(R.id.editTemplateTitle).hint?.toString() ?: ""
            }
            // Address is checked before contact, so when both are empty only the address toast
            // appears and nothing is submitted.
            if(address.isEmpty()) {
                toast("请填写取件地址")
                return@setOnClick
            }
            if(contact.isEmpty()) {
                toast("请填写联系方式")
                return@setOnClick
            }
            if(template != null) {
                // A template without an id is updated with an empty string as its id.
                mViewModel.updateTemp(template?.id ?: "",templateTitle,templateContent,address,contact)
            } else {
                mViewModel.submit(templateTitle,templateContent,address,contact)
            }
        }
    }

    override fun getLayoutID(): Int = R.layout.add_privacy_template_layout

    override fun regObserver() {
        mViewModel.apply {
            submitStatus.observe(this@AddPrivacyTemplateActivity,
                Observer<Boolean>{
                    // Comparing with true also covers a null value; false or null leaves the
                    // screen open.
                    if(it == true) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
            )
        }
    }


}
