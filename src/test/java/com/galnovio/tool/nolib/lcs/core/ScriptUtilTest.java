/*
 * Tests the diff script format end to end. runs() orders matched ranges for ScriptUtil.create,
 * patch() appends the new bytes after a '|' delimiter, and apply() writes both inputs to temp
 * files and rebuilds the output the way the installer's applyPatch does. OLD and NEW share "hello
 * " and " world", given as inclusive runs {0,0,5,5} and {9,9,14,14}. Other tests pin the exact
 * script text for each number form and for the split limit, as well as the delimiter check,
 * windowed and malformed execution, length counting and the side-by-side print.
 */
package com.galnovio.tool.nolib.lcs.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galnovio.tool.nolib.lcs.io.CompactIndexesCopy;
import com.galnovio.tool.nolib.lcs.io.GetLengthCopy;
import com.galnovio.tool.nolib.lcs.io.InputStreamCopy;
import com.galnovio.tool.nolib.lcs.io.RandomAccessFileCopy;
import com.galnovio.tool.nolib.lcs.util.MergeAbleBRTree;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

public class ScriptUtilTest {
	static final byte[] OLD = "hello old world".getBytes();
	static final byte[] NEW = "hello new world!".getBytes();

	/** Matched runs {oldStart, newStart, oldEnd, newEnd}, as the caller of ScriptUtil hands them in. */
	static MergeAbleBRTree<int[]> runs(int[]... runs) {
		// Runs are ordered by their old start, a[0].
		MergeAbleBRTree<int[]> tree = new MergeAbleBRTree<int[]>((a, b) -> a[0] - b[0], null, null);
		for (int[] run : runs) tree.push(run);
		return tree;
	}

	static String script(ScriptUtil util, byte[] oldData, byte[] newData, int[]... matched) throws IOException {
		ByteArrayOutputStream script = new ByteArrayOutputStream();
		util.create(oldData.length, newData.length, runs(matched), script);
		return script.toString();
	}

	/** The patch file: script, '|', then the new bytes that the script asks for. */
	public static byte[] patch(byte[] oldData, byte[] newData, int[]... matched) throws IOException {
		ScriptUtil util = new ScriptUtil();
		ByteArrayOutputStream patch = new ByteArrayOutputStream();
		util.mergeScriptAndData(new InputStreamCopy(new ByteArrayInputStream(newData)),
				script(util, oldData, newData, matched).getBytes(), patch);
		return patch.toByteArray();
	}

	/** The README's example: the installer's path from the old file and the patch file. */
	static byte[] apply(ScriptUtil util, byte[] oldData, byte[] patch, int off, int len) throws IOException {
		// RandomAccessFileCopy reads from a File, so both inputs go to temp files first.
		File oldFile = File.createTempFile("old", ".apk"), patchFile = File.createTempFile("patch", ".apk");
		Files.write(oldFile.toPath(), oldData);
		Files.write(patchFile.toPath(), patch);
		ByteArrayOutputStream script = new ByteArrayOutputStream();
		try (InputStream in = new FileInputStream(patchFile)) {
			int scriptLength = util.extractScriptFromMergeData(in, script);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			util.execute(new RandomAccessFileCopy(oldFile), new CompactIndexesCopy(new RandomAccessFileCopy(patchFile),
					scriptLength + 1), script.toString("UTF-8"), out, off, len);
			return out.toByteArray();
		}
	}

	@Test
	public void patchRebuildsTheNewBytes() throws IOException {
		byte[] patch = patch(OLD, NEW, new int[] { 0, 0, 5, 5 }, new int[] { 9, 9, 14, 14 });
		assertEquals("f:6:a |new world!", new String(patch));
		assertArrayEquals(NEW, apply(new ScriptUtil(), OLD, patch, 0, Integer.MAX_VALUE));
		// the data section stays in the stream after the script
		InputStream in = new ByteArrayInputStream(patch);
		// Reading stops right after the delimiter and returns 6 for "f:6:a ". The stream is left
		// at the data, the same offset applyPatch reaches with scriptLength + 1.
		assertEquals(6, new ScriptUtil().extractScriptFromMergeData(in, new ByteArrayOutputStream()));
		assertEquals("new world!", new String(in.readAllBytes()));
	}

