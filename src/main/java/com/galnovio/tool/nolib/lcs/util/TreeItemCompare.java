/*
 * Orders tree values: negative, zero or positive, as a Comparator does.
 */
package com.galnovio.tool.nolib.lcs.util;

public interface TreeItemCompare<T> {

	public int compare(T a, T b);

}
