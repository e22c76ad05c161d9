/*
 * Caps an EditText at 30 bytes of UTF-8. Whenever an edit goes over, it cuts the text back and
 * puts the cursor where it was, or at the new end if that spot is gone. getWholeText does the cut
 * and can also be called on its own.
 */
package com.norreria;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;

public class ByteLimitWatcher implements TextWatcher {
	private EditText mEditText;
	private int mMaxBytes;

	public ByteLimitWatcher(EditText editText) {
		mEditText = editText;
		// Fixed at 30; no constructor or setter changes it.
		mMaxBytes = 30;
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Editable editable = mEditText.getText();
		int bytes = 0;
		try {
			// len在中文情况下和editable的长度不等价，故此做此处理
			bytes = editable.toString().getBytes("utf-8").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (bytes > mMaxBytes) {
			int selEndIndex = Selection.getSelectionEnd(editable);
			String str = editable.toString();
			// 截取新字符串
			String newStr = getWholeText(str, mMaxBytes);
			// setText fires this watcher again, but the cut text is within the limit, so the
			// second pass makes no further change.
			mEditText.setText(newStr);
			editable = mEditText.getText();

			// 新字符串的长度
			int newLen = editable.length();
			// 旧光标位置超过字符串长度
			if (selEndIndex > newLen) {
				selEndIndex = editable.length();
			}
			// 设置新光标所在的位置
			Selection.setSelection(editable, selEndIndex);
		}

	}

	public void afterTextChanged(Editable s) {
	}

	/**
	 * Counts 1, 2 or 3 bytes per char by its code range and keeps chars until the total would pass
	 * the limit. For example, with a limit of 30, "abc" plus ten CJK chars keeps abc and nine CJK
	 * chars (3 + 27 = 30). Each surrogate half counts as 3.
	 */
	public static String getWholeText(String text, int maxByteCount) {

		try {
			if (text == null || text.getBytes("utf-8").length <= maxByteCount) {
				return text;
			}

			char[] chars = text.toCharArray();
			int count = 0;

			int limited = 0;
			for (char item : chars) {
				if (item >= 0x0 && item <= 0x007F) {
					count += 1;
				} else if (item >= 0x0080 && item <= 0x07FF) {
					count += 2;
				} else {
					count += 3;
				}

				if (count > maxByteCount) {
					break;
				}

				limited++;
			}

			// A high surrogate left in last place would split a pair, so it is dropped as well.
			if (limited > 0 && Character.isHighSurrogate(chars[limited - 1])) {
				limited--;
			}
			return String.valueOf(chars, 0, limited);
		} catch (UnsupportedEncodingException e) {
			// Do nothing
		}

		return text;
	}
}
