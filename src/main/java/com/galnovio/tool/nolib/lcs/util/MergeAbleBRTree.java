/*
 * Red-black tree ordered by a TreeItemCompare and used as a queue: push inserts values and pop
 * returns them smallest first. When a TreeItemMerge is given, each new value is first offered to
 * the node it would hang under; a non-null merge result replaces that node's value and no node is
 * added. pop keeps a cursor in next on the successor of the node it removed, and push clears that
 * cursor. pop unlinks nodes without recoloring or rotations.
 */
package com.galnovio.tool.nolib.lcs.util;

public class MergeAbleBRTree<T> {

	public TreeNode<T> getRoot(){
		return this.root;
	}
	
	/**
	 * Self-linked black sentinel, so fix and the rotations can read the parent, child and uncle
	 * colors without null checks.
	 */
	public static <T> TreeNode<T> createNil(T nullObject){
		TreeNode<T> nil = new TreeNode<T>();
		nil.l = nil;
		nil.r = nil;
		nil.p = nil;
		nil.v = null;
		nil.isBlack = true;
		return nil;
	}
	public MergeAbleBRTree(TreeItemCompare<T> compare,
			TreeItemMerge<T> merge, TreeNode<T> nil) {
		if (nil == null) {
			this.nil = MergeAbleBRTree.createNil(null);
		}else{
			this.nil = nil;
		}
		root = this.nil;
		this.compare = compare;
		this.merge = merge;
		next = this.nil;
		length = 0;
	}

	public final TreeNode<T> nil;

	protected TreeNode<T> root;
	/**
	 * Cursor for pop: nil means the next pop starts again from min(root).
	 */
	protected TreeNode<T> next;
	protected TreeItemCompare<T> compare;
	protected TreeItemMerge<T> merge;
	/**
	 * Node count; pop lowers it for each node it unlinks.
	 */
	public int length;
	
	/**
	 * Returns null rather than nil when the value is absent. Among equal values, it returns the
	 * first one met on the way down.
	 */
	public TreeNode<T> searchNode(T e){
		TreeNode<T> y = root;
		while (y != nil) {
			int c = compare.compare(e, y.v);
			if (c == 0) {
				return y;
			} else if (c < 0) {
				y = y.l;
			} else {
				y = y.r;
			}
		}
		return null;
	}

	public T search(T e) {
		TreeNode<T> y = searchNode(e);
		return y==null?null:y.v;
	}

	public void push(T e) {
		TreeNode<T> z = new TreeNode<T>();
		z.v = e;
		insert(z);
		// An insert can place a value before the cursor or rotate nodes, so the cursor is dropped.
		if (next != nil) {
			next = nil;
		}
	}

	// Returns the smallest value and unlinks its node without rebalancing.
	public T pop() {
		T result = null;
		if (root != nil) {
			if (next == nil) {
				next = min(root);
			}
			result = next.v;
			if (next != nil) {
				// y is the successor, or nil after the last node; it never equals next here.
				TreeNode<T> y = next(next);
				if (y != next) {
					// Removing the minimum root leaves its right subtree, whose top becomes a black
					// root; the sentinel's links are not written.
					if (root == next) {
						root = next.r;
						root.isBlack = true;
					} else if (next == next.p.l) {
						next.p.l = next.r;
					} else {
						next.p.r = next.r;
					}
					if (next.r != nil) {
						next.r.p = next.p;
					}
					// The unlinked node is cleared of links and value.
					next.p = null;
					next.l = null;
					next.r = null;
					next.v = null;
					next = y;
					length--;
				}
			}
		}
		return result;
	}

	/**
	 * Descends as a search does, sending equal values right, and keeps y as the last real node
	 * visited.
	 */
	protected void insert(TreeNode<T> z) {
		TreeNode<T> y = nil;
		TreeNode<T> x = root;

		while (x != nil) {
			y = x;
			if (compare.compare(z.v, x.v) < 0) {
				x = x.l;
			} else {
				x = x.r;
			}
		}
		z.p = y;
		if (y == nil) {
			root = z;
		} else {
			int d;
			// With a merger, distance picks the side as well: a negative d attaches the node on
			// the left. A merged value changes neither length nor colors.
			if (this.merge != null) {
				d = this.merge.distance(z.v, y.v);
				T v = merge.merge(z.v, y.v, d);
				if (v != null) {
					y.v = v;
					return;
				}
			} else {
				d = compare.compare(z.v, y.v);
			}
			if (d < 0) {
				y.l = z;
			} else {
				y.r = z;
			}
		}
		// A new node starts red with sentinel children; fix then restores the red-black rules.
		z.l = nil;
		z.r = nil;
		z.isBlack = false;
		fix(z);
		length++;
	}

	/**
	 * Loops while the parent is red. A red uncle is recolored and the check moves up to the
	 * grandparent. A black uncle leads to one or two rotations, after which the parent is black
	 * and the loop ends.
	 */
	protected void fix(TreeNode<T> z) {
		while (!z.p.isBlack) {
			if (z.p == z.p.p.l) {
				TreeNode<T> y = z.p.p.r;
				if (!y.isBlack) {
					z.p.isBlack = true;
					y.isBlack = true;
					z.p.p.isBlack = false;
					z = z.p.p;
				} else {
					if (z == z.p.r) {
						z = z.p;
						turnLeft(z);
					}
					z.p.isBlack = true;
					z.p.p.isBlack = false;
					turnRight(z.p.p);
				}

			} else {
				TreeNode<T> y = z.p.p.l;
				if (!y.isBlack) {
					z.p.isBlack = true;
					y.isBlack = true;
					z.p.p.isBlack = false;
					z = z.p.p;
				} else {
					if (z == z.p.l) {
						z = z.p;
						turnRight(z);
					}
					z.p.isBlack = true;
					z.p.p.isBlack = false;
					turnLeft(z.p.p);
				}
			}
		}
		// Recoloring may have turned the root red, so it is set back to black.
		root.isBlack = true;
	}

	/**
	 * Rotates x down to the left so its right child takes its place, and updates root when x was
	 * the root.
	 */
	protected void turnLeft(TreeNode<T> x) {
		TreeNode<T> y = x.r;
		x.r = y.l;
		if (y.l != nil)
			y.l.p = x;
		y.p = x.p;
		if (x.p == nil) {
			root = y;
		} else if (x == x.p.l) {
			x.p.l = y;
		} else {
			x.p.r = y;
		}
		y.l = x;
		x.p = y;
	}

	/**
	 * Mirror of turnLeft: y's left child rises into y's place.
	 */
	protected void turnRight(TreeNode<T> y) {
		TreeNode<T> x = y.l;
		y.l = x.r;
		if (x.r != nil)
			x.r.p = y;
		x.p = y.p;
		if (y.p == nil) {
			root = x;
		} else if (y == y.p.l) {
			y.p.l = x;
		} else {
			y.p.r = x;
		}
		x.r = y;
		y.p = x;
	}

	/**
	 * x must not be nil, because the sentinel's left link points to itself and this loop would
	 * never end.
	 */
	public TreeNode<T> min(TreeNode<T> x) {
		while (x.l != nil)
			x = x.l;
		return x;
	}

	/**
	 * In-order successor: the leftmost node of the right subtree, or else the first ancestor
	 * reached from a left child. It returns nil after the largest node.
	 */
	public TreeNode<T> next(TreeNode<T> x) {
		TreeNode<T> y;
		if (x.r != nil) {
			y = min(x.r);
		} else {
			y = x.p;
			while ((y != nil) && (x == y.r)) {
				x = y;
				y = y.p;
			}
		}
		return y;
	}
}
