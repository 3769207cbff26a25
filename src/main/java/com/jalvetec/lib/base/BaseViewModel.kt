/*
 * Forwards app-wide RxBus events into per-event LiveData for views. Each subscribe method opens an
 * RxBus stream for one event class and switches it to the main thread. It writes every event into
 * that class's private MutableLiveData and returns the same LiveData for a view to observe. All of
 * these subscriptions go into the shared dispose container, which onCleared releases when the
 * ViewModel is cleared, so views should call the subscribe methods only while this ViewModel is
 * alive.
 */
package com.jalvetec.lib.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.jalvetec.lib.bus.RxBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * Open so that feature ViewModels inherit the event subscriptions and can add their own
 * disposables to the same container.
 */
open class BaseViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * One LiveData per event type. LiveData keeps its last value, so an observer that attaches
     * after an event still receives the most recent one.
     */
    private val loginStatusLiveData = MutableLiveData<LoginTokenInvalidEvent>()
    private val accountChangeLiveData = MutableLiveData<AccountChangeEvent>()
    private val balanceChangeLiveData = MutableLiveData<BalanceChangeEvent>()
    private val userInfoChangeLiveData = MutableLiveData<UserInfoChangeEvent>()
    private val cartChangeLiveData = MutableLiveData<CartChangeEvent>()
    private val memberStatusChangeLiveData = MutableLiveData<MemberStatusChangeEvent>()
    private val logoutLiveData = MutableLiveData<LogoutEvent>()
    private val attentionLiveData = MutableLiveData<AttentionChangeEvent>()
    private val labelLiveData = MutableLiveData<LabelChangeEvent>()
    private val orderSearchLiveData = MutableLiveData<OrderSearchEvent>()
    private val meetOrderSearchLiveData = MutableLiveData<MeetOrderSearchEvent>()
    private val announceSearchLiveData = MutableLiveData<AnnounceSearchEvent>()
    private val circularSearchLiveData = MutableLiveData<CircularSearchEvent>()
    private val jumpWalletLiveData = MutableLiveData<ToWalletEvent>()
    private val homeRestoreLiveData = MutableLiveData<HomeRestoreEvent>()
    private val callStatusLiveData = MutableLiveData<CallStatusChangeEvent>()

    /**
     * Protected so that subclasses can add their own Rx subscriptions and have onCleared release
     * them together with the event subscriptions.
     */
    protected val dispose = CompositeDisposable()

    public override fun onCleared() {
        // Disposes only when at least one subscription was added and the container is not already
        // disposed. A ViewModel on which no subscribe method was ever called leaves the container
        // untouched.
        if (dispose.size() > 0 && !dispose.isDisposed) {
            dispose.dispose()
        }
    }

    /**
     * Each call adds another RxBus subscription and returns the same LiveData. Calling it twice
     * makes each event set the value twice, so observers are notified twice per event.
     */
    fun loginStatusSubscribe(): MutableLiveData<LoginTokenInvalidEvent> {
        // observeOn(mainThread) is required because the subscriber uses setValue, which LiveData
        // allows only on the main thread. If the error branch runs, the Rx stream ends, and this
        // LiveData receives no further events until the method is called again.
        dispose.add(
            RxBus.toObservable(LoginTokenInvalidEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ loginStatusLiveData.value = it }) { it.printStackTrace() }
        )
        // The MutableLiveData is returned directly, so callers can also post values into it
        // without going through RxBus.
        return loginStatusLiveData
    }

    fun accountChangeSubscribe(): MutableLiveData<AccountChangeEvent> {
        dispose.add(
            RxBus.toObservable(AccountChangeEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ accountChangeLiveData.value = it }) { it.printStackTrace() }
        )
        return accountChangeLiveData
    }

    /**
     * Follows the same pattern as loginStatusSubscribe: RxBus stream, then main thread, then
     * LiveData, tracked in dispose.
     */
    fun balanceChangeSubscribe(): MutableLiveData<BalanceChangeEvent> {
        dispose.add(
            RxBus.toObservable(BalanceChangeEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ balanceChangeLiveData.value = it }) { it.printStackTrace() }
        )
        return balanceChangeLiveData
    }

    fun userInfoChangeSubscribe(): MutableLiveData<UserInfoChangeEvent> {
        dispose.add(
            RxBus.toObservable(UserInfoChangeEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ userInfoChangeLiveData.value = it }) { it.printStackTrace() }
        )
        return userInfoChangeLiveData
    }

    fun cartChangeSubscribe(): MutableLiveData<CartChangeEvent> {
        dispose.add(
            RxBus.toObservable(CartChangeEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ cartChangeLiveData.value = it }) { it.printStackTrace() }
        )
        return cartChangeLiveData
    }

    fun memberStatusChangeSubscribe(): MutableLiveData<MemberStatusChangeEvent> {
        dispose.add(
            RxBus.toObservable(MemberStatusChangeEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ memberStatusChangeLiveData.value = it }) { it.printStackTrace() }
        )
        return memberStatusChangeLiveData
    }

    fun logoutSubscribe(): MutableLiveData<LogoutEvent> {
        dispose.add(
            RxBus.toObservable(LogoutEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ logoutLiveData.value = it }) { it.printStackTrace() }
        )
        return logoutLiveData
    }

    /**
     * The backing field is attentionLiveData, not attentionChangeLiveData, and it holds
     * AttentionChangeEvent.
     */
    fun attentionChangeSubscribe(): MutableLiveData<AttentionChangeEvent> {
        dispose.add(
            RxBus.toObservable(AttentionChangeEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ attentionLiveData.value = it }) { it.printStackTrace() }
        )
        return attentionLiveData
    }

    /**
     * LabelChangeEvent carries an index and a hasCountChange flag, which observers read from the
     * emitted value.
     */
    fun labelChangeSubscribe(): MutableLiveData<LabelChangeEvent> {
        dispose.add(
            RxBus.toObservable(LabelChangeEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ labelLiveData.value = it }) { it.printStackTrace() }
        )
        return labelLiveData
    }

    fun orderSearchSubscribe(): MutableLiveData<OrderSearchEvent> {
        dispose.add(
            RxBus.toObservable(OrderSearchEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ orderSearchLiveData.value = it }) { it.printStackTrace() }
        )
        return orderSearchLiveData
    }

    /**
     * Kept separate from orderSearchSubscribe because RxBus filters by exact event class, so
     * MeetOrderSearchEvent and OrderSearchEvent never reach each other's LiveData.
     */
    fun meetOrderSearchSubscribe(): MutableLiveData<MeetOrderSearchEvent> {
        dispose.add(
            RxBus.toObservable(MeetOrderSearchEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ meetOrderSearchLiveData.value = it }) { it.printStackTrace() }
        )
        return meetOrderSearchLiveData
    }

    fun announceSearchSubscribe(): MutableLiveData<AnnounceSearchEvent> {
        dispose.add(
            RxBus.toObservable(AnnounceSearchEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ announceSearchLiveData.value = it }) { it.printStackTrace() }
        )
        return announceSearchLiveData
    }

    /**
     * CircularSearchEvent carries a mutable keyWord. Observers receive the same instance that was
     * posted, so a change to keyWord after posting is visible to them.
     */
    fun circularSearchSubscribe(): MutableLiveData<CircularSearchEvent> {
        dispose.add(
            RxBus.toObservable(CircularSearchEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ circularSearchLiveData.value = it }) { it.printStackTrace() }
        )
        return circularSearchLiveData
    }

    /**
     * The method is named jumpWallet, but it listens for ToWalletEvent.
     */
    fun jumpWalletSubscribe(): MutableLiveData<ToWalletEvent> {
        dispose.add(
            RxBus.toObservable(ToWalletEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ jumpWalletLiveData.value = it }) { it.printStackTrace() }
        )
        return jumpWalletLiveData
    }

    fun homeRestoreSubscribe(): MutableLiveData<HomeRestoreEvent> {
        dispose.add(
            RxBus.toObservable(HomeRestoreEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ homeRestoreLiveData.value = it }) { it.printStackTrace() }
        )
        return homeRestoreLiveData
    }

    /**
     * CallStatusChangeEvent carries no fields, so observers react only to the arrival of an event.
     */
    fun callStatusSubscribe(): MutableLiveData<CallStatusChangeEvent> {
        dispose.add(
            RxBus.toObservable(CallStatusChangeEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ callStatusLiveData.value = it }) { it.printStackTrace() }
        )
        return callStatusLiveData
    }
}
