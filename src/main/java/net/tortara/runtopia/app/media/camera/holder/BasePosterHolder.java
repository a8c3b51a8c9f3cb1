/*
 * Base view holder for poster cards that finds each poster's saved background path in SharePreUtil
 * by checking which subclass the holder is, plus TYPE_POSTER for PosterTenHolder. It loads that
 * image, or a default drawable, through Glide with rounded corners. It can also save a JPEG
 * screenshot of the whole card to the picture directory. checkIsDefault chooses between starting
 * the camera flow on a PosterActivity and showing an action sheet; the reset item clears the
 * stored path and calls the subclass's originalUI so the card redraws with its default. getBgUrl
 * and setBgUrl must map each subclass to the same preference key, because one reads what the other
 * writes.
 */
package net.tortara.runtopia.app.media.camera.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.tortara.R;
import net.tortara.runtopia.app.media.camera.PosterActivity;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.FilePathConstants;
import net.tortara.runtopia.lib.common.util.RoundedCornersTransformation;
import net.tortara.runtopia.lib.common.util.ScreenShotUtil;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.ActionSheetDialog;

public abstract class BasePosterHolder extends RecyclerView.ViewHolder {

    public static final float TRAIL_RATIO = .47058824f;
    public Context mContext;
    public int mImageRadius;
    public int mPosition = -1;
    /**
     * Stays at -1 until something sets it. For PosterTenHolder only 521 and 522 pick a preference
     * key in getBgUrl and setBgUrl, so any other value reads null and writes nothing.
     */
    public int TYPE_POSTER = -1;
    /**
     * Screen width minus a dp_17 margin on each side; for example, on a 1080px-wide screen where
     * dp_17 resolves to 51px, this gives 1080 - 102 = 978.
     */
    public int containerSize;

