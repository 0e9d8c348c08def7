/*
 * A skill's id and name, exposed only through getters.
 */
package com.evsara.sgcorex.model;

public class Skill {
    int id;
    String name;

    public int getId() {
        return id;
    }
    public String getName() {
        return name;
    }
}
