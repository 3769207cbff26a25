/*
 * A province parsed by Gson, whose JSON "citys" array fills cityList and whose name is shown as
 * picker text.
 */
package com.jalvetec.qianmo.utils

import com.contrarywind.interfaces.IPickerViewData
import com.google.gson.annotations.SerializedName

data class ProvinceEntity(
    val provinceId: Int,
    val provinceName: String = "",

    @SerializedName("citys")
    val cityList: List<CityEntity> = mutableListOf(),
) : IPickerViewData {
    override fun getPickerViewText(): String {
        return provinceName;
    }
}
