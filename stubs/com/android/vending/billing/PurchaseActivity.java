/*
 * Stand-in for the app store's purchase screen. It shows nothing and finishes at once: with
 * RESULT_CANCELED (unpaid), unless a test has set the store to pay; then with RESULT_OK and the
 * product, which the app owns from then on.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PurchaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String sku = getIntent().getStringExtra(PlayStore.EXTRA_SKU);
        if (PlayStore.buy(sku)) {
            setResult(RESULT_OK, new Intent().putExtra(PlayStore.EXTRA_SKU, sku));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
