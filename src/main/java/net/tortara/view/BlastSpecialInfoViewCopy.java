/*
 * Renders one feed post as a list row: author avatar and name, relative time, text, picture, like
 * and comment counts, address, a follow button and reply, share and praise buttons. bind() stores
 * the page flag, viewer, result callback and Facebook callback manager, fills the views through
 * setData(), sets the dividers, and then picks a state from the post's blast id and upload status.
 * A post without a server id gets an upload or failure mask with its actions disabled; a posted
 * one gets its listeners through initViewWhenUploaded(). Clicks go through one id-based switch in
 * onClick(). The praise, follow, repost and delete actions change the shared feedDetail in place,
 * so bind() must run before any of them.
 */
package net.tortara.view;

import net.tortara.runtopia.app.feed.model.FeedItemBean;
import net.tortara.runtopia.lib.common.util.socialmedia.ShareHelper;
import net.tortara.runtopia.lib.view.PostBlastProgressView;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.CallbackManager;
import com.rockerhieu.emojicon.EmojiconTextView;

import net.tortara.R;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.app.feed.manager.old.FeedManager;
import net.tortara.runtopia.lib.model.FeedDetail;
import net.tortara.runtopia.lib.model.FeedDetailDB;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.ShowImageActivity;
import net.tortara.runtopia.app.feed.FeedDetailActivity;
import net.tortara.runtopia.app.feed.MyFeedActivity;
import net.tortara.runtopia.lib.common.util.AnimationUtil;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;

public class BlastSpecialInfoViewCopy extends LinearLayout implements View.OnClickListener {
	/**
	 * Values used below: 1 adds the bottom divider and blocks opening the detail screen and
	 * replying; 2 shows the top divider and hides the follow button and avatar navigation; 0 hides
	 * the follow button for followed users or friends.
	 */
	private int pageFlag = 0;// page type, decides dividers, follow button and detail navigation

	// top
	private RelativeLayout topLayout;

	// information
	private LinearLayout infoLayout;
	private View bottomDivider;
	private ImageView avatarView;
	private TextView nameView;
	private TextView timeView;// 时间显示
	private EmojiconTextView titleView;// 标题

	// text info(likes/comments)
	private LinearLayout textInfoLayout;
	private TextView likesView;
	private TextView commentView;

	// picture
	private ImageView picView;
	private ImageView picLabelView;

	// bottom actions
	private RelativeLayout bottomActionLayer;
	/**
	 * The reply button gets its listener from setReplyAction() or from initViewWhenUploaded() (the
	 * latter skipped when pageFlag is 1), and disableActions() clears it, so whichever of these
	 * runs last wins.
	 */
	private ImageButton replyButton, shareButton, praiseButton;
	private TextView followView;
	private ImageView followSuccessView;
	private TextView addressView;
	/**
	 * Compared with the post author's id in refreshFollowButton() so the follow button is hidden
	 * on the viewer's own posts.
	 */
	private UserInfo userInfo;
	private TextView specialView;
	private LinearLayout maskLayout;
	private LinearLayout repostMaskLayout;
	private LinearLayout deleteMaskLayout;
	/**
	 * Passed to ShareHelper.createShareAction() when the share dialog is built.
	 */
	private CallbackManager callbackManager;
	/**
	 * Shared by both follow paths. It only re-enables the button on failure; on success the flag
	 * was already applied by updateFollowFlag().
	 */
	private ICallBack followCallBack;

	/**
	 * A non-empty link makes a tap on the picture open an intent built from this link instead of
	 * the image viewer or sport page.
	 */
	public void setPic_Link(String picLink_) {
		this.picLink = picLink_;
	}

	private String picLink;
	private Context context;
	private FeedDetail feedDetail;
	/**
	 * Kept in a field so either dialog button can dismiss it and clear the reference.
	 */
	private Dialog followDialog;
	private DialogUtil.ShareAction shareAction;
	/**
	 * When false, setData() skips loading the picture and shows the minimum-height placeholder
	 * instead.
	 */
	private boolean showImage = true;
	/**
	 * Only read by refreshFollowButton() when pageFlag is 0.
	 */
	private boolean isFriend = false;

	/**
	 * All three constructors hand off to init(), which inflates the layout and looks up the child
	 * views.
	 */
	public BlastSpecialInfoViewCopy(Context context) {
		super(context);

		init(context);
	}

