/*
 * Turns matched runs between an old and a new byte sequence into a compact edit script or a
 * side-by-side dump, replays a script to rebuild output, and packs a script with its data. Entries
 * popped from the MergeAbleBRTree are runs holding old and new starts first and inclusive old and
 * new ends last; print and create walk the gaps between them, ending with a sentinel at the two
 * lengths. execute copies unchanged bytes from a local Copyable and new bytes from a remote one
 * through an offset/length window. The merged form is script bytes, one mergeDelim byte, then
 * data.
 */
package com.galnovio.tool.nolib.lcs.core;

import com.galnovio.tool.nolib.lcs.io.Copyable;
import com.galnovio.tool.nolib.lcs.io.GetLengthCopy;
import com.galnovio.tool.nolib.lcs.util.MergeAbleBRTree;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 脚本工具类
 */
public class ScriptUtil
{
	// 脚本操作类型
	private static final char NOCHANGE			= ' ';
	private static final char INSERT			= 'A';
	private static final char DELETE			= 'D';
	private static final char UPDATE			= 'C';
	private static final char FIX				= ' ';
	
	// 脚本格式，暂定
	private static final int OPERATOR			= 0;
	private static final int SRC_START			= 1;
	private static final int SRC_LENGTH			= 2;
	private static final int DST_START			= 3;
	private static final int DST_LENGTH			= 4;
	
	private static final int LAST_SAME_COUNT	= 5;//变更块之后相同字节的个数
	
	// 分割控制符
	private byte[] delimBytes;
	private String delim;
	private byte[] subDelimBytes;
	private String subDelim;
	
	private boolean isRadixHex;
	
	/**
	 * Separates script from data in the merged form and must not occur in the script bytes.
	 */
	private byte mergeDelim;
	
	// 是否拼接操作符
	private boolean addOperator;
	private boolean useRelativeIndex;
	
	private int splitLimit;//拆分脚本段的上限，以避免脚本太长的情况
	private boolean autoSetSplitLimit;

	public ScriptUtil() throws IOException
	{
		this(" ", 
				":", true);
	}
		
	public ScriptUtil(String delim, String subDelim, boolean isHex) throws IOException
	{
		this.delim			= delim;
		this.subDelim 		= subDelim;
		this.isRadixHex = isHex;
		// The string forms go to String.split, which treats them as regular expressions; the byte
		// forms are written.
		this.delimBytes		= delim.getBytes("UTF-8");
		this.subDelimBytes	= subDelim.getBytes("UTF-8");
		this.mergeDelim		= '|';
		
		this.addOperator 	= false;
		this.useRelativeIndex = true;
		
		this.autoSetSplitLimit = true;//自动计算splitLimit的值
		this.splitLimit		= 360;
	}
	
	/**
	 * Dumps one line per byte: each gap goes through the private print, then each matched byte
	 * pair follows with a blank operator. Returns {matched bytes, new-side bytes in gap rows}.
	 */
	public int[] print(byte[] oldBuf, byte[] newBuf, MergeAbleBRTree<int[]> map, OutputStream out) throws IOException
	{
		int changes = 0;
		int same 	= 0;
		
		// {-1, -1} is the position before the first byte, so the first gap starts at 0 on both
		// sides.
		int[] last	= new int[] { -1, -1 };
		int[] curr	= map.pop();

		while (null != curr)
		{
			changes += print(oldBuf, newBuf, out, last, curr);
			int len = curr[curr.length-2] - curr[0] + 1;
			
			for (int i = 0; i < len; i++)
			{
				// Both buffers use the same offset i, so each run is read with equal length on
				// both sides.
				out.write(oldBuf[curr[0] + i]); out.write(' ');
				out.write(newBuf[curr[1] + i]); out.write(' ');out.write(' ');
				out.write('\n');
			}

			last[0] = curr[curr.length-2];
			last[1] = curr[curr.length-1];
			
			same += curr[curr.length-2] - curr[0] + 1;
			curr = map.pop();
		}

		changes += print(oldBuf, newBuf, out, last, new int[] { oldBuf.length, newBuf.length });//last one to refer

		return new int[] { same, changes };
	}

