/*
 * Hosts the chat record screen: onCreate inflates the layout, wires the back button to finish, and
 * places a new UdeskChatRecordFragment in the fragment container.
 */
package cn.udesk.udeskavssdk.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.udesk.udeskavssdk.R;
import cn.udesk.udeskavssdk.ui.fragment.UdeskChatRecordFragment;

public class UdeskChatRecordActivity extends UdeskBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_udesk_avs_chat_record);
        findViewById(R.id.back).setOnClickListener(view -> onBackClick(view));
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        // replace removes whatever fragment is already in the container; because this runs on
        // every onCreate, a recreated activity swaps the restored fragment for a fresh one.
        transaction.replace(R.id.fragmentContainer, UdeskChatRecordFragment.newInstance());
        transaction.commit();
    }


    private void onBackClick(View view) {
        finish();
    }


}
