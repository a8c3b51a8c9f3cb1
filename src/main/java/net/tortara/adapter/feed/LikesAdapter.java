/*
 * Backs the list of the user's liked posts, with one row per LikesBean: a styled line of liker
 * names, the elapsed time and the post image. It has two modes. The first constructor pages from
 * the server through GetLikesListTask: refresh reloads page 1 and replaces the LitePal cache, and
 * loadMore appends the next page. The second constructor holds a complete list and feeds it out in
 * pages of 10 through loadLocalPage. The server callbacks cast the context to
 * UserAllLikesActivity, and tapping a row opens the feed detail for that post.
 */
package net.tortara.adapter.feed;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.http.ICallBack;
import net.tortara.http.task.feed.GetLikesListTask;
import net.tortara.modle.FollowUser;
import net.tortara.modle.LikesBean;
import net.tortara.modle.MyBlastComments;
import net.tortara.ui.feed.FeedDetailActivityNew;
import net.tortara.ui.feed.UserAllLikesActivity;
import net.tortara.util.CommonUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.util.GlideLoaderUtil;
import net.tortara.util.ToastUtils;
import net.tortara.view.swipy.SwipyRefreshLayout;

import org.litepal.crud.DataSupport;

public class LikesAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    /**
     * Caps how many nicknames are spelled out in a row; praise counts above this switch to the "N
     * people liked" string.
     */
    private static final int MAX_NAMES_SHOWN = 4;

    private Context context;

    /**
     * Rows currently shown; allLikes is only the source list for local paging and is not displayed
     * directly.
     */
    private List<LikesBean> likes;
    private List<LikesBean> allLikes;

    private ListView listView;
    private SwipyRefreshLayout refreshLayout;

    /**
     * In server mode this is the number of pages fetched so far; in local mode it is the total
     * number of 10-item pages.
     */
    private int pageCount;
    private int totalCount;
    /**
     * Local mode only: how many pages of allLikes have been copied into likes so far.
     */
    private int loadedPages;

    private GetLikesListTask task;

    public LikesAdapter(Context context,
                        ListView listView,
                        SwipyRefreshLayout refreshLayout){
        this.context = context;
        this.likes = new ArrayList<>();
        this.listView = listView;
        this.refreshLayout = refreshLayout;
        this.listView.setOnItemClickListener(this);
        // Only this constructor creates the request task, so refresh and loadMore depend on it.
        task = new GetLikesListTask(1);
    }

    public LikesAdapter(Context context,
                        ListView listView,
                        List<LikesBean> list,
                        SwipyRefreshLayout refreshLayout){
        this.context = context;
        this.likes = new ArrayList<>();
        this.allLikes = list;
        totalCount = allLikes.size();
        // Rounds up to whole pages of 10: 20 likes give 2 pages, 23 give 3, and 0 give 0.
        if (totalCount%10 ==0){
            pageCount = totalCount/10;
        }else{
            pageCount = totalCount/10 +1;
        }
        this.listView = listView;
        this.refreshLayout = refreshLayout;
        this.listView.setOnItemClickListener(this);
    }

    @Override
    public int getCount() {
        return likes.size();
    }

    @Override
    public Object getItem(int position) {

        // Out-of-range positions return null instead of throwing.
        if (position >= 0 && position < likes.size()){
            return likes.get(position);
        }else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null){

            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_likes,null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.mLikeNameTv);
            holder.contentView = (TextView) convertView.findViewById(R.id.mLikeContentTv);
            holder.timeView = (TextView) convertView.findViewById(R.id.mLikeTime);
            holder.likeImage = (ImageView) convertView.findViewById(R.id.mLikeFeedIv);
            convertView.setTag(holder);

        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        LikesBean item = (LikesBean) getItem(position);

        if (item != null){

            //names
            int counts = item.getPraise_num();
            List<MyBlastComments> usersl = item.getPraise();
            if (usersl!=null && usersl.size()>0){

                int size = usersl.size();
                StringBuffer sf = new StringBuffer();
                // With 6 likers and a praise_num of 6, this builds "A, B, C, D" plus the ellipsis
                // and a space. With 2 likers it builds "A, B ". The ellipsis depends on
                // praise_num, not on the list size.
                if (size >= MAX_NAMES_SHOWN){
                    for (int i=0;i < MAX_NAMES_SHOWN;i++){
                        sf.append(usersl.get(i).getNick());
                        if (i != MAX_NAMES_SHOWN-1){
                            sf.append(", ");
                        }else{
                            if (counts>MAX_NAMES_SHOWN){
                                sf.append(context.getString(R.string.ellipsis_dot));
                            }
                            sf.append(" ");
                        }
                    }
                }else{
                    for (int i=0;i < size;i++){
                        sf.append(usersl.get(i).getNick());
                        if (i != size-1){
                            sf.append(", ");
                        }else{
                            sf.append(" ");
                        }
                    }
                }


                // praise_num, not the number of names built, decides which sentence ending
                // follows.
                showPraiseText(sf.toString(), counts, holder.nameView);

            }else{
                holder.nameView.setText("");
            }

            //time
            long elapseTime = item.getLastest_create_time() * 1000l;
            // The 1000l literal makes the product a long, so a large timestamp cannot overflow int
            // before CommonUtil.formatElapsedTime formats it.
            holder.timeView.setText(CommonUtil.formatElapsedTime(context, elapseTime));

            //display image
            String url = item.getBlast_pic();
            // The default picture is set first so a recycled row never keeps the previous post's
            // image, and it stays in place when there is no URL or loading throws.
            holder.likeImage.setImageResource(R.drawable.default_list_pic);
            if (!TextUtils.isEmpty(url)){
                try {
                    GlideLoaderUtil.loadListImage(url, holder.likeImage, context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        return convertView;
    }


    private void showPraiseText(String nameText, int count, TextView target){
        String result = null;

        // For example, a count of 6 appends people_liked_you_feed formatted with "6", while a
        // count of 3 appends the fixed liked_you_feed text.
        if (count > MAX_NAMES_SHOWN){

            result = nameText + String.format(context.getString(R.string.people_liked_you_feed), String.valueOf(count));

        }else{
            result = nameText + context.getString(R.string.liked_you_feed);
        }

        //set the style
        SpannableString ss = new SpannableString(result);
        // The names, from 0 to their length, get the white colour; the rest of the sentence gets
        // the c79798e colour. Both parts use the sans-serif-light typeface.
        int blueColorEnd = nameText.length();

        ss.setSpan(new TypefaceSpan("sans-serif-light"), 0, blueColorEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0, blueColorEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new TypefaceSpan("sans-serif-light"), blueColorEnd, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.c79798e)), blueColorEnd, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        target.setText(result == null? "":ss);
    }

    class ViewHolder{
        private TextView nameView;
        private TextView contentView;
        private TextView timeView;
        private ImageView likeImage;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        FlurryTypes.logEvent(context.getString(R.string.flurry_blast_detail));

        LikesBean item = (LikesBean) getItem(position);
        // Opens the detail screen for the tapped row's blast id, after logging the Flurry detail
        // event.
        FeedDetailActivityNew.startWithBlastId(context,item.getBlast_id());
    }

    private void refreshParent(){
        // The host is only told that refreshing has finished when it is a UserAllLikesActivity.
        if (context instanceof UserAllLikesActivity){
            UserAllLikesActivity activity = (UserAllLikesActivity) context;
            activity.onRefreshFinished();
        }
    }

    public void refresh(){

        // Resets paging and asks for page 1. pageCount is set to 1 only after a successful
        // response, so on failure it stays 0 and a later loadMore asks for page 1 again.
        pageCount = 0;
        task.setPageNum(pageCount +1);
        task.doJsonArrRequest(0, context, LikesBean.class, new ICallBack() {
            @Override
            public <T> void onSuccess(T response,String needLogin) {

                refreshParent();
                pageCount = 1;
                //refreshing
                List<LikesBean> result = (List<LikesBean>) response;
                // A non-empty page replaces the shown rows, and the stored LikesBean rows are
                // wiped and rewritten so the cache matches page 1.
                if (result != null && result.size() != 0){
                    likes.clear();
                    likes.addAll(result);
                    DataSupport.deleteAll(LikesBean.class);
                    DataSupport.saveAll(result);

                    notifyDataSetChanged();
                    // A page shorter than 10 is taken as the last one, so further pulls on the
                    // refresh layout are disabled.
                    if (result.size() <10){
                        refreshLayout.setEnabled(false);
                    }else{
                        refreshLayout.setEnabled(true);
                    }
                    ((UserAllLikesActivity)context).setHasData(true);
                }else{
                    // An empty or null result empties both the list and the cache, and tells the
                    // activity there is no data.
                    likes.clear();
                    notifyDataSetChanged();
                    DataSupport.deleteAll(LikesBean.class);
                    refreshLayout.setEnabled(false);
                    ((UserAllLikesActivity)context).setHasData(false);
                }

            }

            @Override
            public void onError(VolleyError e) {

                // On failure the pull is disabled and the current rows are left as they were.
                refreshLayout.setEnabled(false);
                refreshParent();

                ToastUtils.showToastRes(context, R.string.get_all_comments_fail);
            }

            @Override
            public <T> void onDataError(T response, String needLogin) {
                refreshLayout.setEnabled(false);
                refreshParent();
                ToastUtils.showToastRes(context, R.string.get_all_comments_fail);
            }
        });

    }

    public void loadMore(){

        // Requests the page after the last one fetched; the shown rows and the cache are appended
        // to, never replaced.
        task.setPageNum(pageCount +1);
        task.doJsonArrRequest(0, context, LikesBean.class, new ICallBack() {
            @Override
            public <T> void onSuccess(T response,String needLogin) {
                //refreshing
                List<LikesBean> result = (List<LikesBean>) response;

                // The counter advances on every successful response, even an empty one.
                pageCount += 1;
                if (result != null && result.size() != 0){

                    DataSupport.saveAll(result);
                    likes.addAll(result);
                    notifyDataSetChanged();
                }

                refreshLayout.setRefreshing(false);
                // A null result or one with fewer than 10 items ends paging by disabling the
                // layout.
                if (result == null || (result!= null && result.size() <10)){
                    refreshLayout.setEnabled(false);
                }
                ((UserAllLikesActivity)context).setHasData(true);
            }

            @Override
            public void onError(VolleyError e) {

                // Errors leave pageCount unchanged, so the next loadMore asks for the same page
                // again.
                ToastUtils.showToastRes(context, R.string.get_all_comments_fail);
                refreshLayout.setRefreshing(false);
            }

            @Override
            public <T> void onDataError(T response, String needLogin) {

                ToastUtils.showToastRes(context, R.string.get_all_comments_fail);
                refreshLayout.setRefreshing(false);
            }
        });

    }

    /**
     * Local mode: copies the next slice of up to 10 items from allLikes into the shown rows, then
     * returns true once nothing more is left to load.
     */
    public boolean loadLocalPage(){

        List<LikesBean> subList = new ArrayList<>();
        if (loadedPages<pageCount){
            if (allLikes !=null){
                // With 23 items and loadedPages at 2, the end index is capped at totalCount,
                // giving subList(20, 23), which holds 3 items.
                subList = allLikes.subList(loadedPages *10 , loadedPages *10+10 > totalCount ? totalCount: loadedPages *10+10);
                likes.addAll(subList);
                notifyDataSetChanged();
                loadedPages++;
            }
        }

        // Returns true when every page is shown, when the whole list is under 10 items, or when
        // this slice was short. Once every page is loaded, subList stays empty, so the result
        // stays true.
        return loadedPages == pageCount || totalCount<10 || subList.size()<10;
    }

    /**
     * Builds a FollowUser from a liker's comment record, copying avatar, background, nick, gender
     * and id, with flag set to -1.
     */
    private FollowUser toFollowUser(MyBlastComments comment) {

        FollowUser user = new FollowUser();
        user.setFlag(-1);
        user.setAvatar(comment.getAvatar());
        user.setBack_ground(comment.getBack_ground());
        user.setNick(comment.getNick());
        user.setGender(comment.getUser_gender());
        user.setUser_id(comment.getUser_id());

        return user;
    }
}
