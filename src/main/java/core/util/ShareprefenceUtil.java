/*
 * Wraps SharedPreferences for the app's local storage. The object methods serialize a Serializable
 * value with Java serialization, encode it as Base64 and keep it in a preferences file named after
 * the key, under that same key. The scalar methods share one file named localdata. Each method
 * catches and prints its own exceptions inside its try, so callers get defaults or nothing instead
 * of errors from storage.
 */
package core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ShareprefenceUtil {
    
    //Objec数据的保存
    public static void saveObject(Context mContext,String key,Object o){
        MyLogger.d("ShareprefenceUtil->saveObject",key);
        // o is dereferenced before the try, so a null object throws to the caller instead of being
        // caught.
        MyLogger.d("ShareprefenceUtil->saveObject",o.toString());
        try {
            // 保存对象
            SharedPreferences.Editor sharedata = mContext.getSharedPreferences(key, 0).edit();
            //先将序列化结果写到byte缓存中，其实就分配一个内存空间
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // An object that is not Serializable makes writeObject throw NotSerializableException;
            // it is caught and nothing is stored.
            ObjectOutputStream os = new ObjectOutputStream(bos);
            //将对象序列化写入byte缓存
            os.writeObject(o);
            //将序列化的数据转为Base64字符串保存
            String bytesToHexString = new String(Base64.encode(bos.toByteArray(),Base64.DEFAULT));
            //保存该Base64字符串
            sharedata.putString(key, bytesToHexString);
            // commit writes synchronously before returning.
            sharedata.commit();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //Objec数据的读取
    public static Object readObject(Context mContext, String key ){
        MyLogger.d("ShareprefenceUtil->readObject",key);
        Object ret = null;
        try {
            // 读取对象
            SharedPreferences sharedata = mContext.getSharedPreferences(key, 0);
            // An empty string marks both a missing key and a cleared one; in both cases null is
            // returned.
            String object = sharedata.getString(key, "");
            MyLogger.d("ShareprefenceUtil->readObject",object);
            //如果有对象存在，将此对象转换成相应的对象
            if (object.equals("") !=true) {
                //创建byte流
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                //创建序列化对象输出流，此时还没创建对象
                ObjectOutputStream os = new ObjectOutputStream(bos);
                //将base64格式字符串还原成byte数组
                byte byteArray[] = Base64.decode(object.getBytes(),Base64.DEFAULT);
                //将byte数组转换成 inputStream对象
                ByteArrayInputStream ips = new ByteArrayInputStream(byteArray);
                // Decoding or deserialization failures, such as a class that no longer matches the
                // stored bytes, are caught and also yield null.
                ObjectInputStream ois = new ObjectInputStream(ips);
                //从ois流中读取数据建立这个对象
                ret = ois.readObject();
                ips.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
    //清除参数数据
    public static void clearObject(Context mContext, String key ){
        MyLogger.d("ShareprefenceUtil->clearObject",key);
        try {
            // 清除对象
            SharedPreferences.Editor sharedata = mContext.getSharedPreferences(key, 0).edit();
            // Clearing stores an empty string rather than removing the key, which readObject
            // treats as absent.
            sharedata.putString(key, "");
            sharedata.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    //保存数据到本地
    public static void saveData(Context mContext,String key,String value){
        try {
            // 保存数据
            SharedPreferences.Editor sharedata = mContext.getSharedPreferences("localdata", 0).edit();
            sharedata.putString(key,value);
            sharedata.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveDataLong(Context context, long time) {
        try {
            // 保存数据
            SharedPreferences.Editor sharedata = context.getSharedPreferences("localdata", 0).edit();
            // Always stores under the fixed key lastUdateTime, which getDataLong can read back
            // when given that key.
            sharedata.putLong("lastUdateTime",time);
            sharedata.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveDataInt(Context context, String key, int value) {
        try {
            // 保存数据
            SharedPreferences.Editor sharedata = context.getSharedPreferences("localdata", 0).edit();
            sharedata.putInt(key,value);
            sharedata.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    //从本地调取数据
    public static String getData(Context mContext, String key ){
        String ret = "";
        try {
            SharedPreferences sharedata = mContext.getSharedPreferences("localdata",0);
            ret = sharedata.getString(key, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
    //从本地调取long数据
    public static Long getDataLong(Context mContext, String key ,Long initValue){
        Long ret = 0l;
        try {
            SharedPreferences sharedata = mContext.getSharedPreferences("localdata",0);
            // If the key holds a value of another type, getLong throws ClassCastException and
            // initValue is returned instead.
            ret = sharedata.getLong(key,initValue);
        } catch (Exception e) {
            e.printStackTrace();
            ret = initValue;
        }
        return ret;
    }
    //从本地调取int数据
    public static int getDataInt(Context context, String key,int defautValue) {
        int ret = 0;
        try {
            SharedPreferences sharedata = context.getSharedPreferences("localdata",0);
            ret = sharedata.getInt(key,defautValue);
        } catch (Exception e) {
            e.printStackTrace();
            ret = defautValue;
        }
        return ret;
    }

    //保存boolean数据到本地
    public static void saveDataBoolean(Context mContext,String key,Boolean b ){
        try {
            SharedPreferences.Editor sharedata = mContext.getSharedPreferences("localdata",0).edit();
            // A null b fails unboxing, which is caught, so nothing is saved.
            sharedata.putBoolean(key,b);
            sharedata.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //从本地调取boolean数据
    public static Boolean getDataBoolean(Context mContext, String key , Boolean initValue){
        Boolean ret = false;
        try {
            SharedPreferences sharedata = mContext.getSharedPreferences("localdata",0);
            // A null initValue fails unboxing before the read, so null is returned even when the
            // key holds a value.
            ret = sharedata.getBoolean(key,initValue);
        } catch (Exception e) {
            e.printStackTrace();
            ret = initValue;
        }
        return ret;
    }

    //清除本地数据
    public static void clearData(Context mContext,String key){
        try {
            SharedPreferences.Editor sharedata = mContext.getSharedPreferences("localdata",0).edit();
            // As with clearObject, an empty string is stored, so getData afterwards returns the
            // same empty string as for a missing key.
            sharedata.putString(key,"");
            sharedata.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