	public BlastSpecialInfoViewCopy(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BlastSpecialInfoViewCopy(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * Sizes the picture area before any image loads. Example: a 1080 px screen with a 30 px margin
	 * gives imageWidth = 1080 - 30 - 30 = 1020, and loadImage() requests 1020 x 765. Field
	 * initializers such as imageWidth = 0 run before this, after the LinearLayout constructor
	 * returns.
	 */
	private void init(Context context) {
		this.context = context;
		int pageMargin = (int) context.getResources().getDimension(R.dimen.balst_list_item_margin);
		imageWidth = CommonUtil.getScreenWidth(context) - pageMargin - pageMargin;
		imageMaxHeight = (int) context.getResources().getDimension(R.dimen.balst_list_pic_max_height);
		LayoutInflater inflater = LayoutInflater.from(this.context);
		// Inflating with this view as the root attaches the layout's children here, which is what
		// lets initViews() find them with findViewById().
		inflater.inflate(R.layout.view_blast_special_item, this);
		initViews();
	}

	private void initViews() {

		maskLayout = (LinearLayout) findViewById(R.id.mLlMask);
		// The mask gets a higher elevation (2) than the info layout (1), so on API 21+ it draws
		// over the post content.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			maskLayout.setElevation(2);
		}
		Logger.debug("mask", "mLMask=" + maskLayout);
		repostMaskLayout = (LinearLayout)findViewById(R.id.mLlMaskRepost);
		deleteMaskLayout = (LinearLayout)findViewById(R.id.mLlMaskDelete);
		topLayout = (RelativeLayout) findViewById(R.id.mRlBlastViewTop);

		infoLayout = (LinearLayout) findViewById(R.id.mLlBlastInfoView);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			infoLayout.setElevation(1);
		}
		bottomDivider = findViewById(R.id.mVBlastInfoViewBottomDivider);
		avatarView = (ImageView) findViewById(R.id.mSdvBlastAdapterAvatar);
		nameView = (TextView) findViewById(R.id.mTvBlastAdapterName);
		timeView = (TextView) findViewById(R.id.mTvBlastAdapterTime);
		titleView = (EmojiconTextView) findViewById(R.id.mTvBlastAdapterTitle);
		textInfoLayout = (LinearLayout) findViewById(R.id.mLlTextInfo);
		likesView = (TextView) findViewById(R.id.mTvBlastAdapterLikesAction);
		commentView = (TextView) findViewById(R.id.mTvBlastAdapterCommentAction);
		picView = (ImageView) findViewById(R.id.mSdvBlastAdapterPic);
		picLabelView = (ImageView)findViewById(R.id.mSdvBlastPicLabel);

		praiseButton = (ImageButton) findViewById(R.id.mBiPraiseAction);
		shareButton = (ImageButton) findViewById(R.id.mBiShareAction);
		shareButton.setImageResource(R.drawable.btn_blast_operation_selector);
		replyButton = (ImageButton) findViewById(R.id.mIbReplyAction);
		followView = (TextView)findViewById(R.id.mTvBlastItemFollowAction);
		followSuccessView = (ImageView)findViewById(R.id.mIvFollowSuccess);
		addressView = (TextView)findViewById(R.id.mTvBlastInfoAddress);
		bottomActionLayer = (RelativeLayout)findViewById(R.id.mLlBotoomActionLayer);
		followCallBack = new ICallBack() {
			@Override
			public <T> void onSuccess(T type, String msg) {

			}

			@Override
			public void onError(VolleyError e) {
				followView.setEnabled(true);
			}

			@Override
			public <T> void onDataError(T type, String msg) {
				followView.setEnabled(true);
			}
		};
		specialView = (TextView)findViewById(R.id.mFeedSpecialTv);
	}

	/**
	 * bind() resets this same divider on every call, so a value set here only lasts if it is set
	 * after bind().
	 */
	public void setDividerVisibility(int visibility) {
		bottomDivider.setVisibility(visibility);
	}

	public void setViewBackgroud(int resId) {
		infoLayout.setBackgroundResource(resId);
	}

	/**
	 * Also accepts null, which blanks every field and hides the address. The feed is stored before
	 * setAvatar() runs because setAvatar() reads the gender from this.feedDetail; with no feed it
	 * falls back to gender 1.
	 */
	public void setData(FeedDetail feedDetail) {
		this.feedDetail = feedDetail;
		if (feedDetail != null) {
			Logger.debug("share", "blastId=" + feedDetail.getBlast_id());
			if(feedDetail.getUser() != null) {
				setAvatar(feedDetail.getUser().getAvatar());
				setName(feedDetail.getUser().getNick());
			}
			setTime(feedDetail.getCreate_time());
			if (showImage) {
				setPic(this.feedDetail != null ? this.feedDetail.getPic_jpeg_small() : null);
			} else {
				setPic(null);
			}
			setInfoVisibility(feedDetail.getPraise_num(), feedDetail.getComment_num());
			setPraiseNum(feedDetail.getPraise_num());
			setCommentNum(feedDetail.getComment_num());
			setTitle(feedDetail.getContent());
			setIsPraised(feedDetail.getIs_praised());
			// A non-empty address becomes a link to the detail screen through onClick().
			if(feedDetail.getAddress() != null && feedDetail.getAddress().length()>0){
				addressView.setVisibility(View.VISIBLE);
				addressView.setText(feedDetail.getAddress());
				addressView.setOnClickListener(this);
			}else{
				addressView.setVisibility(View.GONE);
			}
			// The link is replaced on each bind, so a recycled row does not keep the previous
			// post's picture link.
			setPic_Link(feedDetail.getPic_link());
			onFeedSet(feedDetail);
		} else {
			hasFeed = false;
			setAvatar(null);
			setName(null);
			// Any value not above zero gives an empty time label.
			setTime(-1);
			setPic(null);
			setInfoVisibility(0, 0);
			setPraiseNum(0);
			setCommentNum(0);
			setTitle(null);
			setIsPraised(0);
			addressView.setVisibility(View.GONE);
		}
	}

