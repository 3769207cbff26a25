/*
 * Stores the login token and user id in the default SPUtil file. The getters return "" and 0 when
 * nothing is saved, and clearUserInfo empties that whole file.
 */
package com.jalvetec.lib.utils.manager

import com.jalvetec.lib.utils.SPUtil

object AccountManager {
    val TOKEN = "token"
    val USER_ID = "id"
    fun saveToken(token: String) {
        SPUtil.getInstance().putString(TOKEN, token)
    }

    fun getToken(): String {
        return SPUtil.getInstance().getString(TOKEN)?:""
    }

    fun getUserId(): Long {
        return SPUtil.getInstance().getLong(USER_ID, 0)
    }

    fun saveUserId(id: Long) {
        SPUtil.getInstance().putLong(USER_ID, id)
    }

    fun clearUserInfo() {
        SPUtil.getInstance().clear()
    }
}
