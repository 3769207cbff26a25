/*
 * Holds icons, name, gold and is_user_group, each null by default; gold is a String here, not an
 * Int.
 */
package com.jalvetec.qianmo.entity.mine

data class ListEntity(var icon: String? = null,
                      var gold: String? = null,
                      var is_user_group: Int? = null,
                      var name: String? = null,
                      var icon_select: String? = null)
