/*
 * Edits the signed-in user's profile: initData fills the fields from the stored user info, and
 * initUI wires the birthday, gender and region pickers, the avatar upload and the save button. The
 * selections live in shared state: sex, avatarUrl and viewModel.selectProvince. Saving checks the
 * fields, then sends a string map to viewModel.userEdit. The observer set in initViewModel gets
 * the result, writes the same screen values back to the stored user info, opens SetActivity and
 * finishes this screen.
 */
package com.jalvetec.qianmo.ui.mine

import android.Manifest
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.contrarywind.interfaces.IPickerViewData
import com.jalvetec.lib.base.ViewModelActivity
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.lib.utils.manager.AccountManager
import com.jalvetec.lib.widget.TitleBar
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.popup.SelectedGenderDialog
import com.jalvetec.qianmo.utils.MatisseUtils
import com.jalvetec.qianmo.utils.UploadUtils
import com.jalvetec.qianmo.utils.getUserInfo
import com.jalvetec.qianmo.utils.loadCircleImage
import com.jalvetec.qianmo.utils.saveUserInfo
import com.jalvetec.qianmo.utils.singleTop
import com.jalvetec.qianmo.vm.AddressViewModel
import com.zhihu.matisse.Matisse

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Locale

import razerdp.util.KeyboardUtils

/**
 * @todo 个人资料
 */
class MyProfileActivity :ViewModelActivity<AddressViewModel>(R.layout.activity_my_profile) {

    companion object {
        fun start(context: Context) {
            context.startActivity(singleTop(Intent(context, MyProfileActivity::class.java)))
        }
    }

    var gender = 0              //性别
    /**
     * Request code for the image picker, matched again in onActivityResult to tell which result
     * came back.
     */
    var avatarCode = 999       //头像请求码
    /**
     * Formats the picked date as four-digit year, month and day joined by hyphens; this text is
     * also what the save sends as birthday.
     */
    val datePatten = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    /**
     * Holds the stored or newly uploaded avatar URL; the save is refused while it is empty.
     */
    private var avatarUrl = ""    //头像链接
    /**
     * Defaults to 1 until the saved profile or the dialog sets it; the save sends it.
     */
    var sex = 1

    /**
     * Lazy so the builder runs only after the activity exists; the listener can refer to
     * datePicker itself because the picker is built before any selection fires. The type flags
     * turn on only the year, month and day wheels.
     */
    private val datePicker : TimePickerView by lazy {
        TimePickerBuilder(this, OnTimeSelectListener { date, v ->
            datePicker.dismiss()
            val tvBirthday = findViewById<TextView>(R.id.tvBirthday)
            tvBirthday.text = datePatten.format(date)
        })
            .setType(booleanArrayOf(true, true, true, false, false, false)) //类型
            .setTitleText(getString(R.string.birthday))     //标题
            .build()
    }

    /**
     * The callback gets a gender code: 1 shows man, 2 shows women, and any other value shows the
     * miss string. The code is kept in sex whatever its value.
     */
    private val genderPopupWindow : SelectedGenderDialog by lazy {
        SelectedGenderDialog(this){
            genderPopupWindow.dismiss()
            val tvGender = findViewById<TextView>(R.id.tvGender)
            tvGender.text = getString(if (it == 1) R.string.man else if (it == 2) R.string.women else R.string.miss)
            sex = it
        }
    }

    /**
     * The three indices walk viewModel.provinceList, then that entry's cityList, then its
     * areaList. For example, 2, 0, 1 selects provinceList[2].cityList[0].areaList[1]. The wheels
     * are filled from provinceUIData, so its lists must be in the same order as provinceList. If
     * provinceList is null, the selection is ignored.
     */
    private val option : OptionsPickerView<IPickerViewData> by lazy {
        OptionsPickerBuilder(this,
            OnOptionsSelectListener { options1, option2, options3, v -> //返回的分别是三个级别的选中位置
                val options1Items = viewModel.provinceList
                if (options1Items != null) {
                    val options2Items = options1Items[options1]
                    val options3Items = options2Items.cityList[option2]
                    val options4Items = options3Items.areaList[options3]
                    viewModel.selectProvince.provinceId = options2Items.provinceId
                    viewModel.selectProvince.provinceName = options2Items.provinceName
                    viewModel.selectProvince.cityId = options3Items.cityId
                    viewModel.selectProvince.cityName = options3Items.cityName
                    viewModel.selectProvince.areaId = options4Items.id
                    viewModel.selectProvince.areaName = options4Items.areaName
                    val tvArea = findViewById<TextView>(R.id.tvArea)
                    // The three names are joined with no separator for display.
                    tvArea.text = options2Items.provinceName + options3Items.cityName + options4Items.areaName
                }
            }
        )
            .build()
    }