    public BasePosterHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        // Used as the corner radius for every RoundedCornersTransformation built in this class.
        mImageRadius = mContext.getResources().getDimensionPixelSize(R.dimen.dp_5);
        containerSize = CommonUtil.getScreenWidth(itemView.getContext()) - 2 * itemView.getResources().getDimensionPixelSize(R.dimen.dp_17);
    }

    public File pictureFile;
    public static final int MEDIA_TYPE_IMAGE = 1;

    /**
     * Create a File for saving an image
     */
    private File getOutputMediaFile(int type) {

        // Create a media file name
        File mediaFile = null;
        String mediaStorageDir = FilePathConstants.getPictureDir();

        File dirPath = new File(mediaStorageDir);
        // Creates the picture directory and any missing parents before a file name is built inside
        // it.
        if(!dirPath.exists()){
            dirPath.mkdirs();
        }

        // Names have one-second resolution, so two saves within the same second map to the same
        // path.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // Any type other than MEDIA_TYPE_IMAGE gives null, which savePicToLocal treats as failure
        // and returns without writing.
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir, "IMG_" + timeStamp + ".jpg");
        }

        return mediaFile;
    }

    public void savePicToLocal(final ImageView rv) {
        // The ImageView is hidden so it is not captured in the screenshot of itemView; the finally
        // block shows it again on every path through the try.
        rv.setVisibility(View.GONE);
        //海报控件截图
        Bitmap bitmap = ScreenShotUtil.getViewBitmap(itemView);
        pictureFile = getOutputMediaFile(MEDIA_TYPE_IMAGE);
        if (pictureFile == null) {
            Log.d("BasePosterHolder", "Error creating media file, check storage permissions");
            return;
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(pictureFile);
            // Writes the JPEG at quality 100. A false result from compress is turned into an
            // IOException, so the saved toast and the media scan are skipped.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)) {
                fileOutputStream.flush();
            } else {
                throw new IOException("Bitmap compress failed");
            }
            ToastUtils.showResourceToast(mContext , R.string.saved);
            rv.setVisibility(View.VISIBLE);
            // The media scanner broadcast makes the new file appear in gallery apps.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(pictureFile);
            mediaScanIntent.setData(contentUri);
            mContext.sendBroadcast(mediaScanIntent);
        } catch (FileNotFoundException e) {
            Log.d("huan", "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d("huan", "Error accessing file: " + e.getMessage());
        } catch (Exception e) {
            // Any other failure, such as a null bitmap reaching compress, is only logged.
            Log.d("huan", "Something was wrong : " + e.getMessage());
        } finally {
            rv.setVisibility(View.VISIBLE);
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Writes into itemView's existing layout params. The cast needs them to be
     * RecyclerView.LayoutParams, which holds once RecyclerView has created or attached the row.
     */
    public void autoMarginsAndHeight(int left, int top, int right, int bottom, int height) {
        itemView.getLayoutParams().height = height;
        ((RecyclerView.LayoutParams) itemView.getLayoutParams()).setMargins(left, top, right, bottom);
    }


    /**
     * 原始UI
     * @param androi
     */
    public abstract void originalUI(boolean androi);


    /**
     * 判断这套海报的背景文件是否存在
     * 不存在则直接拍照；存在则弹出菜单（恢复默认，拍照）
     */
    public void checkIsDefault(){
        // A null or empty path and a path whose file is gone both lead to the camera. The camera
        // only starts when the context is a PosterActivity; otherwise nothing happens.
        String bgUrl = getBgUrl();
        if(TextUtils.isEmpty(bgUrl)){
            if(mContext instanceof PosterActivity){
                ((PosterActivity)mContext).startCameraFlow();
            }
        }else{
            File urlFile = new File(bgUrl);
            if(!urlFile.exists()){//没有背景图片
                if(mContext instanceof PosterActivity){
                    ((PosterActivity)mContext).startCameraFlow();
                }
            }else{//有背景图片
                // The action sheet lists "back to default" first and "camera" second.
                DialogUtil.showActionSheetItems(mContext , getDialogItemToDefault() , getDialogItemToCamera());
            }
        }
    }


    /**
     * 获取背景图片的路径
     */
    public String getBgUrl(){
        // The first matching instanceof wins. A subclass not listed here returns null, which
        // callers treat the same as having no background.
        String localBgPath = null;
        if (this instanceof PosterTwoIndoorHolder){
            localBgPath = SharePreUtil.getInstance(MyApplication.getInstance()).getPosterTwoIndoor();
        }else if (this instanceof PosterThreeHolder){
            localBgPath = SharePreUtil.getInstance(MyApplication.getInstance()).getPosterThree();
        }else if (this instanceof PosterFiveHolder){
            localBgPath = SharePreUtil.getInstance(MyApplication.getInstance()).getPosterFive();
        }else if (this instanceof PosterEightHolder) {
            localBgPath = SharePreUtil.getInstance(MyApplication.getInstance()).getPosterEight();
        }else if (this instanceof PosterPremiumHolder) {
            localBgPath = SharePreUtil.getInstance(MyApplication.getInstance()).getPosterPremium();
        } else if (this instanceof PosterNineHolder) {
            localBgPath = SharePreUtil.getInstance(MyApplication.getInstance()).getPosterNine();
        } else if (this instanceof PosterTenHolder) {
            if (TYPE_POSTER == 521) {
                localBgPath = SharePreUtil.getInstance(MyApplication.getInstance()).getPosterTen();
            } else if (TYPE_POSTER == 522) {
                localBgPath = SharePreUtil.getInstance(MyApplication.getInstance()).getPosterEleven();
            }
        } else if (this instanceof PosterTwelveHolder) {
            localBgPath = SharePreUtil.getInstance(MyApplication.getInstance()).getPosterTwelve();
        } else if (this instanceof PosterThreeteenHolder) {
            localBgPath = SharePreUtil.getInstance(MyApplication.getInstance()).getPosterThreenTeen();
        } else if (this instanceof PosterFourteenHolder) {
            localBgPath = SharePreUtil.getInstance(MyApplication.getInstance()).getPosterFourTeen();
        } else if (this instanceof PosterFifteenHolder) {
            localBgPath = SharePreUtil.getInstance(MyApplication.getInstance()).getPosterFifTeen();
        }
        return localBgPath;
    }

    /**
     * 获取拍照的dialogItem条目
     */
    public DialogUtil.DialogItem getDialogItemToCamera(){
        DialogUtil.DialogItem dialogItem = new DialogUtil.DialogItem();
        dialogItem.title = mContext.getResources().getString(R.string.camera);
        dialogItem.listener = new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                if(mContext instanceof PosterActivity ){
                    ((PosterActivity)mContext).startCameraFlow();
                }
            }
        };
        return dialogItem;
    }

    public DialogUtil.DialogItem getDialogItemToDefault(){
        DialogUtil.DialogItem dialogItem = new DialogUtil.DialogItem();
        dialogItem.title = mContext.getResources().getString(R.string.back_to_default_bg);
        dialogItem.listener = new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                // The stored path is cleared before the redraw so that originalUI, reading through
                // getBgUrl, sees an empty path and falls back to the default.
                setBgUrl("");
                originalUI(true);
            }
        };
        return dialogItem;
    }


    /**
     * 保存海报背景图片路径
     * @param url
     */
    public void setBgUrl(String url){
        // Each branch must match the branch in getBgUrl for the same subclass, or a saved path
        // would never be read back.
        if (this instanceof PosterTwoIndoorHolder){
            SharePreUtil.getInstance(MyApplication.getInstance()).setPosterTwoIndoor(url);
        }else if (this instanceof PosterThreeHolder){
            SharePreUtil.getInstance(MyApplication.getInstance()).setPosterThree(url);
        }else if (this instanceof PosterFiveHolder){
            SharePreUtil.getInstance(MyApplication.getInstance()).setPosterFive(url);
        }else if (this instanceof PosterEightHolder){
            SharePreUtil.getInstance(MyApplication.getInstance()).setPosterEight(url);
        }else if (this instanceof PosterPremiumHolder){
            SharePreUtil.getInstance(MyApplication.getInstance()).setPosterPremium(url);
        }else if (this instanceof PosterNineHolder){
            SharePreUtil.getInstance(MyApplication.getInstance()).setPosterNine(url);
        } else if (this instanceof PosterTenHolder){
            if (TYPE_POSTER == 521) {
                SharePreUtil.getInstance(MyApplication.getInstance()).setPosterTen(url);
            } else if (TYPE_POSTER == 522){
                SharePreUtil.getInstance(MyApplication.getInstance()).setPosterEleven(url);
            }
        } else if (this instanceof PosterTwelveHolder){
            SharePreUtil.getInstance(MyApplication.getInstance()).setPosterTwelve(url);
        } else if (this instanceof PosterThreeteenHolder){
            SharePreUtil.getInstance(MyApplication.getInstance()).setPosterThreeteen(url);
        } else if (this instanceof PosterFourteenHolder){
            SharePreUtil.getInstance(MyApplication.getInstance()).setPosterFourteen(url);
        } else if (this instanceof  PosterFifteenHolder){
            SharePreUtil.getInstance(MyApplication.getInstance()).setPosterFifteen(url);
        }
    }


    /**
     * 加载海报背景图片
     * @param needOnclick 默认图是否显示圆角
     * @param image 海报背景图控件
     * @param defultDraw 海报背景默认图
     */
    public void showRoundOrNot(boolean needOnclick , ImageView image ,int defultDraw){
        // A null transformation makes the file loader fall back to the default rounded-corner
        // transformation.
        showRoundOrNot(needOnclick , image , defultDraw , null);
    }
    public void showRoundOrNot(boolean needOnclick , ImageView image ,int defultDraw ,
                               Transformation<Bitmap> transformation){

        String bgPath = getBgUrl();
        boolean isLocalPathExist = false;
        File bgUrl = null;
        if(!TextUtils.isEmpty(bgPath)){
            bgUrl = new File(bgPath);
            isLocalPathExist = bgUrl.exists();
        }

        // Only a path to an existing file counts. A stored path whose file was deleted falls back
        // to the default drawable.
        if(isLocalPathExist){
            glidePosterPic(bgUrl , image , defultDraw , transformation);
        }else{//显示默认海报
            // When true, the default goes through Glide with all corners rounded, or with the
            // caller's transformation. When false, it is set directly, unrounded and at once.
            if(needOnclick){
                glidePosterPic(defultDraw , image , RoundedCornersTransformation.CornerType.ALL , transformation);
            }else{
                if(image != null) {
                    image.setImageResource(defultDraw);
                }
            }
        }
    }


    public void showRoundOrNotLayout(boolean needOnclick , ViewGroup layout) {
        if(needOnclick){
            // Gives a rounded white background when true and plain white otherwise.
            layout.setBackgroundResource(R.drawable.bg_corner_radius_5_white);
        }else{
            layout.setBackgroundResource(R.color.white);
        }
    }


    /**
     *
     * @param needOnclick 两种取值下默认图的显示方式相同
     * @param image 显示背景图的控件
     * @param defultDraw 默认图
     */
    public void showTopRoundOrNot(boolean needOnclick , ImageView image ,int defultDraw) {
        //海报背景是否被删
        String bgPath = getBgUrl();
        boolean isLocalPathExist = false;
        File bgUrl = null;
        if (!TextUtils.isEmpty(bgPath)) {
            bgUrl = new File(bgPath);
            isLocalPathExist = bgUrl.exists();
        }
        if (isLocalPathExist) {
            // The saved image is still rounded by the default transformation, with the default
            // drawable as placeholder and error image.
            glidePosterPic(bgUrl, image, defultDraw ,null);
        } else {//显示默认海报
            if (needOnclick) {
                if (image != null) {
                    image.setImageResource(defultDraw);
                }
            } else {
                if (image != null) {
                    image.setImageResource(defultDraw);
                }
            }
        }
    }

    private void glidePosterPic(int defultDraw , ImageView image , RoundedCornersTransformation.CornerType type){
        glidePosterPic(defultDraw , image , type , null);
    }

    private void glidePosterPic(int defultDraw , ImageView image ,
                                RoundedCornersTransformation.CornerType type , Transformation<Bitmap> transformation){
        // Only ALL and TOP load anything; any other corner type leaves the image untouched. Both
        // load paths show a grey color while loading and on error.
        if(type == RoundedCornersTransformation.CornerType.ALL) {
            if(transformation == null) transformation = new RoundedCornersTransformation(mContext , mImageRadius, 0);
            Glide.with(mContext).load(defultDraw).bitmapTransform( transformation)
                    .placeholder(R.color.F4F4F5).error(R.color.F4F4F5).skipMemoryCache(false) .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(image);
        }else if(type == RoundedCornersTransformation.CornerType.TOP){
            // The corner type is passed through, so only the top corners are rounded.
            if(transformation == null) transformation = new RoundedCornersTransformation(mContext , mImageRadius, 0, type);
            Glide.with(mContext).load(defultDraw).bitmapTransform(transformation)
                    .placeholder(R.color.F4F4F5).error(R.color.F4F4F5).skipMemoryCache(false) .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(image);
        }
    }

    private void glidePosterPic(File bgUrl , ImageView image , int defultDraw, Transformation<Bitmap> transformation) {
        // The default drawable serves as both placeholder and error image, so a file that fails to
        // decode still shows the default poster.
        if(transformation == null) transformation = new RoundedCornersTransformation(mContext, mImageRadius, 0);
        Glide.with(mContext).load(bgUrl).bitmapTransform(transformation)
                .placeholder(defultDraw).error(defultDraw).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(image);
    }

    /**
     * Does nothing in the base class; subclasses may override it.
     */
    public void toSavePic2Local() {
    }
}
