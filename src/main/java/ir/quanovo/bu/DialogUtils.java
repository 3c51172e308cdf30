/*
 * Static helpers that build and immediately show AppCompat alert dialogs with a light dialog
 * theme. One shows a title, a message and a close button. The other shows a spinner with a
 * caption, and the caller must dismiss it through the returned dialog.
 */
package ir.quanovo.bu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class DialogUtils {

    /**
     * نمایش دیالوگ ساده با دکمه بستن
     */
    public static void showSimpleDialog(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, androidx.appcompat.R.style.Base_Theme_AppCompat_Light_Dialog_Alert);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton("بستن", (dialogInterface, which) -> dialogInterface.dismiss())
                .setCancelable(true);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * نمایش دیالوگ بارگذاری با عنوان دلخواه
     */
    public static AlertDialog showLoadingDialog(Context context, String subtitle) {
        // ساخت یک چیدمان دستی به جای استفاده از فایل XML
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // setPadding takes raw pixels, so this is 32 px regardless of screen density, while
        // setTextSize(16) below is in sp.
        layout.setPadding(32, 32, 32, 32);

        // ایجاد دایره بارگذاری سیستمی
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);

        // ایجاد عنوان جزئی
        TextView subtitleTextView = new TextView(context);
        // A null subtitle falls back to a default loading caption.
        subtitleTextView.setText(subtitle != null ? subtitle : "در حال بارگذاری...");
        subtitleTextView.setTextSize(16);
        subtitleTextView.setTextColor(Color.BLACK);
        subtitleTextView.setPadding(0, 16, 0, 0);
        subtitleTextView.setGravity(Gravity.CENTER);

        // اضافه کردن المان‌ها به چیدمان
        layout.addView(progressBar);
        layout.addView(subtitleTextView);

        // ساخت دیالوگ
        AlertDialog.Builder builder = new AlertDialog.Builder(context, androidx.appcompat.R.style.Base_Theme_AppCompat_Light_Dialog_Alert);
        builder.setView(layout)
                .setCancelable(false);

        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
