/*
 * Test screen that inflates an equipment-test layout and sends clicks from two buttons to this
 * activity's onClick. It also prepares a RecyclerView with a vertical layout manager and a
 * TestS3Adapter fed an InfoBean list that starts empty. Clicking the connect button opens
 * BleConnectActivity. onCreate also computes an 8-bit sum over a byte array with the same loop as
 * checksum, then logs the array and the sum through Logger using PrintUtils formatting.
 */
package net.tortara.test;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.base.utils.PrintUtils;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class EquipsTestActivity extends BaseCompatActivity implements View.OnClickListener {

    public RecyclerView recyclerView;

    public TestS3Adapter adapter;

    public List<TestS3Adapter.InfoBean> infoList;

    public static void openActivity(Context context) {
        context.startActivity(new Intent(context, EquipsTestActivity.class));
    }

    /**
     * Adds the bytes as unsigned values, then narrows the total, because += on a byte keeps only
     * the low 8 bits. The result is the sum modulo 256 as a signed byte. Example: {0x80, 0x90}
     * gives 128 + 144 = 272, which wraps to 16 (0x10). An empty array returns 0.
     */
    public byte checksum(byte[] bytes) {
        byte csum = 0;
        for (byte b : bytes) {
            int i = b & 0xff;
            csum += i;
        }
        return csum;
    }

    @Override
    public void onClick(View view) {
        // Only the connect button has a case. A click from any other registered view, such as
        // equips_write_id, leaves the switch without doing anything.
        switch (view.getId()) {
            case R.id.equips_connect:
                BleConnectActivity.openActivity(this);
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_equips_test);
        recyclerView = findViewById(R.id.equips_info);
        findViewById(R.id.equips_connect).setOnClickListener(this);
        findViewById(R.id.equips_write_id).setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new TestS3Adapter();
        infoList = new ArrayList<>();
        adapter.setData(infoList);
        // Same 8-bit running sum as checksum, written inline, so the byte result also wraps modulo
        // 256.
        byte sum = 0;
        byte[] bytes = new byte[]{};
        for (byte b : bytes) {
            int i = b & 0xff;
            sum += i;
        }
        // Both lines log at error level under the tag hero. The second repeats the sum and appends
        // labelled PrintUtils renderings of further byte arrays.
        Logger.error("hero", "  计算的结果哟 " + PrintUtils.getString(bytes) + "  " + PrintUtils.getString(new byte[]{sum}));
        Logger.error("hero", "  计算的结果哟 " + PrintUtils.getString(new byte[]{sum}) + "  05=" + PrintUtils.getString(new byte[]{}) + "  06=" + PrintUtils.getString(new byte[]{}) + "  07=" + PrintUtils.getString(new byte[]{}) + "  08=" + PrintUtils.getString(new byte[]{}) + "  09=" + PrintUtils.getString(new byte[]{}) + " 10=" + PrintUtils.getString(new byte[]{}) + "  11=" + PrintUtils.getString(new byte[]{}));

    }


}
