package com.evsara.sgcorex.model.annotation;

/**
 * Some objects with this annotation has some properties prefixed with _RK.
 * Those properties should be only set by Rimsky, it is read-only to us
 * We should not send those properties to server from our side
 */
public @interface Rimsky {
}
