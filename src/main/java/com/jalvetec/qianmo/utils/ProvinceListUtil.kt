/*
 * Loads the bundled region.json asset into provinces, then reshapes them into the nested lists a
 * three-level picker reads.
 */
package com.jalvetec.qianmo.utils

import android.content.Context
import com.google.gson.Gson
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

object ProvinceListUtil {

    @Throws(IOException::class)
    fun getProvinceList(context: Context): List<ProvinceEntity> {
        val stringBuilder = StringBuilder()
        val bufferedReader =
            BufferedReader(InputStreamReader(context.assets.open("region.json")))
        var line: String? = null
        while (bufferedReader.readLine().also {
                line = it
            } != null)
            // readLine drops line breaks, so the joined text is one unbroken JSON string.
            stringBuilder.append(line)
        bufferedReader.close()
        // Gson expects the whole asset to be a top-level JSON array of province objects.
        val provinceArray = Gson().fromJson(
            stringBuilder.toString(),
            Array<ProvinceEntity>::class.java
        )
        return provinceArray.asList()
    }

    fun getProvinceUIList(provinceList: List<ProvinceEntity>): ProvinceUIData {
        val cityUIList = mutableListOf<List<CityEntity>>()
        val areaUIList = mutableListOf<List<List<AreaEntity>>>()

        provinceList.forEach {
            val eachCityUIList = mutableListOf<List<AreaEntity>>()

            cityUIList.add(it.cityList)

            it.cityList.forEach {
                eachCityUIList.add(it.areaList)
            }

            // Index i here and in cityUIList both belong to province i, and areaUIList[i][j] to
            // city j, so the lists stay aligned by position.
            areaUIList.add(eachCityUIList)
        }
        return ProvinceUIData(provinceList, cityUIList, areaUIList)
    }
}
