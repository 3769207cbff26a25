/*
 * An immutable value pairing a tab position with a Long id.
 */
package com.jalvetec.qianmo.ui.dynamic

data class VideoTabChangeEvent(val currentPosition: Int, val id: Long)