	/**
	 * 根据索引的最大位数自动估算拆分上限，再生成脚本
	 */
	public int[] create(int oldLen, int newLen, MergeAbleBRTree<int[]> map, OutputStream out) throws IOException
	{
		// Ten entries of the widest form: separators, three or four numbers of maxLen digits, one
		// delimiter, plus two for an operator. Example: hex, oldLen 1000 (3 digits), newLen 70000
		// (5 digits), relative mode: showLen 2+3*5+1 = 18, splitLimit 180.
		if (autoSetSplitLimit)
		{
			int maxLen = Math.max(Integer.toString(oldLen, isRadixHex ? 16 : 10).length(), 
					Integer.toString(newLen, isRadixHex ? 16 : 10).length());
			int fixLen = (useRelativeIndex&&!addOperator ?2 :3);
			
			int showLen = fixLen+(useRelativeIndex&&!addOperator ? 3 : 4)*maxLen//参数总长度
									+1;
			
			this.splitLimit = 10*(showLen+(addOperator&&!useRelativeIndex?2:0));//按照每10块进行拆分
		}
		
		int changes = 0;
		int same 	= 0;
		
		int[] last	= new int[] { -1, -1 };
		int[] curr	= map.pop();
		// pending holds the entry not yet written, which starts empty and so is skipped until a
		// real change replaces it.
		int[] pending = new int[LAST_SAME_COUNT + 1];
				
			// Both lengths are zero, so appendScript writes nothing for this entry and no change
			// merges into it.
			pending[OPERATOR] = DELETE;
		
		// End positions of the last written entry, subtracted in relative mode.
		int[] pass	= new int[2];
		
		while (null != curr)
		{
			changes += mergeScript(out, last, pending, curr, pass);
			
			last[0] = curr[curr.length-2];
			last[1] = curr[curr.length-1];
			
			same += curr[curr.length-2] - curr[0] + 1;
			curr = map.pop();
		}
		
		changes += mergeScript(out, last, pending, new int[] { oldLen, newLen }, pass);
		
		appendScript(out, pending, pass);

		return new int[] { same, changes };
	}
	
	/**
	 * A gap empty on both sides only extends pending's trailing matched count; otherwise the
	 * change is merged into pending or pending is written and replaced. Returns the new-side bytes
	 * this step adds.
	 */
	private int mergeScript(OutputStream out, int[] last, int[] pending, int[] curr, int[] pass) throws IOException
	{
		int oldChanges = curr[0] - last[0] - 1;
		int newChanges = curr[1] - last[1] - 1;
		int op = newChanges;

		if (0 == oldChanges && 0 == newChanges)//无差异，累加相同字节数
		{
			pending[LAST_SAME_COUNT] += curr[curr.length-2] - curr[0] + 1;
		}
		else
		{
			int[] this_curr = new int[LAST_SAME_COUNT + 1];
			this_curr[OPERATOR] = newChanges == 0 ? DELETE : oldChanges == 0 ? INSERT : UPDATE;
			this_curr[SRC_START] = last[0] + 1;
			this_curr[SRC_LENGTH] = oldChanges;
			this_curr[DST_START] = last[1] + 1;
			this_curr[DST_LENGTH] = newChanges;
			this_curr[LAST_SAME_COUNT] = curr[curr.length-2] - curr[0] + 1;
			
			// 未超过拆分上限时，把当前块与上一块合并为一个更新块
			if ((pending[SRC_LENGTH] > 0 || pending[DST_LENGTH] > 0) 
					&& pending[DST_LENGTH] + this_curr[DST_LENGTH] + pending[LAST_SAME_COUNT] < splitLimit)
			{
				// Pending, its trailing matched bytes and this change become one UPDATE block at
				// pending's starts. Example: pending src 10 len 2, dst 12 len 3, 4 matched; change
				// src 16 len 1, dst 19 len 2 gives src 10 len 7, dst 12 len 9.
				pending[OPERATOR] = UPDATE;
				pending[SRC_LENGTH] = pending[SRC_LENGTH] + this_curr[SRC_LENGTH] + pending[LAST_SAME_COUNT];
				pending[DST_LENGTH] = pending[DST_LENGTH] + this_curr[DST_LENGTH] + pending[LAST_SAME_COUNT];
				
				// Absorbed matched bytes are now rewritten, so they count as changes too.
				op = newChanges + pending[LAST_SAME_COUNT];
				
				pending[LAST_SAME_COUNT] = this_curr[LAST_SAME_COUNT];
			}
			else
			{
				appendScript(out, pending, pass);
				
				for (int i=0; i<pending.length; i++)
				{
					pending[i] = this_curr[i];
				}
			}
		}
		
		return op;
	}
	
