/*
 * Picker item for a city, labelled by its name; Gson fills the area list from the JSON key
 * "areas".
 */
package com.jalvetec.qianmo.utils

import com.contrarywind.interfaces.IPickerViewData
import com.google.gson.annotations.SerializedName

data class CityEntity(
    val cityId: Int,
    val cityName: String = "",
    @SerializedName("areas")
    val areaList: List<AreaEntity> = mutableListOf()
) : IPickerViewData {
    override fun getPickerViewText(): String {
        return cityName
    }
}
