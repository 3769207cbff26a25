/*
 * Carries a third-party login result: whether it succeeded, plus the returned code.
 */
package com.jalvetec.qianmo.utils

data class ThirdLoginEvent(val success: Boolean, val code: String)
