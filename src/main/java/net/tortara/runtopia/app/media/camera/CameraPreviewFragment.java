/*
 * Shows a captured bitmap and lets the user confirm or discard it through an OnPreviewListener.
 * newInstance stores the bitmap and listener in fields, and onCreateView then binds the views and
 * displays the bitmap. A click reports cancel or done, and done also marks the bitmap confirmed.
 * onDestroy recycles only an unconfirmed bitmap.
 */
package net.tortara.runtopia.app.media.camera;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.tortara.R;
import net.tortara.runtopia.lib.fragment.BaseFragment;

public class CameraPreviewFragment extends BaseFragment{
    @Bind(R.id.iv_preview_photo)
   public  ImageView previewPhoto;
    @Bind(R.id.iv_preview_back)
    public   ImageView backView;
    @Bind(R.id.preview_ok)
    public   ImageView okView;
    public Bitmap bitmap;
    /**
     * Bitmap and listener are kept in plain fields rather than fragment arguments.
     */
    public static CameraPreviewFragment newInstance(OnPreviewListener listener, Bitmap bitmap){
        CameraPreviewFragment fragment = new CameraPreviewFragment();
        fragment.bitmap = bitmap;
        fragment.listener = listener;
        return fragment;

    }
    public OnPreviewListener listener;
    /**
     * Once true, the bitmap belongs to the listener, and onDestroy leaves it alone.
     */
    public boolean confirmed = false;
    public interface OnPreviewListener{
        void previewDone(Bitmap bitmap);
        void previewCancel();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_capture_preview, container, false);
        ButterKnife.bind(this, view);
        // A null bitmap leaves the image view empty.
        previewPhoto.setImageBitmap(bitmap);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A confirmed bitmap was handed to the listener, so it must not be recycled here
        if (bitmap != null && !bitmap.isRecycled() && !confirmed) {
            bitmap.recycle();
        }
        // onPreviewClick checks for null, so any click after this point calls back to no one.
        listener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the three view fields until a later onCreateView binds them again.
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.iv_preview_back, R.id.preview_ok})
    public void onPreviewClick(View view) {
        // Both buttons share this handler. Any other id matches no case and does nothing.
        switch (view.getId()) {
            case R.id.iv_preview_back:
                if (listener != null) {
                    listener.previewCancel();
                }
                break;
            case R.id.preview_ok:
                // The flag is set before the callback, so the bitmap is already marked as handed
                // over whatever the listener does next.
                confirmed = true;
                if (listener != null) {
                    listener.previewDone(bitmap);
                }
                break;
        }
    }
}
