/*
 * Keeps an EditText's content at 30 UTF-8 bytes or fewer. On each change it counts the bytes, cuts
 * the text at a character boundary when it is too long, and puts the cursor back no further than
 * the new end.
 */
package com.quavito;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;

/** 
* TextWatcher的实现类 
* 
* 主要根据字符输出的长度限制来对输入的字符串进行截取 
* 
**/ 
public class ByteLimitWatcher implements TextWatcher 
{ 
private EditText mEditText; 
private int mMaxBytes;   // 输入框中允许的最大的字节数 
/** constructor, default max length is 30 bytes */ 
public ByteLimitWatcher(EditText et) { 
this.mEditText = et; 
mMaxBytes = 30; 
} 
@Override 
public void onTextChanged(CharSequence s, int start,int before, int count) { 
Editable edit = mEditText.getText(); 
int textLength = 0;
try {
    // The limit is measured in UTF-8 bytes, not characters, so a Chinese character uses 3 bytes of
    // the 30.
    textLength = edit.toString().getBytes("utf-8").length;
} catch (UnsupportedEncodingException e) {
    e.printStackTrace();
}

if(textLength > mMaxBytes) { 
int pos = Selection.getSelectionEnd(edit); 
String strText = getWholeText(edit.toString(), mMaxBytes);
// Calling setText fires onTextChanged again. The text is now within the limit, so that second call
// changes nothing and stops there.
mEditText.setText(strText); 
edit = mEditText.getText(); 
// Keeps the old cursor position unless the shorter text no longer reaches it.
if (pos > edit.length())
   pos = edit.length(); 
        Selection.setSelection(edit, pos); 
    } 
} 
@Override 
public void beforeTextChanged(CharSequence s, int start, int count, int after) { 
// nothing to do 
} 
@Override 
public void afterTextChanged(Editable s) { 
// nothing to do 
} 

/**
 * 获取完整的字符串，防止多字节被截断
 */
public static String getWholeText(String info,int mMaxBytes){
	// Adds up the bytes per char: 1 up to 0x7F, 2 up to 0x7FF, otherwise 3. With a limit of 8 and
	// "ab" followed by three 3-byte chars, the totals run 1, 2, 5, 8, 11, so the text is cut
	// before the fifth char and "ab" plus two chars remain.
	try {
		String resultString = info;
		if (info!=null&&info.getBytes("utf-8").length > mMaxBytes){
			char[] array = info.toCharArray();
			int charCount=0;
			for(int i=0;i<array.length;i++){
				char c = array[i];
				if (c >= 0x0000 && c <= 0x007F) {
					 charCount += 1;
				} else if (c >= 0x0080 && c <= 0x07FF) {
					 charCount += 2;
				} else {
					 charCount += 3;
				}
				if(charCount>mMaxBytes){
					// If the limit is crossed on the low half of a surrogate pair, the cut moves
					// back one so the high half is not left alone.
					int end = (i > 0 && Character.isLowSurrogate(c) && Character.isHighSurrogate(array[i-1])) ? i - 1 : i;
					resultString=String.valueOf(array, 0, end);
					break;
				}
			}
		}else{
			resultString=info;
		}
		
		return resultString;
	} catch (UnsupportedEncodingException e) {
		return info;
	}
}
}
