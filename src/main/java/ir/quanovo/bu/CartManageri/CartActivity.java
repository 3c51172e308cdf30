/*
 * Shows the stored cart and the user's past purchases as two switchable sections of one screen.
 * The cart list comes from CartManager and is shown through CartAdapter. Each change is written
 * back through CartManager before updateTotalPrices, which reads its totals from storage. Both pay
 * buttons open a confirmation dialog, and postPurchase then sends the stored cart to the server.
 * The response code decides whether the cart is cleared, one item's quantity is cut to the
 * available stock, or an error is shown. Purchase history is fetched by LoadAllPurchases, and
 * Statement switches between its loading, empty, no-connection and list views.
 */
package ir.quanovo.bu.CartManageri;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import ir.quanovo.bu.AllPurchases.Purchase;
import ir.quanovo.bu.AllPurchases.PurchaseAdapter;
import ir.quanovo.bu.Api.sApi;
import ir.quanovo.bu.Api.sData;
import ir.quanovo.bu.DialogUtils;
import ir.quanovo.bu.Fonty.Fonty;
import ir.quanovo.bu.MainActivity;
import ir.quanovo.bu.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private TextView totalPriceCashText;
    private TextView totalPriceChekiText;

    private CartAdapter adapter;
    private CartManager cartManager;
    /**
     * The same list object is handed to CartAdapter, so removals here and in the adapter act on
     * one list. It holds the stored cart in reversed order.
     */
    private List<CartItem> cartItems;
    private LinearLayout cartLayout;
    private LinearLayout emptyCartLayout;
    private TextView cartSectionSelect;
    private TextView trackOrderSectionSelect;
    private FrameLayout cartFrame;
    private FrameLayout trackFrame;
    private Button payWithNaghdi;
    private Button payWithCheki;
    /**
     * Set by ShowLoading and dismissed by CloseLoading, so CloseLoading relies on ShowLoading
     * having run first.
     */
    private AlertDialog loadingDialog;
    private Gson gson;
    private RecyclerView PurchsesrecyclerView;
    private List<Purchase> purchasesList;
    private PurchaseAdapter Purchasesadapter;
    private LinearLayout trackorderLayout;
    private LinearLayout notfoundLayout;
    private LinearLayout loadingLayout;
    private LinearLayout notconnectionLayout;
    private Button retryButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        Fonty.setFonts(this);

        recyclerView = findViewById(R.id.cartRecyclerView);
        totalPriceCashText = findViewById(R.id.totalPriceCashText);
        totalPriceChekiText = findViewById(R.id.totalPriceChekiText);
        cartLayout = findViewById(R.id.cartLayout);
        emptyCartLayout = findViewById(R.id.emptyCartLayout);
        trackorderLayout = findViewById(R.id.trackoederLayout);
        cartSectionSelect = findViewById(R.id.cartSectionSelect);
        trackOrderSectionSelect = findViewById(R.id.trackOrderSectionSelect);
        cartFrame=findViewById(R.id.cartFrame);
        trackFrame=findViewById(R.id.trackFrame);
        payWithNaghdi = findViewById(R.id.payWithNaghd);
        payWithCheki = findViewById(R.id.payWithCheki);
        notfoundLayout=findViewById(R.id.emptyTrackLayout);
        loadingLayout=findViewById(R.id.loadingLayout);
        notconnectionLayout=findViewById(R.id.notconnectionLayout);
        retryButton=findViewById(R.id.RetryButton);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        cartManager = new CartManager(this);
        cartItems = cartManager.getCart();
        // Reverses the list that the adapter displays. Every later saveCart from this list stores
        // it in that reversed order.
        Collections.reverse(cartItems);
        adapter = new CartAdapter(cartItems, cartManager);
        recyclerView.setAdapter(adapter);

        PurchsesrecyclerView = findViewById(R.id.allpurchasesRecyclerView);
        PurchsesrecyclerView.setLayoutManager(new LinearLayoutManager(this));

        purchasesList = new ArrayList<>();
        Purchasesadapter = new PurchaseAdapter(purchasesList, this);
        PurchsesrecyclerView.setAdapter(Purchasesadapter);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refetches the purchase history after a failed load; LoadAllPurchases shows the
                // loading view again first.
                LoadAllPurchases();
            }
        });


        // Chooses between the cart layout and the empty-cart layout, based on whether the list has
        // any items.
        updateTotalPrices();


        // Section 0 does not fetch history, so the next line loads it at start-up to have the
        // tracking section ready.
        SectionSelect(0);
        LoadAllPurchases();

        payWithCheki.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at the first item whose isHasCheki is false and offers to remove it. Only
                // when every item passes does the cheki purchase go ahead.
                for (int i = 0; i < cartItems.size(); i++) {
                    CartItem item = cartItems.get(i);
                    if (!item.isHasCheki()) {
                        // A copy of i, so the dialog lambda can capture it as an effectively final
                        // value.
                        int index = i;
                        new AlertDialog.Builder(CartActivity.this,
                                androidx.appcompat.R.style.Base_Theme_AppCompat_Light_Dialog_Alert)
                                .setTitle("عدم امکان پرداخت با چک")
                                .setMessage("محصول \"" + item.getProductName() + "\" فقط در فاکتور نقدی قابل خرید است !")
                                .setPositiveButton("حذف محصول از سبد خرید", (dialog, which) -> {
                                    cartItems.remove(index);
                                    // Saved before updateTotalPrices, because the totals are
                                    // recomputed from storage, not from this list.
                                    cartManager.saveCart(cartItems);
                                    adapter.notifyItemRemoved(index);
                                    // Rebinds the rows after the removed one, since their
                                    // positions have shifted down by one.
                                    adapter.notifyItemRangeChanged(index, cartItems.size());
                                    updateTotalPrices();
                                    MainActivity.UpdateCartCount(CartActivity.this);
                                })
                                .setNegativeButton("لغو", (dialog, which) -> {
                                    dialog.dismiss();
                                })
                                .setCancelable(true)
                                .show();

                        // Leaves after one dialog. After removing that item, the user must tap
                        // again to check the remaining items.
                        return;
                    }
                }
                // Reached only when every item allows cheki; "1" is the purchaseway value sent for
                // this button.
                FinalConfirmCartToSend("1");

            }
        });


        payWithNaghdi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No per-item check is made here; "2" is the purchaseway value sent for this
                // button.
                FinalConfirmCartToSend("2");
            }
        });

        cartSectionSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SectionSelect(0);
            }
        });

        trackOrderSectionSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SectionSelect(1);
            }
        });
    }

    /**
     * Builds a confirm/cancel dialog from custom_dialog. Only the positive button carries
     * purchaseway on to postPurchase.
     */
    private void FinalConfirmCartToSend(String purchaseway) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.custom_dialog, null);

        Button positiveButton = dialogView.findViewById(R.id.positiveButton);
        Button negativeButton = dialogView.findViewById(R.id.negativeButton);

        AlertDialog dialogcunfirm = new AlertDialog.Builder(this, androidx.appcompat.R.style.Base_Theme_AppCompat_Light_Dialog_Alert)
                .setView(dialogView)
                .setCancelable(true)
                .create();

        positiveButton.setOnClickListener(v -> {
            // Starts the request before dismissing the dialog. The loading dialog opened by
            // postPurchase then takes its place.
            postPurchase(purchaseway);
            dialogcunfirm.dismiss();
        });

        negativeButton.setOnClickListener(v -> dialogcunfirm.dismiss());

        dialogcunfirm.show();
    }

    private void postPurchase(String purchaseway) {
        gson = new Gson();
        ShowLoading();
        try {
            // This local list hides the field of the same name. The callbacks below work on this
            // freshly read copy, not on the list shown by the adapter.
            List<CartItem> cartItems = cartManager.getCart();


            if (cartItems == null || cartItems.isEmpty()) {
                Toast.makeText(this, "سبد خرید خالی است", Toast.LENGTH_SHORT).show();
                return;
            }

            // Gson turns the CartItem list into JSON text, which is reparsed into a JSONArray so
            // it can be nested in the payload.
            String cartItemsJson = gson.toJson(cartItems);
            JSONArray cartDetailArray = new JSONArray(cartItemsJson);

            JSONObject payload = new JSONObject();
            payload.put("cartdetail", cartDetailArray);
            // Falls back to "0000" when no user id has been stored.
            payload.put("userid", sData.getString(sApi.Prefs_UserID, "0000"));
            payload.put("purchaseway", purchaseway);

            sApi.postObject(this, sApi.P_PURCHASE , payload, new sApi.ApiCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        JSONObject responseobject = jsonObject.getJSONObject("response");

                        String message = responseobject.getString("message");
                        int code = responseobject.getInt("code");

                        // Code 100 means the order was accepted. Code 408 carries a "product"
                        // object describing one item that exceeds stock. Any other code shows the
                        // server's message as an error.
                        if (code == 100) {
                            DialogUtils.showSimpleDialog(CartActivity.this, "سفارش ثبت شد", message);

                            // Clears storage and the local copy, then forces the empty-cart view
                            // and switches to the tracking section, which reloads the purchase
                            // history.
                            cartManager.clearCart();
                            cartItems.clear();
                            adapter.notifyDataSetChanged();
                            updateTotalPrices();
                            MainActivity.UpdateCartCount(CartActivity.this);
                            showEmptyCartLayout();
                            SectionSelect(1);
                        } else if (code == 408) {
                            JSONObject productObject = responseobject.getJSONObject("product");
                            String productId = productObject.getString("productId");
                            productObject.getString("productName");
                            int availableStock = productObject.getInt("availableStock");

                            new AlertDialog.Builder(CartActivity.this, androidx.appcompat.R.style.Base_Theme_AppCompat_Light_Dialog_Alert)
                                    .setTitle("عدم موجودی در انبار")
                                    .setMessage(message).setPositiveButton("تأیید", (dialog, which) -> {
                                        // Finds the first item with the reported productId in the
                                        // local copy and sets its quantity to availableStock.
                                        for (int i = 0; i < cartItems.size(); i++) {
                                            CartItem item = cartItems.get(i);
                                            if (item.getProductId().equals(productId)) {
                                                item.setQuantity(availableStock);
                                                // Both line totals are recomputed from the unit
                                                // prices. For example, a price of 100 with an
                                                // availableStock of 3 gives a totalPrice of 300.
                                                item.setTotalPrice(item.getPrice() * item.getQuantity());
                                                item.setTotalPriceCheki(item.getPriceCheki() * item.getQuantity());
                                                // Saves the whole local copy, which includes the new
                                                // quantity.
                                                cartManager.saveCart(cartItems);
                                                adapter.notifyItemRangeChanged(i, cartItems.size());
                                                break;
                                            }
                                        }
                                        updateTotalPrices();
                                        MainActivity.UpdateCartCount(CartActivity.this);
                                        CloseLoading();
                                        // Restarts the activity, so the cart is read again from
                                        // storage and shown with the corrected quantity.
                                        finish();
                                        Intent intent = new Intent(CartActivity.this,CartActivity.class);
                                        startActivity(intent);
                                    })
                                    .setNegativeButton("لغو", (dialog, which) -> {
                                        CloseLoading();
                                        dialog.dismiss();
                                    })
                                    .setCancelable(true)
                                    .show();

                        } else {
                            DialogUtils.showSimpleDialog(CartActivity.this, "خطا در ثبت سفارش", message);

                        }

                        // Runs on every parsed response, including the 408 case, whose dialog
                        // stays open after this point.
                        CloseLoading();

                    } catch (JSONException je) {
                        // Reached when the response lacks "response", "message" or "code", or when
                        // a 408 response has no usable "product".
                        DialogUtils.showSimpleDialog(CartActivity.this, "خطا", "خطا در اتصال به سرور لطفا اینترنت دستگاه را بررسی کنید !");
                        CloseLoading();
                    }
                }

                @Override
                public void onError(String error) {
                    DialogUtils.showSimpleDialog(CartActivity.this, "خطا", "خطا در اتصال به سرور لطفا اینترنت دستگاه را بررسی کنید !");
                    CloseLoading();
                }
            });


        } catch (JSONException e) {
            DialogUtils.showSimpleDialog(this, "خطا", "خطا در اتصال به سرور لطفا اینترنت دستگاه را بررسی کنید !");
            CloseLoading();
        }
    }


    /**
     * Index 0 highlights the cart tab and shows its frame. Any other value shows the tracking
     * frame and fetches the history again, so each switch to tracking reloads it.
     */
    private void SectionSelect(int index) {
      if(index==0)
      {
          cartSectionSelect.setBackgroundColor(Color.parseColor("#FFCC81"));
          trackOrderSectionSelect.setBackgroundColor(Color.parseColor("#E0E0E0"));
          cartFrame.setVisibility(View.VISIBLE);
          trackFrame.setVisibility(View.GONE);
      }
      else
      {
          cartSectionSelect.setBackgroundColor(Color.parseColor("#E0E0E0"));
          trackOrderSectionSelect.setBackgroundColor(Color.parseColor("#FFCC81"));
          cartFrame.setVisibility(View.GONE);
          trackFrame.setVisibility(View.VISIBLE);
          LoadAllPurchases();
      }
    }

    /**
     * Chooses the layout from the size of the in-memory list, but takes both totals from
     * CartManager, which reads the last saved cart.
     */
    public void updateTotalPrices() {
        if (cartItems.size() > 0) {
            emptyCartLayout.setVisibility(View.GONE);
            cartLayout.setVisibility(View.VISIBLE);

            String totalCash = String.valueOf(cartManager.getTotalPriceCash());
            String totalCheki = String.valueOf(cartManager.getTotalPriceCheki());
            // The totals are turned into strings first, because sApi.formatNumber takes a string.
            totalPriceCashText.setText("جمع فاکتور نقدی" + "\n" + (sApi.formatNumber(totalCash)) + " تومان");
            totalPriceChekiText.setText("جمع فاکتور چکی" + "\n" + (sApi.formatNumber(totalCheki)) + " تومان");
        } else {
            emptyCartLayout.setVisibility(View.VISIBLE);
            cartLayout.setVisibility(View.GONE);
        }
    }

    private void showEmptyCartLayout() {
        emptyCartLayout.setVisibility(View.VISIBLE);
        cartLayout.setVisibility(View.GONE);
    }

    private void ShowLoading() {

        loadingDialog = DialogUtils.showLoadingDialog(this, "اتصال به سرور لطفا صبر کنید ...");

    }

    private void CloseLoading() {

        // Dismisses whichever dialog ShowLoading stored most recently.
        loadingDialog.dismiss();

    }

    /**
     * Expects a JSON array whose first element holds a "data" array of purchases. Each purchase is
     * copied into purchasesList, which the adapter displays.
     */
    private void LoadAllPurchases() {
        Statement(2);
        Map<String, String> form = new HashMap<>();
        form.put("userid", sData.getString(sApi.Prefs_UserID, "0000"));

        sApi.postForm(this, sApi.P_ALLPURCHASEUSER , form, new sApi.ApiCallback<JSONArray>() {
            @Override
            public void onSuccess(JSONArray response) {
                try {
                    JSONObject root = response.getJSONObject(0);
                    JSONArray dataArray = root.getJSONArray("data");

                    // Clears the old entries so that a reload replaces the list instead of
                    // appending to it.
                    purchasesList.clear();

                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject item = dataArray.getJSONObject(i);

                        Purchase purchase = new Purchase();
                        // Missing fields become an empty string or 0 instead of causing an error.
                        purchase.setInvoiceNumber(item.optString("_InvoiceNumber", ""));
                        purchase.setPurchaseWay(item.optString("_PurchaseWay", ""));
                        purchase.setDate(item.optString("_Date", ""));
                        purchase.setTotalPrice(item.optInt("_TotalPrice", 0));
                        purchase.setState(item.optString("_State", ""));

                        purchasesList.add(purchase);
                    }

                    Purchasesadapter.notifyDataSetChanged();
                    // Shows the list first, then switches to the not-found view if no purchase was
                    // returned.
                    Statement(200);
                    if(purchasesList.isEmpty()){
                        Statement(3);
                    }

                } catch (Exception e) {

                    // Any parsing failure, including an empty response array, shows the not-found
                    // view.
                    Statement(3);

                }
            }

            @Override
            public void onError(String errorMessage) {
                // A request failure shows the no-connection view, which holds the retry button.
                Statement(1);


            }
        });
    }


    /**
     * 1 shows no-connection, 2 shows loading, 3 shows not-found and 200 shows the purchase list.
     * Each of these hides the other three views, and any other code leaves the views unchanged.
     */
    public void Statement(int code)
    {
        if(code==1) {
            notfoundLayout.setVisibility(View.GONE);
            notconnectionLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            trackorderLayout.setVisibility(View.GONE);
        }
        else if(code==2) {
            notfoundLayout.setVisibility(View.GONE);
            notconnectionLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            trackorderLayout.setVisibility(View.GONE);
        }
        else if(code==3) {
            notfoundLayout.setVisibility(View.VISIBLE);
            notconnectionLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            trackorderLayout.setVisibility(View.GONE);
        }
        else if(code==200) {
            notfoundLayout.setVisibility(View.GONE);
            notconnectionLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            trackorderLayout.setVisibility(View.VISIBLE);
        }
    }

}