	private void appendScript(OutputStream out, int[] pending, int[] pass) throws IOException
	{
		if (pending[SRC_LENGTH] > 0 || pending[DST_LENGTH] > 0)
		{
			if (addOperator && !useRelativeIndex)
			{
				out.write(pending[OPERATOR]);
				out.write(subDelimBytes);
			}
			
			// Relative mode writes source end minus previous source end, destination start minus
			// previous destination end, and destination length. Example with pass {0,0}: src 10
			// len 2, dst 12 len 3 gives "c:c:3 " in hex and pass {12,15}.
			if (useRelativeIndex && !addOperator)
			{
				// 相对索引：相对于上一段结束位置
				out.write(Integer.toString(pending[SRC_START]+pending[SRC_LENGTH]-pass[0],isRadixHex ? 16 : 10).getBytes());
				pass[0] = pending[SRC_START]+pending[SRC_LENGTH];
				
				out.write(subDelimBytes);
				
				out.write(Integer.toString(pending[DST_START]-pass[1],isRadixHex ? 16 : 10).getBytes());
				pass[1] = pending[DST_START]+pending[DST_LENGTH];
			}
			else
			{
				out.write(Integer.toString(pending[SRC_START],isRadixHex ? 16 : 10).getBytes());
				out.write(subDelimBytes);
			
				out.write(Integer.toString(pending[SRC_LENGTH],isRadixHex ? 16 : 10).getBytes());
				out.write(subDelimBytes);
				
				out.write(Integer.toString(pending[DST_START],isRadixHex ? 16 : 10).getBytes());
			}
			
			out.write(subDelimBytes);
			
			out.write(Integer.toString(pending[DST_LENGTH],isRadixHex ? 16 : 10).getBytes());
			out.write(delimBytes);
		}
	}
	
	/**
	 * One row per position of the longer gap side: old byte or blank, new byte or blank, then A, D
	 * or C. Example: last {2,3}, curr {5,5} gives old[3]/new[4] C and old[4]/blank D, returning 1.
	 */
	private int print(byte[] oldBuf, byte[] newBuf, OutputStream out, int[] last, int[] curr) throws IOException
	{
		int oldChanges = curr[0] - last[0] - 1;
		int newChanges = curr[1] - last[1] - 1;
		int changes = 0;
		
		int len = oldChanges > newChanges ? oldChanges : newChanges;
		
		for (int i = 1; i <= len; i++)
		{
			if (i <= oldChanges)
			{
				out.write(oldBuf[last[0] + i]);
			}
			else
			{
				out.write(' ');
			}
			
			out.write(' ');
			
			if (i <= newChanges)
			{
				out.write(newBuf[last[1] + i]);
				changes ++;
			}
			else
			{
				out.write(' ');
			}
			
			out.write(' ');
			
			if (i > oldChanges)
			{
				out.write(INSERT);
			}
			else if (i > newChanges)
			{
				out.write(DELETE);
			}
			else
			{
				out.write(UPDATE);
			}
			
			out.write('\n');
		}
		
		return changes;
	}
	
