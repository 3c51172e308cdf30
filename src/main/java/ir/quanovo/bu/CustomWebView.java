/*
 * Shows one web page in a full-screen WebView, taking the address from the launching Intent's
 * WEBVIEW_URL extra and falling back to a fixed default. onCreate binds the views, configures the
 * WebView, installs the two callback clients and starts the first load. The spinner, the WebView
 * and the error panel share visibility state. A load error hides the first two and shows the
 * panel. Page completion hides the spinner and reveals the WebView only while no error panel is
 * up. The retry button resets the panel and spinner before loading again.
 */
package ir.quanovo.bu;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.github.ybq.android.spinkit.SpinKitView;

import ir.quanovo.bu.Fonty.Fonty;

public class CustomWebView extends AppCompatActivity {
    private WebView webView;
    private SpinKitView spinkite;
    private LinearLayout errorLayout;
    private Button reloadButton;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.factor_view);
        Fonty.setFonts(this); // اعمال فونت سفارشی

        // دریافت URL از Intent
        url = getIntent().getStringExtra("WEBVIEW_URL");
        // An absent extra (null) and an empty string both take the fallback, so url is non-empty
        // from here on.
        if (url == null || url.isEmpty()) {
            url = "https://example.com"; // یک URL پیش‌فرض در صورت خالی بودن
        }


        // مقداردهی به Viewها
        webView = findViewById(R.id.webView);
        spinkite = findViewById(R.id.SpinKite);
        errorLayout = findViewById(R.id.errorLayout);
        reloadButton = findViewById(R.id.reloadButton);

        // تنظیمات WebView
        configureWebView();

        // بارگذاری اولیه صفحه
        loadUrl();

        // تعریف عملکرد دکمه تلاش مجدد
        reloadButton.setOnClickListener(v -> {
            // The panel must be hidden before reloading, because onPageFinished re-shows the
            // WebView only when the error panel is not visible, and showError left the WebView
            // GONE.
            errorLayout.setVisibility(View.GONE);
            spinkite.setVisibility(View.VISIBLE);
            loadUrl();
        });
    }

    /**
     * Runs before the first loadUrl, so the initial page already loads with JavaScript, DOM
     * storage and the fixed user agent.
     */
    private void configureWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Together with the wide viewport, overview mode opens the page zoomed out to fit its
        // content width on screen.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        // Pinch zoom stays enabled through the built-in controls, while the on-screen zoom buttons
        // are hidden.
        webSettings.setDisplayZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setSupportZoom(true);
        webSettings.setDefaultFontSize(14);
        webSettings.setMinimumFontSize(10);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING); // برای واکنش‌گرایی

        // غیرفعال کردن اسکرول افقی
        webView.setHorizontalScrollBarEnabled(false);

        // تنظیم User-Agent موبایل
        webSettings.setUserAgentString("Mozilla/5.0 (Linux; Android) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/91.0.4472.114 Mobile Safari/537.36");

        // WebViewClient برای مدیریت خطاها و بارگذاری صفحات
        webView.setWebViewClient(new MyWebViewClient());
        // WebChromeClient برای دنبال کردن پیشرفت بارگذاری
        webView.setWebChromeClient(new MyWebChromeClient());
    }

    private void loadUrl() {
        if (url != null && !url.isEmpty()) {
            webView.loadUrl(url);
        } else {
            showError();
        }
    }

    /**
     * Hides the WebView as well as the spinner, so only the error panel remains visible.
     */
    private void showError() {
        webView.setVisibility(View.GONE);
        spinkite.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE); // نمایش لایه خطا
    }

    // WebViewClient برای مدیریت بارگذاری صفحات
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            spinkite.setVisibility(View.GONE);
            // After an error the engine still reports the page finished; the error panel stays.
            if (errorLayout.getVisibility() != View.VISIBLE) webView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            showError();
        }
    }

    // WebChromeClient برای پنهان کردن نشانگر بارگذاری پس از تکمیل
    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // onPageFinished also hides the spinner, so whichever of the two callbacks arrives
            // first clears it.
            if (newProgress == 100) {
                spinkite.setVisibility(View.GONE);
            }
        }
    }
}
