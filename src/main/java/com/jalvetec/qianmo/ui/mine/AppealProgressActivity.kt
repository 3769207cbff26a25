/*
 * Shows the progress of an appeal for one order by placing either an agree fragment or a refuse
 * fragment into the frame layout. Callers go through start, which packs the order number, view
 * type and appeal status into intent extras. initUI later reads those same extras back to choose
 * and build the fragment, so the values written in start are the only input to that choice.
 */
package com.jalvetec.qianmo.ui.mine

import android.content.Context
import android.content.Intent
import android.view.View

import com.jalvetec.lib.base.BaseActivity
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.utils.singleTop

import kotlinx.android.synthetic.main.activity_appeal_progress.*

class AppealProgressActivity : BaseActivity(R.layout.activity_appeal_progress) {

    // These keys are shared by start, which writes the extras, and initUI, which reads them, so
    // both must see the same values for the lookup to succeed.
    companion object {
        var ORDER_NUMBER = "order_number"
        var VIEW_TYPE = "view_type"
        var APPEAL_STATUS = "appeal_status"

        /**
         * Example: start(ctx, "A1", 4, 1) makes initUI add an AppealAgreeFragment for order A1
         * with view type 4 and status 1.
         */
        fun start(context: Context, order_number: String, view_type: Int, appeal_status: Int) {
            val intent = Intent(context, AppealProgressActivity::class.java)
            intent.putExtra(VIEW_TYPE, view_type).putExtra(ORDER_NUMBER, order_number)
                    .putExtra(APPEAL_STATUS, appeal_status)
            context.startActivity(intent.singleTop())
        }
    }

    override fun statusTitleBar(): View {
        return titleAppealProgress
    }

    // view types 1 and 4 show the agree page when the appeal status is 1, everything else the refuse page
    override fun initUI() {
        // A missing VIEW_TYPE extra is read as 0, which matches no branch, so no fragment is added
        // and the frame stays empty; any value above 4 does the same.
        when (intent.getIntExtra(VIEW_TYPE, 0)) {
            1 -> {
                when (intent.getIntExtra(APPEAL_STATUS, 0)) {
                    1 -> {
                        // The agree fragment receives all three extras, and the status it gets
                        // here is always 1 because of the enclosing branch; the refuse fragment
                        // receives only the order number and view type.
                        supportFragmentManager.beginTransaction().add(R.id.frameLayout,
                                AppealAgreeFragment(intent.getStringExtra(ORDER_NUMBER), intent.getIntExtra(VIEW_TYPE, 0),
                                        intent.getIntExtra(APPEAL_STATUS, 0)
                                )).commit()
                    }
                    else -> {
                        supportFragmentManager.beginTransaction().add(R.id.frameLayout, AppealRefuseFragment(
                                intent.getStringExtra(ORDER_NUMBER),
                                intent.getIntExtra(VIEW_TYPE, 0)
                        )).commit()
                    }
                }
            }
            // View types 2 and 3 skip the status check and always show the refuse fragment,
            // whatever APPEAL_STATUS holds.
            2 -> {
                supportFragmentManager.beginTransaction().add(R.id.frameLayout, AppealRefuseFragment(
                        intent.getStringExtra(ORDER_NUMBER),
                        intent.getIntExtra(VIEW_TYPE, 0)
                )).commit()
            }
            3 -> {
                supportFragmentManager.beginTransaction().add(R.id.frameLayout, AppealRefuseFragment(
                        intent.getStringExtra(ORDER_NUMBER),
                        intent.getIntExtra(VIEW_TYPE, 0)
                )).commit()
            }
            4 -> {
                // Same split as view type 1: status 1 picks agree, and any other status, including
                // a missing extra read as 0, picks refuse.
                when (intent.getIntExtra(APPEAL_STATUS, 0)) {
                    1 -> {
                        supportFragmentManager.beginTransaction().add(R.id.frameLayout, AppealAgreeFragment(
                                intent.getStringExtra(ORDER_NUMBER),
                                intent.getIntExtra(VIEW_TYPE, 0),
                                intent.getIntExtra(APPEAL_STATUS, 0)
                        )).commit()
                    }
                    else -> {
                        supportFragmentManager.beginTransaction().add(R.id.frameLayout, AppealRefuseFragment(
                                intent.getStringExtra(ORDER_NUMBER),
                                intent.getIntExtra(VIEW_TYPE, 0)
                        )).commit()
                    }
                }

            }
        }
    }


}