	/**
	 * Replays the script with counters instead of data, the first seeded with localLength, over
	 * window 0 to maxLength with no stream.
	 */
	public int[] getLength(String script, int localLength, int maxLength) throws IOException
	{
		GetLengthCopy c1 = new GetLengthCopy(localLength);
		GetLengthCopy c2 = new GetLengthCopy();
		
		execute(c1, c2, script, null, 0, maxLength);
		
		return new int[] {c1.getSafeRetryIndex(), localLength, c2.getSafeRetryIndex(), 
				c1.getSafeRetryIndex()+c2.getSafeRetryIndex()};
	}
	
	/**
	 * Each entry copies the unchanged run from local, then its new bytes from remote at
	 * destination positions; a last copy takes local's tail. Only bytes inside the window from
	 * logical position off, at most len long, reach out; their count is returned.
	 */
	public int execute(Copyable local, Copyable remote, String script, 
			OutputStream out, int off, int len) throws IOException
	{
		String[] scripts = script.split(delim);
		int[] lastOp = new int[4]; int[] count = new int[2];

		// src/dst read end
		int[] lastEnd = new int[2];
		// In relative mode srcDstEnd sums absolute ends so far and lastEnd keeps their values
		// before the previous entry.
		int[] srcDstEnd = new int[2];
		
		if (script.length() > 0)
		{
			for (String s : scripts)
			{
				String[] ops = s.split(subDelim);
				if (ops.length < 3)
				{
					throw new IOException("Script format is not correct. Expect:[OperatorFlag"+subDelim+"LocalStartAbsoluteIndex"+subDelim+"LocalLength"+subDelim+"RemoteStartAbsoluteIndex"+subDelim+"RemoteLength"+delim+"] or [LocalStartAbsoluteIndex"+subDelim+"LocalLength"+subDelim+"RemoteStartAbsoluteIndex"+subDelim+"RemoteLength"+delim+"] or [LocalEndRelativeIndex"+subDelim+"RemoteStartRelativeIndex"+subDelim+"RemoteLength"+delim+"]. But got:["+s+"]");
				}

				// 右对齐解析，缺少的前导字段保持为0
				int[] arr = new int[4];
				
				// Three fields fill arr[1..3] leaving arr[0] 0, four fill all, and with five the
				// leading operator is never parsed.
				for (int i = ops.length-1, j = arr.length-1; i>=0 && j>=0; i--, j--)
				  arr[j] = Integer.parseInt(ops[i],isRadixHex ? 16 : 10);
				
				// The local run spans from the previous source end to this destination start's
				// gap, which works out to arr[2] in relative mode. Example: first entry c:c:3
				// copies local 0..11, then remote 12..14.
				write(local, lastOp[0] + lastOp[1] + lastEnd[0], arr[2] + srcDstEnd[1] 
						- lastOp[2] - lastEnd[1] - lastOp[3],
						out, off, len, count);
				
				write(remote, arr[2] + srcDstEnd[1], arr[3],
						out, off, len, count);
				
				lastOp = arr;
				
				// Absolute entries keep both trackers at 0, their fields already being absolute.
				if (ops.length == 3)
				{
					lastEnd[0] = srcDstEnd[0];
					lastEnd[1] = srcDstEnd[1];
					
					srcDstEnd[0] += arr[0] + arr[1];
					srcDstEnd[1] += arr[2] + arr[3];
				}
			}
		}		
		
		// Tail runs from the last destination end to off+len, floored at 0; write clips it
		// further.
		write(local, lastOp[0] + lastOp[1] + lastEnd[0], 
				Math.max(off + len - lastOp[2] - lastOp[3] - lastEnd[1], 0), out, off, len, count);
				
		return count[0];
	}
	
