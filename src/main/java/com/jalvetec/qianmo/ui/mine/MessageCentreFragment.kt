/*
 * Message centre content: a row that opens the system message list, and a banner shown only when
 * app notifications are disabled. The banner text is built so that only its second part is orange.
 * It also observes DynamicModel's avatar-click stream and opens either a model detail screen or a
 * user profile.
 */
package com.jalvetec.qianmo.ui.mine

import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.jalvetec.lib.base.BaseApplication
import com.jalvetec.lib.base.ViewModelFragment
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.ui.home.ModelDetailActivity
import com.jalvetec.qianmo.utils.singleTop
import com.jalvetec.qianmo.vm.DynamicModel

class MessageCentreFragment : ViewModelFragment<DynamicModel>(R.layout.fragment_message_centre) {
    override fun initUI() {
        requireView().findViewById<View>(R.id.viewSystemNotification)
            .setOnClickListener {
                startActivity(singleTop(Intent(requireContext(), SystemMessageActivity::class.java)))
            }

        requireView().findViewById<LinearLayout>(R.id.viewNotificationHint)
            .setOnClickListener {}



        // Notification permission is checked once, when initUI runs, and picks the banner's
        // visibility.
        if (NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()) {
            // 已经打开允许通知使用权限
            requireView().findViewById<LinearLayout>(R.id.viewNotificationHint).visibility = View.GONE
        } else {
            // 没有打开允许通知使用权限
            requireView().findViewById<LinearLayout>(R.id.viewNotificationHint).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvHint).text =
                SpannableStringBuilder().also {
                    it.append(getString(R.string.major_notice))
                    val colorSpanToDo = ForegroundColorSpan(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.orange_9d
                        )
                    )
                    // start and end bracket only the notice_set text. For example, a 10-character
                    // major_notice followed by a 4-character notice_set gives a span from 10 to
                    // 14. INCLUSIVE_EXCLUSIVE means text inserted at the start would take the
                    // colour, while text at the end would not.
                    val start = it.length
                    it.append(getString(R.string.notice_set))
                    val end = it.length
                    it.setSpan(colorSpanToDo, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }.let {
                    // Wraps the builder in an immutable SpannedString before it is set on the
                    // TextView.
                    SpannedString(it)
                }

        }


    }

    /**
     * Builds the model with AndroidViewModelFactory, passing the application instance that an
     * AndroidViewModel constructor takes.
     */
    override fun setViewModel(): DynamicModel = ViewModelProvider(
        this, ViewModelProvider.AndroidViewModelFactory(BaseApplication.INSTANCE)
    ).get(DynamicModel::class.java)

    override fun initViewModel() {
        // Observing with viewLifecycleOwner ties delivery to the view's lifetime, so events arrive
        // only while the view exists.
        viewModel.avatarClickSubscribe().observe(viewLifecycleOwner, Observer {
            // An isModel of 1 opens the model detail screen, and any other value opens the user
            // profile, both using the same userId.
            if (it.isModel == 1)
                ModelDetailActivity.open(requireActivity(), it.userId)
            else
                UserProfileActivity.open(requireActivity(), it.userId)
        })
    }
}
