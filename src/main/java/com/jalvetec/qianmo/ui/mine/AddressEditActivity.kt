/*
 * Provides a form for adding a new address or editing an existing one, started for a result
 * through the companion's addAddress or editAddress launchers. The intent's type extra picks the
 * mode, and in edit mode the form and the view model's selected region ids are filled from extras.
 * initData loads the region data from assets, and the area field opens a three-level picker whose
 * selection writes ids and names into viewModel.selectProvince. The confirm button builds a string
 * parameter map, validates the fields, and calls addAddress or updateAddress; a successful
 * addAddressLiveData response returns RESULT_OK and closes the screen.
 */
package com.jalvetec.qianmo.ui.mine

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import com.contrarywind.interfaces.IPickerViewData
import com.jalvetec.lib.base.ViewModelActivity
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.lib.widget.TitleBar
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.utils.singleTop
import com.jalvetec.qianmo.vm.AddressViewModel
import razerdp.util.KeyboardUtils

class AddressEditActivity : ViewModelActivity<AddressViewModel>(R.layout.activity_address_edit) {

    /**
     * Mode of the screen, read from the intent in initUI; it is TYPE_ADD when the extra is absent.
     */
    private var type: Int = TYPE_ADD

    override fun statusTitleBar(): View = findViewById<TitleBar>(R.id.titleAddressEdit)
    override fun setViewModel(): AddressViewModel =
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application))[AddressViewModel::class.java]

    override fun initUI() {
        type = intent.getIntExtra(TYPE, TYPE_ADD);
        findViewById<TextView>(R.id.tvAddressArea).setOnClickListener {
            // Nothing happens until the view model has produced provinceUIData, so taps made
            // before the region data is loaded are ignored.
            viewModel.provinceUIData?.let { data ->
                if (KeyboardUtils.isOpen())
                    KeyboardUtils.close(this)
                // setPicker runs on each tap with the three linked lists, so the picker shows
                // whatever data the view model holds at that moment.
                option.setPicker(data.provinceUIList, data.cityUIList, data.areaUIList)
                option.show()
            }
        }
        findViewById<TextView>(R.id.tvConfirmAddress).setOnClickListener {
            if (type == TYPE_ADD) {
                val contacts: EditText = findViewById(R.id.edtContacts)
                val address: EditText = findViewById(R.id.edtAddressDetail)
                val mobile: EditText = findViewById(R.id.edtMobile)
                val defaultSwitch: Switch = findViewById(R.id.defaultSwitch)
                // Every value is sent as a string. Region ids come from selectProvince, which the
                // picker or the edit prefill sets, and is_default maps the switch to "1" or "0".
                val params = hashMapOf(
                    "name" to contacts.text.toString(),
                    "province" to viewModel.selectProvince.provinceId.toString(),
                    "city" to viewModel.selectProvince.cityId.toString(),
                    "town" to viewModel.selectProvince.areaId.toString(),
                    "address" to address.text.toString(),
                    "mobile" to mobile.text.toString(),
                    "is_default" to if (defaultSwitch.isChecked) "1" else "0"
                )
                // The map is built before validation, but the request is sent only when every
                // check in isParamValid passes.
                if (isParamValid()) {
                    viewModel.addAddress(params)
                }
            } else {
                val contacts: EditText = findViewById(R.id.edtContacts)
                val address: EditText = findViewById(R.id.edtAddressDetail)
                val mobile: EditText = findViewById(R.id.edtMobile)
                val defaultSwitch: Switch = findViewById(R.id.defaultSwitch)
                // This is the same map as in the add branch, plus the id of the address being
                // edited, taken from the ADDRESS_ID extra.
                val params = hashMapOf(
                    "id" to intent.getIntExtra(ADDRESS_ID, TYPE_ADD).toString(),
                    "name" to contacts.text.toString(),
                    "province" to viewModel.selectProvince.provinceId.toString(),
                    "city" to viewModel.selectProvince.cityId.toString(),
                    "town" to viewModel.selectProvince.areaId.toString(),
                    "address" to address.text.toString(),
                    "mobile" to mobile.text.toString(),
                    "is_default" to if (defaultSwitch.isChecked) "1" else "0"
                )
                if (isParamValid()) {
                    viewModel.updateAddress(params)
                }
            }
        }
        if (type == TYPE_EDIT) {
            // Region ids arrive as string extras and are parsed to Int, so isParamValid sees a
            // selected region without the user reopening the picker.
            viewModel.selectProvince.provinceId = intent.getStringExtra(PROVINCE).toInt()
            viewModel.selectProvince.cityId = intent.getStringExtra(CITY).toInt()
            viewModel.selectProvince.areaId = intent.getStringExtra(TOWN).toInt()
            findViewById<EditText>(R.id.edtContacts).setText(intent.getStringExtra(NAME))
            findViewById<EditText>(R.id.edtMobile).setText(intent.getStringExtra(MOBILE))
            findViewById<EditText>(R.id.edtAddressDetail).setText(intent.getStringExtra(ADDRESS_DETAIL))
            // The area field shows the combined region text passed by the caller, not names looked
            // up from the loaded data.
            findViewById<TextView>(R.id.tvAddressArea).setText(intent.getStringExtra(ADDRESS))
            // Only the value 1 turns the switch on; any other value leaves it unchanged.
            if (intent.getIntExtra(IS_DEFAULT, 0) == 1) {
                findViewById<Switch>(R.id.defaultSwitch).isChecked = true
            }

        }
    }

    /**
     * Starts loading the region data that both the area picker and its selection callback depend
     * on.
     */
    override fun initData() {
        viewModel.getProvinceFromAssets()
    }

    /**
     * The picker is built lazily on first use. Its callback receives the selected index in each
     * column and resolves the indices against provinceList, so that list must be ordered like the
     * UI lists given to setPicker. For example, options 2, 0, 3 pick the third province, its first
     * city and that city's fourth area.
     */
    private val option: OptionsPickerView<IPickerViewData> by lazy {
        OptionsPickerBuilder(
            this@AddressEditActivity
        ) { options1, options2, options3, v ->
            viewModel.provinceList?.let {
                val province = it[options1]
                val city = province.cityList[options2]
                val area = city.areaList[options3]
                viewModel.selectProvince.provinceId = province.provinceId
                viewModel.selectProvince.provinceName = province.provinceName
                viewModel.selectProvince.cityId = city.cityId
                viewModel.selectProvince.cityName = city.cityName
                viewModel.selectProvince.areaId = area.id
                viewModel.selectProvince.areaName = area.areaName
                // The displayed text is the three names joined with no separator.
                findViewById<TextView>(R.id.tvAddressArea).text =
                    province.provinceName + city.cityName + area.areaName
            }
        }.build()
    }

    /**
     * Every response status goes to handlerResponseStatus. Only SUCCESS shows the saved toast,
     * sets RESULT_OK for the caller's requestCode and finishes the screen.
     */
    override fun initViewModel() {
        viewModel.addAddressLiveData.observe(
            this@AddressEditActivity, {
                handlerResponseStatus(it.status, it.statusTip)
                when (it.status) {
                    HttpResponseStatus.Status.SUCCESS -> {
                        toast(getString(R.string.address_save_success))
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                    else -> {}
                }
            }
        )
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, showing that field's hint
     * as a toast. The mobile check tests only length: "1380013" (7 characters) fails, and any text
     * of 11 or more characters passes. A region id of 0 means that level was never selected.
     */
    private fun isParamValid(): Boolean {
        findViewById<EditText>(R.id.edtContacts).let {
            if (TextUtils.isEmpty(it.text)) {
                toast(getString(R.string.hint_real_name))
                return false
            }
        }
        findViewById<EditText>(R.id.edtMobile).let {
            if (TextUtils.isEmpty(it.text) || it.text.length < 11) {
                toast(getString(R.string.input_mobile))
                return false
            }
        }
        if (viewModel.selectProvince.provinceId == 0 || viewModel.selectProvince.cityId == 0 || viewModel.selectProvince.areaId == 0) {
            toast(getString(R.string.hint_select))
            return false
        }
        findViewById<EditText>(R.id.edtAddressDetail).let {
            if (TextUtils.isEmpty(it.text)) {
                toast(getString(R.string.hint_address_detail))
                return false
            }
        }
        return true
    }

    /**
     * Intent extra keys shared by the launchers and initUI; TYPE_ADD and TYPE_EDIT are the values
     * of the type extra.
     */
    companion object {
        private const val TYPE_ADD = 0
        private const val TYPE_EDIT = 1
        private const val TYPE = "type"
        private const val ADDRESS_ID = "address_id"
        private const val NAME = "name"
        private const val MOBILE = "mobile"
        private const val PROVINCE = "province"
        private const val CITY = "city"
        private const val TOWN = "town"
        private const val ADDRESS = "address"
        private const val ADDRESS_DETAIL = "address_detail"
        private const val IS_DEFAULT = "is_default"

        /**
         * Opens the screen in add mode; the outcome reaches the caller's onActivityResult under
         * requestCode.
         */
        fun addAddress(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(
                Intent(activity, AddressEditActivity::class.java).putExtra(TYPE, TYPE_ADD).singleTop(),
                requestCode
            )
        }

        fun editAddress(
            activity: Activity,
            addressId: Int,
            requestCode: Int,
            name: String?,
            mobile: String?,
            province: String?,
            city: String?,
            town: String?,
            address: String?,
            addressDetail: String?,
            is_default: Int
        ) {
            // The second putExtra for TYPE replaces the first, so the screen opens in edit mode.
            // The province, city and town values must be integer text, because initUI converts
            // them with toInt.
            activity.startActivityForResult(
                Intent(activity, AddressEditActivity::class.java).putExtra(TYPE, TYPE_ADD)
                    .putExtra(TYPE, TYPE_EDIT)
                    .putExtra(ADDRESS_ID, addressId)
                    .putExtra(NAME, name)
                    .putExtra(MOBILE, mobile)
                    .putExtra(PROVINCE, province)
                    .putExtra(CITY, city)
                    .putExtra(TOWN, town)
                    .putExtra(ADDRESS, address)
                    .putExtra(ADDRESS_DETAIL, addressDetail)
                    .putExtra(IS_DEFAULT, is_default), requestCode
            )
        }
    }
}
