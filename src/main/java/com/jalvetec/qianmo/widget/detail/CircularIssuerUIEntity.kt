/*
 * Nullable fields for the issuer card, including the image url for the avatar.
 */
package com.jalvetec.qianmo.widget.detail

data class CircularIssuerUIEntity(
    val name: String? = null,
    val price: String? = null,
    val url: String? = null,
    val content: String? = null,
    val data: String? = null,
)
