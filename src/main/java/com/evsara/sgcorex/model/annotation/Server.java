package com.evsara.sgcorex.model.annotation;

/**
 * It is for marking fields are only set on Server-side
 * Mobile client should not set this kind of fields when creating, updating or storing them
 */
public @interface Server {
}
