/*
 * Tree node holding a value, parent and child links, and a color.
 */
package com.galnovio.tool.nolib.lcs.util;

public class TreeNode<T> {
	public T v;
	public TreeNode<T> p = null;
	public TreeNode<T> l = null;
	public TreeNode<T> r = null;
	public boolean isBlack = false;
}
