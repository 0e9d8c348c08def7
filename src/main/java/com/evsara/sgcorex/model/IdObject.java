/*
 * Carries only an int id, which alone decides equality and the hash code.
 */
package com.evsara.sgcorex.model;

import java.io.Serializable;

import lombok.NonNull;

/**
 * Simple class for wrapping an object's ID.
 */
public class IdObject<T extends Identifiable> implements Identifiable, Serializable {
    private final int id;

    public IdObject() {
        this.id = 0;
    }

    public IdObject(int id) {
        this.id = id;
    }

    public IdObject(@NonNull Identifiable it) {
        this.id = it.getId();
    }

    @Override public int getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || !(o instanceof IdObject)) return false;
        final IdObject that = ((IdObject) o);
        // The type argument is not checked, so an IdObject for a Group and one for a Shift, both
        // with id 5, are equal; hashCode returns the id to match.
        return id == that.id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