    /**
     * Created with the application-aware factory and scoped to this activity.
     */
    override fun setViewModel(): AddressViewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(
        AddressViewModel::class.java)

    override fun statusTitleBar(): View = findViewById<TitleBar>(R.id.titleMyProfile)

    override fun initUI() {
        // The save listener set later in initUI replaces this, since a view keeps only one click
        // listener.
        findViewById<TextView>(R.id.tvKeep).setOnClickListener{}     //暂不做处理

        findViewById<TextView>(R.id.tvBirthday).setOnClickListener {
            datePicker.show()
        }

        findViewById<TextView>(R.id.tvGender).setOnClickListener {
            genderPopupWindow.showPopupWindow()
        }

        findViewById<TextView>(R.id.tvArea).setOnClickListener {
            // Until the region data is available this tap does nothing. The keyboard is closed
            // before the picker is shown.
            val provinceUIData = viewModel.provinceUIData
            if(provinceUIData!=null){
                if (KeyboardUtils.isOpen()) {
                    KeyboardUtils.close(this)
                }
                // The wheel data is set again on every tap before the picker is shown.
                option.setPicker(provinceUIData.provinceUIList,provinceUIData.cityUIList,provinceUIData.areaUIList )
                option.show()
            }
        }
        findViewById<ImageView>(R.id.ivAvatar).setOnClickListener {
            // The first lambda runs when read access is granted and opens the image picker with
            // avatarCode. The second lambda shows a denial toast.
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE,{
                // 进入相册选择图片
                MatisseUtils.selectPicture(this, avatarCode,1)
            },{
                toast(getString(R.string.read_permission_deny))
            })
        }

