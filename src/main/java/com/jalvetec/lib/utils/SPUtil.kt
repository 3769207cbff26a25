/*
 * Wraps a named, private SharedPreferences file opened from the application instance. getInstance
 * builds a new SP on every call. The put methods write with apply, so the new value is visible to
 * reads at once while the disk write runs in the background. Each put returns the same SP, so
 * several writes can be chained.
 */
package com.jalvetec.lib.utils

import android.content.Context
import android.content.SharedPreferences
import com.jalvetec.lib.base.BaseApplication

object SPUtil {
    /**
     * The default name "token" is the file that every AccountManager call reads and writes.
     */
    fun getInstance(name: String = "token"): SP {
        return SP(name)
    }

    class SP(name: String = "token") {
        private val sp: SharedPreferences =
            BaseApplication.INSTANCE.getSharedPreferences(name, Context.MODE_PRIVATE)

        fun putString(key: String, value: String): SP {
            sp.edit()?.putString(key, value)?.apply()
            return this
        }

        fun putBoolean(key: String, value: Boolean): SP {
            sp.edit()?.putBoolean(key, value)?.apply()
            return this
        }

        fun putInt(key: String, value: Int): SP {
            sp.edit()?.putInt(key, value)?.apply()
            return this
        }

        fun putLong(key: String, value: Long): SP {
            sp.edit()?.putLong(key, value)?.apply()
            return this
        }

        /**
         * Removes every key in this named file, not just one entry.
         */
        fun clear() {
            sp.edit().clear().apply()
        }

        /**
         * Returns null when the key is absent, whereas the other getters fall back to a default
         * the caller supplies.
         */
        fun getString(key: String): String? {
            return sp.getString(key, null)
        }

        fun getBoolean(key: String, defaultValue: Boolean): Boolean {
            return sp.getBoolean(key, defaultValue)
        }

        fun getInt(key: String, defaultValue: Int): Int {
            return sp.getInt(key, defaultValue)
        }

        fun getLong(key: String, defaultValue: Long): Long {
            return sp.getLong(key, defaultValue)
        }
    }
}
