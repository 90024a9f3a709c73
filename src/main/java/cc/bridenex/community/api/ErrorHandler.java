/*
 * Turns failures from RoboSpice requests into short toast messages and a boolean result, and maps
 * the app's own numeric error codes to display text. handle inspects the exception and its cause
 * chain in a fixed order and returns true or false depending on the branch taken. getMessage is a
 * plain lookup over the constants below.
 */
package cc.bridenex.community.api;

import android.content.Context;
import android.widget.Toast;

import com.octo.android.robospice.exception.RequestCancelledException;
import com.octo.android.robospice.persistence.exception.SpiceException;

import data.json.parse.DataParseException;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import app.base.BaseApplication;

import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;

import retrofit.RetrofitError;

public class ErrorHandler {


    public interface IErrorCallBack {
        boolean handle();
    }

    /**
     * App-side error codes looked up by getMessage; USER_ACCESS_TOKEN has no case there and yields
     * an empty string.
     */
    public static final int NULL_STATUS = 222;
    public static final int NULL_RESPONSE = 111;
    public static final int NULL_USER = 333;
    public static final int NULL_DEVICE = 444;
    public static final int USER_DISABLE = 666;
    public static final int USER_ACCESS_TOKEN = 555;


    public static <T> boolean handle(SpiceException spiceException, IErrorCallBack callback) {

        // A cancelled request shows nothing and returns false.
        if (spiceException instanceof RequestCancelledException) {
            return false;
        }

        Throwable cause = spiceException.getCause();
        if (cause == null) {

            if (cause instanceof InterruptedIOException) {
                return false;
            }


            // With no cause, the toast text depends only on whether the exception message starts
            // with Unexpected; either way true is returned.
            if (spiceException.getMessage() != null && spiceException.getMessage().startsWith("Unexpected")) {
                Toast.makeText(BaseApplication.appContext, "عذرا حدث خطأ  غير متوقع", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(BaseApplication.appContext, "تأكد من اتصالك بالشبكة", Toast.LENGTH_LONG).show();
            }

            return true;
        }
        if (cause instanceof RetrofitError) {
            // Retrofit wraps the real failure one level deeper, so the branches test the cause of
            // the cause. Parse errors return false, unknown host and timeout return true, and any
            // other inner cause falls through to false with no toast.
            Throwable retrofitCause = cause.getCause();

            if (retrofitCause instanceof DataParseException) {
                Toast.makeText(BaseApplication.appContext, "خطأ في البيانات الراجعة من السيرفر", Toast.LENGTH_LONG).show();
                return false;
            } else if (retrofitCause instanceof UnknownHostException) {
                Toast.makeText(BaseApplication.appContext, "خطأ في عنوان السيرفر", Toast.LENGTH_LONG).show();
                return true;
            } else if (retrofitCause instanceof SocketTimeoutException) {
                Toast.makeText(BaseApplication.appContext, "الأتصال في السيرفر أخذ أكثر من الوقت المطلوب ,تحقق من جودة الاتصال لديك", Toast.LENGTH_LONG).show();
                return true;
            }

        } else {
            // Any non-Retrofit cause gets a generic network toast and false.
            Toast.makeText(BaseApplication.appContext, "خطأ في الشبكة", Toast.LENGTH_LONG).show();
            return false;

        }

        return false;
    }

    private static void handleRaw(String raw) {
        // A parse failure is logged and leaves res null, so the generic toast is shown; otherwise
        // the server's message field is shown as sent.
        HashMap<String, String> res = null;
        try {
            res = JSON.parseObject(raw, new TypeReference<HashMap<String, String>>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (res != null && res.containsKey("message")) {
            Toast.makeText(BaseApplication.appContext, res.get("message"), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(BaseApplication.appContext, "خطأ", Toast.LENGTH_LONG).show();
        }
    }


    private static boolean handleServerCode(Integer code, Context context) {
        // Only codes 32 and 16 give true; the Integer is unboxed for ==, so a null code throws
        // NullPointerException.
        if (code == 32 || code == 16) {
            return true;
        }
        return false;
    }

    public static String getMessage(int errorCode) {
        switch (errorCode) {
            case NULL_RESPONSE:
                return "خطأ في السيرفر ,لم يتم ارجاع البيانات";
            case NULL_STATUS:
                return "خطأ في السيرفر ,الحالة غير مرجعة";
            case NULL_USER:
                return "خطأ في السيرفر, لم يتم العثور على المستخدم";
            case NULL_DEVICE:
                return "خطأ في السيرفر, لم يتم العثور على بيانات المستخدم";
            case USER_DISABLE:
                return "هذا المستخدم معطل";
            default:
                return "";
        }
    }
}
