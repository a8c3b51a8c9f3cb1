/*
 * Supplies a RecyclerView with one TranplanDayDetailView row per joined training plan record, and
 * every holder gets the dayPosition fixed at construction. Entries may be placeholders. On bind,
 * loadInfo reads the full record from the LitePal database and copies it into the object the list
 * already holds. getItem and indexOf let callers look up rows, and a null list counts as empty.
 */
package net.tortara.runtopia.app.trainplan.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.tortara.runtopia.app.trainplan.viewholder.TrainPlanDayDetailViewHolder;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanJoinedInfo;
import net.tortara.runtopia.lib.view.trainplan.TranplanDayDetailView;

import org.litepal.crud.DataSupport;

public class TrainplanDetailAdapter extends RecyclerView.Adapter<TrainPlanDayDetailViewHolder> {
    public List<TrainPlanJoinedInfo> joinedInfos;
    public int dayPosition;
    public TrainPlanDayDetailViewHolder viewHolder;

    /**
     * The caller's list is kept as is, so later changes to it appear after the next notify and
     * bind.
     */
    public TrainplanDetailAdapter(@NonNull List<TrainPlanJoinedInfo> infos, int dayPosition) {

        this.dayPosition = dayPosition;
        joinedInfos = infos;
    }

    @Override
    public TrainPlanDayDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TranplanDayDetailView view = new TranplanDayDetailView(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TrainPlanDayDetailViewHolder(view, dayPosition);
    }

    @Override
    public int getItemCount() {
        // A null list means zero rows, which keeps onBindViewHolder and loadInfo from being
        // reached with no data.
        if (joinedInfos == null) return 0;
        return joinedInfos.size();
    }

    @Override
    public void onBindViewHolder(TrainPlanDayDetailViewHolder holder, int position) {
        if (joinedInfos == null) return;

        holder.onBind(position, loadInfo(position));
    }

    public TrainPlanJoinedInfo getItem(int index){
        // A negative index returns null instead of reaching List.get.
        if (joinedInfos == null || index < 0) return null;
        return joinedInfos.get(index);
    }

    public int indexOf(TrainPlanJoinedInfo info){
        // Returns -1 for a null list or null info, the same value List.indexOf gives when nothing
        // matches.
        if (joinedInfos == null || info == null) return -1;
        return joinedInfos.indexOf(info);
    }

    // Lazily loads the full record from the database when only a placeholder is held
    @NonNull
    private TrainPlanJoinedInfo loadInfo(int position) {
        TrainPlanJoinedInfo tmpInfo = joinedInfos.get(position);
        if (tmpInfo.isEmpty()) {
            // Looks up the stored row by the placeholder's database id, then eagerFind loads its
            // associated data before cloneModel copies everything into the placeholder.
            TrainPlanJoinedInfo newInfo = DataSupport.find(TrainPlanJoinedInfo.class, tmpInfo.getDBID());
            newInfo.eagerFind();
            tmpInfo.cloneModel(newInfo);
            // Puts the same, now filled object back at its position, so the object the list holds
            // stays the same.
            joinedInfos.set(position, tmpInfo);
        }
        return tmpInfo;
    }
}
