/*
 * Holds the address screens' state: the paged address list, the add, update, delete and
 * profile-edit requests, and a province, city and area table read from the app's assets. Each
 * request goes through MineManager with a listener built on one of the LiveData fields, and most
 * returned disposables are kept in the inherited dispose collection. The two queryAddressString
 * methods need getProvinceFromAssets to have filled provinceList first, or they find nothing. They
 * also write what they match into the shared selectProvince object.
 */
package com.jalvetec.qianmo.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.jalvetec.lib.base.BaseViewModel
import com.jalvetec.lib.http.BaseResponse
import com.jalvetec.lib.http.HttpResponse
import com.jalvetec.lib.http.ViewModelSubscribeListener
import com.jalvetec.qianmo.entity.mine.AddressListResponse
import com.jalvetec.qianmo.manager.MineManager
import com.jalvetec.qianmo.utils.ProvinceEntity
import com.jalvetec.qianmo.utils.ProvinceListUtil
import com.jalvetec.qianmo.utils.ProvinceUIData
import com.jalvetec.qianmo.utils.SelectProvinceEntity
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AddressViewModel(application: Application) : BaseViewModel(application) {

    private val manager = MineManager()

    /**
     * 增加新地址的返回数据
     */
    val addAddressLiveData = MutableLiveData<HttpResponse<BaseResponse>>()

    /**
     * 地址列表返回数据
     */
    val addressListLiveData = MutableLiveData<HttpResponse<AddressListResponse>>()

    /**
     * 删除地址的返回数据
     */
    val deleteAddressLiveData = MutableLiveData<HttpResponse<BaseResponse>>()

    val userEditLiveData = MutableLiveData<HttpResponse<BaseResponse>>()

    var page = 1

    var pageSize = 5
        private set

    /**
     * 三级地址数据
     */
    var provinceList: List<ProvinceEntity>? = null

    var provinceUIData: ProvinceUIData? = null

    /**
     * 地址选择数据
     */
    val selectProvince = SelectProvinceEntity()

    /**
     * Requests the page held in page, then moves page forward only on success, so a failed request
     * is retried with the same page number. Example: with pageSize 5, a reply of 5 items sets
     * hasMore true and a reply of 3 sets it false; on page 1, loadMore is false because the check
     * runs before page is increased.
     */
    fun addressList(restart: Boolean = false) {
        val listener = object : ViewModelSubscribeListener<AddressListResponse>(addressListLiveData) {
            override fun onSuccess(resp: AddressListResponse) {
                resp.hasMore = resp.data?.data?.size!! >= pageSize
                resp.loadMore = page > 1
                super.onSuccess(resp)
                page += 1
            }
        }
        // The reset must happen before the manager call, because page is read at that moment.
        if (restart) {
            page = 1
        }
        val dispose = manager.addressList(page, pageSize, listener)
        this.dispose.add(dispose)
    }

    /**
     * 从assets 中获取省市区 数据
     */
    fun getProvinceFromAssets() {
        // Reads the asset table on the IO scheduler and stores it on the main thread; a failure is
        // only printed, so provinceList stays null and later lookups return empty.
        val disposable = Observable.create(ObservableOnSubscribe<List<ProvinceEntity>> { emitter ->
            emitter.onNext(
                ProvinceListUtil.getProvinceList(getApplication())
            )
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                provinceList = it
                // provinceUIData is derived from the table just stored, so both fields are set
                // together.
                provinceUIData = ProvinceListUtil.getProvinceUIList(provinceList!!)
            }, {
                it.printStackTrace()
            })
        dispose.add(disposable)
    }

    fun addAddress(mMap: HashMap<String, String>) {
        manager.addAddress(mMap, ViewModelSubscribeListener(addAddressLiveData))
    }

    fun updateAddress(mMap: HashMap<String, String>) {
        // Updates report into addAddressLiveData, so observers of that field see both add and
        // update results.
        manager.updateAddress(mMap, ViewModelSubscribeListener(addAddressLiveData))
    }

    fun deleteAddress(id: Int) {
        val disposable =
            manager.addressDel(
                id,
                ViewModelSubscribeListener(deleteAddressLiveData)
            )
        dispose.add(disposable)
    }


    /**
     *查询省-市-区
     */
    fun queryAddressString(provinceCode: Int, cityCode: Int, areaCode: Int): String {
        // Returns an empty string unless all three codes match. Matches are still written into
        // selectProvince along the way: if the province matches but the city does not, only the
        // province fields change.
        val addressStringBuild = StringBuilder()
        provinceList?.let { list ->
            list.find { it.provinceId == provinceCode }?.let { province ->
                selectProvince.provinceId = province.provinceId
                selectProvince.provinceName = province.provinceName
                province.cityList?.find { it.cityId == cityCode }?.let { city ->

                    selectProvince.cityId = city.cityId
                    selectProvince.cityName = city.cityName
                    city.areaList?.find { it.id == areaCode }?.let { area ->
                        selectProvince.areaId = area.id
                        selectProvince.areaName = area.areaName
                        addressStringBuild.append(selectProvince.provinceName)
                            .append(selectProvince.cityName).append(selectProvince.areaName)
                    }
                }
            }
        }
        return addressStringBuild.toString()

    }

    /**
     *查询省-市
     */
    fun queryAddressString(provinceCode: Int, cityCode: Int): Observable<String> {
        // The loaded list is not used by map, which reads the provinceList field, so the result
        // still depends on getProvinceFromAssets. Only the names in selectProvince are set here,
        // not the ids. The returned Observable does nothing until the caller subscribes, and its
        // disposal is left to the caller.
        return Observable.create(ObservableOnSubscribe<List<ProvinceEntity>> {
            it.onNext(ProvinceListUtil.getProvinceList(getApplication()))
        }).map {
            val addressStringBuild = StringBuilder()
            provinceList?.let { list ->
                list.find { it.provinceId == provinceCode }?.let { province ->
                    selectProvince.provinceName = province.provinceName
                    province.cityList?.find { city -> city.cityId == cityCode }?.let { city ->
                        selectProvince.cityName = city.cityName
                        addressStringBuild.append(selectProvince.provinceName)
                            .append(selectProvince.cityName)

                    }
                }
            }
            addressStringBuild.toString()
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    }

    fun userEdit(mMap:HashMap<String,String>) {
        val disposable = manager.userEdit(mMap, ViewModelSubscribeListener(userEditLiveData)).apply {
            dispose.add(this)
        }

    }

}
