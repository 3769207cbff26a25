/*
 * Mutable holder for a chosen province, city and area, each as id and name.
 */
package com.jalvetec.qianmo.utils

class SelectProvinceEntity(
    var provinceId: Int = 0,
    var provinceName: String = "",
    var cityId: Int = 0,
    var cityName: String = "",
    var areaId: Int = 0,
    var areaName: String = ""
) {
}
