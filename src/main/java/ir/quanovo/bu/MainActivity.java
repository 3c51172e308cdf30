/*
 * MainActivity is the shop's main screen. It holds a drawer with the user's details and contact
 * links, a bottom bar that switches tabs through FragmentNavigator, and a cart badge. onCreate
 * wires the views, locks the drawer behind the loading layout and schedules InitializeApp.
 * InitializeApp requests the app config and fills the drawer header from the reply. It then
 * compares the server's version code with the installed one, and either forces an update dialog,
 * sends a logged-out user to LoginAndRegister, or shows the menu help. CheckConfig switches
 * between the loading and no-connection layouts. Static cart fields let UpdateCartCount refresh
 * the badge without an instance.
 */
package ir.quanovo.bu;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import ir.quanovo.bu.Api.sApi;
import ir.quanovo.bu.Api.sData;
import ir.quanovo.bu.CartManageri.CartActivity;
import ir.quanovo.bu.CartManageri.CartItem;
import ir.quanovo.bu.CartManageri.CartManager;
import ir.quanovo.bu.Fonty.Fonty;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

public class MainActivity extends AppCompatActivity {
    private DrawerLayout drawerLayout;
    /**
     * Delay in milliseconds before the first InitializeApp; the retry button calls InitializeApp
     * at once, without this delay.
     */
    private static final int INIT_DELAY = 3000;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; because it starts at
     * 0, the first press always shows the toast.
     */
    private long lastBackPress;
    private Button retryButton, menuButton;
    private LinearLayout notconnectionLayout, loadingLayout;
    private TextView userNameFamily, userShopname, userShoptype, userPhone;
    private RelativeLayout clickLogin, clickLocation, clickWhatsapp, clickPhone, clickInsta, clickFeedback, clickExit, SorathesabImage;
    private ImageView CartImage;
    /**
     * Filled from PackageInfo only when the config reply arrives; if the lookup fails it stays 0,
     * so any positive server version code opens the update dialog.
     */
    private int versionCode;
    /**
     * Built with the no-argument Handler constructor during field setup, so posted work runs on
     * the thread that created the activity; onDestroy clears it.
     */
    private final Handler initHandler = new Handler();
    /**
     * Static so the static UpdateCartCount can reach it; it points at the badge of the most
     * recently created MainActivity and must be set by onCreate before UpdateCartCount runs.
     */
    private static TextView cartCount;
    private NavigationView navigationView;
    View headerView;
    private BottomNavigationView bottomNavigationView;
    private FragmentNavigator fragmentNavigator;
    /**
     * Both cart fields are replaced on every UpdateCartCount call and are only used there.
     */
    private static CartManager cartManager;
    private static List<CartItem> cartItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_main);

        Fonty.setFonts(this);

        // sData must be initialised before handleIntent, the login check and the help overlays
        // read preferences from it.
        sData.init(this);

        drawerLayout = findViewById(R.id.drawer_layout);
        menuButton = findViewById(R.id.menubutton);
        menuButton.setOnClickListener(v -> drawerLayout.openDrawer(GravityCompat.START));

        fragmentNavigator = new FragmentNavigator(getSupportFragmentManager(), R.id.nav_host_fragment, this);

        bottomNavigationView = findViewById(R.id.bottom_navigation);
        navigationView = findViewById(R.id.nav_view);
        headerView = navigationView.getHeaderView(0);

        notconnectionLayout = findViewById(R.id.notconnectionLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
        retryButton = findViewById(R.id.RetryButton);
        userNameFamily = headerView.findViewById(R.id.userNameFamily);
        userShopname = headerView.findViewById(R.id.userShopname);
        userShoptype = headerView.findViewById(R.id.userShoptype);
        userPhone = headerView.findViewById(R.id.userPhone);
        clickLogin = headerView.findViewById(R.id.clickLogin);
        clickLocation = headerView.findViewById(R.id.clickLocation);
        clickWhatsapp = headerView.findViewById(R.id.clickWhatsapp);
        clickPhone = headerView.findViewById(R.id.clickPhone);
        clickInsta = headerView.findViewById(R.id.clickInsta);
        clickFeedback = headerView.findViewById(R.id.clickFeedback);
        clickExit = headerView.findViewById(R.id.clickExit);

        CartImage = findViewById(R.id.cart_image);
        cartCount = findViewById(R.id.cart_count);
        SorathesabImage = findViewById(R.id.sorathesabRelative);
        // Runs only after cartCount is assigned on the line above, because UpdateCartCount writes
        // into that static view.
        UpdateCartCount(this);

        // handleIntent may show the cart help overlay anchored on CartImage, so that view must
        // already be found.
        handleIntent(getIntent());
        loadingLayout.setVisibility(View.VISIBLE);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED); // قفل منوی کراول
        // Config is requested only after INIT_DELAY (3000 ms). Until then the loading layout shows
        // and the drawer cannot be opened. onDestroy drops it if the screen goes first.
        initHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InitializeApp();
            }
        }, INIT_DELAY);
        // Sets header visibility from the stored login flag; the header texts themselves are
        // filled later, when the config reply arrives.
        if (sData.getBoolean(sApi.Prefs_IsLogined, false)) {
            userShopname.setVisibility(View.VISIBLE);
            userShoptype.setVisibility(View.VISIBLE);
            userPhone.setVisibility(View.VISIBLE);
            clickLogin.setVisibility(View.GONE);
        } else {
            userShopname.setVisibility(View.GONE);
            userShoptype.setVisibility(View.GONE);
            userPhone.setVisibility(View.GONE);
            clickLogin.setVisibility(View.VISIBLE);
        }






        CartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, CartActivity.class);
                startActivity(intent);
            }
        });

        SorathesabImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, CustomWebView.class);
                // Uses the same stored user id and the same fallback as the config request in
                // InitializeApp.
                intent.putExtra("WEBVIEW_URL", "https://app.example/api/invoice/show/invoice-transactions.php?id=" + sData.getString(sApi.Prefs_UserID, "0000"));
                startActivity(intent);
            }
        });


        // Calls InitializeApp, whose CheckConfig(1) hides the no-connection layout and shows
        // loading again while the request runs.
        retryButton.setOnClickListener(v -> InitializeApp());

        clickLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, LoginAndRegister.class);
                startActivity(intent);
            }
        });

        // Like the WhatsApp, Instagram and feedback handlers, this opens an ACTION_VIEW link and
        // shows a toast only when no app can handle it; the phone handler below catches any
        // Exception instead.
        clickLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String locationUrl = "https://balad.ir/p/examplePlace";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(locationUrl));
                    startActivity(intent);
                } catch (android.content.ActivityNotFoundException e) {
                    Toast.makeText(MainActivity.this, "نمی‌توان لینک را باز کرد. لطفاً یک مرورگر نصب کنید.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        clickWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String whatsppurl = "https://wa.me/+989000000000";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(whatsppurl));
                    startActivity(intent);
                } catch (android.content.ActivityNotFoundException e) {
                    Toast.makeText(MainActivity.this, "نمی‌توان لینک را باز کرد. لطفاً یک مرورگر نصب کنید.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        clickPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:09000000000"));
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(MainActivity.this, "خطا در باز کردن شماره‌گیر", Toast.LENGTH_LONG).show();
                }
            }
        });

        clickInsta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String instaurl = "https://instagram.com/example_shop";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(instaurl));
                    startActivity(intent);
                } catch (android.content.ActivityNotFoundException e) {
                    Toast.makeText(MainActivity.this, "نمی‌توان لینک را باز کرد. لطفاً یک مرورگر نصب کنید.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        clickFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String feedbackurl = "https://cafebazaar.ir/app/ir.quanovo.bu";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(feedbackurl));
                    startActivity(intent);
                } catch (android.content.ActivityNotFoundException e) {
                    Toast.makeText(MainActivity.this, "نمی‌توان لینک را باز کرد. لطفاً یک مرورگر نصب کنید.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Finishes only this activity.
        clickExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Returns true for every item, so the tapped item is always shown as selected; ids other
        // than the three tabs change no fragment.
        bottomNavigationView.setOnItemSelectedListener(item -> {
            int my_itemid = item.getItemId();

            if (my_itemid == R.id.nav_home) {
                fragmentNavigator.showHomeFragment();
            } else if (my_itemid == R.id.nav_search) {
                fragmentNavigator.showSearchFragment();
            } else if (my_itemid == R.id.nav_messages) {
                fragmentNavigator.showMessagesFragment();
            }

            return true;
        });

        // On recreation, FragmentNavigator reports the tab that was showing, and
        // selectBottomNavItem changes the bar only if it differs from the current selection.
        if (savedInstanceState != null) {
            // Restore the selected tab if recreating
            String currentTabTag = fragmentNavigator.getCurrentMainTabTag();
            selectBottomNavItem(currentTabTag);
        } else {
            // Set default selection
            bottomNavigationView.setSelectedItemId(R.id.nav_home);
        }

        // Back presses are handled in this order: close an open drawer, then let FragmentNavigator
        // consume the press (true means handled), and only then use the double-press exit.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                if (!fragmentNavigator.onBackPressed()) {
                    // Example: a press at 10000 ms shows the toast; a press at 11500 ms gives 1500
                    // < 2000 and finishes; a press at 12500 ms instead shows the toast again and
                    // resets the time.
                    if (System.currentTimeMillis() - lastBackPress < 2000) {
                        finish();
                    } else {
                        Toast.makeText(MainActivity.this, "برای خروج مجددا کلیک کنید", Toast.LENGTH_SHORT).show();
                        lastBackPress = System.currentTimeMillis();
                    }
                }
            }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops the pending delayed InitializeApp, so it cannot start a request or touch views
        // after the activity is destroyed.
        initHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent, and handleIntent lets a
        // cart help request reach an activity that already exists.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent.getBooleanExtra("SHOW_CART_HELP", false)) {
            ShowCartHelp();
        }
    }

    public FragmentNavigator getFragmentNavigator() {
        return fragmentNavigator;
    }

    /**
     * Maps a fragment tag to its bottom bar item; an unmatched tag leaves itemId at -1 and changes
     * nothing. Skipping an already selected item avoids firing the listener and showing the same
     * fragment again. tabTag must not be null.
     */
    public void selectBottomNavItem(String tabTag) {
        int itemId = -1;
        if (tabTag.equals(FragmentNavigator.TAG_HOME_FRAGMENT)) {
            itemId = R.id.nav_home;
        } else if (tabTag.equals(FragmentNavigator.TAG_SEARCH_FRAGMENT)) {
            itemId = R.id.nav_search;
        } else if (tabTag.equals(FragmentNavigator.TAG_MESSAGES_FRAGMENT)) {
            itemId = R.id.nav_messages;
        }

        if (itemId != -1 && bottomNavigationView.getSelectedItemId() != itemId) {
            bottomNavigationView.setSelectedItemId(itemId);
        }
    }

    /**
     * Shows the loading layout, then posts an empty JSON array to sApi.AppConfig with the stored
     * user id as the userid query parameter.
     */
    private void InitializeApp() {
        CheckConfig(1);
        JSONArray params = new JSONArray();
        String requestUrl = sApi.AppConfig+ "?userid=" + sData.getString(sApi.Prefs_UserID, "0000");
        sApi.postArray(this, requestUrl , params, new sApi.ApiCallback<JSONArray>() {
            @Override
            public void onSuccess(JSONArray response) {
                try {
                    // Expects a reply shaped like [ { "data": [ { ... } ] } ] and reads the first
                    // object of the first element's data array; any missing index or key throws
                    // JSONException and ends in the no-connection layout.
                    JSONObject jsonObject = response.getJSONObject(0).getJSONArray("data").getJSONObject(0);
                    userNameFamily.setText(jsonObject.getString("_UserNameAndFamily"));
                    userShopname.setText("نام فروشگاه : " + jsonObject.getString("_UserShopName"));
                    userShoptype.setText("نوع فروشگاه : " + jsonObject.getString("_UserShopType"));
                    userPhone.setText("شماره تماس : " + jsonObject.getString("_UserPhone"));

                    try {
                        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        versionCode = pInfo.versionCode;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // The server sends the version code as a string. Example: server "12" with
                    // installed 11 opens the update dialog; server "11" continues as normal.
                    if (Integer.parseInt(jsonObject.getString("_VersionCode")) > versionCode) {
                        UpdateApp(jsonObject.getString("_AppLink"));
                        // Puts the no-connection layout behind the update dialog, so closing the
                        // dialog after opening the link leaves the retry button on screen.
                        CheckConfig(-1);
                    } else {
                        CheckConfig(100);
                        // A logged-in user sees the one-time menu help; otherwise the user gets a
                        // toast, LoginAndRegister is started and this activity finishes.
                        if (sData.getBoolean(sApi.Prefs_IsLogined, false)) {
                            ShowMenuHelp();
                        } else {
                            loadingLayout.setVisibility(View.VISIBLE);
                            notconnectionLayout.setVisibility(View.GONE);
                            Toast.makeText(MainActivity.this, "برای استفاده از برنامه نیاز به حساب کاربری دارید !", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(MainActivity.this, LoginAndRegister.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                    // باز کردن قفل منوی کراول پس از موفقیت
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                } catch (JSONException e) {
                    e.printStackTrace();
                    CheckConfig(-1);
                }
            }

            @Override
            public void onError(String error) {
                CheckConfig(-1);
            }
        });
    }

    /**
     * Status codes: 1 shows loading, 100 hides both layouts, -1 shows the no-connection layout;
     * any other code leaves both layouts as they are.
     */
    private void CheckConfig(int code) {
        if (code == 100) {
            loadingLayout.setVisibility(View.GONE);
            notconnectionLayout.setVisibility(View.GONE);
        } else if (code == 1) {
            loadingLayout.setVisibility(View.VISIBLE);
            notconnectionLayout.setVisibility(View.GONE);
        } else if (code == -1) {
            loadingLayout.setVisibility(View.GONE);
            notconnectionLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The dialog cannot be cancelled, so it closes only through one of its two buttons. The
     * positive button opens Link, and a toast covers the case where no app can open it.
     */
    private void UpdateApp(String Link) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("بروزرسانی");
        builder.setMessage("برای ادامه استفاده از برنامه، لطفاً نسخه جدید را نصب کنید.");
        builder.setPositiveButton("بروزرسانی", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Link));
                    startActivity(intent);
                } catch (android.content.ActivityNotFoundException e) {
                    Toast.makeText(MainActivity.this, "نمی‌توان لینک را باز کرد. لطفاً یک مرورگر نصب کنید.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton("بستن برنامه", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Each call builds a new CartManager from the given context and reads the whole cart; the
     * badge shows the item count through sApi.formatNumber. Example: three cart items give
     * formatNumber("3").
     */
    public static void UpdateCartCount(Context context) {
        cartManager = new CartManager(context);
        cartItems = cartManager.getCart();
        cartCount.setText(sApi.formatNumber(String.valueOf(cartItems.size())));
    }

    /**
     * The "cart_help" flag is saved right after the overlay is shown, so the overlay appears at
     * most once while that preference persists.
     */
    public void ShowCartHelp() {
        if (!sData.getBoolean("cart_help", false)) {
            new MaterialShowcaseView.Builder(this)
                    .setTarget(CartImage)
                    .setDismissText("متوجه شدم !")
                    .setContentText("از طریق سبد خرید میتوانید سفارشات خود را ثبت و پیگیری کنید.")
                    .show();
            sData.saveBoolean("cart_help", true);
        }
    }

    /**
     * Same once-only pattern as ShowCartHelp, using the "menu_help" flag and anchored on the menu
     * button.
     */
    public void ShowMenuHelp() {
        if (!sData.getBoolean("menu_help", false)) {
            new MaterialShowcaseView.Builder(this)
                    .setTarget(menuButton)
                    .setDismissText("متوجه شدم !")
                    .setContentText("با باز کردن این منو میتوانید به دیگر امکانات برنامه دسترسی داشته باشید.")
                    .show();
            sData.saveBoolean("menu_help", true);
        }
    }
}
