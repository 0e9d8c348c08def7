/*
 * RxJava operator that validates emitted lists, and gives ValidationSubscriber the result paired
 * with a sublist.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcore.validation.ValidationLogLevel.DEBUG
import io.reactivex.ObservableOperator
import io.reactivex.Observer

class OperatorValidateList<T : Any>(val validator: RootValidator<T>,
                              val emptyListOk: Boolean) : ObservableOperator<List<T>, List<T>> {

    override fun apply(upstreamSub: Observer<in List<T>>)
            = ValidationSubscriber<List<T>>(upstreamSub,
            { scrub ->
                val subList = mutableListOf<T>()
                // subList is created anew for each emission, so nothing carries over between
                // lists. emptyListOk is passed on unchanged.
                val result = validator.startAndFilterList(scrub, subList, DEBUG, emptyListOk)
                Pair(result, subList)
            })
}
