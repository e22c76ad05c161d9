/*
 * Stateless helpers for an Android app: converting between dp and pixels, packing integers into
 * byte arrays and reading them back, formatting seconds as a clock string, showing or hiding the
 * soft keyboard, hashing a name into a file name, and checking that an intent can be opened. The
 * only field is the logger, so the helpers can be called in any order; the instance methods read
 * no fields but still need a MyUtil object. The readers bytes2int, bytes2short and byte2long are
 * little-endian, while int2bytes, toHH, htonl and short2bytes write big-endian, so pick the pair
 * that matches the byte order you need.
 */
package com.norreria;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.base.utils.LogCtrl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * 常用工具类
 */
public class MyUtil {
    private static final LogCtrl LOG = LogCtrl.getLog();
    /**
     * The cast truncates the float from applyDimension, so 1.5 dp at density 1.5 (2.25 px) gives
     * 2; dpToPixel below returns the unrounded float instead.
     */
    public static int dpToPx(Resources res, int dp){
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }
    /**
     * Encodes as lossless PNG, for which the quality 100 has no effect, and then recycles bm, so
     * the caller must not draw or reuse that bitmap afterwards; the elapsed milliseconds are
     * logged at verbose level.
     */
    public static byte[] bitmap2Byte( Bitmap bm){
    	long start = System.currentTimeMillis();
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
    	bm.recycle();
   	LOG.v("转换图片===" + (System.currentTimeMillis() - start));
    	return baos.toByteArray();
    }

    public static Drawable byte2Drawable( byte[] bytes, Resources res){
    	return Drawable.createFromResourceStream(res, null, new ByteArrayInputStream(bytes), "src");
    }

    @SuppressLint("SimpleDateFormat")
    public static Date stringToDate( String datestr){
    	// A fresh formatter on each call keeps this static method usable from several threads,
    	// since SimpleDateFormat is not thread-safe; parse with a ParsePosition returns null
    	// instead of throwing when the text does not match, and ignores any text after the
    	// seconds.
    	ParsePosition pos = new ParsePosition(0);
    	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	Date date = formatter.parse( datestr, pos);

    	return date;

    }

    /**
     * Reads bytes[0..3] as a little-endian int: bytes[3] is shifted in first and ends up as the
     * top byte, so {1, 0, 0, 0} gives 1 and {0, 0, 0, 1} gives 16777216.
     */
    public int bytes2int(byte[] bytes) {

        int i = 0;
        for (int j = 0; j < 4; j++) {
            i <<= 8;
            i |= bytes[3 - j] & 0xff;
        }

        return i;
    }

    /**
     * Big-endian, top byte first; the unsigned shift keeps the sign bit from spreading into the
     * lower bytes, e.g. 258 gives {0, 0, 1, 2}.
     */
    public static byte[] int2bytes(int i){

    	byte[] bs = new byte[4];

    	for( int n=0; n<4; n++){
    		bs[n] = (byte)(i>>>(24-n*8));
    	}

    	return bs;
    }

    /**
     * Same little-endian order as bytes2int above, but over the first bnumber bytes only; with
     * more than 4 bytes the earliest bytes read are shifted out of the int.
     */
    public int bytes2int(byte[] bytes, int bnumber){

    	int i = 0;
    	for( int j=0; j<bnumber; j++){
    		i <<= 8;
    		i |= bytes[bnumber - 1 - j] & 0xff;
    	}

    	return i;
    }

    /**
     * Splits in into bytes, low byte first, and reads them back with the little-endian bytes2int,
     * so each byte returns to its place: 0x12345678 comes back as 0x12345678.
     */
    public int ChangeIndex( int in){
    	 byte b[] = new byte[4];
         int out;

         b[0] = (byte) (in & 0xff);
         b[1] = (byte) ((in >> 8) & 0xff);
         b[2] = (byte) ((in >> 16) & 0xff);
         b[3] = (byte) ((in & 0xff000000) >> 24);
         out = bytes2int(b);

         return out;
    }

    /**
     * A new Random is created on each call; any int, negative included, can come back.
     */
    public int random(){
    	    return new Random().nextInt();
    }

    /**
     * Big-endian, two bytes: 0x0102 gives {1, 2}.
     */
    public static byte[] toHH(short i){

    	byte[] bs = new byte[2];

    	bs[1] = (byte)(i & 0xff);
    	bs[0] = (byte)((i >> 8) & 0xff);

    	return bs;
    }

