/*
 * Shows one CircularAddressUIEntity in the inflated service-address layout. Each setDate call
 * copies name, mobile and address into the layout's text views.
 */
package com.jalvetec.qianmo.widget.detail

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

import com.jalvetec.qianmo.R

class CircularAddressUIView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    init {
        inflate(context, R.layout.item_service_address, this)
    }

    /**
     * These lookups run after the init block has inflated the layout. If they were moved above it,
     * findViewById would find nothing.
     */
    private val tvName: TextView = findViewById(R.id.tvAddressName)
    private val tvMobile: TextView = findViewById(R.id.tvAddressMobile)
    private val tvAddress: TextView = findViewById(R.id.tvAddress)

    fun setDate(date: CircularAddressUIEntity) {
        tvName.text = date.name
        tvMobile.text = date.mobile
        tvAddress.text = date.address
    }

}
