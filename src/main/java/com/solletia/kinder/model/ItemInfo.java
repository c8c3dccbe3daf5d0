/*
 * Serializable holder of a named value with a count and an index.
 */
package com.solletia.kinder.model;

import java.io.Serializable;

public class ItemInfo implements Serializable {
    public int count;
    public int index;
    public String name;
    public String value;
}
