/*
 * Keeps the server endpoint addresses and preference key names, and sends every request through
 * one Volley queue that is built on first use. postArray and postObject send JSON bodies and get
 * JSON replies. postForm sends form fields as a string request and parses the reply into a
 * JSONArray itself. Each request ends in exactly one of the caller's ApiCallback methods:
 * onSuccess with the parsed reply, or onError with text. The two number helpers turn price strings
 * from the server into the text shown on cards, cart rows and tracking rows.
 */
package ir.quanovo.bu.Api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shop server's addresses, the preference keys, and the three POST shapes every screen uses.
 * Volley delivers each reply on the main thread.
 */
public class sApi {
    /**
     * Every endpoint is BASE plus a script name, so changing BASE moves all of them together.
     */
    private static final String BASE = "http://pakhsh.example/api/v1/POST/";
    public static final String AppConfig = BASE + "post_appconfig.php";
    public static final String P_HOME = BASE + "post_home.php";
    public static final String P_HOMESLIDER = BASE + "post_homeslider.php";
    public static final String P_SEARCH = BASE + "post_search.php";
    public static final String P_NOTIFS = BASE + "post_notifs.php";
    public static final String P_LOGIN = BASE + "post_login.php";
    public static final String P_SIGNUP = BASE + "post_signup.php";
    public static final String P_PURCHASE = BASE + "post_purchase.php";
    public static final String P_ALLPURCHASEUSER = BASE + "post_allpurchaseuser.php";

    /**
     * These key names are used with sData. Renaming one leaves values saved under the old name
     * unread.
     */
    public static final String Prefs_UserID = "UserID";
    public static final String Prefs_IsLogined = "IsLogined";

    /**
     * onError receives either String.valueOf of the Volley error or a JSONException message, so
     * the text is meant for logging or display, not for branching on.
     */
    public interface ApiCallback<T> {
        void onSuccess(T response);

        void onError(String error);
    }

    /**
     * Shared by all calls. It is built from the application context, so it outlives the screen
     * that first used it.
     */
    private static RequestQueue queue;

    private static RequestQueue queue(Context context) {
        if (queue == null) queue = Volley.newRequestQueue(context.getApplicationContext());
        return queue;
    }

    /** Sends a JSON array body and expects a JSON array reply. */
    public static void postArray(Context context, String url, JSONArray body, ApiCallback<JSONArray> callback) {
        // The response listener hands the parsed array straight to onSuccess. Any network or HTTP
        // failure is turned into a string for onError.
        queue(context).add(new JsonArrayRequest(Request.Method.POST, url, body, callback::onSuccess,
                error -> callback.onError(String.valueOf(error))));
    }

    /** Sends a JSON object body and expects a JSON object reply. */
    public static void postObject(Context context, String url, JSONObject body, ApiCallback<JSONObject> callback) {
        queue(context).add(new JsonObjectRequest(Request.Method.POST, url, body, callback::onSuccess,
                error -> callback.onError(String.valueOf(error))));
    }

    /** Sends form fields and expects a JSON array reply; a reply that is no array is an error. */
    public static void postForm(Context context, String url, Map<String, String> form, ApiCallback<JSONArray> callback) {
        // A StringRequest is used so that this method parses the reply itself and can report an
        // unparsable body through the same callback.
        queue(context).add(new StringRequest(Request.Method.POST, url, reply -> {
            JSONArray array;
            try {
                array = new JSONArray(reply);
            } catch (JSONException e) {
                callback.onError(e.getMessage());
                return;
            }
            // onSuccess is called outside the try block, so a JSONException thrown inside the
            // caller's own handler is not reported as a parse failure.
            callback.onSuccess(array);
        }, error -> callback.onError(String.valueOf(error))) {
            // Volley encodes the map returned here as the form-encoded POST body.
            @Override
            protected Map<String, String> getParams() {
                return form;
            }
        });
    }

    /** Groups the digits of a whole number by thousands, e.g. "1234567" gives "1,234,567". */
    public static String formatNumber(String number) {
        // Locale.US symbols keep the separator a comma whatever the device locale is.
        // Long.parseLong throws NumberFormatException on an empty string, a decimal point or any
        // other non-digit text.
        return new DecimalFormat("#,###", DecimalFormatSymbols.getInstance(Locale.US)).format(Long.parseLong(number));
    }

    /**
     * How far priceCheki lies below price, in whole percent of price: 12000 and 11000 give "8%".
     */
    public static String calculateDiscountPercentage(String price, String priceCheki) {
        // The rounding is half up. For example, 1000 and 995 give 0.5, which rounds to "1%". If
        // priceCheki is above price, the result is negative. A price of 0 divides in double
        // arithmetic, so it raises no exception.
        double full = Double.parseDouble(price);
        return Math.round((full - Double.parseDouble(priceCheki)) * 100 / full) + "%";
    }
}
