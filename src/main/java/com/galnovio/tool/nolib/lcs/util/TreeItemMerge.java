/*
 * Decides whether a new value joins an existing tree value.
 */
package com.galnovio.tool.nolib.lcs.util;

public interface TreeItemMerge<T> {

	public int distance(T a, T b);

	public T merge(T a, T b, int d);

}
