/*
 * Shows the photo from the launching intent's data URI beneath a watermark overlay, lets the user
 * switch watermarks from a horizontal list, and on Done returns a flattened copy of the picture.
 * onCreate loads the watermark list (merged with a passed HistoryList when present), picks the
 * start index, wires the WaterMarkAdapter whose selection callback, onMarkSelect, swaps the
 * overlay, and loads the image into a UCropView used only for display. The toolbar's Done button
 * runs applyLocale, which captures previewContainer as a bitmap, saves it to a new picture file
 * and returns its absolute path under "photo_url".
 */
package net.tortara.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.yalantis.ucrop.view.UCropView;

import java.io.File;
import java.net.URI;
import java.util.List;

import net.tortara.R;
import net.tortara.manager.WaterMarkManager;
import net.tortara.modle.HistoryList;
import net.tortara.modle.NewWaterMark;
import net.tortara.ui.BaseCompatActivity;
import net.tortara.ui.MyApplication;
import net.tortara.ui.camera.util.ImageUtility;
import net.tortara.ui.camera.util.WaterMarkAdapter;
import net.tortara.ui.camera.util.WaterView;
import net.tortara.util.FlurryTypes;
import net.tortara.util.ScreenShotUtil;

public class WaterMarkActivity extends BaseCompatActivity implements WaterMarkAdapter.OnWaterMarkSelectedListener{
    private static final int REQUEST_CODE = 911;
    public static final String HISTORY_LIST_KEY = "HISTORYLIST";
    private static final String TAG = "ResultActivity";
    /**
     * Parsed from the intent data in onCreate and used by applyLocale to locate the source file;
     * it stays null if parsing fails there.
     */
    URI imageUri;

    WaterView waterView;
    WaterMarkAdapter adapter;
    RecyclerView recyclerView;
    List<NewWaterMark> waterMarks;

    private ViewGroup previewContainer;
    private Toolbar toolbar;
    public HistoryList historyList;
    /**
     * True only when launched through the start overload that takes a mark index; it decides
     * whether applyLocale deletes the source image.
     */
    private boolean isPhoto = false;

    /**
     * Launches with request code 1, preselects watermark index mark and sets "isphoto", so the
     * source file is kept after saving.
     */
    public static void start(@NonNull Activity activity, @NonNull Uri sourceUri,int mark,HistoryList historyList) {
        Intent intent = new Intent(activity, WaterMarkActivity.class);
        intent.setData(sourceUri);
        intent.putExtra("markpos",mark);
        intent.putExtra("isphoto",true);
        if (historyList != null){
            intent.putExtra(HISTORY_LIST_KEY,historyList);
        }
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Launches with request code 1 without "markpos" or "isphoto", so onCreate starts on index 0
     * and applyLocale deletes the source file after editing.
     */
    public static void start(@NonNull Activity activity, @NonNull Uri sourceUri,HistoryList historyList) {
        Intent intent = new Intent(activity, WaterMarkActivity.class);
        intent.setData(sourceUri);
        if (historyList != null){
            intent.putExtra(HISTORY_LIST_KEY,historyList);
        }
        activity.startActivityForResult(intent, 1);
    }

    /**
     * The Done text on the toolbar is the only route to applyLocale in this class.
     */
    public void initToolbar(String title){
        toolbar = (Toolbar) findViewById(R.id.mCommonToolbar);
        initWebTitleWithLeftText(title, toolbar, getResources().getString(R.string.done), new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                applyLocale();
            }
        });
    }


    /**
     * Finishes with RESULT_OK, so the caller's onActivityResult receives request code 1 and the
     * saved path under "photo_url".
     */
    public void applyLocale() {
        FlurryTypes.logEvent("水印相机_Edit_Done");
        // java.io.File(URI) accepts only absolute hierarchical file: URIs and throws
        // IllegalArgumentException for other schemes.
        File f = new File(imageUri);
        if (f.exists() && !isPhoto){
            f.delete();
        }
        File outputFile = ImageUtility.createPictureFile(this);
        // The capture is taken from what previewContainer currently draws, so the saved file holds
        // the photo and the overlay together; deleting the source file first does not affect the
        // image already displayed.
        Bitmap bt = ScreenShotUtil.getViewBitmap(previewContainer);
        ScreenShotUtil.saveBitmap(bt, outputFile);
        Intent data = new Intent();
        data.putExtra("photo_url", outputFile.getAbsolutePath());
        setResult(Activity.RESULT_OK,data);
        finish();

    }

    @Override
    protected void onResume() {
        super.onResume();
        recyclerView.a(adapter.getSelectedIndex());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.watermark_layout);
        previewContainer = (ViewGroup) findViewById(R.id.previewcontainer);
        // Making the container's height equal to the screen width gives a square preview when the
        // container spans the width.
        ViewGroup.LayoutParams layoutParams = previewContainer.getLayoutParams();
        layoutParams.height = MyApplication.getInstance().getScreenWidth();
        previewContainer.setLayoutParams(layoutParams);
        waterView = (WaterView) findViewById(R.id.watermark);

        // A HistoryList passed by either start method is merged into the watermark list through
        // WaterMarkManager; otherwise the default list is used.
        historyList = (HistoryList) getIntent().getSerializableExtra(HISTORY_LIST_KEY);
        if(historyList!=null){
            waterMarks = WaterMarkManager.getInstance().getWaterMarksWithHistory(historyList);
        }else{
            waterMarks = WaterMarkManager.getInstance().getWaterMarks();
        }

        int position = getIntent().getIntExtra("markpos",0);
        isPhoto = getIntent().getBooleanExtra("isphoto",false);
        // An index past the end is clamped to the last watermark: with 5 watermarks and markpos 7,
        // position becomes 4.
        if (position >= waterMarks.size()){
            position = waterMarks.size() -1;
        }
        waterView.setWaterMark(waterMarks.get(position));
        // The adapter shares the same list, so its selected index and the overlay refer to the
        // same watermark.
        adapter = new WaterMarkAdapter(this, waterMarks);
        adapter.setOnWaterMarkSelectedListener(this);
        adapter.setSelectedIndex(position);
        recyclerView = (RecyclerView) findViewById(R.id.rv_watermark);

        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(WaterMarkActivity.this);
        horizontalLayoutManagaer.b(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(horizontalLayoutManagaer);
        recyclerView.setAdapter(adapter);

        initToolbar(this.getString(R.string.edit));
        try {
            imageUri = new URI(getIntent().getData().toString());

            UCropView uCropView = (UCropView) findViewById(R.id.ucrop);
            uCropView.getCropImageView().b(getIntent().getData(), null);
            // Hiding the crop frame and grid, removing dimming and disabling touch turns the crop
            // view into a plain image display.
            uCropView.getOverlayView().setShowCropFrame(false);
            uCropView.getOverlayView().setShowCropGrid(false);
            uCropView.getOverlayView().setDimmedColor(0);
            uCropView.getCropImageView().setTouchAble(false);

        } catch (Exception e) {
            Log.e(TAG, "setImageUri", e);
            Toast.makeText(this,e.getMessage(),Toast.LENGTH_LONG).show();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(getIntent().getData().getPath()).getAbsolutePath(), options);
    }

    @Override
    public void onMarkSelect(NewWaterMark newWaterMark) {
        FlurryTypes.logEvent("水印相机_Edit_选择水印");
        waterView.setWaterMark(newWaterMark);
    }

}