        // 保存
        findViewById<TextView>(R.id.tvKeep).setOnClickListener {
            // Ids from selectProvince are sent as text, so a region that was missing from the
            // stored info goes out as "0".
            if(isParamValid()){
                val map = hashMapOf<String, String>(
                    Pair("nickname",findViewById<EditText>(R.id.edtNickname).text!!.toString()),
                    Pair("bio",findViewById<EditText>(R.id.edtPersonalSign).text.toString()),
                    Pair("sex",sex.toString()),
                    Pair("birthday",findViewById<TextView>(R.id.tvBirthday).text.toString()),
                    //---------省市区-------
                    Pair("province",viewModel.selectProvince.provinceId.toString()),
                    Pair("city",viewModel.selectProvince.cityId.toString()),
                    Pair("town",viewModel.selectProvince.areaId.toString()),
                    //---------------------
                    Pair("avatar",avatarUrl)
                )
                // The reply is not handled here; it comes through userEditLiveData, observed in
                // initViewModel.
                viewModel.userEdit(map)
            }
        }

    }

    override fun initData() {
        // Loads the region lists that the area picker and its selection callback depend on.
        viewModel.getProvinceFromAssets()
        // With no stored user, every field stays blank and sex keeps its default.
        val userInfo = getUserInfo(AccountManager)
        userInfo?.run {
            val ivAvatar = findViewById<ImageView>(R.id.ivAvatar)
            ivAvatar.loadCircleImage(avatar.toString())          //头像
            findViewById<EditText>(R.id.edtNickname).setText(nickname)         //姓名
            findViewById<EditText>(R.id.edtPersonalSign).setText(bio)         //个性签名
            val tvBirthday = findViewById<TextView>(R.id.tvBirthday)
            tvBirthday.text = birthday         //生日
            findViewById<TextView>(R.id.tvUserId).text = id.toString()      //用户id

            // Keeps the current avatar so a save without a new upload resends it.
            avatarUrl = avatar.toString()

            //1：'男' 2：'女'
            sex?.let { this@MyProfileActivity.sex = it }
            // Inside run this sex is the stored user's value. Any code other than 1 or 2 leaves
            // the gender text empty, so validation fails until a gender is picked.
            when(sex){
                1->{
                    val tvGender = findViewById<TextView>(R.id.tvGender)
                    tvGender.text = "男"

                }
                2->{
                    val tvGender = findViewById<TextView>(R.id.tvGender)
                    tvGender.text = "女"
                }
            }
            //省 市 区
            findViewById<TextView>(R.id.tvArea).text= city_name
            viewModel.selectProvince.apply { provinceId = province ?: 0; cityId = city ?: 0; areaId = town ?: 0; provinceName = province_name ?: ""; cityName = city_name ?: "" }
        }
    }

    override fun initViewModel() {
        // Every status is passed to handlerResponseStatus first; only SUCCESS updates the stored
        // profile and leaves the screen.
        viewModel.userEditLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            if(it.status == HttpResponseStatus.Status.SUCCESS){
                toast("资料更新成功")
                // Values are taken from the views and shared state rather than from the request
                // map. If no user is stored, nothing is saved, but the screen still navigates
                // away.
                val userInfo = getUserInfo(AccountManager)
                userInfo?.run {
                    userInfo.avatar = avatarUrl
                    userInfo.bio = findViewById<EditText>(R.id.edtPersonalSign).text.toString()
                    userInfo.sex = this@MyProfileActivity.sex
                    userInfo.birthday = findViewById<TextView>(R.id.tvBirthday).text.toString()
                    userInfo.province = viewModel.selectProvince.provinceId
                    userInfo.city = viewModel.selectProvince.cityId
                    userInfo.town = viewModel.selectProvince.areaId
                    userInfo.city_name = viewModel.selectProvince.cityName
                    userInfo.province_name = viewModel.selectProvince.provinceName
                    userInfo.nickname =  findViewById<EditText>(R.id.edtNickname).text!!.toString()
                    userInfo?.let {
                        saveUserInfo(AccountManager,userInfo)
                    }
                }
                startActivity(singleTop(Intent(this, SetActivity::class.java)))
                finish()
            }
        })
    }

    /**
     * @todo 判断参数是否满足要求
     */
    private fun isParamValid():Boolean{
        // The checks run in a fixed order: nickname, signature, gender, birthday, area, then
        // avatar. The first failure shows its hint and stops the save.
        if(TextUtils.isEmpty(findViewById<EditText>(R.id.edtNickname).text)){
            toast(getString(R.string.hint_real_name))
            return false
        }
        if(TextUtils.isEmpty(findViewById<EditText>(R.id.edtPersonalSign).text)){
            toast(getString(R.string.hint_personal_sign))
            return false
        }
        if(TextUtils.isEmpty(findViewById<TextView>(R.id.tvGender).text)){
            toast(getString(R.string.hint_gender))
            return false
        }
        if(TextUtils.isEmpty(findViewById<TextView>(R.id.tvBirthday).text)){
            toast(getString(R.string.hint_birthday))
            return false
        }
        if(TextUtils.isEmpty(findViewById<TextView>(R.id.tvArea).text)){
            toast(getString(R.string.hint_area))
            return false
        }
        if (avatarUrl.isEmpty()) {
            toast(getString(R.string.hint_avatar_null))
            return false
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored; only avatarCode is handled.
        if (resultCode == RESULT_OK) {
            when(requestCode) {
                avatarCode -> {
                    //拿到选择图片
                    val selectUrl = Matisse.obtainPathResult(data)
                    if (selectUrl.isNotEmpty()) {
                        // The upload runs on the IO scheduler and its result is handled on the
                        // main thread. The first returned URL replaces avatarUrl and is shown. On
                        // error the stack trace is printed and avatarUrl keeps its previous value.
                        UploadUtils.uploadImages(UploadUtils.TYPE_MODEL,selectUrl)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                avatarUrl = it[0].url.toString()
                                val ivAvatar = findViewById<ImageView>(R.id.ivAvatar)
                                ivAvatar.loadCircleImage(avatarUrl)
                            },{
                                it.printStackTrace()
                            })
                    }

                }
            }
        }
    }

}