    /**
     * Package-private; big-endian like int2bytes, e.g. 0x0A0B0C0D gives {10, 11, 12, 13}.
     */
    byte[] htonl(int i){

    	byte[] bs = new byte[4];

    	bs[0] = (byte)((i >> 24) & 0xff);
    	bs[1] = (byte)((i >> 16) & 0xff);
    	bs[2] = (byte)((i >>8) & 0xff);
    	bs[3] = (byte)((i & 0xff));

    	return bs;
    }

    /**
     * Fills bs big-endian and then returns it reversed, so the result is little-endian: 1L gives
     * {1, 0, 0, 0, 0, 0, 0, 0}.
     */
    public byte[] long2bytes(long l) {

        byte[] bs = new byte[8];
        for ( int i = 0; i < 8; i++){
        	bs[i] = (byte)(l >>> (56-i*8));
        }

        return new byte[] {
        		bs[7], bs[6], bs[5], bs[4], bs[3], bs[2], bs[1], bs[0]
        };
    }

    /**
     * Returns a new array holding the first bnumber bytes of data in reverse order; data must have
     * at least bnumber elements and is itself left unchanged.
     */
    public byte[] ChangeByteOrder(byte[] data, int bnumber){
    	byte[] bs = new byte[bnumber];

    	for( int i=0; i<bnumber; i++){
    		bs[i] = data[bnumber - i - 1];
    	}

    	return bs;

    }

    /**
     * Little-endian over eight bytes; adding 256 to a negative byte gives its unsigned value, so
     * {-1, 0, 0, 0, 0, 0, 0, 0} gives 255, not -1.
     */
    public long byte2long(byte[] data){
    	long value = 0;
    	int shift = 0;
    	long tl;
    	for( int i=0; i<8; i++){
    		tl = data[i];
    		if( tl < 0)
    			tl = 256 + tl;
    		value += tl << shift;
    		shift += 8;
    	}

    	return value;
    }

    /**
     * Reads up to four bytes from offset, little-endian, and a len above 4 is cut to 4. Each byte
     * is merged as its top bit plus its low seven bits, which together make the whole unsigned
     * byte at position 8*i; shift stays 0, so the first byte is not shifted.
     */
    public long byte2longB(byte[] data, int offset, int len){

    	int shift = 0;
    	int i, b;
    	long value;

    	if( len>4)
    		len = 4;

    	b = 0x80 & data[offset];
    	b = b << shift;
    	value = b;

    	b = 0x7f & data[offset];
    	b = b << shift;
    	value = value | b;

    	for (i=1; i<len; i++){
    		b = data[offset+i] & 0x80;
    		b = b << (8*i);
    		value = value | b;

    		b = data[offset+i] & 0x7f;
    		b = b << (8*i);
    		value = value | b;
    	}

    	return value;
    }

    /**
     * data holds one entry per bit, with index 0 as the lowest bit; only entries equal to 1 set a
     * bit, and the array needs at least 64 entries. For example, data[0]=1 and data[3]=1 give 9.
     */
    public long bits2long(byte[] data){

    	long value = 0;

    	for ( int i=0; i<64; i++){
    		if (data[i] == 1)
    			value += (1L<<i);
    	}

    	return value;

    }

    /**
     * Little-endian: bytes[1] becomes the high byte, so {2, 1} gives 0x0102, that is 258.
     */
    public short bytes2short(byte[] bytes){
    	short s = 0;
    	short oneByte = 0;
    	for(int i = 0; i < 2; i++){
    		s <<= 8;
    		oneByte = (short) (bytes[1-i]&0xff);
    		s |= oneByte;
    	}

    	return s;
    }

    /**
     * Big-endian, high byte first: 258 gives {1, 2}, the opposite order from bytes2short.
     */
    public byte[] short2bytes(short s){
    	byte[] bs = new byte[2];
    	byte bH = 0x00;
    	byte bL = 0x00;

    	bH = (byte) ((s&0xff00)>>8);
    	bL = (byte) (s&0x00ff);
    	bs[0] = bH;
    	bs[1] = bL;
    	return bs;
    }

    /**
     * 讲秒转换为时分秒
     * @param num
     * @return 00:00:00
     */

