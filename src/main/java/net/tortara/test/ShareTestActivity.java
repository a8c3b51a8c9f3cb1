/*
 * Share test screen that fills a grid with one cell per entry of MyAdapter.labels. Clicking a cell
 * builds a fresh share action for that position and shows it. Positions 0 to 21 each pick one
 * action class and one payload from the URL and local-path fields, so the grid order and the
 * switch must stay aligned. Views are bound through ButterKnife before the adapter and click
 * listener are set.
 */
package net.tortara.test;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import net.tortara.R;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.share.action.FacebookAction;
import net.tortara.runtopia.share.action.InstagramAction;
import net.tortara.runtopia.share.action.MessengerAction;
import net.tortara.runtopia.share.action.TwitterAction;
import net.tortara.runtopia.share.action.WechatAction;
import net.tortara.runtopia.share.action.WhatsAppAction;

public class ShareTestActivity extends BaseCompatActivity implements AdapterView.OnItemClickListener {
    @Bind(R.id.gv_share_test)
    public GridView gridView;


    /**
     * Remote inputs: a web page link used for link, text and webpage shares, plus two remote
     * images of different formats.
     */
    public String prizeWheelUrl = "https://wwwtest.fitapp.example/m/activity/prize-wheel?lang=zh_sc";
    public String jpegImageUrl = "https://image.fitapp.example/2018/03/28/724835_04_01_59_24599669_raw.jpeg?1242*1244";
    public String pngImageUrl = "https://image.fitapp.example/2018/12/19/1_18_47_44_426010629_raw.png?1000*1000";

    /**
     * Resolved once, when the activity object is constructed, by appending fixed relative paths to
     * the external storage root.
     */
    public String wechatImagePath = Environment.getExternalStorageDirectory().getPath() + "/tencent/MicroMsg/WeiXin/mmexport1544415714545.jpg";
    public String wechatVideoPath = Environment.getExternalStorageDirectory().getPath() + "/tencent/MicroMsg/WeiXin/1546596449671.mp4";
    public String wechatVideo2Path = Environment.getExternalStorageDirectory().getPath() + "/tencent/MicroMsg/WeiXin/1547816612898.mp4";

    /**
     * Non-static inner class, so the inflater can be created from the enclosing activity. Its
     * count comes from labels, which has 22 entries matching switch positions 0 to 21.
     */
    class MyAdapter extends BaseAdapter {
        public String[] labels = {"", "", "",
                "", "", "", "",
                "", "",
                "", "", "",
                "", "",
                "", "",
                "", "",
                "",
                "",
                "",
                ""
        };

        public LayoutInflater inflater = LayoutInflater.from(ShareTestActivity.this);

        public MyAdapter() {}

        @Override
        public int getCount() {
            return labels.length;
        }

        @Override
        public Object getItem(int i) {
            return labels[i];
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so the id in onItemClick equals its position.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = inflater.inflate(R.layout.item_test_share, null);
            }
            TextView textView = (TextView) view;
            textView.setText(labels[i]);
            return view;
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_share);
        ButterKnife.bind(this);
        // gridView is non-null here only because ButterKnife.bind ran after setContentView.
        gridView.setAdapter(new MyAdapter());
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dispatches on position, not on label text, so inserting or reordering labels changes
        // which case a cell triggers.
        switch (position) {
            case 0:
                // Cases 0 to 3 exercise FacebookAction with a link, two remote images, two local
                // videos, and both arrays together. Each builder result is shown immediately.
                new FacebookAction(this).shareLink(Uri.parse(prizeWheelUrl), null).show();
                break;
            case 1:
                new FacebookAction(this).shareImages(new String[] {jpegImageUrl, pngImageUrl}, null).show();
                break;
            case 2:
                new FacebookAction(this).shareVideos(new String[] {wechatVideoPath, wechatVideo2Path}, null).show();
                break;
            case 3:
                new FacebookAction(this).shareImagesAndVideos(new String[] {jpegImageUrl, pngImageUrl}, new String[] {wechatVideoPath, wechatVideo2Path}, null).show();
                break;
            case 4:
                // Cases 4 to 6 drive TwitterAction through three different setters: text with the
                // page link, a local image via setMediaPath, and a local video via setLocalFile.
                new TwitterAction(this).setText("测试Twitter分享文本" + prizeWheelUrl).show();
                break;
            case 5:
                new TwitterAction(this).setMediaPath(wechatImagePath).show();
                break;
            case 6:
                new TwitterAction(this).setLocalFile(wechatVideoPath).show();
                break;
            case 7:
                // Messenger also gets a link and WhatsApp a text. Messenger, WhatsApp and
                // Instagram each try their image setter with a local file path and then a remote
                // image URL, and finish with a local video.
                new MessengerAction(this).setLinkUrl(Uri.parse(prizeWheelUrl)).show();
                break;
            case 8:
                new MessengerAction(this).setImagePath(wechatImagePath).show();
                break;
            case 9:
                new MessengerAction(this).setImagePath(jpegImageUrl).show();
                break;
            case 10:
                new MessengerAction(this).setVideoPath(wechatVideoPath).show();
                break;
            case 11:
                new WhatsAppAction(this).setText("" + prizeWheelUrl).show();
                break;
            case 12:
                new WhatsAppAction(this).setMediaPath(wechatImagePath).show();
                break;
            case 13:
                new WhatsAppAction(this).setMediaPath(jpegImageUrl).show();
                break;
            case 14:
                new WhatsAppAction(this).setMediaPath(wechatVideoPath).show();
                break;
            case 15:
                new InstagramAction(this).setImagePath(wechatImagePath).show();
                break;
            case 16:
                new InstagramAction(this).setImagePath(jpegImageUrl).show();
                break;
            case 17:
                new InstagramAction(this).setVideoPath(wechatVideoPath).show();
                break;
            case 18:
                // WechatAction is built with 0 for cases 18 and 19 and with 1 for cases 20 and 21.
                // Within each pair only the image argument changes: a local path first, then a
                // remote URL.
                new WechatAction(this, 0).setWebpageContent("", "", prizeWheelUrl, wechatImagePath).show();
                break;
            case 19:
                new WechatAction(this, 0).setWebpageContent("", "", prizeWheelUrl, jpegImageUrl).show();
                break;
            case 20:
                new WechatAction(this, 1).setWebpage("", prizeWheelUrl, wechatImagePath).show();
                break;
            case 21:
                new WechatAction(this, 1).setWebpage("", prizeWheelUrl, jpegImageUrl).show();
                break;
        }
    }
}
