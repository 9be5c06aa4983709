/*
 * Tests MergeAbleBRTree as a queue that pops the smallest item first and answers null when empty,
 * even with pushes between pops. It also checks lookups by comparison and the optional merger,
 * which folds an item into a neighbour when their runs touch.
 */
package com.galnovio.tool.nolib.lcs.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MergeAbleBRTreeTest {
	/**
	 * Negative when a is smaller, so smaller values pop first.
	 */
	static final TreeItemCompare<Integer> BY_VALUE = (a, b) -> a - b;

	@Test
	public void popGivesSmallestFirstAlsoAfterPushesBetweenPops() {
		MergeAbleBRTree<Integer> tree = new MergeAbleBRTree<Integer>(BY_VALUE, null, null);
		tree.push(3);
		tree.push(9);
		assertEquals(3, (int) tree.pop());
		tree.push(1);
		StringBuilder rest = new StringBuilder();
		// Drains the tree: pop answers null once nothing is left, which ends the loop.
		for (Integer v = tree.pop(); v != null; v = tree.pop()) rest.append(v).append(' ');
		assertEquals("1 9 ", rest.toString());
		for (int v : new int[] { 1, 5 }) tree.push(v);
		assertEquals(1, (int) tree.pop());
		tree.push(7);
		assertEquals(5, (int) tree.pop());
		assertEquals(7, (int) tree.pop());
		tree.push(2);
		assertEquals(2, (int) tree.pop());
		assertNull(tree.pop());
	}

	@Test
	public void searchFindsOrAnswersNull() {
		MergeAbleBRTree<Integer> tree = new MergeAbleBRTree<Integer>(BY_VALUE, null, null);
		for (int v : new int[] { 5, 3, 8 }) tree.push(v);
		assertEquals(8, (int) tree.search(8));
		assertNull(tree.search(4));
	}

	@Test
	public void mergerFoldsAValueIntoItsParent() {
		// Runs {start, end} that touch are folded into one.
		TreeItemMerge<int[]> touching = new TreeItemMerge<int[]>() {
			public int distance(int[] a, int[] b) {
				return a[0] - b[0];
			}

			public int[] merge(int[] a, int[] b, int d) {
				// Folds only when a starts right after b ends: {5, 9} after {0, 4} gives 5 == 4 +
				// 1, so {0, 9}. {20, 25} against {0, 9} gives 20 != 10, so null and they stay
				// apart.
				return a[0] == b[1] + 1 ? new int[] { b[0], a[1] } : null;
			}
		};
		MergeAbleBRTree<int[]> tree = new MergeAbleBRTree<int[]>((a, b) -> a[0] - b[0], touching, null);
		tree.push(new int[] { 0, 4 });
		tree.push(new int[] { 5, 9 });
		tree.push(new int[] { 20, 25 });
		// Three pushes but two stored items, because {5, 9} was folded into {0, 4}.
		assertEquals(2, tree.length);
		assertArrayEquals(new int[] { 0, 9 }, tree.pop());
		assertArrayEquals(new int[] { 20, 25 }, tree.pop());
		assertNull(tree.pop());
	}
}
