/*
 * Screen controller that fills its views from SPUtils.getUserInfo and turns each edit into a
 * separate UpdateUserInfoReq with one field set. The presenter answers through the View callbacks.
 * showUpLoadHeadPortraits chains the avatar upload into an icon update, and showUpdateSuccess
 * redraws from the stored info, so the sex and birthday labels change only after the server round
 * trip.
 */
package com.sylario.tutuenglish.view.mine.personalData

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Color

import com.bumptech.glide.Glide
import com.githang.statusbar.StatusBarCompat
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.base.BaseActivity
import com.sylario.tutuenglish.data.mine.UpdateUserInfoReq
import com.sylario.tutuenglish.util.DateUtils
import com.sylario.tutuenglish.util.app.SPUtils
import com.sylario.tutuenglish.util.file_provider.FileProviderPathHelper
import com.sylario.tutuenglish.view.mine.password.PasswordActivity
import com.sylario.tutuenglish.view.mine.setPhone.SetPhoneActivity
import com.sylario.tutuenglish.widgets.popup.SelectSexBottomPopup

import java.io.File
import java.util.Calendar

import kotlinx.android.synthetic.main.activity_personal_data.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * 个人资料: avatar, nickname, sex, birthday, phone and password of the signed-in user. Each change is sent on its
 * own through updateUserInfo; a new avatar is uploaded first and its URL then saved as the icon.
 */
class PersonalDataActivity : BaseActivity<PersonalDataContract.View, PersonalDataPresenter>(), PersonalDataContract.View {

    override var mPresenter = PersonalDataPresenter()

    override fun layoutResID() = R.layout.activity_personal_data

    override fun initView() {
        StatusBarCompat.setStatusBarColor(mContext as Activity, Color.WHITE)
    }

    override fun initData() {
    }

    /** Refilled whenever the screen comes to the front, so a number changed by SMS code shows on return. */
    override fun onResume() {
        super.onResume()
        showUserInfo()
    }

    override fun initListener() {
        tb.leftTv.onClick { finish() }
        iv_avatar.onClick {
            // ACTION_PICK with an image MIME type lets the user choose a picture, which comes back
            // to onActivityResult under PICK_AVATAR.
            startActivityForResult(Intent(Intent.ACTION_PICK).setType("image/*"), PICK_AVATAR)
        }
        tv_sex.onClick {
            // The popup answers "1" for a boy and "2" for a girl.
            SelectSexBottomPopup(mContext).apply {
                // The request carries only sex; for example "2" becomes 2, which showUserInfo
                // later shows as 女.
                setClickListener { _, sex, _ -> mPresenter.updateUserInfo(UpdateUserInfoReq().apply { this.sex = sex.toInt() }) }
            }.showPopupWindow()
        }
        tv_birthday.onClick {
            val calendar = Calendar.getInstance()
            DatePickerDialog(mContext, { _, year, month, day ->
                val req = UpdateUserInfoReq()
                // DatePicker months start at 0, so month + 1 is sent, padded to two digits, with
                // midnight as the time.
                req.birthday = String.format("%d-%02d-%02d 00:00:00", year, month + 1, day)
                mPresenter.updateUserInfo(req)
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).apply {
                datePicker.maxDate = System.currentTimeMillis()
            }.show()
        }
        // Binding or changing the phone, and changing the password, both go through an SMS code.
        tv_phone.onClick { startActivity<SetPhoneActivity>() }
        tv_password.onClick { startActivity<PasswordActivity>("title" to "修改密码") }
        btn_save.onClick {
            val name = et_name.text.toString().trim()
            // The nickname is trimmed first, so a name of only spaces counts as empty and is
            // refused with a toast.
            if (name.isEmpty()) toast("请输入昵称")
            else mPresenter.updateUserInfo(UpdateUserInfoReq().apply { nickName = name })
        }
    }

    /**
     * Reads the stored user info and redraws every view; it runs on resume and after each
     * successful update.
     */
    private fun showUserInfo() {
        val userInfo = SPUtils.getUserInfo()
        Glide.with(this).load(userInfo.icon).error(R.mipmap.ic_launcher_round).circleCrop().into(iv_avatar)
        et_name.setText(userInfo.nickName)
        tv_sex.text = when (userInfo.sex) {
            1 -> "男"
            2 -> "女"
            else -> "未设置"
        }
        tv_phone.text = if (userInfo.mobile.isNullOrEmpty()) "未绑定" else userInfo.mobile
        // An empty or null birthday shows 未设置; any other value goes through DateUtils.stampToDate
        // as yyyy-MM-dd.
        tv_birthday.text = if (userInfo.birthday.isNullOrEmpty()) "未设置" else DateUtils.stampToDate(userInfo.birthday, "yyyy-MM-dd")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // All three checks must hold; a cancelled pick or another request code falls through with
        // no upload.
        if (requestCode == PICK_AVATAR && resultCode == Activity.RESULT_OK && uri != null) {
            // The picked picture is copied to the photo dir, because the upload needs a file.
            val dir = FileProviderPathHelper.getPhotoFileDir(mContext)
            dir.mkdirs()
            // The fixed name avatar.jpg is written over on each pick, so only one copy is kept.
            val file = File(dir, "avatar.jpg")
            contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
            // The reply arrives in showUpLoadHeadPortraits or showUpLoadHeadPortraitsError.
            mPresenter.upLoadHeadPortraits(file)
        }
    }

    /**
     * data is the uploaded image URL; it is sent as the icon, and success then redraws through
     * showUpdateSuccess.
     */
    override fun showUpLoadHeadPortraits(data: String) {
        mPresenter.updateUserInfo(UpdateUserInfoReq().apply { icon = data })
    }

    override fun showUpLoadHeadPortraitsError(msg: String) {
        toast(msg)
    }

    /**
     * The presenter has already saved the returned user info, so the screen is refilled from it.
     */
    override fun showUpdateSuccess() {
        toast("修改成功")
        showUserInfo()
    }

    companion object {
        /**
         * Request code matched in onActivityResult to pick out the avatar result.
         */
        private const val PICK_AVATAR = 1001
    }
}
