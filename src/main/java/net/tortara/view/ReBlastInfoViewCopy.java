/*
 * Renders a feed item that reposts another post: the outer author's avatar, name, time, and like
 * and comment counts, plus an inner block with the reposted post's author, text, address and
 * picture. bind stores the model, user, view type and callbacks, then calls setData to fill the
 * views. It then uses the post's id and upload flag to choose an upload-failed mask, an uploading
 * mask, or the fully clickable state. Taps reach the single onClick switch on view ids, while
 * praise and the mask buttons have listeners of their own. Praise, follow, delete and repost retry
 * change the shared feedDetail model and report through broadcasts, FeedManager and the caller's
 * dataCallBack. When the reposted post's delete flag is -1, its content is hidden and the share
 * button becomes a delete or more button.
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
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
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.ui.ShowImageActivity;
import net.tortara.runtopia.app.feed.FeedDetailActivity;
import net.tortara.runtopia.app.feed.MyFeedActivity;
import net.tortara.runtopia.lib.common.util.AnimationUtil;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;

/**
 * Blast中转发的Blast
 * 
 */
public class ReBlastInfoViewCopy extends LinearLayout implements View.OnClickListener {
	private ImageView blastAvatar; 
	private RelativeLayout topLayout;
	private RelativeLayout bottomActionLayout;
	private TextView timeView;
	private ImageView reblastAvatar; 
	private ImageView reblastPic;
	private ImageView followSuccessIcon;
	private TextView nameView;
	private TextView reblastNameView; 
	private TextView reblastTimeView;
	private EmojiconTextView contentView;
	private TextView likesView;
	private TextView commentView;
	private ImageButton replyButton;
	private Context context;
	private TextView followButton;
	private ImageButton praiseButton;
	/**
	 * Profile whose page hosts this view; with view type 2, openUserFeed opens a profile only when
	 * the tapped author differs from this user.
	 */
	private FollowUser currentPageUser;
	/**
	 * View type passed to bind. 1 suppresses jumps to the detail screen and the reply listener. 2
	 * shows the top spacer, hides the follow button for others' posts and limits profile jumps.
	 */
	private int viewType = 0;
	/**
	 * When false, setData shows the placeholder picture instead of loading the reposted picture.
	 */
	private boolean showImage = true;
	private FeedDetail feedDetail;
	/**
	 * With view type 0, true hides the follow button just as follow flags 1 and 3 do.
	 */
	private boolean isFriend = false;
	private UserInfo currentUser;
	/**
	 * Link opened when the inner picture is tapped; when empty, the tap opens the sport page or
	 * the image viewer instead.
	 */
	private String picLink;
	private TextView addressView;
	private ImageView picLabelView;
	
	private LinearLayout addressLinearLayout;
	private RelativeLayout addressLayout;
	private ImageButton shareButton;
	private LinearLayout textInfoLayout;
	private LinearLayout outerLayout;
	/**
	 * Screen width minus the item margin on both sides, computed once in init; used as the picture
	 * request width and as the scaling width.
	 */
	private int imageWidth = 0;
	/**
	 * Upper bound for the scaled picture height in loadImage.
	 */
	private int imageMaxHeight = 0;
	private boolean hasData = false;
	private TextView abusiveInfoView;
	
	private LinearLayout maskLayout;
	private LinearLayout repostMaskLayout;
	private LinearLayout deleteMaskLayout;
	private PostBlastProgressView progressView;
	private View bottomDivider;
	private CallbackManager callbackManager;
	/**
	 * Share action last built by shareBlast and handed to the share dialog.
	 */
	private DialogUtil.ShareAction shareAction;
	private LinearLayout wechatShareLayout;
	/**
	 * Passed to FeedManager.followUserInfo when unfollowing; its failure paths re-enable the
	 * follow button, which the click handler disabled.
	 */
	private ICallBack followCallBack;
	private Dialog followDialog;
	/**
	 * Caller's callback from bind; told about server and local deletions, and passed on to the
	 * share dialog.
	 */
	private ICallBack dataCallBack;
	private Bitmap picBitmap;
	private boolean needPicAnim = false;
	private Bitmap cachedBitmap;
	/**
	 * Glide target of the picture request in flight; setPic clears it before each new load, so the
	 * earlier request is cancelled before another starts in this reused view.
	 */
	private SimpleTarget<Bitmap> picTarget;
	
	/**
	 * Shared by every praise tap; the pending action it holds is reported when the praise
	 * animation ends.
	 */
	ReBlastAnimCallBack animCallBack = new ReBlastAnimCallBack();	
	
