/*
 * Holds a mutable HurryEntity list, empty by default; unlike the response classes above, it does
 * not extend BaseResponse.
 */
package com.jalvetec.qianmo.entity.mine

data class HurryDataResponse constructor(

	var data: MutableList<HurryEntity> = mutableListOf()

)
