/*
 * Supplies the cards of one explore section: topic tags, moment feed items or collection articles.
 * setExploreItem stores the section's item and maps its class to contentType, and getItemCount,
 * onCreateViewHolder and each holder's bind method all branch on that code and cast exploreItem to
 * match, so these must stay in step. Pixel sizes are computed once in the constructor from the
 * screen width and dimension resources and read by the holders. Each holder keeps what it last
 * bound and opens the matching detail screen on click, reporting through trackEvent first for
 * moments and topics.
 */
package net.tortara.runtopia.app.feed.adapter.old;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.List;
import java.util.ListIterator;

import net.tortara.R;
import net.tortara.runtopia.app.collection.actfrag.CollectionDetailActivity;
import net.tortara.runtopia.app.collection.model.NewsDetailBean;
import net.tortara.runtopia.app.feed.FeedDetailActivity;
import net.tortara.runtopia.app.feed.FeedUtils;
import net.tortara.runtopia.app.feed.TopicDetailActivity;
import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.app.feed.items.ClubEventExploreItem;
import net.tortara.runtopia.app.feed.items.CollectionExploreItem;
import net.tortara.runtopia.app.feed.items.MomentCommonExploreItem;
import net.tortara.runtopia.app.feed.items.TopicExploreItem;
import net.tortara.runtopia.app.feed.model.FeedItemBean;
import net.tortara.runtopia.app.me.club.model.ClubEventBean;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.RoundedCornersTransformation;
import net.tortara.runtopia.lib.flavors.FlavorsProxy;
import net.tortara.runtopia.lib.model.tag.ActivityTag;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class ExploreScrollAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Width-to-height ratio of about 5/3; dividing feedPicWidth by it makes the picture height
	 * about three fifths of its width.
	 */
	public static final float PIC_RATIO = 1.66666666667f;
	//类型-0朋友圈卡片类型，1.托普卡片类型，2.社区卡片类型 -1.初始化类型
	public int contentType=-1;
	public Context context;
	/**
	 * Current section data, replaced only through setExploreItem; its class must match contentType
	 * for the casts in getItemCount and the holders.
	 */
	public BaseExploreItem exploreItem;
	public int feedPicWidth;
	public int feedPicHeight;
	public int gapWidth;
	public int minItemHeight;
	public float feedRatio;
	public int momentWidth;
	public int momentHeight;
	public int momentImageHeight;
	public int tagHeight;
	public int articleWidth;
	public int articleHeight;
	public int articleImageSize;

	/**
	 * Sizes are whole pixels, truncated at each integer division or cast. For example, with a 1080
	 * px screen and common_28 at 84 px, feedPicWidth is (1080 - 84) * 2 / 5 = 398 and
	 * feedPicHeight is (int) (398 / 1.6667) = 238.
	 */
	public ExploreScrollAdapter(Context context) {

		this.context = context;
		int width = CommonUtil.getScreenWidth(context);
		int feedpicGap = context.getResources().getDimensionPixelSize(R.dimen.common_28);
		feedPicWidth = (width - feedpicGap) * 2 / 5;
		feedPicHeight = (int) (feedPicWidth / PIC_RATIO);
		minItemHeight = context.getResources().getDimensionPixelSize(R.dimen.common_90);
		Logger.info("ExploreScrollAdapter","mFeedPicWidth:"+feedPicWidth+",mFeedPicHeight:"+feedPicHeight);
		gapWidth = (context.getResources().getDimensionPixelSize(R.dimen.common_2));
		int padding = (context.getResources().getDimensionPixelSize(R.dimen.common_8));
		// The width left after common_10 and padding is divided by 1.4; with 1080, 30 and 24 px
		// that is 1026 / 1.4 = 732, giving an image height of 732 * 13 / 25 = 380, and the card
		// height adds common_48 to that.
		momentWidth = (int) ((width - context.getResources().getDimensionPixelSize(R.dimen.common_10) - padding) / 1.4f);
		momentImageHeight = (int) (momentWidth * 13 / 25f);
		momentHeight = momentImageHeight + context.getResources().getDimensionPixelSize(R.dimen.common_48) ;

		articleHeight = context.getResources().getDimensionPixelSize(R.dimen.common_100);
		// Article cards take 16/17 of the screen width less common_25; with 1080 and 75 px that is
		// 1005 * 16 / 17 = 945. ArticleViewHolder applies this width and articleHeight as fixed
		// layout params.
		articleWidth = (CommonUtil.getScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.common_25)) * 16 / 17;
		articleImageSize = context.getResources().getDimensionPixelSize(R.dimen.common_80);

		tagHeight = context.getResources().getDimensionPixelSize(R.dimen.common_58);

	}

	/**
	 * A null item is ignored and the previous one stays. Any subclass other than the three checked
	 * sets contentType to -1, so the list is empty.
	 */
	public void setExploreItem(BaseExploreItem exploreItem) {
		if (exploreItem == null) return;
		this.exploreItem = exploreItem;
		if (exploreItem instanceof TopicExploreItem){
			contentType = 1;
		}else if (exploreItem instanceof MomentCommonExploreItem){
			contentType  = 0;
		}else if (exploreItem instanceof CollectionExploreItem){
			contentType  = 2;
		}else {
			contentType = -1;
		}

		// The whole list is refreshed because both the item count and the content may have
		// changed.
		notifyDataSetChanged();
	}

	/**
	 * 删除一个群组消息事件
	 * @param position
	 * @param clubEventBean
	 */
	public void removeClubEvent(int position, ClubEventBean clubEventBean){
		// Only the first element equal to clubEventBean is removed, matched by equals and not by
		// position, editing the ClubEventExploreItem's own list in place through the iterator; the
		// list is refreshed only when something was removed.
		if (exploreItem == null) return;
		if (exploreItem instanceof ClubEventExploreItem){
			List<ClubEventBean> clubEvents = ((ClubEventExploreItem) exploreItem).getClubEvents();
			ListIterator<ClubEventBean> clubEventBeanListIterator = clubEvents.listIterator();
			while (clubEventBeanListIterator.hasNext()){
				int nextIndex = clubEventBeanListIterator.nextIndex();
				if (clubEventBeanListIterator.next().equals(clubEventBean)){
					clubEventBeanListIterator.remove();
					notifyDataSetChanged();
					break;
				}
			}
		}
	}

	@Override
	public int getItemCount() {
		// Returns the size of the list that matches contentType; a null item or code -1 gives 0,
		// so RecyclerView creates no holders for an unknown item type.
		if (exploreItem == null)
			return 0;
		else {
			if (contentType == 1)
				return ((TopicExploreItem)exploreItem).getTags().size();
			if (contentType == 0)
				return ((MomentCommonExploreItem)exploreItem).getFeedItems().size();
			if (contentType == 2)
				return ((CollectionExploreItem)exploreItem).getNewsDetails().size() ;

			return 0;
		}
	}

	/**
	 * Dispatches on the holder's class; each bind method reads exploreItem at this position, so
	 * the position must be below the count reported for the same item.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof MomentViewHolder) {
			((MomentViewHolder) holder).bindMoment(position);
		}

		if (holder instanceof TopicViewHolder) {
			((TopicViewHolder) holder).bindTopic(position);
		}

		if (holder instanceof ArticleViewHolder){
			((ArticleViewHolder) holder).bindArticle(position);
		}

	}

	/**
	 * viewType is not consulted: while contentType holds one code, every holder made is of the
	 * same class with that code's layout. For -1 nothing is inflated and null is returned;
	 * getItemCount reports 0 in that state.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		if (contentType == 1) {
			holder = new TopicViewHolder(LayoutInflater.from(context).inflate(R.layout.explore_scroll_item_topic, parent, false));
		}
		if (contentType == 0) {
			holder = new MomentViewHolder(LayoutInflater.from(context).inflate(R.layout.explore_scroll_item_moment, parent, false));
		}
		if (contentType == 2) {
			holder = new ArticleViewHolder(LayoutInflater.from(context).inflate(R.layout.tag_article_item, parent, false));
		}
		return holder;
	}

	/**
	 * Card for one feed item that shows its picture and the author's avatar, and keeps the bound
	 * FeedItemBean in item for the click handler.
	 */
	public class MomentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		@Bind(R.id.mScrollMomentRLayout)
		public RelativeLayout momentLayout;
		@Bind(R.id.mScrollMomentIv)
		public ImageView scrollImage;
		@Bind(R.id.mScrollMomentAvatarIv)
		public ImageView avatarImage;
		public FeedItemBean item;
		public MomentViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
			// Only the card layout as a whole listens for clicks.
			momentLayout.setOnClickListener(this);
		}

		public void bindMoment(int position) {
			// Casts exploreItem to MomentCommonExploreItem without a class check, relying on
			// contentType 0 having been set for it.
			item = ((MomentCommonExploreItem)exploreItem).getFeedItems().get(position);
			if (item!=null){
				if (item.getUser() != null)
					setAvatar(item.getUser().getAvatar(),item);
				setImage(FeedUtils.getFeedImageUrl(item), item.getShow_type());
			}

		}

		@Override
		public void onClick(View v) {
			if (v.getId()==R.id.mScrollMomentRLayout){
				// item is null when the list entry was null, and the tap is ignored then.
				if (item==null)return;
				trackEvent(context,"explore","at the moment卡片");
				FeedDetailActivity.startWithBean(context, item, false);
			}
		}

		/**
		 * The url is the text before the first space of the avatar string, so "a.jpg b.jpg" loads
		 * "a.jpg", while a null or empty string passes a null url on. Gender comes from the item's
		 * user, with 1 used when no item is given; the caller has already checked that the user is
		 * not null.
		 */
		private void setAvatar(String url,FeedItemBean item) {
			Logger.debug("MomentViewHolder setAvatar", "url==" + url);
			String avatarUrl = null;
			if (url != null && !TextUtils.isEmpty(url)) {
				String[] split = url.split(" ", -1);
				if (split != null && split.length > 0) {
					avatarUrl = split[0];
				}
			}
			Logger.debug("MomentViewHolder setAvatar", "mScrollMomentAvatarIv=" + avatarImage + " url=" + avatarUrl);
			if (item!=null)
				CommonUtil.loadAvatarImage(item.getUser().getGender(), avatarImage, avatarUrl, context);
	         else
				CommonUtil.loadAvatarImage(1, avatarImage, avatarUrl, context);
		}

		/**
		 * show_type 1 and 2 map to FIT_XY; 0, 3, 4 and any other value map to CENTER_CROP.
		 */
		private void setImage(String url, int type) {
			ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
			switch (type) {
				case 0:
					scaleType = ImageView.ScaleType.CENTER_CROP;
					break;
				case 1:
				case 2:
					scaleType = ImageView.ScaleType.FIT_XY;
					break;
				case 3:
				case 4:
					scaleType = ImageView.ScaleType.CENTER_CROP;
					break;
				default:
					scaleType = ImageView.ScaleType.CENTER_CROP;
			}

			loadImage(scrollImage, url, scaleType, scaleType, feedPicWidth, feedPicHeight);
		}

		/**
		 * Glide center-crops the picture, then applies RoundedCornersTransformation with
		 * CornerType.TOP, and shows the F4F4F5 colour resource while loading and on error.
		 */
		private void loadImage(final ImageView view, final String url, final ImageView.ScaleType scaleType, final ImageView.ScaleType failedScaleType, int width, int height) {
			Glide.with(context).load(url)
					.bitmapTransform(new CenterCrop(context),
							new RoundedCornersTransformation(context, 0, 0, RoundedCornersTransformation.CornerType.TOP))
					.placeholder(R.color.F4F4F5)
					.error(R.color.F4F4F5)
					.into(view);
		}
	}

	/**
	 * Card for one activity tag. The last bound tag is kept in tag and opened by a tap on the text
	 * view, which is the view that holds the click listener.
	 */
	public class TopicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		@Bind(R.id.mScrollTopicRLayout)
		public RelativeLayout topicLayout;
		public ActivityTag tag;

		@Bind(R.id.mScrollTopicTv)
		public TextView topicText;

		public TopicViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
			topicText.setOnClickListener(this);
		}

		public void bindTopic(int position) {
			// Does nothing unless exploreItem is a TopicExploreItem. A null tag or an empty name
			// clears the text, and a null tag also makes taps do nothing.
			if (exploreItem instanceof TopicExploreItem) {
				 tag = ((TopicExploreItem)exploreItem).getTags().get(position);
				if (tag != null && !TextUtils.isEmpty(tag.getTag_name()))
					setTopicText("#"+tag.getTag_name());
				else
					setTopicText(null);
			}


		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.mScrollTopicTv && tag != null) {
				trackEvent(context, "explore", "话题卡片");
				TopicDetailActivity.startActivity(context, tag);
			}
		}

		/**
		 * Carriage returns and line feeds become spaces so the name stays on one line; for example
		 * "#run\r\nclub" becomes "#run  club", with two spaces.
		 */
		private void setTopicText(String name) {
			if (name != null) {

				Logger.debug("MomentViewHolder setName", "name len=" + name.length());
				topicText.setText(name.replace("\r", " ").replace("\n", " ") );
			} else {
				topicText.setText("");
			}
		}
		/**
		 * Loads through GlideLoaderUtil into a SimpleTarget of the given size instead of straight
		 * into the view. Placeholder and error drawables are shown with failedScaleType, and a
		 * finished drawable gets scaleType.
		 */
		private void loadImage(final ImageView view, final String url, final ImageView.ScaleType scaleType, final ImageView.ScaleType failedScaleType, int width, int height) {
			GlideLoaderUtil.loadImageWithSize(url, view, context, width, height, new SimpleTarget<GlideDrawable>(width, height) {
				@Override
				public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> animation) {
					// A finished drawable is applied only when the view's tag still equals url; if
					// the tag has since been changed to another url, the result is dropped, though
					// the scale type is still set.
					if (glideDrawable != null) {
						view.setScaleType(scaleType);
						//图片数据可能已经过时
						if (TextUtils.equals((String) view.getTag(), url)) {
							view.setImageDrawable(glideDrawable);
						}
					}
				}

				@Override
				public void onLoadFailed(Exception e, Drawable errorDrawable) {
					view.setScaleType(failedScaleType);
					if (errorDrawable != null) {
						view.setImageDrawable(errorDrawable);
					}
					super.onLoadFailed(e, errorDrawable);
				}

				@Override
				public void onLoadStarted(Drawable placeholder) {
					view.setScaleType(failedScaleType);
					if (placeholder != null) {
						view.setImageDrawable(placeholder);
					}
					super.onLoadStarted(placeholder);
				}
			}
			);
		}
	}

	/**
	 * Card for one collection article. It keeps the bound id in articleId, and the click handler
	 * opens CollectionDetailActivity with it, or with 0 if nothing has been bound yet.
	 */
	public class ArticleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

		@Bind(R.id.mTagArticleTitleTv)
		public TextView articleTitle;
		@Bind(R.id.mTagArticleIv)
		public ImageView articleImage;
		@Bind(R.id.mTagActivityItemRLayout)
		public RelativeLayout articleLayout;
		public long articleId;

		public ArticleViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);


			// Fixes every article card at articleWidth by articleHeight with common_5 margins on
			// the left and right, replacing the params from the inflated layout.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(articleWidth, articleHeight);
			layoutParams.setMargins(context.getResources().getDimensionPixelSize(R.dimen.common_5), 0, context.getResources().getDimensionPixelSize(R.dimen.common_5), 0);
			articleLayout.setLayoutParams(layoutParams);
			articleLayout.setOnClickListener(this);
		}

		public void bindArticle(int position){
			 if (exploreItem instanceof CollectionExploreItem){
				 NewsDetailBean newsDetailBean = ((CollectionExploreItem) exploreItem).getNewsDetails().get(position);
				 // A null entry returns at once, leaving articleId and the views as they were.
				 if (newsDetailBean ==null)return;
			     articleId = newsDetailBean.getId();
				 if (newsDetailBean.getTitle()!=null)
					setTitle(newsDetailBean.getTitle());

				 String head_pic_url = newsDetailBean.getHead_pic_url();
				 // A non-empty url shows the image view and loads the full string as an
				 // articleImageSize square, and an empty or null url hides it. A url made only of
				 // spaces splits to an empty array, so neither branch changes the view.
				 if (  !TextUtils.isEmpty(head_pic_url)){
					 String[] split = head_pic_url.split(" ");
					 if ( split!=null && split.length>=1){
						 articleImage.setVisibility(View.VISIBLE);
						 loadImage(articleImage,newsDetailBean.getHead_pic_url(),ImageView.ScaleType.FIT_XY,ImageView.ScaleType.FIT_XY,articleImageSize,articleImageSize);
					 }
				 }else {
					 articleImage.setVisibility(View.GONE);
				 }
			 }

		}

		@Override
		public void onClick(View v) {
			if (v.getId()==R.id.mTagActivityItemRLayout){
				openArticle(articleId);
			}
		}

		private void setTitle(String title){
			if (title!=null){
				Logger.debug("TopicViewHolder setName", "name len=" + title.length());
				articleTitle.setText(title.replace("\r", " ").replace("\n", " ") );

			}else {
				articleTitle.setText("");
			}
		}

		/**
		 * Same flow as in TopicViewHolder, except that on failure only the scale type is set and
		 * the error drawable is passed to the base class rather than set on the view.
		 */
		private void loadImage(final ImageView imageView, final String url, final ImageView.ScaleType scaleType, final ImageView.ScaleType defaultScaleType, int width, int height) {
			SimpleTarget<GlideDrawable> target = new SimpleTarget<GlideDrawable>(width, height) {
				@Override
				public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> animation) {
					if (glideDrawable != null){
						imageView.setScaleType(scaleType);
						if (TextUtils.equals((String)imageView.getTag(), url)) {
							imageView.setImageDrawable(glideDrawable);
						}

					}
				}

				@Override
				public void onLoadFailed(Exception e, Drawable errorDrawable) {
					imageView.setScaleType(defaultScaleType);
					super.onLoadFailed(e, errorDrawable);
				}

				@Override
				public void onLoadStarted(Drawable placeholder) {
					imageView.setScaleType(defaultScaleType);
					if (placeholder != null) {
						imageView.setImageDrawable(placeholder);
					}
					super.onLoadStarted(placeholder);
				}
			};
			GlideLoaderUtil.loadImageWithSize(url, imageView, context, width, height, target);
		}

		private void openArticle(long articleId){
			CollectionDetailActivity.start(context,articleId);
		}
	}

	/**
	 * Inside a BaseCompatActivity the event goes through its trackAction; any other context sends
	 * it to the analytics service from FlavorsProxy, with the strings passed unchanged.
	 */
	public void trackEvent(Context context, String... elements) {
		if (context instanceof BaseCompatActivity) {
			((BaseCompatActivity) context).trackAction(elements);
		} else {
			FlavorsProxy.getInstance().getAnalyticsService().sendEvent(elements);
		}
	}
}
