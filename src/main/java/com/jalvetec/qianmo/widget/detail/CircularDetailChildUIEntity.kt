/*
 * One title/content row for the detail list's adapter; either value may be null.
 */
package com.jalvetec.qianmo.widget.detail

data class CircularDetailChildUIEntity(
    val title: String? = null,
    val content: String? = null,
)