    public static String num2time(int num){
        String time = "";
        // Each part under 10 gets a leading zero.
        if(num < 60){
            if(num < 10)
                time = "00:00:" + "0" + num;
            else
                time = "00:00:" + num;
        }else if(num >= 60 && num < 60*60){
            int min = num / 60;
            int s = num %60;
            if(min<10){
                if(s<10)
                    time = "00:" + "0" + min + ":" + "0" + s;
                else
                    time = "00:" + "0" + min + ":" + s;
            }else{
                if(s<10)
                    time = "00:" + min + ":" + "0" + s;
                else
                    time = "00:" + min + ":" + s;
            }

        }else if(num >= 60*60){
            // Minutes come from the remainder after whole hours: 3725 gives hour 1, min 2, s 5 and
            // the text "01:02:05"; hours are not capped, so 360000 gives "100:00:00".
            int hour = num / (60*60);
            int min = num %(60*60) /60;
            int s = num % 60;
            if(hour <10){
                if(min < 10){
                    if(s<10){
                        time = "0" + hour + ":" + "0" + min + ":" + "0" + s;
                    }else{
                        time = "0" + hour + ":" + "0" + min + ":" + s;
                    }
                }else{
                    if(s<10){
                        time = "0" + hour + ":" + min + ":" + "0" + s;
                    }else{
                        time = "0" + hour + ":" + min + ":" + s;
                    }
                }
            }else{
                if(min < 10){
                    if(s<10){
                        time = hour + ":" + "0" + min + ":" + "0" + s;
                    }else{
                        time = hour + ":" + "0" + min + ":" + s;
                    }

                }else{
                    if(s<10){
                        time = hour + ":" + min + ":" + "0" + s;
                    }else{
                        time = hour + ":" + min + ":" + s;
                    }
                }

            }

        }else{
            time = "00:00:00";
        }

        return time;
    }
    /**
     * @param context Context
     * @param view
     * @return
     * @Title: hideInputMethod
     * @Description: 隐藏软键盘
     */
    public static boolean hideInputMethod(Context context, View view) {
        // Returns false without calling the system when either argument is null or no input method
        // service comes back; otherwise it returns whatever hideSoftInputFromWindow reports for
        // the view's window token.
        if (context == null || view == null) {
            return false;
        }
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return false;
    }

    /**
     * @param context Context
     * @param view
     * @return
     * @Title: showInputMethod
     * @Description: 显示软键盘
     */
    public static boolean showInputMethod(Context context, View view) {
        // Same null and service checks as hideInputMethod, but here the view itself is passed
        // rather than its window token.
        if (context == null || view == null) {
            return false;
        }

        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.showSoftInput(view, 0);
        }
        return false;
    }

    /**
     * @Title: dpToPixel
     * @Description: dp to pixel
     * @param context
     * @param dp
     * @return float
     */
    public static float dpToPixel(Context context, float dp) {
        // Multiplies by density with no rounding, so 10 dp at density 2.75 gives 27.5.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return dp * metrics.density;
    }

    /**
     * @param name
     * @return
     * @Title: getHashedFileName
     * @Description: 通过字符串得到hash 值,这里是采用md5 来实现
     */
    public static String getHashedFileName(String name) {
        // A null name, or one ending in "/", gives null straight away.
        if (name == null || name.endsWith("/")) {
            return null;
        }
        MessageDigest messageDigest;
        String digestHex = null;
        // The suffix is taken from the plain name and added after the hex digest, so "a/b.png"
        // becomes the MD5 of the whole name plus ".png".
        String suffix = getSuffix(name);

        try {
            messageDigest = MessageDigest.getInstance("MD5");
            byte[] digest = messageDigest.digest(name.getBytes("UTF-8"));

            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                builder.append(Integer.toHexString(0xFF & digest[i]));
            }
            // without a suffix no name is returned
            if (suffix != null) {
                digestHex = builder.toString() + "." + suffix;
            }
        } catch (Exception e) {
            // Any failure while hashing is printed, and the method then returns null.
            e.printStackTrace();
        }

        return digestHex;
    }

    private static String getSuffix(String url) {

        // The result is the text after the last dot when that dot comes after the last slash
        // ("a/b.png" gives "png"). It is an empty string when the last slash comes later ("a.b/c")
        // or when there is a slash but no dot. It is null only when there is neither a dot nor a
        // slash ("abc").
        int index = url.lastIndexOf(".");
        int separateIndex = url.lastIndexOf("/");
        if (index < separateIndex) {
            return "";
        } else {
            if (index != -1) {
                return url.substring(index + 1);
            }
        }

        return null;

    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY limits the query to activities that accept the default category, the
        // ones an implicit startActivity can reach.
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list =
                packageManager.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }


    /**
     * Reverses the four bytes of i: 0x12345678 becomes 0x78563412, and the unsigned shift stops
     * the sign bit from being copied down.
     */
    public int ntohl(int i){

        return (((i & 0xff000000) >>> 24) |
                ((i & 0xff) << 24) |
                ((i & 0xff00) << 8) |
                ((i & 0xff0000) >> 8));
    }

}
