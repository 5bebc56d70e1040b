/*
 * Pairs a parent id with a value for use as a key. Equality and hashing use both fields, and a
 * null value equals only another null.
 */
package com.rennovel.framework.util.view;

public class ViewInjectInfo {
	public int parentId;
    public Object value;

    @Override
    public boolean equals(Object o) {
        return (this == o) || (o instanceof ViewInjectInfo) && parentId == ((ViewInjectInfo) o).parentId && (value == null ? ((ViewInjectInfo) o).value == null : value.equals(((ViewInjectInfo) o).value));
    }

    @Override
    public int hashCode() {
        return (value == null ? 0 : value.hashCode()) * 31 + parentId;
    }
}
