package com.evsara.sgcorex.model.annotation;

/**
 * fields annotated with this annotation will be removed if the object is not obtained by bullpen
 */
public @interface BullpenOnly {
}
