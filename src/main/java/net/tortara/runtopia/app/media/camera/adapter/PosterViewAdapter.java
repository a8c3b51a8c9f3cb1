/*
 * Builds the list of share posters for one workout record and can also append club event cards,
 * all shown in a single RecyclerView. Each item carries a numeric view type: onCreateViewHolder
 * turns that type into a holder and layout, and bindHolder hands the item to the holder together
 * with the typefaces and precomputed data it needs. loadHistory fills the shared fields paceMarks,
 * paceSplits and cadences before it adds poster items. It must therefore run before any pace or
 * cadence poster is bound. Both loadHistory and refreshData append to the same items list and
 * never clear it.
 */
package net.tortara.runtopia.app.media.camera.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import io.github.inflationx.calligraphy3.TypefaceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import net.tortara.R;
import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.app.me.club.holder.ClubEventItemHolder;
import net.tortara.runtopia.app.me.club.items.ClubEventItem;
import net.tortara.runtopia.app.me.club.model.ClubEventBean;
import net.tortara.runtopia.app.media.camera.holder.PosterEightHolder;
import net.tortara.runtopia.app.media.camera.holder.PosterFifteenHolder;
import net.tortara.runtopia.app.media.camera.holder.PosterFiveHolder;
import net.tortara.runtopia.app.media.camera.holder.PosterFourHolder;
import net.tortara.runtopia.app.media.camera.holder.PosterFourteenHolder;
import net.tortara.runtopia.app.media.camera.holder.PosterHeadHolder;
import net.tortara.runtopia.app.media.camera.holder.PosterNineHolder;
import net.tortara.runtopia.app.media.camera.holder.PosterOneHolder;
import net.tortara.runtopia.app.media.camera.holder.PosterOneIndoorHolder;
import net.tortara.runtopia.app.media.camera.holder.PosterPremiumHolder;
import net.tortara.runtopia.app.media.camera.holder.PosterTenHolder;
import net.tortara.runtopia.app.media.camera.holder.PosterThreeHolder;
import net.tortara.runtopia.app.media.camera.holder.PosterThreeteenHolder;
import net.tortara.runtopia.app.media.camera.holder.PosterTwelveHolder;
import net.tortara.runtopia.app.media.camera.holder.PosterTwoHolder;
import net.tortara.runtopia.app.media.camera.holder.PosterTwoIndoorHolder;
import net.tortara.runtopia.app.media.camera.items.PosterSportItem;
import net.tortara.runtopia.app.sports.service.GoogleGpsManager;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.flavors.FlavorsProxy;
import net.tortara.runtopia.lib.model.sport.GpsPoints;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class PosterViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<BaseExploreItem> items = new ArrayList<>();
    public Typeface boldTypeface;
    public Typeface iconTypeface;
    public Typeface condensedTypeface;
    public Typeface mediumTypeface;
    /**
     * Running sums of the per-kilometre split values, taken after the 5th, 10th, 21st and 42nd
     * splits; set by loadHistory and passed only to PosterFourHolder.
     */
    public List<Float> paceMarks;
    /**
     * Per-mile or per-kilometre split strings, chosen by the unit preference when loadHistory
     * runs; an empty result suppresses the 504 poster.
     */
    public String[] paceSplits;
    /**
     * Size of items just before the latest loadHistory appended posters, so it is the position of
     * that batch's first poster.
     */
    public int firstSportIndex = 0;
    /**
     * Snapshot of the list size taken only at the end of loadHistory; refreshData does not update
     * it.
     */
    public int itemCount = 0;
    public long timeStamp;
    /**
     * Cadence samples of the loaded record, passed to the two indoor holders and used to decide
     * whether those posters are added.
     */
    public long[] cadences;
    /**
     * Track points given at construction; when null, split counts are never checked or recomputed
     * from the track.
     */
    public List<GpsPoints> gpsPoints;

    /**
     * Loads the four typefaces once so that every bind reuses them instead of reading font assets
     * per row.
     */
    public PosterViewAdapter(Context context, List<GpsPoints> gpsPoints) {
        this.context = context;
        boldTypeface = TypefaceUtils.load(this.context.getAssets(), "fonts/DINPro-Bold.otf");
        iconTypeface = TypefaceUtils.load(this.context.getAssets(), "fonts/Runtopia00.ttf");
        condensedTypeface = TypefaceUtils.load(this.context.getAssets(), "fonts/DIN Condensed Bold.ttf");
        mediumTypeface = Typeface.create(this.context.getString(R.string.font_family_medium), 0);
        this.gpsPoints = gpsPoints;
    }

    /**
     * Appends posters for one record; calling it twice adds a second set. A null record leaves the
     * list untouched and sends no change notification. paceSplits must be computed before
     * addSportItems, because that method reads it to decide on the 504 poster.
     */
    public void loadHistory(HistoryList sportHistory) {
        if (items == null) {
            items = new ArrayList<>();
        }

        if (sportHistory != null) {
            // 预先算出要显示的pace marks
            paceMarks = computePaceMarks(gpsPoints, sportHistory);
            paceSplits = computePaceSplits(gpsPoints, sportHistory);

            isEmptySplits(paceSplits);

            // 解析步频数据，模拟器上使用固定的测试数据
            cadences = CommonUtil.parseLongArray(sportHistory.getCadences());
            if(CommonUtil.isEmulator()){
                cadences = CommonUtil.parseLongArray("80,60,120,100,200,300,160,123,110");
            }

            // Items already in the list, such as club events added by refreshData, stay ahead of
            // the new posters.
            firstSportIndex = items.size();
            //判断运动类型，室内，添加相应的海报
            if (sportHistory.getSports_type() == 1 && hasCadenceData(cadences)) {
                // Both indoor posters require sports type 1 and at least two cadence samples; a
                // record with one sample gets neither poster.
                PosterSportItem posterOneItem = new PosterSportItem(sportHistory, 509);
                items.add(posterOneItem);
                PosterSportItem posterTwoItem = new PosterSportItem(sportHistory, 510);
                items.add(posterTwoItem);
            }
            addSportItems(items, sportHistory);

            itemCount = getItemCount();

            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The view type comes from the item itself, so onCreateViewHolder and bindHolder dispatch on
     * the value the item was created with.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 501){
            return new PosterOneHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poster_one,parent,false));
        }else if(viewType == 502){
            return new PosterTwoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poster_two,parent,false));
        }else if(viewType == 509){
            return new PosterOneIndoorHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poster_one_indoor,parent,false));
        }else if(viewType == 510){
            return new PosterTwoIndoorHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poster_two_indoor,parent,false));
        }else if(viewType == 503){
            return new PosterThreeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poster_three,parent,false));
        }else if(viewType == 504){
            return new PosterFourHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poster_four,parent,false));
        }else if(viewType == 505){
            return new PosterFiveHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poster_five,parent,false));
        }else if(viewType == 508){
            return new PosterEightHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poster_eight,parent,false));
        }else if(viewType == 506){
            return new PosterPremiumHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poster_premium,parent,false));
        }else if(viewType == 507){
            return new PosterHeadHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poster_head,parent,false));
        }else if (viewType == 520) {
            return new PosterNineHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poster_2_18_nine,parent,false));
        }else if (viewType == 521 || viewType == 522) {
            return new PosterTenHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poster_2_18_ten, parent,false));
        }else if(viewType == 523){
            return new PosterTwelveHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poster_2_18_twelve,parent,false));
        }else if(viewType == 524){
            return new PosterThreeteenHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poster_2_18_threeteen,parent,false));
        }else if(viewType == 525){
            return new PosterFourteenHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poster_2_18_fourteen,parent,false));
        }else if(viewType == 526){
            return new PosterFifteenHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poster_2_18_fifteen,parent,false));
        }else if(viewType == 1002){
            return new ClubEventItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_club_event,parent,false));
        } else {
            return null;
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Appends one club event item per bean after the existing items. A null list adds nothing but
     * still triggers a full refresh.
     */
    public void refreshData(List<ClubEventBean> result) {
        if (items == null) {
            items = new ArrayList<>();
        }
        if (result != null) {
            for(ClubEventBean bean : result){
                ClubEventItem item = new ClubEventItem(bean, 1002);
                items.add(item);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Walks a fixed type order, so the append order here is the display order after any indoor
     * posters. Types 503, 521, 522, 525 and 526 need sports type 0, 504 needs non-empty
     * paceSplits, and 520, 523, 524 and 506 are always added. Example: sports type 1 with splits
     * and cadences gives 509, 510, 520, 504, 523, 524, 506.
     */
    private void addSportItems(List<BaseExploreItem> sportItems,HistoryList historyList){
        //非室内类型跑步，才能添加配速的海报
        int[] types = {520, 521, 522, 503, 504, 523, 524, 525, 526, 506};
        for (int i = 0; i < types.length; i++) {
            if (types[i] == 503) {
                if (historyList.getSports_type() == 0) {
                    sportItems.add(new PosterSportItem(historyList, types[i]));
                }
            } else if ((types[i] == 521 || types[i] == 522) || (types[i] == 525 || types[i] == 526)) {
                if (historyList.getSports_type() == 0) {
                    sportItems.add(new PosterSportItem(historyList, types[i]));
                }
            } else if (types[i] == 504) {
                if (!isEmptySplits(paceSplits)) {
                    sportItems.add(new PosterSportItem(historyList, types[i]));
                }
            } else {
                sportItems.add(new PosterSportItem(historyList, types[i]));
            }

        }
    }
    /**
     * Needs more than one sample; null, empty or single-value arrays return false.
     */
    private boolean hasCadenceData(long[] cadences){
        if(cadences != null && cadences.length > 1){
            return true;
        }

        return false;
    }

    /**
     * The checks are separate ifs, not else-ifs, and each branch casts the holder and passes the
     * item with the typeface and shared data that holder needs. Pace data goes only to the
     * four-poster holder, cadences only to the indoor holders, and the view type only to the
     * ten-to-fifteen holders.
     */
    private void bindHolder(RecyclerView.ViewHolder holder,int position){
        if(holder instanceof PosterOneHolder){
            PosterOneHolder posterOneHolder =  ((PosterOneHolder)holder);
            posterOneHolder.bindData(items.get(position),iconTypeface, position);
        }
        if(holder instanceof PosterTwoHolder){
            PosterTwoHolder posterTwoHolder = ((PosterTwoHolder)holder);
            posterTwoHolder.bindSportItem(items.get(position),boldTypeface, position);
        }
        if(holder instanceof PosterOneIndoorHolder){
            PosterOneIndoorHolder posterOneIndoorHolder = ((PosterOneIndoorHolder)holder);
            posterOneIndoorHolder.bind(items.get(position),iconTypeface, position,cadences);
        }
        if(holder instanceof PosterTwoIndoorHolder){
            PosterTwoIndoorHolder posterTwoIndoorHolder =  ((PosterTwoIndoorHolder)holder);
            posterTwoIndoorHolder.bindSportItem(items.get(position),boldTypeface, position,cadences);
        }
        if(holder instanceof PosterThreeHolder){
            PosterThreeHolder posterThreeHolder = ((PosterThreeHolder)holder);
            posterThreeHolder.fillData(items.get(position),boldTypeface, position);
        }
        if(holder instanceof PosterFourHolder){
            PosterFourHolder posterFourHolder = ((PosterFourHolder)holder);
            posterFourHolder.bind(items.get(position),iconTypeface, position,paceMarks,paceSplits);
        }
        if(holder instanceof PosterFiveHolder){
            PosterFiveHolder posterFiveHolder = ((PosterFiveHolder)holder);
            posterFiveHolder.bindItem(items.get(position),condensedTypeface,mediumTypeface,position);
        }

        if(holder instanceof PosterEightHolder){
            PosterEightHolder posterEightHolder = ((PosterEightHolder)holder);
            posterEightHolder.bindItem(items.get(position),boldTypeface, position);
        }

        if(holder instanceof PosterPremiumHolder){
            PosterPremiumHolder posterPremiumHolder = ((PosterPremiumHolder)holder);
            posterPremiumHolder.bind(items.get(position),boldTypeface, position);
        } 
        if (holder instanceof PosterNineHolder) {
            PosterNineHolder posterNineHolder = ((PosterNineHolder)holder);
            posterNineHolder.bindData(items.get(position),iconTypeface, position);
        }
        if (holder instanceof PosterTenHolder) {
            PosterTenHolder posterTenHolder = ((PosterTenHolder)holder);
            posterTenHolder.fillData(items.get(position), iconTypeface, position, getItemViewType(position));
        }
        if(holder instanceof PosterTwelveHolder){
            PosterTwelveHolder posterTwelveHolder = ((PosterTwelveHolder)holder);
            posterTwelveHolder.bindSportItem(items.get(position),iconTypeface, position,getItemViewType(position));
        }

        if(holder instanceof PosterThreeteenHolder){
            PosterThreeteenHolder posterThreeteenHolder = (PosterThreeteenHolder)holder;
            posterThreeteenHolder.fillData(items.get(position),iconTypeface, position,getItemViewType(position));
        }

        if(holder instanceof PosterFourteenHolder){
            PosterFourteenHolder posterFourteenHolder = (PosterFourteenHolder)holder;
            posterFourteenHolder.bind(items.get(position),iconTypeface, position,getItemViewType(position));
        }

        if(holder instanceof PosterFifteenHolder){
            PosterFifteenHolder posterFifteenHolder = (PosterFifteenHolder)holder;
            posterFifteenHolder.bindItem(items.get(position),iconTypeface, position,getItemViewType(position));
        }

        if(holder instanceof ClubEventItemHolder){
            ((ClubEventItemHolder)holder).bind(items.get(position), position, false);
        }

    }

    /**
     * Starts from the stored per-kilometre splits. When a track is present and the split count
     * differs from the whole kilometres of total length, it recomputes them from the track. It
     * then sums the split values in order. For example, splits 300,310,305,320,315 give a mark of
     * 1550 at the fifth split, and a record with fewer than five splits yields an empty list.
     */
    private List<Float> computePaceMarks(List<GpsPoints> gpsPoints, HistoryList historyList) {
        String[] kmPaceSplits = new String[0];
        if (!TextUtils.isEmpty(historyList.getPace_per_m())) {
            kmPaceSplits = historyList.getPace_per_m().split(",");

        }
        // 分段数与总距离不符时，根据轨迹点重新计算
        if (gpsPoints != null) {
            // The cast applies before the division, so 5400 metres gives 5 expected splits and any
            // partial kilometre is dropped.
            int km = (int) historyList.getTotal_length() / 1000;
            boolean isEqual=kmPaceSplits.length==km;
            if(!isEqual) {
                // If the track yields an empty string, the stored splits are kept even though
                // their count did not match.
                String pacesStr = GoogleGpsManager.calcKmPaceSplits(context, gpsPoints);
                if(!TextUtils.isEmpty(pacesStr)) {
                    kmPaceSplits = pacesStr.split(",");
                }
            }
        }

        List<Float> paceMarks = new ArrayList<>();
        float distance = 0;
        for (int i = 0; i < kmPaceSplits.length; i++) {
            // A non-numeric element, such as an empty entry from consecutive commas, makes
            // parseFloat throw NumberFormatException.
            distance += Float.parseFloat(kmPaceSplits[i]);
            // Indices 4, 9, 20 and 41 are the 5th, 10th, 21st and 42nd splits.
            if (i == 4) {
                paceMarks.add(distance);
            } else if (i == 9) {
                paceMarks.add(distance);
            } else if (i == 20) {
                paceMarks.add(distance);
            } else if (i == 41) {
                paceMarks.add(distance);
            }
        }
        return paceMarks;
    }

    /**
     * Unit preference 1 selects stored per-mile splits, checked against total length divided by
     * 1609; any other value selects stored per-kilometre splits, checked against total length
     * divided by 1000. On a count mismatch, the splits are replaced by the track-based calculation
     * when that is not empty. With no stored splits and no track, an empty array is returned.
     */
    private String[] computePaceSplits(List<GpsPoints> gpsPoints, HistoryList historyList){
        String[] paceSplits = new String[0];
        int type = CommonUtil.getUnitPreference(context);
        if (type == 1) {
            if (!TextUtils.isEmpty(historyList.getPace_per_mile())) {
                paceSplits = historyList.getPace_per_mile().split(",");

                // 分段数与总距离不符时，根据轨迹点重新计算
                if (gpsPoints != null && paceSplits != null) {
                    // For example, 8047 metres divided by 1609 gives 5 expected mile splits.
                    int km = (int) historyList.getTotal_length() / 1609;
                    boolean isEqual = paceSplits.length == km;
                    if (!isEqual) {
                        String pacesStr = GoogleGpsManager.calcKmPaceSplits(context, gpsPoints);
                        if (!TextUtils.isEmpty(pacesStr)) {
                            paceSplits = pacesStr.split(",");
                        }
                    }
                }
            }else if(gpsPoints != null){
				// Used only when no per-mile splits are stored; unlike the other branches, the
				// result is split without an emptiness check.
				String pacesStr = GoogleGpsManager.calcKmPaceSplits(context, gpsPoints);
				paceSplits = pacesStr.split(",");
            }
        } else {
            String[] kmPaceSplits = new String[0];
            if (!TextUtils.isEmpty(historyList.getPace_per_m())) {
                kmPaceSplits = historyList.getPace_per_m().split(",");
            }
            paceSplits = kmPaceSplits;

            // 分段数与总距离不符时，根据轨迹点重新计算
            if (gpsPoints != null && paceSplits != null) {
                int km = (int) historyList.getTotal_length() / 1000;
                boolean isEqual = paceSplits.length == km;
                if (!isEqual) {
                    String pacesStr = GoogleGpsManager.calcKmPaceSplits(context, gpsPoints);
                    if (!TextUtils.isEmpty(pacesStr)) {
                        paceSplits = pacesStr.split(",");
                    }
                }
            }
        }

        return paceSplits;
    }

    /**
     * 判断配速分圈是否为空
     * @param points 配速数据
     * @return 空为true，非空为false
     */
    private boolean isEmptySplits(String[] points) {
        if(points == null) {
            return true;
        }

        if(points.length == 0) {
            return true;
        }

        // Splitting an empty string on commas gives a one-element array holding an empty string,
        // which counts as empty here.
        if(points.length == 1 && TextUtils.isEmpty(points[0]) ) {
            return true;
        }

        return false;
    }

    /**
     * Inside a BaseCompatActivity the event goes through that activity's trackAction; any other
     * context sends the same parameters straight to the flavor's analytics service.
     */
    public void trackEvent(Context context, String... param) {
        if (context instanceof BaseCompatActivity) {
            ((BaseCompatActivity) context).trackAction(param);
        } else {
            FlavorsProxy.getInstance().getAnalyticsService().sendEvent(param);
        }
    }

    /**
     * Refreshes only the first item of type 506 and then stops. Each loadHistory call adds one
     * such poster, so one call leaves one. The position comes from nextIndex before next(), so it
     * is the index of the item just read.
     */
    public void notifyPremiumChanged() {
        if (items == null) return;
        ListIterator<BaseExploreItem> iterator = items.listIterator();
        while (iterator.hasNext()) {
            int index = iterator.nextIndex();
            int viewType = iterator.next().getViewType();
            if(viewType==506){
                notifyItemChanged(index);
                break;
            }
        }

    }
}
