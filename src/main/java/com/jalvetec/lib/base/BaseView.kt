/*
 * Screen contract: toasts, a loading view with optional text, and single permission requests with
 * grant and deny callbacks.
 */
package com.jalvetec.lib.base

interface BaseView {

    fun toast(content: String)

    fun showLoadingView(content: String? = null)

    fun hideLoadingView()

    fun requestPermission(permission: String, onGrant: () -> Unit, onDeny: () -> Unit)
}
