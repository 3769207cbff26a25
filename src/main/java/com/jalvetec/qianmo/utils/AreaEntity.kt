/*
 * Picker item for one area, shown in the picker by its name.
 */
package com.jalvetec.qianmo.utils

import com.contrarywind.interfaces.IPickerViewData

data class AreaEntity(val id: Int, val areaName: String = "") : IPickerViewData {
    override fun getPickerViewText(): String {
        return areaName
    }
}
