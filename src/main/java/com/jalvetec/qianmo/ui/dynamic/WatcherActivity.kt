/*
 * Shows a full-screen preview of a list of image strings passed in the launching intent, and lets
 * the user save the picture currently on screen. open() puts the list and the start index into the
 * intent. initData parses them into Uris and hands them to the ImageWatcher that initUI
 * configured. When the watcher reports it has closed, the activity finishes, and a successful save
 * shows a toast through the view model's LiveData.
 */
package com.jalvetec.qianmo.ui.dynamic

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.jalvetec.lib.base.ViewModelActivity
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.vm.ShareViewModel
import com.jalvetec.qianmo.widget.watcher.GlideSimpleLoader
import com.jalvetec.qianmo.widget.watcher.ImageWatcher
import kotlinx.android.synthetic.main.activity_watcher.*

/**
 *@description 图片预览
 **/
class WatcherActivity : ViewModelActivity<ShareViewModel>(R.layout.activity_watcher) {

    // The factory is built on the application, so the ShareViewModel is scoped to this activity
    // and survives configuration changes.
    override fun setViewModel(): ShareViewModel {
        val factory = ViewModelProvider.AndroidViewModelFactory(application)
        return ViewModelProvider(this, factory).get(ShareViewModel::class.java)
    }

    override fun initUI() {
        val watcher = findViewById<ImageWatcher>(R.id.watcher)
        watcher.setLoader(GlideSimpleLoader())
        watcher.setDetachAffirmative()
        watcher.setTranslucentStatus(0)
        watcher.setErrorImageRes(R.mipmap.ic_qianmo)
        watcher.setOnStateChangedListener(object : ImageWatcher.OnStateChangedListener {

            override fun onStateChanged(imageWatcher: ImageWatcher, position: Int, uri: Uri, actionTag: Int) {
                // 4: the watcher has finished closing
                if (actionTag == 4) {
                    finish()
                }
            }

            override fun onStateChangeUpdate(imageWatcher: ImageWatcher, clicked: ImageView, position: Int, uri: Uri, animatedValue: Float, actionTag: Int) {

            }

        })
        // Saving needs write storage permission first. On grant, the string at the watcher's
        // current position is read from the same intent list that initData showed, so the position
        // indexes that list. On deny, a toast is shown instead.
        tvSavePPicture.setOnClickListener {
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, onGrant = {
                val list = intent.getStringArrayListExtra(LIST)
                viewModel.savePicture(this, listOf(list[watcher.currentPosition]))
            }, onDeny = {
                toast(getString(R.string.read_permission_deny))
            })
        }
    }

    override fun initViewModel() {
        // Each emission shows the success toast; the emitted value itself is not read.
        viewModel.savePictureLiveData.observe(this, Observer {
            toast(getString(R.string.save_picture_success))
        })
    }

    override fun initData() {
        // The start index defaults to 0. If the list extra is absent, nothing is shown.
        val index = intent.getIntExtra(INDEX, 0)
        intent.getStringArrayListExtra(LIST)?.let {
            val list = it.asSequence().map {
                val uri = Uri.parse(it)
                uri
            }.toList()
            watcher.show(list, index)
        }
    }

    // The watcher handles the back press first; the default back handling runs only when
    // handleBackPressed returns true.
    override fun onBackPressed() {
        val watcher = findViewById<ImageWatcher>(R.id.watcher)
        if (watcher.handleBackPressed()) {
            super.onBackPressed()
        }
    }

    companion object {
        var LIST = "list"
        private var INDEX = "index"

        /**
         * Stores the data under the INDEX and LIST keys that initData and the save handler read
         * back.
         */
        fun open(activity: Activity, list: ArrayList<String>, index: Int) {
            val intent = Intent(activity, WatcherActivity::class.java).putExtra(INDEX, index).putStringArrayListExtra(LIST, list)
            activity.startActivity(intent)
        }
    }

}
