// Stand-in for the ID-card OCR SDK's scanner screen (com.ScanActivity); the vendor is unknown and
// no registry serves it here. The OCR device is plain: the number is typed in by hand.
package com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.Locale;

/**
 * Started for a result. Says the card scanner is not available and takes the ID number in a text
 * field; OK returns RESULT_OK with the "idcard" extra holding {"cardNumber":"..."}. Back returns
 * RESULT_CANCELED with no data.
 */
public class ScanActivity extends Activity {

    private static final String EXTRA_IDCARD = "idcard";

    private EditText mNumberView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("身份证识别");
        int pad = dp(24);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView message = new TextView(this);
        message.setText("身份证扫描不可用，请手动输入身份证号码");
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        root.addView(message, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mNumberView = new EditText(this);
        mNumberView.setHint("身份证号码");
        mNumberView.setSingleLine(true);
        mNumberView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        // 18 characters: 17 digits and a digit or X check character.
        mNumberView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        LinearLayout.LayoutParams fieldParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fieldParams.topMargin = pad;
        root.addView(mNumberView, fieldParams);

        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(v -> returnNumber());
        LinearLayout.LayoutParams okParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        okParams.topMargin = pad;
        root.addView(ok, okParams);

        setContentView(root);
    }

    private void returnNumber() {
        // The check character X is written in upper case on the card.
        String number = mNumberView.getText().toString().trim().toUpperCase(Locale.ROOT);
        if (TextUtils.isEmpty(number)) {
            mNumberView.setError("请输入身份证号码");
            return;
        }
        JsonObject card = new JsonObject();
        card.addProperty("cardNumber", number);
        Intent data = new Intent();
        data.putExtra(EXTRA_IDCARD, card.toString());
        setResult(RESULT_OK, data);
        finish();
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
