/*
 * Shows a full-width dialog at the bottom of the screen with a horizontal strip of selectable
 * items, and the mode decides what fills the strip: five built-in emoji with labels, scene icons,
 * or expressions loaded by a JSON request. Each constructor records the mode and options, then
 * init binds the views, fills the adapter, starts the request when needed and wires the close
 * button. A tap in the adapter goes to the caller's callback and closes the dialog shortly after.
 * Later setters change the selection, mode or click lock on the live adapter.
 */
package net.tortara.runtopia.app.me.history.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.me.history.adapter.ExpressionAdapter;
import net.tortara.runtopia.app.me.history.event.UpdateSportNoteEvent;
import net.tortara.runtopia.app.me.history.model.bean.SportExpressionListBean;
import net.tortara.runtopia.app.me.history.model.bean.SportExpressionModel;
import net.tortara.runtopia.app.me.history.model.task.GetGpsExpressionTask;
import net.tortara.runtopia.lib.common.helper.AdvertiseHelper;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.http.ICallBack;

import org.greenrobot.eventbus.EventBus;

public class SportExpressionDialog extends Dialog {

    /**
     * Mode values are read by initRecyclerView, loadGpsExpressions, setSelected and resetMode;
     * MODE_SCENE_FULL builds no local list and also skips the request.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_EMOJI = 1;
    public static final int MODE_SCENE_FULL = 2;
    public static final int MODE_SCENE_PARTIAL = 3;
    public static final int MODE_EFFORT = 4;

    /**
     * The icon and label arrays are indexed in parallel: entry i of each feeds the item with id i
     * + 1, so they must keep the same order and at least five entries.
     */
    public static int[] EMOJI_UNSELECTED_ICONS = {
            R.drawable.emoji_youyou_unselected,
            R.drawable.emoji_nunu_unselected,
            R.drawable.emoji_lele_unselected,
            R.drawable.emoji_papa_unselected,
            R.drawable.emoji_yanyan_unselected
    };

    public static int[] EMOJI_SELECTED_ICONS = {
            R.drawable.emoji_youyou,
            R.drawable.emoji_nunu,
            R.drawable.emoji_lele,
            R.drawable.emoji_papa,
            R.drawable.emoji_yanyan
    };

    public static int[] SCENE_UNSELECTED_ICONS = {
            R.drawable.scene_road_unselected,
            R.drawable.scene_beach_unselected,
            R.drawable.scene_trail_unselected,
            R.drawable.scene_track_unselected,
            R.drawable.btn_pedometer_uncheck
    };

    public static int[] SCENE_SELECTED_ICONS = {
            R.drawable.scene_road,
            R.drawable.scene_beach,
            R.drawable.scene_trail,
            R.drawable.scene_track,
            R.drawable.btn_pedometer_checked
    };

    public static int[] EXPRESSION_LABELS = {
            R.string.sport_expression_hard,
            R.string.sport_expression_very_hard,
            R.string.sport_expression_easy,
            R.string.sport_expression_light,
            R.string.sport_expression_max_effort
    };


    @Bind(R.id.close_dialog)
    public View mCloseView;
    @Bind(R.id.expression_recycler_view)
    public RecyclerView mRecyclerView;
    @Bind(R.id.expression_progress_bar)
    public ProgressBar mProgressBar;
    @Bind(R.id.expression_advertise)
    public ImageView mExpressionAdvertiseImage;
    public ExpressionAdapter.Callback mCallback;
    public ExpressionAdapter mAdapter;
    /**
     * -1 means no preselection; 0 together with MODE_NONE makes a successful request select the
     * first loaded item.
     */
    public int mSelectedId = -1;
    public int mMode = MODE_EMOJI;
    public AdvertiseHelper mAdvertiseHelper;
    /**
     * Set only by the list constructor, before init, because initRecyclerView reads it only once.
     */
    public boolean mShowAdvertise = false;

    public SportExpressionDialog(@NonNull Context context, int mode) {
        super(context, R.style.dialog);
        mMode = mode;
        init();
    }

    public SportExpressionDialog(@NonNull Context context, int mode, int selectedId) {
        super(context, R.style.dialog);
        mMode = mode;
        mSelectedId = selectedId;
        init();
    }

    public SportExpressionDialog(@NonNull Context context, int mode, List<SportExpressionModel> models) {
        super(context, R.style.dialog);
        mMode = mode;
        mShowAdvertise = true;
        // Set before init so that loadGpsExpressions skips the request; the given models go into
        // the adapter after init, following any items that initRecyclerView added.
        mExpressionModels = models;
        init();
        mAdapter.addData(models);
    }

    public void init() {
        // Order matters: setupWindow binds the views that the later steps use, and
        // loadGpsExpressions needs the adapter that initRecyclerView creates.
        setupWindow();
        initRecyclerView();
        loadGpsExpressions();
        setListeners();
    }

