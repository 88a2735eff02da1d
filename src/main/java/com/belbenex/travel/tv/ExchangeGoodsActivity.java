/*
 * Shows the details of an exchange item with a buy button and a picture list, and moves
 * remote-control focus between the two. A single flag records which side holds focus. Left moves
 * focus into the list, right takes it back, and up and down scroll the list only while it holds
 * focus. Other keys are consumed, except Power and Home, which go to the default dispatch.
 * Analytics page timing runs from onResume to onPause.
 */
package com.belbenex.travel.tv;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belbenex.travel.tv.view.MListView;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.util.ArrayList;

/**
 * 展示兑换商品的详情
 */
public class ExchangeGoodsActivity extends BaseActivity {
    private TextView titleView;
    private Button buyButton;
    private MListView picList;


    private int pageNo = 1;
    private int offset = 0;

    private ArrayList items = new ArrayList();

    private GoodsAdapter picAdapter;
    private boolean atLeft = true; //焦点是否在购买按钮上

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exchange_goods);

        picList = (MListView)findViewById(R.id.lv_pics);
        buyButton = (Button)findViewById(R.id.bt_buy);

        picAdapter = new GoodsAdapter(this);
        picList.setAdapter(picAdapter);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        int action = keyEvent.getAction();
        int keyCode = keyEvent.getKeyCode();
        boolean handled = true;
        switch(keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (action == KeyEvent.ACTION_DOWN) {
                   // Right acts only while the list holds focus. Clearing the list's focus and
                   // flipping the flag means a second press does nothing.
                   if (!atLeft) {
                        picList.clearFocus();
                        atLeft = true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (action == KeyEvent.ACTION_DOWN) {
                    // Left moves focus into the list once; further presses are ignored until right
                    // is pressed.
                    if (atLeft) {
                        picList.focusList();
                        atLeft = false;
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                // Up and down scroll the list only while it holds focus; while atLeft is set, they
                // are consumed without effect.
                if (action == KeyEvent.ACTION_DOWN) {
                    if (atLeft) {

                    } else {
                        picList.moveUp();
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (action == KeyEvent.ACTION_DOWN) {
                   if (atLeft) {

                   } else {
                        picList.moveDown();
                    }
                }
                break;
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (action == KeyEvent.ACTION_UP) {
                    // Enter returns early when titleView is non-null and visible, but the event is
                    // consumed either way.
                    if (titleView != null && titleView.getVisibility() == View.VISIBLE) {
                        return true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ESCAPE:
                if (action == KeyEvent.ACTION_DOWN) {
                    onBackPressed();
                }
                break;
            case KeyEvent.KEYCODE_POWER:
            case KeyEvent.KEYCODE_HOME:
                handled = super.dispatchKeyEvent(keyEvent);
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with recordPageStart in onResume so that each visible stretch of this screen is
        // timed.
        MiStatInterface.recordPageEnd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MiStatInterface.recordPageStart(this, "ExchangeGoodsActivity");
    }
}
