/*
 * Carries one Boolean flag, interView, fixed at construction.
 */
package com.jalvetec.lib.base

class ToWalletEvent(val interView: Boolean)
