/*
 * Inflates the issuer layout and fills it from a CircularIssuerUIEntity. The url goes to a rounded
 * image load, and the other four strings go straight into text views.
 */
package com.jalvetec.qianmo.widget.detail

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.utils.loadRoundImage

class CircularIssuerUIView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    init {
        inflate(context, R.layout.item_circular_detail_issuer, this)
    }

    /**
     * All lookups follow the init block, because property initializers run in textual order after
     * inflation.
     */
    private val ivIssuer: ImageView = findViewById(R.id.ivIssuer)
    private val tvName: TextView = findViewById(R.id.tvIssuerName)
    private val tvData: TextView = findViewById(R.id.tvCircularData)
    private val tvPrice: TextView = findViewById(R.id.tvIssuerPrice)
    private val tvContent: TextView = findViewById(R.id.tvCircularContent)
    private val tvMore: TextView = findViewById(R.id.tvLookMore)

    fun setDate(data: CircularIssuerUIEntity) {
        // A null url is passed on as an empty string, not as null.
        ivIssuer.loadRoundImage(data.url ?: "")
        tvName.text = data.name
        tvData.text = data.data
        tvPrice.text = data.price
        tvContent.text = data.content
    }
}
