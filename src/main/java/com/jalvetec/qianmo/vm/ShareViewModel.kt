/*
 * Copies cached images into the public Downloads folder on the io scheduler, then on the main
 * thread asks the media scanner to index each copy and posts the copied files to
 * savePictureLiveData.
 */
package com.jalvetec.qianmo.vm

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import androidx.lifecycle.MutableLiveData
import com.jalvetec.lib.base.BaseViewModel
import com.jalvetec.qianmo.utils.ImageUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

class ShareViewModel(application: Application) : BaseViewModel(application) {
    val savePictureLiveData = MutableLiveData<List<File>>()
    fun savePicture(context: Context, images: List<String>) {
        // Each file name is the current millisecond time plus the image's position in the batch,
        // so images copied within the same millisecond get distinct names.
        var index = 0
        // copyTo does not overwrite, so an existing file with the same name throws; any thrown
        // error skips toList's result, leaving earlier copies on disk and the LiveData untouched.
        val disposable = Observable.fromIterable(images).map {
            ImageUtils.getCacheImage(context, it).let { file ->
                file.copyTo(
                    File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                        "${System.currentTimeMillis()}_${index++}.jpg"
                    )
                )
            }
        }.toList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isNotEmpty()) {
                    for (item in it) {
                        val intent =
                            Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                        val uri = Uri.fromFile(item)
                        intent.data = uri
                        // The scan broadcast is sent per file so each copy shows up for media
                        // apps.
                        context.sendBroadcast(intent)
                    }
                }
                // An empty images list still posts an empty list here.
                savePictureLiveData.value = it
            }, {
                it.printStackTrace()
            })
        dispose.add(disposable)
    }

}
