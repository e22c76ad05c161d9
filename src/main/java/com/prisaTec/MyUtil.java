/*
 * Static helpers for dp-to-pixel conversion, bitmap and drawable conversion, date parsing, soft
 * keyboard control, MD5-based file naming and intent lookup, plus instance methods that pack and
 * unpack integers into byte arrays. The byte helpers mix byte orders: some read or write
 * little-endian, others big-endian, so a pair must be chosen to match the wire format. No state is
 * shared apart from the static log handle.
 */
package com.prisaTec;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.base.utils.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class MyUtil {
    private final static Log LOG=Log.getLog();
    public MyUtil() {

    }
    /**
     * Converts through the display metrics and truncates toward zero by the int cast, so 1.5 px
     * becomes 1.
     */
    public static int dpToPx(Resources res, int dp)
    {
	return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }
    /**
     * Recycles the passed bitmap after compressing it to PNG, so the caller must not draw or reuse
     * it afterwards; the elapsed time is logged.
     */
    public static byte[] bitmap2Byte(Bitmap b)
    {
	long t1=System.currentTimeMillis();
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	b.compress(Bitmap.CompressFormat.PNG, 100, out);
	b.recycle();
	LOG.v("转换图片==="+(System.currentTimeMillis()-t1));
	return out.toByteArray();
    }
    public static Drawable byte2Drawable(byte []data,Resources res)
    {

    	return Drawable.createFromResourceStream(res,null,new ByteArrayInputStream(data),"src");
    }
    /**
     * Uses the parse variant with a ParsePosition, which returns null on a bad string instead of
     * throwing; a new formatter per call avoids sharing SimpleDateFormat across threads.
     */
    public static Date stringToDate(String s)
    {
	ParsePosition pos=new ParsePosition(0);
	SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	return sdf.parse(s,pos);

    }
    /**
     * Little-endian: bytes[0] is the lowest byte. {0x01,0,0,0} gives 1, and
     * bytes2int(int2bytes(1)) gives 0x01000000, because int2bytes writes big-endian.
     */
    public int bytes2int(byte[] bytes)
    {
	int result=0;
	int temp;
	for(int i=0;i<4;i++)
	{
	    temp=bytes[3-i];
	    result=result<<8|(temp&0x000000ff);
	}
	return result;
    }
    /**
     * Big-endian: 1 becomes {0,0,0,1}.
     */
    public static byte[] int2bytes(int intValue)
    {
	byte []bytes=new byte[4];
	for(int i=0;i<4;i++)
	{
	    bytes[i]=(byte) (intValue>>>(24-i*8));
	}
	return bytes;
    }

    /**
     *
     * @param bytes 需要转化的byte数组
     * @param length 长度
     * @return
     */
    public int bytes2int(byte[] bytes,int length)
    {
	int result=0;
	int temp;
	for(int i=0;i<length;i++)
	{
	    temp=bytes[length-1-i];
	    result=result<<8|(temp&0x000000ff);
	}
	return result;

    }

    /**
     * Reverses the four bytes: 0x11223344 becomes 0x44332211. The unsigned shift keeps the top
     * byte from sign-extending.
     */
    public int ntohl(int intValue)
    {
	return (intValue & 0xff000000) >>> 24 | ((intValue & 0xff) << 24 | (intValue & 0xff00) << 8 | (intValue & 0xff0000) >> 8);
    }
     /**
      * Splits data into little-endian bytes and reads them back with the little-endian bytes2int,
      * so the result equals data.
      */
     public int ChangeIndex(int data) {
         int value = 0;

         byte[] bytes = new byte[4];

         bytes[0] = (byte) (data & 0xff);
         bytes[1] = (byte) ((data >> 8) & 0xff);
         bytes[2] = (byte) ((data >> 16) & 0xff);
         bytes[3] = (byte) ((data & 0xff000000) >> 24);

         value = bytes2int(bytes);

         return value;
     }

    /**
     * A new Random each call; the result covers the whole int range, negatives included.
     */
    public int random() {
        int index = 0;
        Random rd = new Random();
        index = rd.nextInt();
        return index;
    }

     /**
      * Big-endian: 0x1234 becomes {0x12,0x34}.
      */
     public static byte[] toHH(short data){

         byte[] buf= new byte[2];

         buf[1] = (byte) (data & 0xff);
         buf[0] = (byte) ((data >> 8) & 0xff);

         return buf;
     }

    /**
     * The loop runs once; the output is big-endian, the same as int2bytes.
     */
    byte[]    htonl(int data){

        int[] input={data};
        byte[] buf=new byte[4];
        for(int i=0;i<1;i++){

            buf[(i*4)]=(byte)((input[i]>>24) & 0xff);
            buf[(i*4)+1]=(byte)((input[i]>>16) & 0xff);
            buf[(i*4)+2]=(byte)((input[i]>>8) & 0xff);
            buf[(i*4)+3]=(byte)(input[i]  & 0xff);

        }

        return buf;
    }


    /**
     * Fills a big-endian array, then returns it reversed, so the result is little-endian: 1L
     * becomes {1,0,0,0,0,0,0,0}.
     */
    public byte[] long2bytes(long l)
    {
	byte []bytes=new byte[8];
	for(int i=0;i<8;i++)
	{
	    bytes[i]=(byte) (l>>>(56-i*8));
	}
	return new byte[]{bytes[7],bytes[6],bytes[5],bytes[4],bytes[3],bytes[2],bytes[1],bytes[0]};
    }
    /**
     * Reverses the first num bytes into a new array; num larger than the array throws
     * ArrayIndexOutOfBoundsException.
     */
    public byte[] ChangeByteOrder(byte[] bytes, int num){
        byte[] temp = new byte[num];
        for (int i=0 ; i<num ; i++){
            temp[i] = bytes[num-i-1];
        }

        return temp;
    }
    /**
     * Little-endian over exactly eight bytes, the inverse of long2bytes; the shifts never overlap,
     * so += acts as OR.
     */
    public long byte2long(byte[] bytes)
    {
	long value=0;
	for(int i=0;i<8;i++){
	    long temp=((long)bytes[i])&0xff;
	    value+=temp<<(8*i);
	}
	return value;
    }
    /**
     * Reads up to four bytes little-endian from start_p; the high bit and low seven bits of each
     * byte are merged separately. {0x34,0x12} from 0 with two bytes gives 0x1234.
     */
    public long byte2longB(byte[] bytes,int start_p,int num_type_of_bytes){
    	long lj=0;
    	if(num_type_of_bytes>4){
    	num_type_of_bytes=4;
    	}
    	lj|=(bytes[start_p]&0x80);
    	lj =lj|(long)(bytes[start_p]&0x7f);
		for(int i=1;i<num_type_of_bytes;i++){

			 lj=lj|((bytes[i+start_p]&0x80)<<(8*i));
			 lj=lj|((bytes[i+start_p]&0x7f)<<(8*i));
		}

    	return lj;
    }
    /**
     * Expects 64 entries, one per bit, lowest bit first; only the value 1 sets a bit, and any
     * other value counts as 0.
     */
    public long bits2long(byte[] bytes) {
		long temp = 0;
		for(int i=0; i<64; i++){
			if(bytes[i] == 1)
				temp = temp +(1L << i);
		}

		return temp;
	}

    /**
     * Little-endian: {0x34,0x12} gives 0x1234.
     */
    public short bytes2short(byte[] bytes) {
        short result=0;
        short temp;
        for(int i=0;i<2;i++)
        {
            temp=bytes[1-i];
            result=(short) (result<<8|(temp&0x000000ff));
        }
        return result;
    }

    /**
     * Big-endian, the same layout as toHH: 0x1234 becomes {0x12,0x34}.
     */
    public byte[] short2bytes(short tmp) {
        byte[] bytes = new byte[2];
        bytes[0] = (byte) ((tmp&0xff00)>>8);
        bytes[1] = (byte) (tmp&0x00ff);
        return bytes;
    }

	/**
	 * @param num 传递的是秒
	 * @return 返回 几时分秒
	 */
	public static String num2time(int num) {
		// Builds HH:MM:SS with zero padding; each branch covers one range of num and pads each
		// unit separately. 3725 gives "01:02:05", and hours past 99 widen the field, as in 360000
		// giving "100:00:00".
		String result = "";
		if (num < 60) {
			if (num < 10) {
				result = "00:00:0" + num;
			} else {
				result = "00:00:" + num;
			}
		} else if (num >= 60 && num < 3600) {

			int minutes = num / 60;
			int seconds = num % 60;
			if (minutes < 10) {
				if (seconds < 10) {
					result = "00:0" + minutes + ":0" + seconds;
				} else {
					result = "00:0" + minutes + ":" + seconds;
				}
			} else {
				if (seconds < 10) {
					result = "00:" + minutes + ":0" + seconds;
				} else {
					result = "00:" + minutes + ":" + seconds;
				}
			}
		} else if(num>=3600) {

			// The minutes step takes the remainder of the hour first: 3725 % 3600 is 125, and 125
			// / 60 is 2.
			int hours = num / 3600;
			int minutes = num % 3600 / 60;
			int seconds = num % 60;

			if (hours < 10) {
				if (minutes < 10) {
					if (seconds < 10) {
						result = "0" + hours + ":0" + minutes + ":0" + seconds;
					} else {
						result = "0" + hours + ":0" + minutes + ":" + seconds;
					}
				} else {
					if (seconds < 10) {
						result = "0" + hours + ":" + minutes + ":0" + seconds;
					} else {
						result = "0" + hours + ":" + minutes + ":" + seconds;
					}
				}
			} else {
				if (minutes < 10) {
					if (seconds < 10) {
						result = hours + ":0" + minutes + ":0" + seconds;
					} else {
						result = hours + ":0" + minutes + ":" + seconds;
					}

				} else {
					if (seconds < 10) {
						result = hours + ":" + minutes + ":0" + seconds;
					} else {
						result = hours + ":" + minutes + ":" + seconds;
					}

				}
			}
		}
		else {
			result = "00:00:00";
		}
		return result;
	}
	/**
	 * 隐藏输入法软键盘
	 *
	 * @param context
	 * @param view
	 * @return
	 */
	public static boolean hideInputMethod(Context context, View view) {

		// Returns false when context, view or the input manager is missing; otherwise it returns
		// the manager's result for the view's window token.
		boolean isShow = false;

		if ((null != context) && (null != view)) {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			if (null != imm) {
				isShow = imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
		return isShow;
	}


	/**
	 * 显示输入法软键盘
	 *
	 * @param context
	 * @param view
	 * @return
	 */
	public static boolean showInputMethod(Context context, View view) {

		// Same null checks as hideInputMethod; the view passed is the one that gets the keyboard.
		boolean isShow = false;
		if ((null != context) && (null != view)) {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			if (null != imm) {
				isShow = imm.showSoftInput(view, 0);
			}
		}
		return isShow;
	}
	/**
	 * Unlike dpToPx, keeps the fraction: with density 2.0, a value of 1.5 gives 3.0.
	 */
	public static  float  dpToPixel(Context mContext,float   value){
		float density = mContext.getResources().getDisplayMetrics().density;
		return value*density;
	}
	/**
	 * Name is the MD5 hex of the UTF-8 URL plus "." and its suffix. A null URL or one ending in
	 * "/" gives null.
	 */
	public static String getHashedFileName(String url) {
		if(url == null || url.endsWith("/"))
			return null;

		String fileName = null;
		String suffix = getSuffix(url);

		MessageDigest digest;
		StringBuilder temp = null;
		try {
			digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(url.getBytes("UTF-8"));
			temp = new StringBuilder();
			for (int i=0; i<bytes.length; i++)
				temp.append(Integer.toHexString(bytes[i] & 0xff));
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(temp != null && suffix != null)
			fileName = temp.toString() + "." + suffix;

		return fileName;
	}
	/**
	 * Returns the text after the last dot, "" when that dot is before the last slash, or null when
	 * there is no dot.
	 */
	private static String getSuffix(String url) {
		int dot = url.lastIndexOf(".");
		int sl = url.lastIndexOf("/");
		String suffix;
		if(dot < sl)
			suffix = "";
		else if(dot != -1) {
			suffix = url.substring(dot+1);
		}
		else {
			suffix = null;
		}
		return suffix;
	}
	/**
	 * True when at least one activity matches the intent with the default category.
	 */
	public static boolean isIntentAvailable(Context context, Intent intent) {
		return context.getPackageManager().queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
	}
}
