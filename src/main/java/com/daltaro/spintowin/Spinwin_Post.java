/*
 * Holds one public, mutable name, which the constructor sets.
 */
package com.daltaro.spintowin;

public class Spinwin_Post {

    public String name;

    public Spinwin_Post(String name) {
        this.name = name;
    }
}
