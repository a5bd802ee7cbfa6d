/*
 * Shows the account settings screen, a set of rows that open the password, phone, email and
 * payment-record screens or start a Facebook bind. bindListener finds the rows and sets their
 * visibility from SdkConfig before any click can arrive, and onClick then matches the clicked view
 * against those rows.
 */
package com.zenvono.pay.activity

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import com.zenvono.pay.ZenvoNoPaySdk
import com.zenvono.pay.SdkConfig

class AccountActivity : BaseFacebookLoginActivity() {
    private lateinit var rlPwd: RelativeLayout
    private lateinit var rlPhone: RelativeLayout
    private lateinit var rlEmail: RelativeLayout
    private lateinit var rlFacebook: RelativeLayout
    private lateinit var rlRecord: RelativeLayout

    override fun getAnfanTitle(): String {
        return getString("account")
    }

    override fun onCreateView(): View {
        return inflateViewByXML("activity_account")
    }

    override fun bindListener() {
        super.bindListener()
        rlPwd = findViewByName("rl_pwd") as RelativeLayout
        rlPhone = findViewByName("rl_phone") as RelativeLayout
        rlRecord = findViewByName("rl_record") as RelativeLayout
        rlEmail = findViewByName("rl_email") as RelativeLayout
        rlFacebook = findViewByName("rl_facebook") as RelativeLayout
        // All five rows are registered for clicks, including the ones hidden just below; a GONE
        // row simply cannot be tapped.
        bindViewListener(rlPwd, rlRecord, rlPhone, rlEmail, rlFacebook)
        rlFacebook.visibility = View.GONE
        // The phone and email rows appear only when their SdkConfig flag is true, so the settings
        // decide which bindings are offered.
        rlPhone.visibility = if (SdkConfig.needBindPhone) View.VISIBLE else View.GONE

        rlEmail.visibility = if (SdkConfig.bindEmail) View.VISIBLE else View.GONE

    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // when compares v to each row field by equality, so only the views found in bindListener
        // match; any other view falls through and nothing happens.
        when (v) {
            rlPwd -> {
                startActivity(Intent(this, RevisePasswordActivity::class.java))
            }
            rlEmail -> {
                startActivity(Intent(this, BindEmailActivity::class.java))
            }
            rlFacebook -> bindFacebook(FacebookLoginCallback())

            rlPhone -> {
                startActivity(Intent(this, BoundPhoneActivity::class.java))
            }
            rlRecord -> {
                startActivity(Intent(this, PayRecordActivity::class.java))
            }
        }
    }

    class FacebookLoginCallback : BaseFacebookLoginActivity.BindCallback {
        /**
         * Marks the shared SDK user info as Facebook-bound, which is all this callback does.
         */
        override fun onBindSuccess() {
            val userInfo = ZenvoNoPaySdk.getInstance().userInfo
            userInfo.setFacebookBound(true)

        }

    }
}
