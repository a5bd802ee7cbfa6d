/*
 * Binds an email address to the signed-in account in two steps: requestEmailCode sends a code to
 * the typed address, and verifyEmailCode submits the code the user enters. The address is kept in
 * codeEmail only when the send succeeds. That kept address, not the current field text, is stored
 * in the shared user info and saved through AccountStore after a successful bind. Both requests
 * disable the get-code button while they run and enable it again when they finish.
 */
package com.zenvono.pay.activity

import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.api.AppApi
import com.zenvono.pay.ZenvoNoPaySdk
import com.zenvono.pay.callback.JsonResultCallback
import com.zenvono.pay.db.AccountStore
import com.zenvono.pay.utils.ResourceUtil
import com.zenvono.pay.utils.VerifyCodeTimer
import com.zenvono.pay.view.ClearEditText

class BindEmailActivity : BaseActivity() {
    private lateinit var etEmail: ClearEditText
    private lateinit var etCode: EditText
    private lateinit var btnGetCode: Button
    private lateinit var btnBind: Button
    private lateinit var tvHint: TextView

    /**
     * Built in bindListener around the get-code button and started after each successful send.
     */
    private lateinit var timer: VerifyCodeTimer
    /** The address the last code was sent to; the server binds that one. */
    private var codeEmail = ""
    override fun getAnfanTitle(): String {
        return getString("bind_email")

    }

    override fun onCreateView(): View {
        return inflateViewByXML("activity_bound_email")
    }

    override fun bindListener() {
        // The field is found under the "et_phone" id and reconfigured below for email, with a mail
        // icon, an email hint, a 30-character cap and an email keyboard.
        etEmail = findViewByName("et_phone") as ClearEditText
        etCode = findViewByName("et_code") as EditText
        tvHint = findViewByName("tv_hint") as TextView
        val userInfo = ZenvoNoPaySdk.getInstance().userInfo
        // When an email is already bound, the hint shows it after the "old_bind_email_hint" text
        // so the user sees the current address; otherwise the hint is hidden.
        if (!TextUtils.isEmpty(userInfo.getEmail())) {
            tvHint.text=getString("old_bind_email_hint") +  userInfo.getEmail()
            tvHint.visibility = View.VISIBLE
        } else {
            tvHint.visibility = View.GONE
        }

        btnGetCode = findViewByName("anfan_btn_getcode") as Button
        btnBind = findViewByName("anfan_bound_phone_boundbtn") as Button
        val drawable = ContextCompat.getDrawable(this, ResourceUtil.getDrawableId(this, "ico_mail"))
        etEmail.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        etEmail.setHint(ResourceUtil.getStringId(this, "bind_need_email"))
        // LengthFilter truncates input past 30 characters, so pasting a 35-character address keeps
        // only its first 30.
        etEmail.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(30))
        etEmail.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS
        timer = VerifyCodeTimer(this, btnGetCode)
        bindViewListener(btnGetCode, btnBind)

    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v) {
            btnGetCode -> {
                requestEmailCode()
            }
            btnBind -> {
                verifyEmailCode()
            }
        }

    }


    companion object {
        /**
         * Result code set on success, for the opener to check in its activity result.
         */
        const val SUCCESS_CODE = 155
    }

    private fun verifyEmailCode() {
        // The email stored on success is the address the code was sent to, which the server binds,
        // even if the field was edited since.
        val email = codeEmail
        val code = etCode.text.toString()
        // Only emptiness is checked here; whether the code is right is decided by the server's
        // state.
        if (TextUtils.isEmpty(code)) {
            val hint = resources.getString(ResourceUtil.getStringId(this, "bind_need_email_code"))
            showToast(hint)
            return
        }
        AppApi.getAccountApi().bindEmail(this, code, object : JsonResultCallback(this) {
            override fun beginOnNetWork() {
                showLoading()
                // Disabling get-code during the bind means no new send can change codeEmail while
                // this request is in flight.
                btnGetCode.isClickable = false
            }

            override fun failedOnError(statusCode: Int, errMsg: String) {
                dismissLoading()
                showShortToast(getString("code_get_fail"))
                btnGetCode.isClickable = true
            }

            override fun succeedOnResponse(state: Int, data: String) {
                try {
                    dismissLoading()
                    btnGetCode.isClickable = true
                    // State 1 means success; any other state shows the server's data text as the
                    // message.
                    if (state == 1) {

                        val userInfo = ZenvoNoPaySdk.getInstance().userInfo
                        userInfo.setEmail(email)
                        // userInfo is updated before saveAccount, so the saved account already
                        // carries the new email.
                        AccountStore.getInstance(this@BindEmailActivity.activity).saveAccount(userInfo)

                        showShortToast(getString("af_bind_succ"))
                        setResult(SUCCESS_CODE)
                        finish()
                    } else {
                        showShortToast(data)
                    }
                } catch (e: Exception) {
                    showShortToast(getString("code_get_fail"))
                    e.printStackTrace()
                }
            }
        })

    }

    private fun requestEmailCode() {
        // The field text is captured now and becomes codeEmail only if the send succeeds, so a
        // failed send keeps the previous address.
        val email = etEmail.text.toString()
        if (TextUtils.isEmpty(email)) {
            val hint = resources.getString(ResourceUtil.getStringId(this, "bind_need_email"))
            showToast(hint)
            return
        }
        AppApi.getAccountApi().sendEmailCode(this, email, object : JsonResultCallback(this) {
            override fun beginOnNetWork() {
                showLoading()
                btnGetCode.isClickable = false
            }

            override fun failedOnError(statusCode: Int, errMsg: String) {
                dismissLoading()
                showShortToast(getString("code_get_fail"))
                btnGetCode.isClickable = true
            }

            override fun succeedOnResponse(state: Int, data: String) {
                try {
                    dismissLoading()
                    btnGetCode.isClickable = true
                    // Other states leave codeEmail and the timer untouched and show the server's
                    // text.
                    if (state == 1) {


                        codeEmail = email
                        timer.start()
                    } else {
                        showShortToast(data)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The timer's onFinish is called directly when the screen is destroyed, after the base
        // class cleanup.
        timer.onFinish()
    }


}