    public void setupWindow() {
        // The content must be set before ButterKnife.bind at the end of this method, since binding
        // looks the views up in it.
        setContentView(R.layout.dialog_sport_expression);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        window.setWindowAnimations(R.style.slide_dialog);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        // A width taken from CommonUtil.getScreenWidth and zero offsets make the dialog span the
        // screen along the bottom edge.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = CommonUtil.getScreenWidth(getContext());
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);
        ButterKnife.bind(this);
    }

    public void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new ExpressionAdapter(getContext());
        // The preselection goes to the adapter before any items are added.
        if (mSelectedId != -1) {
            mAdapter.setSelectedId(mSelectedId);
        }
        if (mMode == MODE_EMOJI) {
            List<SportExpressionModel> emojiList = new ArrayList<>();
            // Example: i = 0 yields id 1 with the first icon pair and the first label, so the ids
            // run from 1 to 5.
            for (int i = 0; i < 5; i++) {
                emojiList.add(new SportExpressionModel(EMOJI_UNSELECTED_ICONS[i], EMOJI_SELECTED_ICONS[i], i + 1, getContext().getResources().getString(EXPRESSION_LABELS[i])));
            }
            mAdapter.addData(emojiList);
        } else if (mMode == MODE_EFFORT) {
            List<SportExpressionModel> sceneList = new ArrayList<>();
            for (int i = 0; i < 5; i++) {
                sceneList.add(new SportExpressionModel(SCENE_UNSELECTED_ICONS[i], SCENE_SELECTED_ICONS[i], i + 1));
            }
            mAdapter.addData(sceneList);
        } else if (mMode == MODE_SCENE_PARTIAL) {
            List<SportExpressionModel> sceneList = new ArrayList<>();
            // Partial scene mode takes only the first four icon pairs, with ids 1 to 4.
            for (int i = 0; i < 4; i++) {
                sceneList.add(new SportExpressionModel(SCENE_UNSELECTED_ICONS[i], SCENE_SELECTED_ICONS[i], i + 1));
            }
            mAdapter.addData(sceneList);
        }
        mAdapter.setCallback(new ExpressionAdapter.Callback() {
            @Override
            public void callBack(int type, String pic, int id, String desc) {
                // With no caller callback a tap is ignored and the dialog stays open; with one,
                // the dismissal is posted 300 ms later through the close view's handler.
                if (mCallback != null) {
                    mCallback.callBack(type, pic, id, desc);
                    mCloseView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    }, 300L);
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // The helper is created on first use and shows an advert of the overlay type in the image
        // view.
        if (mShowAdvertise) {
            if (mAdvertiseHelper == null) {
                mAdvertiseHelper = new AdvertiseHelper();
            }
            mAdvertiseHelper.showAdvertiseOfType(getContext(), mExpressionAdvertiseImage, AdvertiseHelper.typeOverlay);
        }
    }

    public void setListeners() {
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setCallback(ExpressionAdapter.Callback callback) {
        mCallback = callback;
    }

    public void loadGpsExpressions() {
        // Only MODE_NONE and MODE_EMOJI make the request, and only when no models were passed in.
        if (mMode == MODE_SCENE_FULL || mMode == MODE_SCENE_PARTIAL || mMode == MODE_EFFORT) {
            return;
        }
        if (mExpressionModels != null) {
            return;
        }
        // Each of the three callbacks hides the bar again, so it does not stay visible after a
        // failure.
        mProgressBar.setVisibility(View.VISIBLE);
        new GetGpsExpressionTask().doJsonRequest(0, getContext(), SportExpressionListBean.class, new ICallBack() {
            @Override
            public <T> void onSuccess(T data, String message) {
                mProgressBar.setVisibility(View.GONE);
                if (data != null && data instanceof SportExpressionListBean) {
                    List<SportExpressionModel> expressionList = ((SportExpressionListBean) data).getGps_expression();
                    mAdapter.addData(expressionList);
                    // Example: mode 0 with mSelectedId 0 and a first loaded item of id 7 sets
                    // mSelectedId to 7 and posts a TYPE_EXPRESSION event with that item's
                    // highlighted picture and description.
                    if (mSelectedId == 0 && mMode == 0) {
                        if (expressionList != null && expressionList.size() >= 1) {
                            mSelectedId = expressionList.get(0).getId();
                            EventBus.getDefault().post(new UpdateSportNoteEvent(UpdateSportNoteEvent.TYPE_EXPRESSION, expressionList.get(0).getHighlighted_pic(), expressionList.get(0).getDesc(), mSelectedId));
                        }
                    }
                }
            }

            @Override
            public <T> void onDataError(T data, String msg) {
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(VolleyError error) {
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Non-null only when the list constructor was used.
     */
    public List<SportExpressionModel> mExpressionModels;

    public void resetMode(int mode) {
        // Only the switch from emoji to none takes effect; any other pair of modes leaves both the
        // mode and the adapter unchanged.
        if (mMode == MODE_EMOJI && mode == MODE_NONE) {
            mMode = mode;
            if (mAdapter != null) {
                mAdapter.removeLeadingData();
            }
        }
    }

    /**
     * The flag goes straight to the adapter's click lock.
     */
    public void setAdvertiseEnabled(boolean locked) {
        if (mAdapter != null) {
            mAdapter.setClickLocked(locked);
        }
    }

    /**
     * Selects by position in the adapter, while setSelected works by item id.
     */
    public void setExpressionIndex(int index) {
        if (mAdapter != null) {
            mAdapter.selectItem(index);
        }
    }

    /**
     * Only updates the field: the list built at construction stays as it is, but setSelected,
     * resetMode and a pending request read the new mode.
     */
    public void setMode(int mode) {
        mMode = mode;
    }

    public void setSelected(int id) {
        if (id == 0 && (mMode == MODE_SCENE_PARTIAL || mMode == MODE_EFFORT)) {
            // Scene modes fall back to the first item
            id = 1;
        }
        // The id is kept in the field and also pushed to the adapter, so a request that finishes
        // later sees it.
        mSelectedId = id;
        if (mAdapter != null) {
            mAdapter.setSelectedId(id);
        }
    }
}
