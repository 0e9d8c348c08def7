package com.evsara.sgcore.validation

import kotlin.reflect.KClass

internal val FAIL = false
private val PASS = true

/**
 * init runs before return, so the caller gets every rule already registered.
 */
fun <ThisT : Any> validator(name: String, klass: KClass<ThisT>, init: RootValidator<ThisT>.() -> Unit): RootValidator<ThisT> {
    return RootValidator(klass, name).apply {
        init(this)
    }
}
