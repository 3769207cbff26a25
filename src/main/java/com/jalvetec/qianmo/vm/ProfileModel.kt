/*
 * Holds a MineManager in a view model that defines no requests of its own.
 */
package com.jalvetec.qianmo.vm

import android.app.Application

import com.jalvetec.lib.base.BaseViewModel
import com.jalvetec.qianmo.manager.MineManager

class ProfileModel(application: Application) : BaseViewModel(application) {

    var manager = MineManager()

}