	public ReBlastInfoViewCopy(Context context) {
		super(context);
		init(context);
	}
	public ReBlastInfoViewCopy(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public ReBlastInfoViewCopy(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	/**
	 * Inflates the layout into this LinearLayout and precomputes picture sizes, e.g. a 1080 px
	 * screen with a 16 px margin gives imageWidth 1080 - 32 = 1048.
	 */
	private void init(Context context) {
		this.context = context;
		LayoutInflater.from(this.context).inflate(R.layout.view_reblast_info,
				this);
		
		int margin = (int) context.getResources().getDimension(R.dimen.balst_list_item_margin);
		imageWidth = CommonUtil.getScreenWidth(context) - (margin*2);
		imageMaxHeight = (int) context.getResources().getDimension(R.dimen.balst_list_pic_max_height);
		
		initViews();
	}
	
	private void initViews() {	
		maskLayout = (LinearLayout) findViewById(R.id.mLlMask);
		Logger.debug("mask", "mLMask="+maskLayout);
		abusiveInfoView = (TextView) findViewById(R.id.mTvAbusiveInfo);
		
		repostMaskLayout = (LinearLayout) findViewById(R.id.mLlMaskRepost);
		deleteMaskLayout = (LinearLayout) findViewById(R.id.mLlMaskDelete);
		topLayout = (RelativeLayout) findViewById(R.id.mRlBlastViewTop);
		outerLayout = (LinearLayout) findViewById(R.id.mLlOuterLayout);
		// setElevation exists only from API 21.
		if (Build.VERSION.SDK_INT >= 21) {
			outerLayout.setElevation(1);
		}
		
		bottomDivider =  findViewById(R.id.mVBlastInfoViewBottomDivider);
		
		blastAvatar = (ImageView) findViewById(R.id.mSdvBlastAdapterAvatar);
		nameView = (TextView) findViewById(R.id.mTvBlastAdapterName);
		bottomActionLayout = (RelativeLayout) findViewById(R.id.mLlBotoomActionLayer);
		timeView = (TextView) findViewById(R.id.mTvBlastAdapterTime);
				
		reblastAvatar = (ImageView) findViewById(R.id.mSdvReBlastAvatar);
		reblastNameView = (TextView) findViewById(R.id.mTvReBlastName);
		reblastTimeView = (TextView) findViewById(R.id.mTvReBlastTime);
		contentView = (EmojiconTextView) findViewById(R.id.mTvReBlastAdapterContent);
		
		likesView = (TextView) findViewById(R.id.mTvBlastAdapterLikesAction);
		commentView = (TextView) findViewById(R.id.mTvBlastAdapterCommentAction);
		reblastPic = (ImageView) findViewById(R.id.mSdvReBlastPic);
		praiseButton = (ImageButton) findViewById(R.id.mBiPraiseAction);
		shareButton = (ImageButton) findViewById(R.id.mBiShareAction);
		shareButton.setImageResource(R.drawable.btn_blast_operation_selector);
		replyButton = (ImageButton) findViewById(R.id.mIbReplyAction);
		textInfoLayout = (LinearLayout) findViewById(R.id.mLlTextInfo);
		followButton = (TextView) findViewById(R.id.mTvBlastItemFollowAction);
		followSuccessIcon = (ImageView) findViewById(R.id.mIvFollowSuccess);
		addressView = (TextView) findViewById(R.id.mTvReBlastInfoAddress);
		picLabelView = (ImageView) findViewById(R.id.mSdvBlastPicLabel);
		addressLinearLayout = (LinearLayout)findViewById(R.id.mReBlastAddressLLayout);
		addressLayout = (RelativeLayout)findViewById(R.id.mReBlastAddressRLayout);
		
		followCallBack = new ICallBack() {
			@Override
			public <T> void onSuccess(T data, String message) {
			}
			
			@Override
			public void onError(VolleyError error) {
				followButton.setEnabled(true);
			}
			
			@Override
			public <T> void onDataError(T data, String reason) {
				followButton.setEnabled(true);
			}
		};
		
		wechatShareLayout = (LinearLayout) findViewById(R.id.mLlReShareWechatLayer);
	}
	
	public void setBottomDividerVisibility(int visible) {
		bottomDivider.setVisibility(visible);
	}
	
	public void setViewBackgroud(int resId) {
		outerLayout.setBackgroundResource(resId);
	}
	
	public void playFollowSuccessAnimation(Animation anim) {
		followSuccessIcon.setVisibility(VISIBLE);
		if (anim != null) {
			followSuccessIcon.startAnimation(anim);
			followSuccessIcon.setVisibility(INVISIBLE);
		}
	}
	
	/**
	 * Fills the views from detail without attaching the masks or most click listeners; bind calls
	 * it before choosing a mask. A null detail resets texts, counts and images to empty defaults.
	 */
	public void setData(FeedDetail detail) {
		if (detail != null) {
			Logger.debug("share", "blastId="+detail.getBlast_id());
			
			if (detail.getUser() != null) {
				setAvatar(detail.getUser().getAvatar());
				setName(detail.getUser().getNick());
			}
			setTime(detail.getCreate_time());
			// Both counts zero makes the count row INVISIBLE, so it keeps its space in the layout.
			setActionLayoutVisibility(detail.getPraise_num(), detail.getComment_num());
			setPraiseNum(detail.getPraise_num());
			setCommentNum(detail.getComment_num());
			setIsPraised(detail.getIs_praised());
			
			if (detail.getReblast() != null) {
				
				Logger.debug("reblast", "set data is delete="+detail.getReblast().getIs_delete());
				// A delete flag of -1 marks the reposted post as removed; any other value shows
				// its content.
				if (-1 != detail.getReblast().getIs_delete()) {
					abusiveInfoView.setVisibility(View.GONE);
					shareButton.setImageResource(R.drawable.btn_blast_operation_selector);
					/** 显示内容*/
					reblastAvatar.setVisibility(View.VISIBLE);
					reblastNameView.setVisibility(View.VISIBLE);
					reblastTimeView.setVisibility(View.VISIBLE);
					addressView.setVisibility(View.VISIBLE);
					contentView.setVisibility(View.VISIBLE);
					reblastPic.setVisibility(View.VISIBLE);
					addressLinearLayout.setVisibility(View.VISIBLE);
					if (showImage) {
						setPic(feedDetail.getReblast().getPic_jpeg_small());
					} else {
						setPic(null);
					}
					
					String title = detail.getReblast().getContent();
					String address = detail.getReblast().getAddress();
					
					// The address row stays if either the text or the address exists; only when
					// both are empty does it collapse.
					if (TextUtils.isEmpty(title) && TextUtils.isEmpty(address)) {
						addressLayout.setVisibility(GONE);
					} else {
						addressLayout.setVisibility(VISIBLE);
					}
					
					setTitle(title);
					
					if (!TextUtils.isEmpty(address)) {
						addressView.setVisibility(View.VISIBLE);
						addressView.setText(address);
						addressView.setOnClickListener(this);
					} else {
						addressView.setVisibility(View.GONE);
					}
					
					// The avatar value may hold several space-separated parts; only the first is
					// used as the URL, e.g. "a.jpg b.jpg" loads "a.jpg".
					if (detail.getReblast().getUser() != null
							&& detail.getReblast().getUser().getAvatar() != null) {
						String avatarSet = detail.getReblast().getUser().getAvatar();
						String avatarUrl = null;
						if (!TextUtils.isEmpty(avatarSet)) {
							String[] avatarParts = avatarSet.split(" ", -1);
							if (avatarParts != null && avatarParts.length > 0) {
								avatarUrl = avatarParts[0];
							}
						}
						// Passes the reposted author's gender, or 1 when no model is bound, to the
						// avatar loader.
						if (feedDetail != null) {
							CommonUtil.loadAvatarImage(feedDetail.getReblast().getUser()
									.getGender(), reblastAvatar,
									avatarUrl, context);
						} else {
							CommonUtil.loadAvatarImage(1, reblastAvatar, avatarUrl, context);
						}
						
						// Carriage returns and newlines in the nickname become spaces.
						reblastNameView.setText(detail.getReblast().getUser().getNick().replace("\r", " ").replace("\n", " "));
					}
					if (detail != null && detail.getReblast() != null) {
						reblastTimeView.setText(CommonUtil.formatRelativeTimeAgo(context,
								detail.getReblast().getCreate_time()));
					}
				} else {
					/** 隐藏内容*/
					reblastPic.setVisibility(View.GONE);
					abusiveInfoView.setVisibility(View.VISIBLE);
					reblastAvatar.setVisibility(View.GONE);
					reblastNameView.setVisibility(View.GONE);
					reblastTimeView.setVisibility(View.GONE);
					addressView.setVisibility(View.GONE);
					contentView.setVisibility(View.GONE);
					addressLinearLayout.setVisibility(View.GONE);
					
					// For a signed-in user, the button shows delete on the user's own repost and
					// more on others'; anonymous users keep the previous icon.
					if (!CommonUtil.isAnonymous()
							&& MyApplication.getUserInfo() != null) {
						if (detail.getUser().getUser_id() == MyApplication
								.getUserInfo().getUser_id()) {
							shareButton.setImageResource(R.drawable.btn_delete_selector_gray);
						} else {
							shareButton.setImageResource(R.drawable.btn_more_normal);
						}
					}
				}
						
			}
			
			setPic_Link(detail.getReblast().getPic_link());
		
		} else {
			hasData = false;
			setAvatar(null);
			setName(null);
			setTime(-1);
			setPic(null);
			setActionLayoutVisibility(0, 0);
			setPraiseNum(0);
			setCommentNum(0);
			setTitle(null);
			setIsPraised(0);
			reblastAvatar.setImageResource(R.drawable.avatar_default);
			reblastNameView.setText("");
			reblastTimeView.setText("");
			addressView.setVisibility(View.GONE);
			shareButton.setImageResource(R.drawable.btn_blast_operation_selector);
		}
	}
	
	/**
	 * Stores the model and its collaborators first, because setData, the masks and the click
	 * handlers all read these fields.
	 */
	public void bind(final FeedDetail mFeedDetail, UserInfo mCurrentUser, final int viewType, final ICallBack callBack, PostBlastProgressView progressView, CallbackManager callbackManager) {
		feedDetail = mFeedDetail;
		if (feedDetail != null) {
			Logger.debug("reblast", "pic="+feedDetail.getPic_jpeg()+" re pic="+feedDetail.getReblast().getPic_jpeg()+" isDelete="+feedDetail.getIs_delete());
		}
		currentUser = mCurrentUser;
		this.viewType = viewType;
		this.progressView = progressView;
		this.callbackManager = callbackManager;
		dataCallBack = callBack;
		
		setData(feedDetail);
		
		// Type 2 shows the top spacer and type 1 the bottom divider; any other type shows neither.
		if (this.viewType == 2) {
			findViewById(R.id.mVBlastInfoViewTop20HightDivider).setVisibility(View.VISIBLE);
			findViewById(R.id.mVBlastInfoViewBottomDivider).setVisibility(View.GONE);
		} else {
			findViewById(R.id.mVBlastInfoViewTop20HightDivider).setVisibility(View.GONE);
			findViewById(R.id.mVBlastInfoViewBottomDivider).setVisibility(View.GONE);
		}
		if (this.viewType == 1) {
			findViewById(R.id.mVBlastInfoViewBottomDivider).setVisibility(View.VISIBLE);
		}
		if (this.feedDetail == null) {
			return;
		}
		
		// A non-positive blast id means the repost exists only locally. Upload flag 0 is a failed
		// upload and flag 2 is in progress, e.g. progress 60 gives the lighter mask and progress 0
		// the 65 mask. Other flags leave the mask as it was.
		if (this.feedDetail.getBlast_id() <= 0) {
			if (this.feedDetail.getIsUpload() == 0) {
				showFailedMask();
			} else if (this.feedDetail.getIsUpload() == 2) {
				if (this.feedDetail.progress > 0) {
					setUploadProgress(this.feedDetail.progress);
				} else {
					Logger.debug("blastview", "init uploading");
					showColorMask(R.color.local_blast_mask_65);
				}
			}
		} else {
			onUploadSuccess();
		}
	}
	
	/**设置头像*/
	public void setAvatar(final String avatar) {
		// Loads the first space-separated part of avatar into the outer avatar; a null avatar
		// passes a null URL to the loader.
		Logger.debug("reblat", "头像："+avatar);
		String avatarUrl = null;
		if (avatar != null) {
			String[] avatarParts = avatar.split(" ", -1);
			if (avatarParts != null && avatarParts.length > 0) {
				avatarUrl = avatarParts[0];
			}
		}
		if (feedDetail != null) {
			CommonUtil.loadAvatarImage(feedDetail.getUser().getGender(), blastAvatar, avatarUrl, context);
		} else {
			CommonUtil.loadAvatarImage(1, blastAvatar, avatarUrl, context);
		}
	}
	
	/**设置名字*/
	public void setName(final String name) {
		// Builds "name " followed by the share_body_post text filled with the reposted author's
		// nick. The name part, including its trailing space, gets one color; the suffix gets a
		// light font, 0.8 size and a second color.
		if (name != null) {
			SpannableString spanString = null;
			StringBuilder sb = new StringBuilder();
			sb.append(name.replace("\r", " ").replace("\n", " "));
			sb.append(" ");
			int start = sb.length();

			// With no reposted author, start equals the length, so the suffix spans cover nothing.
			if (feedDetail.getReblast() != null && feedDetail.getReblast().getUser() != null) {
				String fromName = feedDetail.getReblast().getUser().getNick().replace("\r", " ").replace("\n", " ");
				sb.append(String.format(context.getString(R.string.share_body_post), fromName));
			}
			String displayName = sb.toString();
			spanString = new SpannableString(sb.toString());
			spanString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.cbebebe)), 0, start,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanString.setSpan(new TypefaceSpan("sans-serif-light"), start,
					displayName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanString.setSpan(new RelativeSizeSpan(0.8f), start,
					displayName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.c757575)), start,
					displayName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			nameView.setText(displayName == null ? "" : spanString);
		} else {
			nameView.setText("");
		}
	}
	/**设置时间*/
	public void setTime(final long mTime) {
		Logger.debug("reblast", "time ="+mTime+"  1447661001="+CommonUtil.formatDateTime(1447661001L));
		// Non-positive times, such as the -1 that setData uses for no data, clear the label.
		if (mTime > 0) {
			timeView.setText(CommonUtil.formatRelativeTimeAgo(context, mTime));
		} else {
			timeView.setText("");
		}
	}
	/**设置blast图片*/
	public void setPic(final String mUrl) {
		// Cancels any earlier load, then loads mUrl; a null or empty URL shows the placeholder at
		// minimum height instead.
		picBitmap = null;
		if (picTarget != null) {
			Glide.clear(picTarget);
			picTarget = null;
		}
		Logger.debug("reblast", "in set pic url="+mUrl);
		if (mUrl != null && mUrl.length() > 0) {
			String pic = mUrl;
			// Values without an http prefix are treated as local file paths. Remote values may
			// list several URLs split by commas, and only the first is loaded, e.g. "x.jpg,y.jpg"
			// loads "x.jpg".
			if (!pic.startsWith("http")) {
				pic = "file://" + pic;
			} else {
				if (pic.contains(",")) {
					pic = pic.substring(0, pic.indexOf(","));
				}
			}
			
			loadImage(pic, reblastPic);
		} else {
			// Placeholder state: minimum height, image centered inside, and full width when the
			// view has no layout params yet.
			ViewGroup.LayoutParams lp = reblastPic.getLayoutParams();
			int picHeight = (int) context.getResources().getDimension(R.dimen.blast_list_pic_min_height);
			if (lp == null) {
				lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, picHeight);//宽，高
			} else {
				lp.height = picHeight;
			}
			reblastPic.setLayoutParams(lp);
			reblastPic.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			reblastPic.setImageResource(R.drawable.default_list_pic);
		}
	}
	
	/**
	 * The view's tag holds the URL last shown; when the new URL differs, the placeholder is set at
	 * once so the earlier picture does not stay visible while loading.
	 */
	private void loadImage(final String pic,
			final ImageView imageView) {
		if (!TextUtils.equals(pic, (String) imageView.getTag())) {
			imageView.setImageResource(R.drawable.default_list_pic);
		}
		// Requests a bitmap sized imageWidth by three quarters of it, e.g. 1048 by 786.
		picTarget = Glide.with(context).load(pic).asBitmap()
				.placeholder(R.drawable.default_list_pic).error(
						R.drawable.default_list_pic)
						.into(new SimpleTarget<Bitmap>(
								imageWidth, (int)(imageWidth*0.75)) {

					@Override
					public void onResourceReady(Bitmap resource,
							GlideAnimation<? super Bitmap> glideAnimation) {
						setBitmap(resource, glideAnimation);
					}
					
					public void setBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> anim) {
						if (bitmap != null) {
							imageView.setTag(pic);
							int height = bitmap.getHeight();
							int width = bitmap.getWidth();
							Logger.debug("图片ReFEED", "高："+height+" 宽："+width+",ImageViewWidth: " +imageWidth+",url="+pic);
								// A bitmap narrower than imageWidth and taller than wide is scaled
								// to full width with height imageWidth / width * height, capped at
								// imageMaxHeight, e.g. 300x600 with imageWidth 1048 gives 2096
								// before the cap. Other bitmaps wrap their content.
								if (width < imageWidth && width < height) {
									int h = (int) (imageWidth * 1.0f / width * height);
									if (h > imageMaxHeight) {
										h = imageMaxHeight;
									}
									ViewGroup.LayoutParams lp = imageView.getLayoutParams();
									if (lp != null) {
										lp.height = h;
									} else {
										lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
									}
									Logger.debug("图片ReFEED", "高height："+h+",mImgMaxHeight="+imageMaxHeight);
									imageView.setLayoutParams(lp);
								} else {
									ViewGroup.LayoutParams lp = imageView.getLayoutParams();
									if (lp != null) {
										lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
									} else {
										lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
									}
									imageView.setLayoutParams(lp);
								}
							// Portrait bitmaps are cropped to fill the view; others are stretched
							// to its bounds.
							if (width < height) {
								imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
							} else {
								imageView.setScaleType(ImageView.ScaleType.FIT_XY);
							}
							imageView.setImageBitmap(bitmap);
							// The click listener that opens the link or the image viewer is
							// attached only once a bitmap has loaded.
							imageView.setOnClickListener(ReBlastInfoViewCopy.this);
						}
					}
					
					@Override
					public void onLoadStarted(Drawable placeholder) {
						// Placeholder and error images stay centered rather than cropped or
						// stretched.
						if(imageView instanceof ImageView){
							imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						}
						super.onLoadStarted(placeholder);
					};
					
					@Override
					public void onLoadFailed(Exception e, Drawable errorDrawable) {
						if(imageView instanceof ImageView){
							imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						}
						super.onLoadFailed(e, errorDrawable);
					};
				});
	}
	
	
	/**设置内容是否被赞过*/
	public void setIsPraised(final int isPraised) {
		// Only the value 1 counts as praised.
		if (isPraised == 1) {
			praiseButton.setImageResource(R.drawable.cb_praised_selector);
		} else {
			praiseButton.setImageResource(R.drawable.cb_praise_selector);
		}
	}
	
	private void setActionLayoutVisibility(int praiseNum, int commentNum) {
		int visible = View.VISIBLE;
		if (praiseNum == 0 && commentNum == 0) {
			visible = View.INVISIBLE;
		}
		textInfoLayout.setVisibility(visible);
	}
	
	/**设置点赞数*/
	public void setPraiseNum(int mLikes) {
		// One like uses the singular text and more likes the plural text. From 10000 on, the count
		// shows as 9999+, and zero or negative counts show "0" with the singular text.
		if (mLikes > 0) {
			if (mLikes >= 10000) {
				likesView.setText(
						String.format(
								context
								.getString(R.string.blast_detail_like_num_desc),
								"9999+"));
			} else if (mLikes <= 1) {
				likesView.setText(String.format(context
						.getString(R.string.blast_detail_like_num_desc_single),
						CommonUtil.formatCount(mLikes)));
			} else {
				likesView.setText(String.format(
						context.getString(R.string.blast_detail_like_num_desc),
						CommonUtil.formatCount(mLikes)));
			}
		} else {
			likesView.setText(String.format(
					context.getString(R.string.blast_detail_like_num_desc_single), "0"));
		}
	}
	
	/**设置评论数*/
	public void setCommentNum(int mComments) {
		// Same rules as for likes: singular for 1, plural above, 9999+ from 10000, and "0" for
		// zero or less.
		if (mComments > 0) {
			if (mComments >= 10000) {
				commentView.setText(String.format(context.getString(R.string.blast_detail_comment_num_desc), "9999+"));
			} else if (mComments <= 1) {
				commentView.setText(String.format(context.getString(R.string.blast_detail_comment_num_desc_single), CommonUtil.formatCount(mComments)));
			} else {
				commentView.setText(String.format(context.getString(R.string.blast_detail_comment_num_desc), CommonUtil.formatCount(mComments)));
			}
		} else {
			commentView.setText(String.format(context.getString(R.string.blast_detail_comment_num_desc_single), "0"));
		}
	}
	
	/**设置内容*/
	public void setTitle(final String title) {
		// A null or empty title collapses the content view; the click listener is attached either
		// way.
		Logger.debug("title", "reblast content="+title);
			if (title != null && title.length() > 0) {
				contentView.setVisibility(View.VISIBLE);
				contentView.setText(title);
				
			} else {
				contentView.setVisibility(View.GONE);
				contentView.setText("");
			}
			contentView.setOnClickListener(this);
	}
	
	public void setReplyAction(OnClickListener listener){
		replyButton.setOnClickListener(listener);
	}

	/**
	 * One handler serves every view registered with this listener, told apart by id. Actions that
	 * need an account run inside the doWhenUnAnonymous callback given to
	 * CommonUtil.showLoginInfoDialog.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mRlBlastViewTop:
		case R.id.mLlBotoomActionLayer:
		case R.id.mLlTextInfo:
			// View type 1 ignores taps that would open the detail screen.
			if (viewType != 1) {
				FlurryTypes.logEvent(context.getString(R.string.flurry_blast_reply));
				FeedDetailActivity.startWithId(context, feedDetail.getBlast_id());
			}
			break;
		case R.id.mBiShareAction:
			CommonUtil.showLoginInfoDialog(context, new CommonUtil.OnUnAnonymous() {
				@Override
				public void doWhenUnAnonymous() {
					// When the reposted post is gone, the button deletes for the owner and opens
					// the detail screen for others, matching the icons set in setData and
					// onUploadSuccess.
					if (feedDetail.getReblast().getIs_delete() == -1) {
						if (feedDetail.getUser().getUser_id() == MyApplication.getUserInfo()
								.getUser_id()) {
							confirmDelete();
						} else {
							FeedDetailActivity.startWithId(context, feedDetail.getBlast_id());
						}
					} else {
						FlurryTypes.logEvent(context.getString(R.string.flurry_blast_share));
						// Sharing needs a server id and the reposted post's full picture;
						// otherwise a toast says the post is not uploaded.
						if (feedDetail.getBlast_id() > 0
								&& feedDetail.getReblast() != null
								&& feedDetail.getReblast().getPic_jpeg() != null) {// 已上传成功
							shareBlast();
						} else {
							ToastUtils.showResourceToast(context, R.string.share_unupload_blast_error);
						}
					}
					
				}
			});
			
			break;
		case R.id.mIbReplyAction:
			CommonUtil.showLoginInfoDialog(context, new CommonUtil.OnUnAnonymous() {
				@Override
				public void doWhenUnAnonymous() {
					if (viewType != 1) {
						FlurryTypes.logEvent(context.getString(R.string.flurry_blast_detail));
						// Opens the detail screen with the isReply extra set to true.
						context.startActivity(FeedDetailActivity.buildIntentById(context, feedDetail.getBlast_id()).putExtra("isReply", true));
					}
				}
			});
			break;
		case R.id.mSdvBlastAdapterAvatar:
			FlurryTypes.logEvent(context.getString(R.string.flurry_blast_my_blast));
			openUserFeed(feedDetail);
			break;
		case R.id.mTvBlastItemFollowAction:
			Logger.debug("anony", "点击follow");
			CommonUtil.showLoginInfoDialog(context, new CommonUtil.OnUnAnonymous() {
				@Override
				public void doWhenUnAnonymous() {
					FlurryTypes.logEvent(context.getString(R.string.flurry_blast_follow));
					// Disabled to block repeated taps until updateFollowFlag, the dialog's cancel
					// button or followCallBack's failure paths enable it again.
					followButton.setEnabled(false);
					// Flags 1 and 3 count as followed; these ask for confirmation and then
					// unfollow through FeedManager.followUserInfo. Other flags follow locally at
					// once.
					if (feedDetail.getFollow_flag() != 1
							&& feedDetail.getFollow_flag() != 3) {
						int tempFlag = FeedManager.followUserLocally(FeedManager.toFollowUser(feedDetail.getUser()),
								feedDetail.getFollow_flag(), context);
						updateFollowFlag(tempFlag);
					} else {
						// Gender 2 picks the her pronoun string and any other gender picks his; a
						// null user gives an empty name in the message.
						String start = context.getString(R.string.his_start);
						if (feedDetail.getUser() != null
								&& feedDetail.getUser().getGender() == 2) {
							start = context.getString(R.string.her_start);
						}
						String msg = String.format(context
								.getString(R.string.blast_post_cancel_follow),
								feedDetail.getUser() != null ? feedDetail.getUser().getNick() : "", start);
						followDialog = DialogUtil.createTwoButtonAlert(context, null,
								msg, context.getString(R.string.dialog_cancel),
								context.getString(R.string.blast_post_cancel_follow_sure),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										if (followDialog != null) {
											followDialog.dismiss();
											followDialog = null;
										}
										
										followButton.setEnabled(true);
									}
								}, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										if (followDialog != null) {
											followDialog.dismiss();
											followDialog = null;
										}
										
										// The returned flag is applied right away; the callback
										// only re-enables the button on failure.
										int tempFlag = FeedManager.followUserInfo(context, feedDetail.getUser(), feedDetail.getFollow_flag(), followCallBack);
										updateFollowFlag(tempFlag);
									}
								});
						followDialog.show();
					}
				}
			});
			break;
		case R.id.mSdvReBlastAvatar:
			FlurryTypes.logEvent(context.getString(R.string.flurry_blast_my_blast));
			openUserFeed(feedDetail.getReblast());
			break;
		case R.id.mSdvReBlastPic:
			Logger.debug("pic", "click pic");
			// Without a link, a reposted post that has a ref URL opens the sport page; otherwise
			// the viewer gets the small and full picture URLs. With a link, the intent built from
			// it is started if one exists.
			if (TextUtils.isEmpty(picLink)) {
				if (feedDetail.getReblast() != null && feedDetail.getReblast().getPic_jpeg() != null) {
					if (feedDetail.getReblast().getRef_url() != null && !"".equalsIgnoreCase(feedDetail.getReblast().getRef_url())) {
						Logger.debug("pic", "toSport");
						CommonUtil.openSportUrl(context, feedDetail.getReblast().getRef_url(), feedDetail.getSport_info());
					} else {
						// ShowImageActivity receives the picture's on-screen position and measured
						// size along with the two URLs.
						int[] location = new int[2];
						reblastPic.getLocationOnScreen(location);
						
						String[] urls = new String[2];
						urls[0] = feedDetail.getReblast().getPic_jpeg_small();
						urls[1] = feedDetail.getReblast().getPic_jpeg();
						ShowImageActivity.start(
								context, urls, false,
								location[0], location[1],
								reblastPic.getMeasuredWidth(),
								reblastPic.getMeasuredHeight());
					}
				}
			} else {
				Intent intent = CommonUtil.buildIntentFromUrl(context, picLink, null, "");
				if (intent != null) {
					context.startActivity(intent);
				}
			}
			break;
		case R.id.mTvReBlastAdapterContent:
		case R.id.mTvReBlastInfoAddress:
			if (viewType != 1) {
				FlurryTypes.logEvent(context.getString(R.string.flurry_blast_detail));
				FeedDetailActivity.startWithId(context, feedDetail.getBlast_id());
			}
			break;
		default:
			break;
		}
	}
	
	public void setPic_Link(String pic_url) {
		picLink = pic_url;
	}
	
	/**
	 * A non-empty URL becomes the tap link and shows the label; an empty one hides the label but
	 * keeps any earlier link.
	 */
	public void setIsPicLabel(String pic_url) {
		if (!TextUtils.isEmpty(pic_url)) {
			setPic_Link(pic_url);
			picLabelView.setVisibility(View.VISIBLE);
		} else{
			picLabelView.setVisibility(View.GONE);
		}
	}
	
	public void setIsShowImage(boolean showImage) {
		this.showImage = showImage;
	}
	
	/**
	 * loadImage compares this tag with the next URL, so a matching tag skips the placeholder
	 * reset.
	 */
	public void setImageViewTag(String tag) {
		if (reblastPic != null)
			reblastPic.setTag(tag);
	}
	public String getImageViewTag() {
		return reblastPic != null && reblastPic.getTag() != null ? reblastPic
				.getTag().toString() : null;
	}
	
	/**
	 * Saves the flag in the model, redraws the button for it and broadcasts the new flag with the
	 * author's user id.
	 */
	private void updateFollowFlag(int tempFlag) {
		followButton.setEnabled(true);
		feedDetail.setFollow_flag(tempFlag);
		followButton.setBackgroundResource(FeedManager
				.getFollowButtonDrawable(feedDetail
						.getFollow_flag()));
		CommonUtil.sendFollowBroadcast(context,
				feedDetail.getUser().getUser_id(), tempFlag);
	}
	
	public void setIsFriend(boolean isFriend) {
		this.isFriend = isFriend;
		updateFollowVisibility();
	}
	
	/**
	 * The follow button is hidden on the current user's own post and in view type 2. Type 0 also
	 * hides it for flags 1 and 3 or for friends. Otherwise the button shows the flag's drawable
	 * and gets the click listener.
	 */
	private void updateFollowVisibility() {
		if (currentUser != null && feedDetail != null && currentUser.getUser_id() == feedDetail.getUser().getUser_id()) {
			if (feedDetail.getIsUpload() == 2){
				followButton.setVisibility(GONE);
			} else {
				followButton.setVisibility(GONE);
			}
			
		} else {
			if (viewType == 2) {
				followButton.setVisibility(GONE);
			} else if (viewType == 0 && (feedDetail.getFollow_flag() == 1 || feedDetail.getFollow_flag() == 3 || isFriend)) {
				followButton.setVisibility(GONE);
			} else {
				int resId = FeedManager.getFollowButtonDrawable(feedDetail
						.getFollow_flag());
				Logger.debug("view", "resourceId ="+resId);
				followButton.setBackgroundResource(resId);
				followButton.setVisibility(View.VISIBLE);
				followButton.setOnClickListener(this);
			}
		}
	}
	
	/**
	 * Updates the model at once, never letting the count drop below 0, e.g. a praised post with 5
	 * likes becomes unpraised with 4. It then animates toward the new icon and leaves the
	 * broadcast and local save to ReBlastAnimCallBack when the animation ends.
	 */
	private OnClickListener getPraiseListener() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtil.showLoginInfoDialog(context, new CommonUtil.OnUnAnonymous() {
					@Override
					public void doWhenUnAnonymous() {
						FlurryTypes.logEvent(context.getString(R.string.flurry_blast_praise));
						if (feedDetail != null && praiseButton != null) {
							int isPraised = feedDetail.getIs_praised();
							int praiseNum = feedDetail.getPraise_num();
							Logger.info("praise", "点赞 onClick-==============praiseNum="+praiseNum);
							if (1 == isPraised) {
								// 取消点赞
								Logger.info("praise", "取消点赞");
								if (praiseNum > 0) {
									feedDetail.setPraise_num(--praiseNum);
								}
								feedDetail.setIs_praised(0);
								animCallBack.setPendingAction(0);
								AnimationUtil.playPraiseAnim(praiseButton,
										R.drawable.cb_praise_selector, animCallBack);
							} else {
								// 点赞
								feedDetail.setPraise_num(++praiseNum);
								feedDetail.setIs_praised(1);
								animCallBack.setPendingAction(1);
								AnimationUtil.playPraiseAnim(praiseButton,
										R.drawable.cb_praised_selector, animCallBack);
							}
						}
					}
				});
			}
		};
	}

	/**
	 * Holds the last praise action, 1 for praise and 0 for undo; the initial -1 means nothing is
	 * reported when an animation ends.
	 */
	class ReBlastAnimCallBack implements AnimationUtil.PraiseAnimPlayCallBack {
		private int pendingAction = -1;

		public void setPendingAction(int pendingAction) {
			this.pendingAction = pendingAction;
		}

		@Override
		public void onAnimEnded() {
			if (pendingAction != -1) {
				notifyPraiseChanged(pendingAction);
			}
		}
	}

	
	/**
	 * Refreshes the counts from the already-updated model, broadcasts the model under the "bean"
	 * extra, and then records the praise locally through FeedManager.
	 */
	private void notifyPraiseChanged(int actionType) {
		setActionLayoutVisibility(feedDetail.getPraise_num(), feedDetail.getComment_num());
		setPraiseNum(feedDetail.getPraise_num());
		Intent intent = new Intent();
		intent.putExtra("bean", feedDetail);
		intent.setAction("net.blast.app.praise.change.action");
		context.sendBroadcast(intent);
		FeedManager.praiseFeedLocally(context, feedDetail.getBlast_id(), actionType);
	}
	
	/**
	 * Builds a FollowUser from the post's author and opens that profile. In view type 2 it opens
	 * only when currentPageUser is set and differs from the author.
	 */
	public void openUserFeed(FeedDetail feed) {
		if (feed != null) {
			FollowUser user = new FollowUser();
			user.setUser_id(feed.getUser().getUser_id());
			user.setFlag(FeedManager.isFollowedState(feed.getFollow_flag()));
			user.setNick(feed.getUser().getNick());
			user.setAvatar(feed.getUser().getAvatar());
			user.setGender(feed.getUser().getGender());
			user.setBack_ground(feed.getUser().getBack_ground());
			if (viewType != 2) {
				MyFeedActivity.start(context, user);
			} else {
				if (currentPageUser != null && currentPageUser.getUser_id() != feed.getUser().getUser_id()) {
					MyFeedActivity.start(context, user);
				}
			}
			
		}
	}
	
	public void setCurrentPageUser(FollowUser currentPageUser) {
		this.currentPageUser = currentPageUser;
	}
	
	/**
	 * Asks for confirmation; the first button's listener does nothing, and the second deletes
	 * locally and then on the server.
	 */
	private void confirmDelete() {
		Dialog dialog = DialogUtil.createTwoButtonAlert(context, null, context.getString(R.string.blast_delete_blast_content),
				context.getString(R.string.str_no), context.getString(R.string.str_yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The local record is removed before the server call. A successful response
						// marks the model deleted and broadcasts the deletion.
						FeedManager.deleteLocalFeed(feedDetail.getId());
						// Every response closes the activity's progress dialog, so the context
						// must be a BaseCompatActivity; results go on to dataCallBack when one is
						// set.
						FeedManager.deleteFeed(context, feedDetail.getBlast_id(), new ICallBack() {
							@Override
							public <T> void onSuccess(T data, String message) {
								((BaseCompatActivity)context).dismissProgressDialog();
								feedDetail.setIs_delete(-1);
								Logger.debug("delete", "删除，写回调="+String.valueOf(dataCallBack));
								if (dataCallBack != null) {
									dataCallBack.onSuccess(feedDetail, message);
								}
								CommonUtil.sendDeleteBlastBroadcast(context, feedDetail);
							}
							
							@Override
							public void onError(VolleyError error) {
								((BaseCompatActivity)context).dismissProgressDialog();
								if (dataCallBack != null) {
									dataCallBack.onError(error);
								}
							}
							
							@Override
							public <T> void onDataError(T data, String reason) {
								((BaseCompatActivity)context).dismissProgressDialog();
								if (dataCallBack != null) {
									dataCallBack.onDataError(data, reason);
								}
							}
						});
					}
				});
		dialog.show();
	}
	
	/**分享流程*/
	private void shareBlast() {
		// Looks up the feed item by blast id, builds a share action that toasts success or
		// failure, and shows the share dialog with it.
		shareAction = ShareHelper.createShareAction(
				(BaseCompatActivity) context, callbackManager, FeedItemBean.getFeedItemByFeedID(feedDetail.getBlast_id()),
				new ICallBack() {
					@Override
					public <T> void onSuccess(T data, String message) {
						ToastUtils.showResourceToast(context, R.string.share_blast_success);
					}
					
					@Override
					public void onError(VolleyError error) {
						ToastUtils.showResourceToast(context, R.string.share_fail);
					}
					
					@Override
					public <T> void onDataError(T data, String reason) {
						ToastUtils.showResourceToast(context, R.string.share_fail);
					}
				});
		DialogUtil.createFeedShareDialog(context, shareAction, FeedItemBean.getFeedItemByFeedID(feedDetail.getBlast_id()), dataCallBack).show();
	}
	
	/**
	 * Shows or collapses the top spacer, the same view that bind toggles for view type 2.
	 */
	public void setTopMargin(boolean show) {
		if (show) {
			findViewById(R.id.mVBlastInfoViewTop20HightDivider).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.mVBlastInfoViewTop20HightDivider).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Dark mask with retry and delete buttons; all other actions stay disabled until a retry
	 * succeeds.
	 */
	private void showFailedMask() {
		followButton.setVisibility(View.GONE);
		maskLayout.setVisibility(View.VISIBLE);
		repostMaskLayout.setVisibility(View.VISIBLE);
		deleteMaskLayout.setVisibility(View.VISIBLE);

		maskLayout.setBackgroundColor(context.getResources().getColor(R.color.cc26262e));
		findViewById(R.id.mVMaskDivider).setVisibility(View.VISIBLE);
		repostMaskLayout.setOnClickListener(getRepostAction());
		deleteMaskLayout.setOnClickListener(getDeleteLocationAction());
		disableAllClicks();
	}
	
	/**
	 * Progress mask in the given color with no buttons; setUploadProgress uses the 65 color at
	 * step 20 and the 25 color at step 60.
	 */
	private void showColorMask(int colorId) {
		followButton.setVisibility(View.GONE);
		maskLayout.setVisibility(View.VISIBLE);
		maskLayout.setBackgroundColor(context.getResources().getColor(colorId));
		repostMaskLayout.setVisibility(View.GONE);
		deleteMaskLayout.setVisibility(View.GONE);
		
		findViewById(R.id.mVMaskDivider).setVisibility(View.GONE);
		
		disableAllClicks();
	}
	
	/**
	 * Removes listeners and disables the views that onUploadSuccess restores, so the two methods
	 * must change together when views are added.
	 */
	private void disableAllClicks() {
		shareButton.setOnClickListener(null);
		blastAvatar.setOnClickListener(null);
		praiseButton.setOnClickListener(null);
		reblastAvatar.setOnClickListener(null);
		topLayout.setOnClickListener(null);
		replyButton.setOnClickListener(null);
		
		reblastPic.setEnabled(false);

		replyButton.setEnabled(false);
		contentView.setEnabled(false);
		contentView.setOnClickListener(null);
		
		textInfoLayout.setOnClickListener(null);
		textInfoLayout.setEnabled(false);
		praiseButton.setEnabled(false);
		bottomActionLayout.setOnClickListener(null);
		bottomActionLayout.setEnabled(false);
		Logger.debug("view", "unclick= ibShare="+shareButton.isEnabled());
	}
	
	/**
	 * Drops the mask and registers the listeners again. Praise is enabled only for signed-in
	 * users, reply only outside view type 1, and share only when a server id exists.
	 */
	private void onUploadSuccess() {
		Logger.debug("pic", "initViewWhenDataUploadSuccess");
		maskLayout.setVisibility(View.GONE);
		
		shareButton.setEnabled(true);
		reblastPic.setEnabled(true);
		
		replyButton.setEnabled(true);
		contentView.setOnClickListener(this);
		contentView.setEnabled(true);
		praiseButton.setClickable(true);
		textInfoLayout.setEnabled(true);
		textInfoLayout.setOnClickListener(this);
		
		praiseButton.setOnClickListener(getPraiseListener());
		
		// Same delete or more icon rule as setData, applied again after the listeners are
		// restored.
		if (feedDetail.getReblast().getIs_delete() == -1) {
			if (!CommonUtil.isAnonymous()
					&& MyApplication.getUserInfo() != null) {
				if (feedDetail.getUser().getUser_id() == MyApplication
						.getUserInfo().getUser_id()) {
					shareButton.setImageResource(R.drawable.btn_delete_selector_gray);
				} else {
					shareButton.setImageResource(R.drawable.btn_more_normal);
				}
			}
				
		}
		
		Logger.debug("view", "load success= ibShare="+shareButton.isEnabled());
		updateFollowVisibility();
		
		if (CommonUtil.isAnonymous()) {
			praiseButton.setEnabled(false);
		} else {
			praiseButton.setEnabled(true);
		}
		
		if (viewType != 1) {
			replyButton.setOnClickListener(this);
		}
		
		if (feedDetail.getBlast_id() > 0) {
			shareButton.setOnClickListener(this);
		}
		
		blastAvatar.setOnClickListener(this);
		reblastAvatar.setOnClickListener(this);
		bottomActionLayout.setOnClickListener(this);
		bottomActionLayout.setEnabled(true);
		topLayout.setOnClickListener(this);
		Logger.debug("reblast", "is delete="+feedDetail.getReblast().getIs_delete());
	}
	
	/**
	 * Only steps 0, 20 and 60 change the mask, with 0 meaning failure; any other value only hides
	 * the follow button.
	 */
	public void setUploadProgress(int progress) {
		followButton.setVisibility(View.GONE);
		switch (progress) {
		case 0:
			showFailedMask();
			break;

		case 20:
			showColorMask(R.color.local_blast_mask_65);
			break;

		case 60:
			showColorMask(R.color.local_blast_mask_25);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Retries uploading the local repost. Success stores the server id, sets upload flag 1 and
	 * unlocks the view; failures show the failed mask and set flag 0. Progress steps go to
	 * setUploadProgress.
	 */
	private OnClickListener getRepostAction() {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				final FeedDetailDB fdDB = FeedManager.toFeedDetailDb(feedDetail);
				Logger.debug("upload", "localId="+feedDetail.getId());
				FeedManager.shareFeed(context, fdDB.getReblastId(), feedDetail.getId() , new ICallBack() {
					
					@Override
					public <T> void onSuccess(T data, String message) {
						FeedDetail sharedFeed = (FeedDetail) data;
						feedDetail.setBlast_id(sharedFeed.getBlast_id());
						Logger.debug("blast", "blastId="+feedDetail.getBlast_id());
						
						feedDetail.setIsUpload(1);
						onUploadSuccess();
					}
					
					@Override
					public void onError(VolleyError error) {
						showFailedMask();
						feedDetail.setIsUpload(0);
					}
					
					@Override
					public <T> void onDataError(T data, String reason) {
						showFailedMask();
						feedDetail.setIsUpload(0);
					}
				}, new FeedManager.UploadProgressCallback() {
					
					@Override
					public void onProgress(int progress) {
						ReBlastInfoViewCopy.this.setUploadProgress(progress);
					}
				});
			}
		};
	}
	
	/**
	 * Deletes a never-uploaded repost without a server call: it removes the local record, marks
	 * the model deleted, reports success to the caller and broadcasts the deletion.
	 */
	private OnClickListener getDeleteLocationAction() {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtil.createTwoButtonAlert(
						context,
						null,
						context.getString(R.string.blast_delete_blast_content),
						context.getString(R.string.str_no),
						context.getString(R.string.str_yes),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								FeedManager.deleteLocalFeed(feedDetail.getId());
								feedDetail.setIs_delete(-1);
								if (dataCallBack != null) {
									dataCallBack.onSuccess(feedDetail, "success");
								}
								CommonUtil.sendDeleteBlastBroadcast(context, feedDetail);
							}
						}).show();
			}
		};
	}

	public void setIsNeedPicAnim(boolean isNeed) {
		this.needPicAnim = isNeed;
	}
	/**
	 * Shows or hides the action row that holds the praise, reply and share buttons.
	 */
	public void setBottomVisibility(int visable) {
		bottomActionLayout.setVisibility(visable);
	}

}
