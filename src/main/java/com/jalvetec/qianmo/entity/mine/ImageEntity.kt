/*
 * Pairs an optional horizontal string with a vertical list that starts empty.
 */
package com.jalvetec.qianmo.entity.mine

data class ImageEntity(var horizontal : String? = null, var vertical : MutableList<String?> = mutableListOf())