	private void onFeedSet(FeedDetail feedDetail) {

	}
	public void bind(FeedDetail feedDetail, UserInfo userInfo, int pageFlag, ICallBack callback,CallbackManager callbackManager) {
		bind(feedDetail, userInfo, pageFlag, callback, null,callbackManager);
	}
	/**
	 * feedDetail must be non-null here: setData() tolerates null, but the logging and the upload
	 * checks below dereference it. postView is accepted but not read.
	 */
	public void bind(FeedDetail feedDetail, UserInfo userInfo, int pageFlag, ICallBack callback, PostBlastProgressView postView,CallbackManager callbackManager) {
		this.userInfo = userInfo;
		this.pageFlag = pageFlag;
		this.callbackManager = callbackManager;
		callBack = callback;
		setData(feedDetail);
		// Divider outcome: pageFlag 2 shows the top divider and hides the bottom one, pageFlag 1
		// hides the top and shows the bottom, and any other value hides both.
		if (this.pageFlag == 2) {
			findViewById(R.id.mVBlastInfoViewTop20HightDivider).setVisibility(VISIBLE);
			findViewById(R.id.mVBlastInfoViewBottomDivider).setVisibility(GONE);
		} else {
			findViewById(R.id.mVBlastInfoViewTop20HightDivider).setVisibility(GONE);
			findViewById(R.id.mVBlastInfoViewBottomDivider).setVisibility(GONE);
		}
		if (this.pageFlag == 1) {
			findViewById(R.id.mVBlastInfoViewBottomDivider).setVisibility(VISIBLE);
		}
		Logger.debug("blast", "blastId=" + feedDetail.getBlast_id() + " isUPload=" + feedDetail.getIsUpload());

		// A blast id of 0 or less means the server has not assigned one. isUpload 0 shows the
		// failure mask with repost and delete, and 2 shows upload progress. With any other
		// isUpload value nothing is changed here, so the views keep whatever the previous bind
		// left.
		if (feedDetail.getBlast_id() <= 0) {
			if (feedDetail.getIsUpload() == 0) {
				this.showFailedMask();
			} else if (feedDetail.getIsUpload() == 2) {
				if( feedDetail.progress > 0){
					// Only the stages 0, 20 and 60 change the mask; for example, a stored progress
					// of 40 hides the follow button and nothing more.
					updateUploadProgress( feedDetail.progress);
				}else {
					Logger.debug("blastview", "init uploading");
					this.showUploadingMask(R.color.local_blast_mask_65);
				}
			}
		} else {
			initViewWhenUploaded();
		}
	}

	/**
	 * Uses only the first space-separated token of the URL. For example, "a.jpg b.jpg" loads
	 * "a.jpg", and a string with a leading space yields an empty first token.
	 */
	public void setAvatar(String url) {
		Logger.debug("avatar","url=="+url);
		String avatarUrl = null;
		if (url != null && !TextUtils.isEmpty(url)) {
			String[] urls = url.split(" ", -1);
			if (urls != null && urls.length > 0) {
				avatarUrl = urls[0];
			}
		}
		Logger.debug("dddd", "mSdvAva=" + avatarView + " url=" + avatarUrl);
		if(feedDetail!=null){
			CommonUtil.loadAvatarImage(feedDetail.getUser().getGender(),avatarView, avatarUrl, context);
		}else {
			CommonUtil.loadAvatarImage(1,avatarView, avatarUrl, context);
		}
	}

	/**
	 * Carriage returns and line feeds each become a space so the name stays on one line; "A\r\nB"
	 * shows as "A  B".
	 */
	public void setName(String name) {
        if (name != null) {
			Logger.debug("name", "name len=" + name.length());
			nameView.setText(name.replace("\r", " ").replace("\n", " "));
        } else {
            nameView.setText("");
        }
    }

	public void setTime(long secondTime) {
		if (secondTime > 0) {
			timeView.setText(CommonUtil.formatRelativeTimeAgo(context, secondTime));
		} else {
			timeView.setText("");
		}
	}

	private int position;

	/**
	 * Gives each row's picture a distinct transition name, for example "profile3", so
	 * shared-element transitions on API 21+ can match it.
	 */
	public void setPosition(int position) {
		this.position = position;
		if (Build.VERSION.SDK_INT >= 21) {
			picView.setTransitionName("profile" + position);
		}
	}
	/**
	 * A non-empty value both shows the label and replaces picLink. Because setData() also sets
	 * picLink, calling this after bind() makes the label's link the one a picture tap opens.
	 */
	public void setIsPicLabel(String isPicLabel){
		if(!TextUtils.isEmpty(isPicLabel)){
			setPic_Link(isPicLabel);
			picLabelView.setVisibility(VISIBLE);
		}else{
			picLabelView.setVisibility(GONE);
		}
	}
	/**
	 * Clears the previous Glide target first, so a pending load started for an earlier post cannot
	 * deliver its bitmap into this reused view. An empty URL leaves a minimum-height placeholder
	 * with no click listener, so tapping it does nothing.
	 */
	public void setPic(String url) {
		picBitmap = null;
		if (picTarget != null) {
			Glide.clear(picTarget);
			picTarget = null;
		}


		picView.setImageResource(R.drawable.default_list_pic);
		if (url != null && url.length() > 0) {
			String newUrl = CommonUtil.toImageUri(url);
			loadImage(newUrl, picView);
		} else {
			ViewGroup.LayoutParams params = picView.getLayoutParams();
			int height = (int) context.getResources().getDimension(R.dimen.blast_list_pic_min_height);
			if (params == null) {
				params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
			} else {
				params.height = height;
			}
			picView.setLayoutParams(params);
			picView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			picView.setImageResource(R.drawable.default_list_pic);


			picView.setOnClickListener(null);
		}
	}