	/**
	 * count holds {bytes emitted, logical position}. Example: off 5, len 4, count {0,3}, start
	 * 100, length 10 skips 2, trims to 4, copies 102..105, leaves count {4,13}.
	 */
	private void write(Copyable c, int start, int length, OutputStream out, 
			int off, int len, int[] count) throws IOException
	{
		int start_ = start;
		int length_ = length;
		
		if (count[1] + length_ > off)
		{
			if (count[1] < off)
			{
				start_ += off - count[1];
				length_ -= off - count[1];
			}
			
			if (count[0] < len)
			{
				if (count[0] + length_ > len)
				{
					length_ -= count[0] + length_ - len;
				}
				
				if (start_ >= 0 && length_ >= 0)
				{
					c.copy(start_, length_, out);
					
					count[0] += length_;
				}
			}
		}

		// The logical position advances by the full length even when nothing was copied.
		count[1] += length;
	}

	public void mergeScriptAndData(Copyable old, byte[] scriptData, OutputStream out) throws IOException
	{
		//检测。如果script中有mergeDelim符号，会导致分段错误，此算法无法处理。故以exception报出
		for (byte b : scriptData)
		{
			if (b == mergeDelim)
			{
				throw new RuntimeException("Merge delim conflict!");
			}
		}
		
		out.write(scriptData);
		out.write(new byte[] { mergeDelim });
		
		// Replayed with a GetLengthCopy as local and old as remote, over a window that admits
		// every byte.
		execute(new GetLengthCopy(), old, new String(scriptData, "UTF-8"),
				out, 0, Integer.MAX_VALUE);

		//DO NOT CLOSE YET
	}
	
	/**
	 * Copies bytes up to the first mergeDelim and returns their count; the delimiter is consumed,
	 * leaving in at the data's start.
	 */
	public int extractScriptFromMergeData(InputStream in, OutputStream out) throws IOException
	{
		int c = 0;
		byte[] cache = new byte[4096];
		int len = -1;
		
		// One byte a read, so no byte after the delimiter is taken from the stream.
		while ((len = in.read(cache, 0, 1)) > 0)
		{
			for (int i = 0; i < len; i++)
			{
				if (cache[i] == mergeDelim)
				{
					if (i > 0)
					{
						c += i;
						out.write(cache, 0, i);
						out.flush();
					}
					
					return c;
				}
			}
			
			c += len;
			out.write(cache, 0, len);
			out.flush();
		}
		
		return c;//EOF,NO CLOSE
	}
	
	/**
	 * 手动设置脚本拆分上限，负值被忽略，设置后不再自动计算
	 */
	public void setScriptSplitLimit(final int perUseLength)
	{
		if (perUseLength < 0)
			return;
		
		this.splitLimit = perUseLength;
		this.autoSetSplitLimit = false;
	}
	
	/**
	 * 设置是否在差异文件中设置差异操作符(A,C,D)，默认false
	 * @param addOper
	 */
	public void setAddOperator(boolean addOper)
	{
		// Operators are written only with absolute indices, so enabling them disables relative
		// mode.
		this.addOperator = addOper;
		
		if (this.addOperator)
			this.useRelativeIndex = false;
	}
	
	/**
	 * 设置差异文件是否使用相对索引(相对于上一段脚本进行定位)
	 * @param useRelativeIndex
	 */
	public void setUseRelativeIndex(boolean useRelativeIndex)
	{
		// appendScript writes operators only with absolute indices, so relative mode turns them
		// off.
		this.useRelativeIndex = useRelativeIndex;
		
		if (this.useRelativeIndex)
			this.addOperator = false;
	}
	
	/**
	 * 设置script与data间的间隔符
	 */
	public void setMergeDelim(byte mergeDelim)
	{
		this.mergeDelim = mergeDelim;
	}
}
