/*
 * Shows one product's details, fetched by the id passed in the launching intent, and lets the user
 * add a chosen quantity of it to the cart. onCreate binds the views, calls fetchProductData when
 * the intent carries a productID, and wires the quantity, retry, close and add-to-cart controls.
 * fetchProductData posts the id through sApi, appends each returned record to productInfoList and
 * renders the first one, while Statement switches the loading and no-connection layouts around
 * that request. The add-to-cart handler reads the first list entry, so it adds nothing until a
 * fetch has filled the list; it then merges into a matching cart line or appends a new one and
 * returns to MainActivity.
 */
package ir.quanovo.bu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import ir.quanovo.bu.Api.sApi;
import ir.quanovo.bu.CartManageri.CartItem;
import ir.quanovo.bu.CartManageri.CartManager;
import ir.quanovo.bu.Fonty.Fonty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductInfo extends AppCompatActivity
{
    private TextView productName, productDescription, productPrice, productGaranty, productPriceOff, productInbox, TakhfifNaghdi;
    private ImageView productImage;

    private LinearLayout loadingLayout, notconnectionLayout, ChekiParent;
    private Button retryButton, closeButton, plusProduct, minusProduct, addToCartButton;
    private EditText editTextNumber;

    /**
     * Filled by fetchProductData with every record in the response, but only index 0 is ever read,
     * by the render step and by the add-to-cart handler.
     */
    private List<ProductInfo_Model> productInfoList;
    /**
     * Used as a load-modify-store pair: the add-to-cart handler calls getCart, changes the
     * returned list, then passes the same list to saveCart.
     */
    private CartManager cartManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_info);

        Fonty.setFonts(this);

        productName = findViewById(R.id.productName);
        productImage = findViewById(R.id.productImage);
        ChekiParent = findViewById(R.id.ChekiParent);
        TakhfifNaghdi = findViewById(R.id.TakhfifNaghdi);
        productPrice = findViewById(R.id.productPrice);
        productPriceOff = findViewById(R.id.productOffPrice);
        productGaranty = findViewById(R.id.productGaranty);
        productDescription = findViewById(R.id.productDescription);
        productInbox = findViewById(R.id.productInbox);
        loadingLayout = findViewById(R.id.loadingLayout);
        notconnectionLayout = findViewById(R.id.notconnectionLayout);
        retryButton = findViewById(R.id.RetryButton);
        closeButton = findViewById(R.id.closeButton);
        editTextNumber = findViewById(R.id.editTextNumber);
        plusProduct = findViewById(R.id.plusProduct);
        minusProduct = findViewById(R.id.minusProduct);
        addToCartButton = findViewById(R.id.addToCart);

        // Created before any fetch, so the isEmpty check in the add-to-cart handler has a list to
        // test even when no request succeeds.
        productInfoList = new ArrayList<>();
        cartManager = new CartManager(this);

        // The id travels as an int extra and is sent as its decimal string under the form key
        // productid. Without the extra no request is made and Statement is never called, so the
        // layouts keep their initial visibility.
        if (getIntent().hasExtra ("productID"))
        {
            String productID = String.valueOf(getIntent().getIntExtra("productID", 0));

            Map<String, String> params = new HashMap<>();
            params.put("productid", productID);

            fetchProductData(params);
        }

        // Retry rebuilds the same request from the intent. fetchProductData switches to the
        // loading layout first, so the no-connection layout is hidden while the new request runs.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getIntent().hasExtra ("productID"))
                {
                    String productID = String.valueOf(getIntent().getIntExtra("productID", 0));

                    Map<String, String> params = new HashMap<>();
                    params.put("productid", productID);

                    fetchProductData(params);
                }
            }
        });

        addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation pass: empty text, a multi-digit value with a leading zero, the value
                // 0, or text Integer.parseInt rejects (such as a value above 2147483647) each show
                // a toast and end the click before anything touches the cart.
                String input = editTextNumber.getText().toString();

                if (!input.isEmpty()) {
                    try {
                        // Rejects text such as 05 or 00 while still letting a lone 0 fall through
                        // to the zero check below, which has its own message.
                        if (input.startsWith("0") && input.length() > 1) {
                            Toast.makeText(getApplicationContext(), "عدد نباید با صفر شروع شود", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        int number = Integer.parseInt(input);
                        if (number == 0) {
                            Toast.makeText(getApplicationContext(), "عدد نباید صفر باشد", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    catch (NumberFormatException e)
                    {
                        Toast.makeText(getApplicationContext(), "لطفاً یک عدد معتبر وارد کنید", Toast.LENGTH_SHORT).show();
                        return;
                    }

                }
                else
                {
                    Toast.makeText(getApplicationContext(), "لطفاً یک عدد وارد کنید", Toast.LENGTH_SHORT).show();
                    return;
                }

                try
                {
                    // The text is parsed a second time here, and the zero check repeats the one
                    // above; a parse failure at this point or in the price parsing shows the same
                    // invalid-number toast.
                    int quantity = Integer.parseInt(editTextNumber.getText().toString());

                    if (quantity == 0)
                    {
                        Toast.makeText(getApplicationContext(), "عدد نباید صفر باشد", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Does nothing until a product has loaded. The prices arrive as strings and
                    // must parse as ints, otherwise the catch below shows the invalid-number toast.
                    if (productInfoList.isEmpty()) return;
                    ProductInfo_Model product = productInfoList.get(0);
                    // The flag counts as set only when the string is exactly 1; any other text, or
                    // null, gives false.
                    boolean hastakhfif = "1".equals(product.isHascheki());
                    int pricecheki = Integer.parseInt(product.getProductPricecheki());
                    int price = Integer.parseInt(product.getProductPrice());

                    // The two totals are computed once here. Worked example: quantity 3,
                    // pricecheki 900 and price 1000 give 2700 and 3000, and both unit prices are
                    // stored as well so a later merge can recompute the totals.
                    CartItem newItem = new CartItem(product.getProductId(), product.getProductName(), quantity, pricecheki, pricecheki * quantity, price * quantity, hastakhfif, price);

                    // The cart is read again on every click, so a line saved elsewhere since this
                    // screen opened is seen by the duplicate check below.
                    List<CartItem> cart = cartManager.getCart();

                    //EXIST
                    for (CartItem item : cart) {
                        // Matches by product id only. The existing item's quantity and both totals
                        // are recomputed and saved, the dialog is shown, and the method returns
                        // before the add, count update and navigation below.
                        if (item.getProductId().equals(newItem.getProductId())) {
                            item.setQuantity(item.getQuantity() + quantity);
                            // Totals are rebuilt from the existing line's stored unit prices and
                            // the combined quantity rather than by adding this click's totals;
                            // e.g. 2 in the cart plus 3 gives 5, and 5 × 1000 gives 5000.
                            item.setTotalPrice(item.getPrice() * item.getQuantity());
                            item.setTotalPriceCheki(item.getPriceCheki() * item.getQuantity());
                            cartManager.saveCart(cart);
                            DialogUtils.showSimpleDialog(ProductInfo.this, "در سبد", "این محصول در سبد خرید شما موجود است !");
                            return;
                        }
                    }

                    //ADD
                    cart.add(newItem);
                    cartManager.saveCart(cart);

                    Toast.makeText(getApplicationContext(), "محصول به سبد خرید اضافه شد", Toast.LENGTH_SHORT).show();
                    // Called only after saveCart has stored the new line.
                    MainActivity.UpdateCartCount(ProductInfo.this);

                    Intent intent = new Intent(ProductInfo.this, MainActivity.class);
                    intent.putExtra("SHOW_CART_HELP", true);
                    // CLEAR_TOP with SINGLE_TOP brings back an existing MainActivity in the task,
                    // removing the activities above it, instead of stacking a new one; a reused
                    // instance then gets SHOW_CART_HELP through onNewIntent rather than onCreate.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    // finish removes this screen whether or not CLEAR_TOP already took it off the
                    // stack.
                    finish();
                }
                catch (NumberFormatException e)
                {
                    Toast.makeText(getApplicationContext(), "لطفاً یک عدد معتبر وارد کنید", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Tapping the field selects its whole text, so typing replaces the current quantity
        // instead of appending to it.
        editTextNumber.setOnClickListener(v -> editTextNumber.selectAll());
        editTextNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's Done action is handled. It is consumed with true even when
                // validation fails, so the default Done handling does not run; any other action
                // returns false and keeps the default behaviour.
                if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_DONE) {
                    String input = editTextNumber.getText().toString();

                    if (!input.isEmpty()) {
                        try {
                            if (input.startsWith("0") && input.length() > 1) {
                                Toast.makeText(getApplicationContext(), "عدد نباید با صفر شروع شود", Toast.LENGTH_SHORT).show();
                                return true;
                            }

                            int number = Integer.parseInt(input);
                            if (number == 0) {
                                Toast.makeText(getApplicationContext(), "عدد نباید صفر باشد", Toast.LENGTH_SHORT).show();
                                return true;
                            }

                            // Valid input only hides the keyboard and drops focus; the cart
                            // changes solely through the add button.
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                            editTextNumber.clearFocus();
                        } catch (NumberFormatException e) {
                            Toast.makeText(getApplicationContext(), "لطفاً یک عدد معتبر وارد کنید", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), "لطفاً یک عدد وارد کنید", Toast.LENGTH_SHORT).show();
                    }

                    return true;
                }

                return false;
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Keeps the quantity counting up with a ceiling of 999: empty, unparsable or 0 becomes 1,
        // any value below 999 goes up by one (998 becomes 999), and 999 or more shows the maximum
        // toast and is left as it is.
        plusProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = editTextNumber.getText().toString();

                if (!input.isEmpty()) {
                    try
                    {
                        int number = Integer.parseInt(input);

                        if (number == 0)
                        {
                            editTextNumber.setText(String.valueOf(1));
                        }
                        else if (number < 999)
                        {
                            editTextNumber.setText(String.valueOf(number + 1));
                            editTextNumber.clearFocus();
                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(), "حداکثر مقدار ۹۹۹ است", Toast.LENGTH_SHORT).show();

                        }
                    }
                    catch (NumberFormatException e)
                    {
                        editTextNumber.setText(String.valueOf(1));
                    }
                }
                else
                {
                    editTextNumber.setText(String.valueOf(1));
                }
            }
        });

        // Mirror of the plus button with a floor of 1: empty, unparsable or 0 becomes 1, any value
        // above 1 drops by one (2 becomes 1), and any other value shows the minimum toast and is
        // left unchanged.
        minusProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = editTextNumber.getText().toString();

                if (!input.isEmpty()) {
                    try
                    {
                        int number = Integer.parseInt(input);

                        if (number == 0)
                        {
                            editTextNumber.setText(String.valueOf(1));
                        }
                        else if (number > 1)
                        {
                            editTextNumber.setText(String.valueOf(number - 1));
                            editTextNumber.clearFocus();
                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(), "حداقل مقدار ۱ است", Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (NumberFormatException e)
                    {
                        editTextNumber.setText(String.valueOf(1));
                    }
                }
                else
                {
                    editTextNumber.setText(String.valueOf(1));
                }
            }
        });
    }

    private void fetchProductData (Map<String, String> params)
    {
        // Shows the loading layout and hides the no-connection layout before the request starts,
        // which is what makes a retry clear the error screen.
        Statement(2, "NULLER");

        sApi.postForm(this, "http://pakhsh.example/api/v1/POST/post_productinfo.php", params, new sApi.ApiCallback<JSONArray>() {
            @Override
            public void onSuccess(JSONArray response) {
                try
                {
                    // The response is expected to be an array of objects, each holding a data
                    // array of product records; every record becomes one ProductInfo_Model.
                    for (int i = 0; i < response.length(); i++)
                    {
                        JSONObject jsonObject = response.getJSONObject(i);
                        // getJSONArray and getString throw JSONException when a key is missing,
                        // which ends the parse in the catch below; records added before the throw
                        // stay in productInfoList.
                        JSONArray dataArray = jsonObject.getJSONArray("data");

                        for (int j = 0; j < dataArray.length(); j++)
                        {
                            JSONObject item = dataArray.getJSONObject(j);

                            ProductInfo_Model productInfo = new ProductInfo_Model(
                                    item.getString("_ProductId"),
                                    item.getString("_ProductName"),
                                    item.getString("_ProductDescription"),
                                    item.getString("_ProductImage"),
                                    item.getString("_ProductCategory"),
                                    item.getString("_ProductCategorysub"),
                                    item.getString("_ProductPrice"),
                                    item.getString("_ProductHascheki"),
                                    item.getString("_ProductPricecheki"),
                                    item.getString("_ProductHasgaranty"),
                                    item.getString("_ProductGaranty"),
                                    item.getString("_ProductInbox")
                            );

                            productInfoList.add(productInfo);
                        }
                    }

                    // Only the first record is rendered. An empty result makes get(0) throw
                    // IndexOutOfBoundsException, which the catch turns into the no-connection
                    // state like any parse failure.
                    ProductInfo_Model product = productInfoList.get(0);

                    productName.setText(product.getProductName());
                    // Picasso shows the placeholder drawable until the image loads into
                    // productImage.
                    Picasso.get().load(product.getProductImage()).placeholder(R.drawable.loadimage2).into(productImage);

                    // With the flag at 1, ChekiParent is shown, the cheki price becomes the main
                    // price in a different color, and the plain price goes to productPriceOff.
                    // Otherwise ChekiParent is hidden and only the plain price shows, in grey.
                    if ("1".equals(product.isHascheki()))
                    {
                        ChekiParent.setVisibility(View.VISIBLE);
                        TakhfifNaghdi.setText("تخفیف نقدی");
                        productPrice.setText(sApi.formatNumber(product.getProductPricecheki()) + " تومان");
                        productPrice.setTextColor(Color.parseColor("#F44336"));
                        productPriceOff.setText(sApi.formatNumber(product.getProductPrice()) + " تومان");
                    }
                    else
                    {
                        ChekiParent.setVisibility(View.GONE);
                        TakhfifNaghdi.setText("فقط نقدی");
                        productPrice.setText(sApi.formatNumber(product.getProductPrice()) + " تومان");
                        productPrice.setTextColor(Color.parseColor("#888888"));
                    }


                    if ("1".equals(product.isHasGaranty()))
                    {
                        productGaranty.setText("گارانتی : " + product.getProductGaranty() + " ماه");
                    }
                    else
                    {
                        productGaranty.setText("گارانتی : ندارد");
                    }

                    productInbox.setText("تعداد در کارتن : " + product.getProductInbox() + " عدد");

                    // An empty description string gets the fallback text instead of the bare
                    // label.
                    if (product.getProductDescription().isEmpty())
                    {
                        productDescription.setText("توضیحات تکمیلی : ندارد");
                    }
                    else
                    {
                        productDescription.setText("توضیحات تکمیلی : " + product.getProductDescription());
                    }

                    // Hiding both layouts is the last step, so any throw while rendering leaves
                    // the no-connection layout showing instead.
                    Statement(200, "NULLER");
                }
                catch (Exception e)
                {
                    Statement(1, "NULLER");
                }
            }

            @Override
            public void onError(String error) {
                // A failed request leads to the same no-connection state as a parse failure, so
                // the retry button covers both.
                Statement(1, "NULLER");
            }
        });
    }

    // 1 = no connection, 2 = loading, 200 = loaded
    public void Statement(int code, String str) {
        // Any code other than 1, 2 and 200 changes neither layout.
        if (code == 1) {
            notconnectionLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        } else if (code == 2) {
            notconnectionLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
        } else if (code == 200) {
            notconnectionLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
        }
    }
}