	private int imageWidth = 0;
	private int imageMaxHeight = 0;
	private Bitmap picBitmap;
	private boolean hasFeed = false;
	private boolean needPicAnim = false;
	private Bitmap cachedBitmap;
	/**
	 * Current Glide target; stored so the next setPic() call can cancel it.
	 */
	private SimpleTarget<Bitmap> picTarget;

	/**
	 * The view's tag holds the URL of the last bitmap applied, so the placeholder is only reset
	 * when a different URL is requested. setImageViewTag() writes the same tag from outside.
	 */
	private void loadImage(final String url, final ImageView imageView) {

		if (!TextUtils.equals(url, (String) imageView.getTag())) {
			imageView.setImageResource(R.drawable.default_list_pic);
		}

		// The requested size is imageWidth by three quarters of it; for example, 1020 wide
		// requests 1020 x 765.
		Glide.with(context).load(url).asBitmap().placeholder(R.drawable.default_list_pic).error(R.drawable.default_list_pic).into(picTarget = new SimpleTarget<Bitmap>(imageWidth, (int) (imageWidth * 0.75)) {
			@Override
			public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> anim) {
				applyBitmap(bitmap, anim);
			}

			public void applyBitmap(final Bitmap bitmap, final GlideAnimation<? super Bitmap> anim) {
				if (bitmap != null) {
					imageView.setTag(url);
					int height = bitmap.getHeight();
					int width = bitmap.getWidth();
					Logger.debug("图片SPECIAL", "高：" + height + " 宽：" + width + ",ImageViewWidth: " + imageWidth+",url="+url);
					// narrow portrait images are stretched to the view width, capped at the max height
					if (width < imageWidth && width < height) {
						// Example: a 400 x 800 bitmap with imageWidth 1020 gives percentage 2.55
						// and h = 2040, which is then capped to imageMaxHeight.
						float percentage = 1.0f * imageWidth / width;
						int h = (int) (percentage * height);
						if (h > imageMaxHeight) {
							h = imageMaxHeight;
						}
						ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
						if (layoutParams != null) {
							layoutParams.height = h;
						} else {
							layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
						}
						Logger.debug("图片SPECIAL", "高height：" + h + ",mImgMaxHeight=" + imageMaxHeight);
						imageView.setLayoutParams(layoutParams);

					} else {
						ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();

						if (layoutParams != null) {
							layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
						} else {
							layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						}
						imageView.setLayoutParams(layoutParams);
					}

					// Portrait bitmaps are cropped to fill the height set above. All other bitmaps
					// are stretched with FIT_XY.
					if (width < height) {
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					} else {
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					}

					imageView.setImageBitmap(bitmap);
					// The picture only becomes clickable once a bitmap has actually been applied.
					imageView.setOnClickListener(BlastSpecialInfoViewCopy.this);
				}
			}

			@Override
			public void onLoadStarted(Drawable placeholder) {
				if (imageView instanceof ImageView) {
					imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				}
				super.onLoadStarted(placeholder);

			}

			@Override
			public void onLoadFailed(Exception e, Drawable errorDrawable) {
				if (imageView instanceof ImageView) {
					imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				}
				super.onLoadFailed(e, errorDrawable);
			}
		});
	}


	/**
	 * Only the value 1 counts as praised; every other value shows the unpraised icon.
	 */
	public void setIsPraised(int isPraised) {
		if (isPraised == 1) {
			praiseButton.setImageResource((R.drawable.cb_praised_selector));
		} else {
			praiseButton.setImageResource(R.drawable.cb_praise_selector);
		}
	}

	/**
	 * INVISIBLE rather than GONE keeps the row's space, so the item height does not change when
	 * counts go from zero to non-zero.
	 */
	private void setInfoVisibility(int likes, int comments) {
		if(likes == 0 && comments == 0){
			textInfoLayout.setVisibility(INVISIBLE);
		}else {
			textInfoLayout.setVisibility(VISIBLE);
		}
	}

	/**
	 * Counts of 10000 or more show "9999+". A count of 1 uses the singular string, 2 to 9999 use
	 * the plural string with CommonUtil.formatCount(), and 0 or negative counts use the singular
	 * string with "0".
	 */
	public void setPraiseNum(int praiseNum) {
		if (praiseNum > 0) {
			if (praiseNum >= 10000) {
				likesView.setText(String.format(context.getString(R.string.blast_detail_like_num_desc), "9999+"));
			} else {
				if (praiseNum <=1){
					likesView.setText(String.format(context.getString(R.string.blast_detail_like_num_desc_single), CommonUtil.formatCount(praiseNum)));
				}else{
					likesView.setText(String.format(context.getString(R.string.blast_detail_like_num_desc), CommonUtil.formatCount(praiseNum)));
				}

			}
		} else {
			likesView.setText(String.format(context.getString(R.string.blast_detail_like_num_desc_single), "0"));
		}
	}

	/**
	 * Same thresholds and string choices as setPraiseNum(), applied to the comment count.
	 */
	public void setCommentNum(int num) {
		if (num > 0) {
			if (num >= 10000) {
				commentView.setText(String.format(context.getString(R.string.blast_detail_comment_num_desc), "9999+"));
			} else {
				if (num <=1){
					commentView.setText(String.format(context.getString(R.string.blast_detail_comment_num_desc_single), CommonUtil.formatCount(num)));
				}else{
					commentView.setText(String.format(context.getString(R.string.blast_detail_comment_num_desc), CommonUtil.formatCount(num)));
				}

			}
		} else {
			commentView.setText(String.format(context.getString(R.string.blast_detail_comment_num_desc_single), "0"));
		}
	}

	/**
	 * The click listener is attached even when the title is hidden. For posts not yet uploaded,
	 * bind() calls disableActions() after setData(), which removes it again.
	 */
	public void setTitle(String title) {
		Logger.debug("detail","文字内容："+title);
		if (title != null && title.length() > 0) {
			titleView.setVisibility(VISIBLE);
			titleView.setText(title);
		} else {
			titleView.setVisibility(GONE);
			titleView.setText("");
		}
		titleView.setOnClickListener(this);
	}

	/**
	 * initViewWhenUploaded() overwrites this listener unless pageFlag is 1, and disableActions()
	 * clears it, so call this after bind().
	 */
	public void setReplyAction(View.OnClickListener replyAction) {
		replyButton.setOnClickListener(replyAction);
	}

	/**
	 * The layouts, title, address and top area all open the detail screen, except when pageFlag is
	 * 1. Share, reply and follow run only inside the callback given to
	 * CommonUtil.showLoginInfoDialog().
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.mLlBotoomActionLayer:
			case R.id.mLlTextInfo:
			case R.id.mRlBlastViewTop:
			case R.id.mTvBlastAdapterTitle :
			case R.id.mTvBlastInfoAddress:
				Logger.debug("detail","点击进入详情");
				if (pageFlag != 1) {
					FlurryTypes.logEvent(context.getString(R.string.flurry_blast_detail));
					FeedDetailActivity.startWithId(context, feedDetail.getBlast_id());
				}
				break;


			case R.id.mBiShareAction:
				// 如果是匿名用户，进行判断
				CommonUtil.showLoginInfoDialog(context, new CommonUtil.OnUnAnonymous() {
					@Override
					public void doWhenUnAnonymous() {
						FlurryTypes.logEvent(context.getString(R.string.flurry_blast_share));
						// Sharing needs both a server blast id and a full-size picture; otherwise
						// a toast explains that the post is not uploaded.
						if(feedDetail.getBlast_id() > 0 && feedDetail.getPic_jpeg() != null){
								showShareDialog();
						}else {
							ToastUtils.showResourceToast(context,R.string.share_unupload_blast_error);
						}
					}
				});
				break;

			case R.id.mIbReplyAction:
				CommonUtil.showLoginInfoDialog(context, new CommonUtil.OnUnAnonymous() {
					@Override
					public void doWhenUnAnonymous() {
						if (pageFlag != 1) {
							FlurryTypes.logEvent(context.getString(R.string.flurry_blast_reply));
							Logger.debug("post", "uploading status=******" + feedDetail.getIsUpload());
							// Opens the same detail screen as a plain tap, with the extra
							// "isReply" set to true.
							context.startActivity(FeedDetailActivity.buildIntentById(context, feedDetail.getBlast_id()).putExtra("isReply", true));
						}
					}
				});
				break;
				// top view
			case R.id.mSdvBlastAdapterAvatar:
				// Builds a FollowUser copy of the author for MyFeedActivity. This is skipped when
				// pageFlag is 2.
				if (pageFlag != 2) {
					FlurryTypes.logEvent(context.getString(R.string.flurry_blast_my_blast));
					Intent intent = new Intent(context, MyFeedActivity.class);
					FollowUser user = new FollowUser();
					user.setUser_id(feedDetail.getUser().getUser_id());
					user.setBack_ground(feedDetail.getUser().getBack_ground());
					user.setFlag(FeedManager.isFollowedState(feedDetail.getFollow_flag()));
					user.setNick(feedDetail.getUser().getNick());
					user.setAvatar(feedDetail.getUser().getAvatar());
					user.setGender(feedDetail.getUser().getGender());
					Logger.debug("user", "nick=" + user.getNick() + " gender=" + user.getGender() +" flag="+user.getFlag() + " avatar=" + user.getAvatar());
					intent.putExtra("follow_user", user);
					context.startActivity(intent);
				}
				break;
			case R.id.mTvBlastItemFollowAction:
				CommonUtil.showLoginInfoDialog(context, new CommonUtil.OnUnAnonymous() {
					@Override
					public void doWhenUnAnonymous() {
						Logger.debug("关注","关注的flag :"+feedDetail.getFollow_flag());
						// Disabled at once to block repeat taps. It is re-enabled by
						// updateFollowFlag(), a cancel in the dialog, or a failure reported to
						// followCallBack.
						followView.setEnabled(false);
						// Follow flags 1 and 3 go through a confirmation dialog that uses the
						// unfollow string; all other flags call followUserLocally() directly. The
						// pronoun string is the "her" variant only for gender 2.
						if (feedDetail.getFollow_flag() == 1 || feedDetail.getFollow_flag() == 3) {
							Logger.debug("关注","取消关注 :");
							String word = context.getString(R.string.his_start);
							if (feedDetail.getUser() != null) {
								if (feedDetail.getUser().getGender() == 2) {
									word = context.getString(R.string.her_start);
								}
							}
							String followMsg = String.format(context.getString(R.string.blast_post_cancel_follow), feedDetail.getUser() != null ? feedDetail.getUser().getNick() : "", word);
							followDialog = DialogUtil.createTwoButtonAlert(context, null, followMsg
									, context.getString(R.string.dialog_cancel), context.getString(R.string.blast_post_cancel_follow_sure), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (followDialog != null) {
										followDialog.dismiss();
										followDialog =  null;
									}
									followView.setEnabled(true);
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (followDialog != null) {
										followDialog.dismiss();
										followDialog =  null;
									}
									// The returned flag is applied to the view at once, without
									// waiting for the server; followCallBack only steps in on
									// failure.
									int myFlag = FeedManager.followUserInfo(context, feedDetail.getUser(), feedDetail.getFollow_flag(), followCallBack);
									updateFollowFlag(myFlag);
								}
							});
							// Dismissing the dialog with back or an outside tap never reaches the
							// button listeners, so the follow button is re-enabled here.
							followDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									followView.setEnabled(true);
								}
							});
							followDialog.show();
						} else {
							int myFlag = FeedManager.followUserLocally(FeedManager.toFollowUser(feedDetail.getUser()), feedDetail.getFollow_flag(), context);
							updateFollowFlag(myFlag);
						}
					}
				});
				break;
			case R.id.mSdvBlastAdapterPic :
			// An empty picLink opens either the image viewer or the sport page; otherwise the link
			// is turned into an intent, and nothing happens if none can be built.
			if(TextUtils.isEmpty(picLink)){
				final int[] startingLocation = new int[2];
				// The picture's on-screen position and measured size are passed to
				// ShowImageActivity as the starting bounds.
				picView.getLocationOnScreen(startingLocation);
				if(feedDetail != null) {
					if (feedDetail.getPic_jpeg() != null) {
						Logger.debug("图片", "点击图片"+feedDetail.getRef_url());
						// Without a ref URL the picture opens in the viewer; with one,
						// CommonUtil.openSportUrl() takes over.
						if (feedDetail.getRef_url() == null || "".equalsIgnoreCase(feedDetail.getRef_url())) {
							Logger.debug("图片", "放大图片");
							String[] urls;
							// When pics starts with "http", the viewer gets two URLs (small, then
							// full); otherwise it gets only the small picture.
							if (feedDetail.getPics().startsWith("http")) {
								urls = new String[2];
								urls[0] = feedDetail.getPic_jpeg_small();
								urls[1] = feedDetail.getPic_jpeg();
							} else {
								Logger.debug("图片", "到运动历史界面");
								urls = new String[1];
								urls[0] = feedDetail.getPic_jpeg_small();
							}
							ShowImageActivity.start(context, urls, false, startingLocation[0], startingLocation[1], picView.getMeasuredWidth(), picView.getMeasuredHeight());
						} else {
							CommonUtil.openSportUrl(context, feedDetail.getRef_url(), feedDetail.getSport_info());
						}
					}
				}
			}else{
				Intent intent = CommonUtil.buildIntentFromUrl(context, picLink, null, "");
				if(intent != null) {
					context.startActivity(intent);
				}
			}
				break;
		}
	}

	/**
	 * Only takes effect on the next setData(), so set it before bind().
	 */
	public void setIsShowImage(boolean isShowImage) {
		showImage = isShowImage;
	}

	/**
	 * Writes the tag that loadImage() compares against. Setting it to the URL about to load skips
	 * the placeholder reset.
	 */
	public void setImageViewTag(String tag) {
		if (picView != null) {
			picView.setTag(tag);
		}
	}

	public String getImageViewTag() {
		if (picView != null) {
			if (picView.getTag() != null) {
				return picView.getTag().toString();
			}
		}
		return null;
	}

	/**
	 * Stores the new flag in the shared feedDetail, redraws the button from it, and broadcasts the
	 * change with the author's id so other views can update.
	 */
	private void updateFollowFlag(int myFlag) {
		//更新关注按钮状态，更新接口返回的关注信息
		followView.setEnabled(true);
		feedDetail.setFollow_flag(myFlag);
		Logger.debug("关注","flag="+myFlag+" mPageFlag="+pageFlag);
		followView.setBackgroundResource(FeedManager.getFollowButtonDrawable(feedDetail.getFollow_flag()));
		CommonUtil.sendFollowBroadcast(context, feedDetail.getUser().getUser_id(), myFlag);
	}
    /**
     * refreshFollowButton() reads feedDetail unless pageFlag is 2, so call this only after bind().
     */
    public void setIsFriend(boolean isFriend){
        this.isFriend = isFriend;
        refreshFollowButton();
    } private void refreshFollowButton(){
		// Checks run in order: the viewer's own post hides the button; pageFlag 2 hides it;
		// pageFlag 0 hides it for follow flags 1 and 3 or for a friend. Otherwise the button is
		// shown with the drawable for its flag; for example, pageFlag 1 with flag 1 still shows
		// it.
		if (userInfo!=null&&feedDetail!=null&&feedDetail.getUser() != null&&userInfo.getUser_id() == feedDetail.getUser().getUser_id()){
			followView.setVisibility(View.GONE);
		}else if (pageFlag == 2) {
			followView.setVisibility(View.GONE);
			Logger.debug("reply","mPageFlag =2");
		} else if(pageFlag == 0&&(feedDetail.getFollow_flag() == 1 || feedDetail.getFollow_flag() == 3||isFriend)){
			followView.setVisibility(GONE);
			Logger.debug("reply","mPageFlag =0或follow flag=1,3");
		} else {
			int iconId = FeedManager.getFollowButtonDrawable(feedDetail.getFollow_flag());
			Logger.debug("view","resourceId ="+iconId);
			followView.setBackgroundResource(iconId);
			followView.setVisibility(View.VISIBLE);
			followView.setOnClickListener(this);
		}
	}

	/**
	 * Updates feedDetail before any server call: praised posts lose one praise (never going below
	 * 0) and unpraised posts gain one. For example, a praised post with 5 praises becomes
	 * unpraised with 4. The broadcast and local save wait until the animation ends, through
	 * animCallBack.
	 */
	private View.OnClickListener getPraiseListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Logger.debug("feed","点赞事件");
				CommonUtil.showLoginInfoDialog(context, new CommonUtil.OnUnAnonymous() {
					@Override
					public void doWhenUnAnonymous() {
						FlurryTypes.logEvent(context.getString(R.string.flurry_blast_praise));
						if (feedDetail != null) {
							if (praiseButton == null) {
								return;
							}
							int is_praised = feedDetail.getIs_praised();
							int praiseNum = feedDetail.getPraise_num();
							Logger.info("praise", "点赞 onClick-==============praiseNum=" + praiseNum);
							if (1 == is_praised) {
								// 已赞(取消)
								Logger.info("praise", "取消点赞");

								if (praiseNum > 0) {
									feedDetail.setPraise_num(praiseNum - 1);
								}
								feedDetail.setIs_praised(0);
								animCallBack.setPraiseState(0);
								AnimationUtil.playPraiseAnimation(praiseButton, R.drawable.cb_praise_selector, animCallBack);
							} else {
								feedDetail.setPraise_num(praiseNum + 1);
								feedDetail.setIs_praised(1);
								animCallBack.setPraiseState(1);
								AnimationUtil.playPraiseAnimation(praiseButton, R.drawable.cb_praised_selector, animCallBack);
							}
						}
					}
				});

			}
		};
	}

	/**
	 * Refreshes the like row only; the praise icon was already swapped by the animation. The whole
	 * feedDetail goes out in the "bean" extra, and the state is then saved through
	 * FeedManager.praiseFeedLocally().
	 */
	private void sendPraiseChange(int state) {
		setInfoVisibility(feedDetail.getPraise_num(), feedDetail.getComment_num());
		setPraiseNum(feedDetail.getPraise_num());
		Intent data = new Intent();
		data.putExtra("bean", feedDetail);
		data.setAction("net.blast.app.praise.change.action");
		context.sendBroadcast(data);
		FeedManager.praiseFeedLocally(context, feedDetail.getBlast_id(), state);
	}

	private View.OnClickListener getLayoutPraiseClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		};
	}

	/**
	 * context is cast to BaseCompatActivity, so this row must be hosted in such an activity. The
	 * feed item is looked up by blast id for both the share action and the dialog, and the dialog
	 * also receives callBack.
	 */
	private void showShareDialog() {
		shareAction = ShareHelper.createShareAction((BaseCompatActivity) context, callbackManager, FeedItemBean.getFeedItemByFeedID(feedDetail.getBlast_id()), new ICallBack() {
			@Override
			public <T> void onSuccess(T type, String msg) {
				ToastUtils.showResourceToast(context, R.string.share_blast_success);
			}

			@Override
			public void onError(VolleyError e) {
				ToastUtils.showResourceToast(context, R.string.share_fail);
			}

			@Override
			public <T> void onDataError(T type, String msg) {
				ToastUtils.showResourceToast(context, R.string.share_fail);
			}
		});
		DialogUtil.createFeedShareDialog(context, shareAction, FeedItemBean.getFeedItemByFeedID(feedDetail.getBlast_id()), callBack).show();
	}
	/**
	 * Supplied by bind(). It is handed to the share dialog and receives the deleted post from the
	 * delete confirmation.
	 */
	private ICallBack callBack;
	/**
	 * Controls the same divider that bind() sets from pageFlag, so call it after bind().
	 */
	public void setTopMargin(boolean isShow) {
		if(isShow){
			findViewById(R.id.mVBlastInfoViewTop20HightDivider).setVisibility(VISIBLE);
		}else{
			findViewById(R.id.mVBlastInfoViewTop20HightDivider).setVisibility(GONE);
		}
	}

	/**
	 * One instance serves every tap, so each new tap overwrites the state it will report. The
	 * initial -1 means an animation ending with no tap sends nothing.
	 */
	ReBlastAnimCallBack animCallBack = new ReBlastAnimCallBack();

	class ReBlastAnimCallBack implements AnimationUtil.PraiseAnimPlayCallBack{
		private int praiseState = -1;

		public void setPraiseState(int state) {
			praiseState = state;
		}

		@Override
		public void onAnimEnded() {
			if(praiseState != -1) {
				sendPraiseChange(praiseState);
			}
		}
	}

	/**
	 * Failure state: the dark mask with repost and delete entries and their divider, a hidden
	 * follow button, and every action disabled.
	 */
	private void showFailedMask() {
		followView.setVisibility(View.GONE);
		maskLayout.setVisibility(View.VISIBLE);
		repostMaskLayout.setVisibility(View.VISIBLE);
		deleteMaskLayout.setVisibility(View.VISIBLE);
		maskLayout.setBackgroundColor(context.getResources().getColor(R.color.cc26262e));
		findViewById(R.id.mVMaskDivider).setVisibility(View.VISIBLE);
		repostMaskLayout.setOnClickListener(getRepostAction());
		deleteMaskLayout.setOnClickListener(getDeleteLocationAction());
		disableActions();
	}

	/**
	 * Uploading state: only the color changes between stages. Repost, delete and the divider stay
	 * hidden.
	 */
	private void showUploadingMask(int colorId) {
		followView.setVisibility(View.GONE);
		maskLayout.setVisibility(View.VISIBLE);
		maskLayout.setBackgroundColor(context.getResources().getColor(colorId));
		repostMaskLayout.setVisibility(View.GONE);
		deleteMaskLayout.setVisibility(View.GONE);
		findViewById(R.id.mVMaskDivider).setVisibility(View.GONE);
		disableActions();
	}

	/**
	 * Must mirror initViewWhenUploaded. The picture keeps its listener but is disabled, so it
	 * delivers no clicks. The address view loses its listener here too.
	 */
	private void disableActions() {

		shareButton.setOnClickListener(null);
		avatarView.setOnClickListener(null);
		praiseButton.setOnClickListener(null);
		titleView.setOnClickListener(null);
		textInfoLayout.setOnClickListener(null);
		topLayout.setOnClickListener(null);
		replyButton.setOnClickListener(null);
		addressView.setOnClickListener(null);

		replyButton.setEnabled(false);
		shareButton.setEnabled(false);
		picView.setEnabled(false);
		praiseButton.setEnabled(false);
		titleView.setEnabled(false);
		textInfoLayout.setEnabled(false);

		// The bottom layer opens the detail screen in onClick(), so clearing it stops that path
		// for posts that are not uploaded.
		bottomActionLayer.setOnClickListener(null);
		bottomActionLayer.setEnabled(false);
	}

	/**
	 * Also called from the repost upload's progress callback. 0 switches to the failure mask, and
	 * 20 and 60 select the two uploading colors. Any other value, for example 40, only makes the
	 * follow button invisible.
	 */
	public void updateUploadProgress(int progress) {
		followView.setVisibility(View.INVISIBLE);
		switch (progress) {
			case 0:
				this.showFailedMask();
				break;
			case 20:
				this.showUploadingMask(R.color.local_blast_mask_65);
				break;
			case 60:
				this.showUploadingMask(R.color.local_blast_mask_25);
				break;
			default:
				break;
		}
	}

	/**
	 * Reverses disableActions() and hides the mask. refreshFollowButton() runs here because the
	 * masks hid the follow button. The reply button keeps its current listener when pageFlag is 1.
	 */
	private void initViewWhenUploaded() {
		Logger.debug("blastview", "initViewWhenDataUploadSuccess");
		maskLayout.setVisibility(View.GONE);
		titleView.setEnabled(true);
		titleView.setOnClickListener(this);

		textInfoLayout.setEnabled(true);
		textInfoLayout.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		avatarView.setOnClickListener(this);

		shareButton.setEnabled(true);

		replyButton.setEnabled(true);

		praiseButton.setEnabled(true);

		bottomActionLayer.setOnClickListener(this);
		bottomActionLayer.setEnabled(true);

		refreshFollowButton();

		picView.setEnabled(true);

		praiseButton.setOnClickListener(getPraiseListener());

		topLayout.setOnClickListener(this);
		addressView.setOnClickListener(this);
		if(pageFlag != 1) {
			replyButton.setOnClickListener(this);
		}

	}

	/**
	 * Converts the post to its database form and uploads the pictures and then the post. On
	 * success the server blast id is stored with isUpload 1, so later binds take the uploaded
	 * branch. Either failure restores the failure mask with isUpload 0. Progress goes through
	 * updateUploadProgress().
	 */
	private View.OnClickListener getRepostAction() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FeedDetailDB feedDetailDB = FeedManager.toFeedDetailDb(feedDetail);
				FeedManager.uploadPicsThenPost(context, feedDetailDB, new ICallBack() {
					@Override
					public <T> void onSuccess(T data, String msg) {
						FeedDetail tempFeed = (FeedDetail) data;
						feedDetail.setBlast_id(tempFeed.getBlast_id());
						Logger.debug("blast", "blastId=" + feedDetail.getBlast_id());
						feedDetail.setIsUpload(1);
						initViewWhenUploaded();
					}

					@Override
					public void onError(VolleyError error) {
						showFailedMask();
						feedDetail.setIsUpload(0);
					}

					@Override
					public <T> void onDataError(T data, String msg) {
						showFailedMask();
						feedDetail.setIsUpload(0);
					}
				}, new FeedManager.UploadProgressCallback() {
					@Override
					public void onProgress(int progress) {
						updateUploadProgress(progress);
					}
				});
			}
		};
	}

	/**
	 * "No" closes the dialog without changes. "Yes" deletes the local row by its local id (not the
	 * blast id), marks the post with is_delete -1, reports it to callBack, and broadcasts the
	 * deletion.
	 */
	private View.OnClickListener getDeleteLocationAction() {

		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DialogUtil.createTwoButtonAlert(context, null, context.getString(R.string.blast_delete_blast_content), context.getString(R.string.str_no), context.getString(R.string.str_yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						FeedManager.deleteLocalFeed(feedDetail.getId());
						feedDetail.setIs_delete(-1);
						if (callBack != null) {
							callBack.onSuccess(feedDetail, "success");
						}
						CommonUtil.sendDeleteBlastBroadcast(context, feedDetail);
					}
				}).show();
			}
		};
	}

	public void setIsNeedPicAnim(boolean isNeedPicAnim) {
		needPicAnim = isNeedPicAnim;
	}

	/**
	 * Shows or hides the whole row of bottom action buttons.
	 */
	public void setBottomVisibility(int state) {
		bottomActionLayer.setVisibility(state);
	}


}