	@Test
	public void createWritesTheRelativeAbsoluteAndDecimalForms() throws IOException {
		int[] hello = { 0, 0, 5, 5 }, world = { 9, 9, 14, 14 };
		ScriptUtil absolute = new ScriptUtil();
		absolute.setAddOperator(true);
		// setAddOperator(true) writes the same two runs as a single five-field entry.
		assertEquals("C:6:9:6:a ", script(absolute, OLD, NEW, hello, world));

		byte[] a = new byte[300], b = new byte[300];
		for (int i = 0; i < 300; i++) a[i] = b[i] = (byte) i;
		b[20] = 1;
		b[150] = 2;
		int[][] same = { { 0, 0, 19, 19 }, { 21, 21, 149, 149 }, { 151, 151, 299, 299 } };
		// The arrays differ only at 20 and 150. Decimal 21 and 20 are 0x15 and 0x14, and 130 and
		// 129 are 0x82 and 0x81, so the default writes hexadecimal and a false third constructor
		// argument switches to decimal.
		assertEquals("15:14:1 82:81:1 ", script(new ScriptUtil(), a, b, same));
		assertEquals("21:20:1 130:129:1 ", script(new ScriptUtil(" ", ":", false), a, b, same));
	}

	@Test
	public void splitLimitKeepsEntriesApartAndStillRebuilds() throws IOException {
		ScriptUtil split = new ScriptUtil();
		split.setScriptSplitLimit(0);
		String script = script(split, OLD, NEW, new int[] { 0, 0, 5, 5 }, new int[] { 9, 9, 14, 14 });
		// With limit 0, both runs stay separate entries.
		assertEquals("9:6:3 6:6:1 ", script);

		ByteArrayOutputStream patch = new ByteArrayOutputStream();
		split.mergeScriptAndData(new InputStreamCopy(new ByteArrayInputStream(NEW)), script.getBytes(), patch);
		// Only the unmatched "new" and "!" go into the data: 4 bytes, against the 10 that
		// getLength counts for the default script.
		assertEquals(script + "|new!", patch.toString());
		assertArrayEquals(NEW, apply(split, OLD, patch.toByteArray(), 0, Integer.MAX_VALUE));
	}

	@Test
	public void mergeRefusesAScriptHoldingTheDelimiter() throws IOException {
		try {
			// The script itself holds '|', which would make the split between script and data
			// ambiguous.
			new ScriptUtil().mergeScriptAndData(new GetLengthCopy(), "1:2|3 ".getBytes(), new ByteArrayOutputStream());
			fail();
		} catch (RuntimeException e) {
			assertEquals("Merge delim conflict!", e.getMessage());
		}
	}

	@Test
	public void executeGivesTheWindowAndRefusesMalformedEntries() throws IOException {
		byte[] patch = patch(OLD, NEW, new int[] { 0, 0, 5, 5 }, new int[] { 9, 9, 14, 14 });
		// Offset 3 and length 8 give NEW's bytes 3 to 10, "lo new w", without writing the bytes
		// before the window.
		assertEquals("lo new w", new String(apply(new ScriptUtil(), OLD, patch, 3, 8)));
		try {
			// The bad entry "zz" is named in brackets at the end of the IOException message.
			new ScriptUtil().execute(new GetLengthCopy(), new GetLengthCopy(), "1:2:3 zz", null, 0, 10);
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage(), e.getMessage().endsWith("But got:[zz]"));
		}
	}

	@Test
	public void getLengthCountsLocalAndRemoteBytes() throws IOException {
		// The 6 bytes from the old file and 10 from the data add up to NEW.length, 16. So the
		// default script copies only "hello " and sends "new world!" as data.
		int[] length = new ScriptUtil().getLength("f:6:a ", OLD.length, Integer.MAX_VALUE);
		assertArrayEquals(new int[] { 6, OLD.length, 10, NEW.length }, length);
	}

	@Test
	public void printMarksAddedDeletedAndChangedBytes() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Single-byte runs {0,0,0,0} and {3,2,3,2} match 'a' and 'd', showing that run ends are
		// inclusive. Each output line gives the old byte, the new byte and a mark: C where b
		// became X, D for the dropped c, A for the added E.
		int[] counts = new ScriptUtil().print("abcd".getBytes(), "aXdE".getBytes(),
				runs(new int[] { 0, 0, 0, 0 }, new int[] { 3, 2, 3, 2 }), out);
		assertEquals("a a  \nb X C\nc   D\nd d  \n  E A\n", out.toString());
		assertArrayEquals(new int[] { 2, 2 }, counts);
	}
}
