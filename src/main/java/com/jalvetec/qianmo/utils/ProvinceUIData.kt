/*
 * Provinces, their cities and their areas as position-aligned nested lists.
 */
package com.jalvetec.qianmo.utils

data class ProvinceUIData(
    val provinceUIList: List<ProvinceEntity>,
    val cityUIList: List<List<CityEntity>>,
    val areaUIList: List<List<List<AreaEntity>>>
)
