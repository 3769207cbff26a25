package com.jalvetec.lib.bus

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * App-wide event bus: post hands an event to every current subscriber of its type.
 */
object RxBus {

    /**
     * Serialized, so post may run on several threads at once; late subscribers get no earlier
     * events.
     */
    private val bus = PublishSubject.create<Any>().toSerialized()

    fun post(event: Any) {
        bus.onNext(event)
    }

    fun <T> toObservable(type: Class<T>): Observable<T> = bus.ofType(type)
}
