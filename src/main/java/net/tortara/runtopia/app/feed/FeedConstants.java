/*
 * Holds shared feed constants: dotted action strings for feed events (posting, repost, delete,
 * follow, praise, comment, reply, block, background update), keys for extras that carry ids,
 * beans, users and flags, and a set of integer codes. Code that sends or receives these actions
 * must use the same strings, so changing a value breaks every sender and receiver at once.
 */
package net.tortara.runtopia.app.feed;

public class FeedConstants {


	/**
	 * Asks listeners to reload the feed list.
	 */
	public static final String NEED_REFRESH_BLAST_LIST_ACTION = "net.blast.app.need.refresh.blast.list.action";

	/**
	 * Sport-post actions cover uploading, added and success. The medal and common posts each have
	 * a success and a fail action.
	 */
	public static final String UPLOADING_BLAST_ACTION = "net.blast.app.uploading.blast.action";
	public static final String ADD_SPORT_BLAST_SUCCESS_ACTION = "net.blast.app.add.sport.blast.success.action";

	public static final String ADD_MEDAL_BLAST_SUCCESS_ACTION = "net.blast.app.add.medal.blast.success.action";
	public static final String ADD_MEDAL_BLAST_FAIL_ACTION = "net.blast.app.add.medal.blast.fail.action";

	public static final String ADD_COMMON_BLAST_SUCCESS_ACTION = "net.blast.app.add.common.blast.success.action";
	public static final String ADD_COMMON_BLAST_FAIL_ACTION = "net.blast.app.add.common.blast.fail.action";

	public static final String ADD_SPORT_BLAST_ACTION = "net.blast.app.add.sport.blast.action";

	public static final String REPOST_BLAST_SUCCESS_ACTION = "net.blast.app.repost.blast.success.action";
	public static final String REPOST_BLAST_FAIL_ACTION = "net.blast.app.repost.blast.fail.action";
	public static final String DELETE_BLAST_SUCCESS_ACTION = "net.blast.app.delete.blast.success.action";

	/**
	 * The follow and unfollow results are paired with the extra key that carries the followed
	 * user's bean.
	 */
	public static final String FOLLOW_SUCCESS_ACTION = "net.blast.app.follow.success.action";
	public static final String UNFOLLOW_SUCCESS_ACTION = "net.blast.app.unfollow.success.action";
	public static final String FOLLOW_USER_BEAN_KEY = "follow_user_bean";


	/**
	 * These codes are not unique: CODE_C_TWO, CODE_K_TWO and CODE_R_TWO are all 2, and several
	 * others share 0 or 1. A comparison therefore cannot tell which constant was meant, and two
	 * codes with equal values cannot be case labels in the same switch.
	 */
	public static final int CODE_A_ZERO = 0;
	public static final int CODE_B_ONE = 1;
	public static final int CODE_C_TWO = 2;
	public static final int CODE_D_THREE = 3;
	public static final int CODE_E_FOUR = 4;
	public static final int CODE_F_FIVE = 5;
	public static final int CODE_G_SIX = 6;
	public static final int CODE_H_SEVEN = 7;
	public static final int CODE_I_EIGHT = 8;
	public static final int CODE_J_NINE = 9;
	public static final int CODE_K_TWO = 2;
	public static final int CODE_L_ONE = 1;
	public static final int CODE_M_TWENTY = 20;
	public static final int CODE_N_SIXTY = 60;
	public static final int CODE_O_750 = 750;
	public static final int CODE_P_ZERO = 0;
	public static final int CODE_Q_ONE = 1;
	public static final int CODE_R_TWO = 2;
	public static final int CODE_S_THREE = 3;
	public static final int CODE_T_FOUR = 4;


	/****** 更新背景图 ****/
	public static final int CODE_U_301 = 301;
	/**
	 * The three background-image actions mark an update, an upload in progress and a stopped
	 * upload.
	 */
	public static final String UPDATE_BACKGROUND_ACTION = "net.blast.app.update.background.action";
	public static final String UPDATE_BACKGROUND_UPLOAD_ACTION
			= "net.blast.app.update.background.upload.action";
	public static final String UPDATE_BACKGROUND_STOP_UPLOAD_ACTION
			= "net.blast.app.update.background.stop.upload.action";
	/**
	 * These keys name the id and praise extras that go with the change actions below.
	 */
	public static final String ID_KEY = "id";
	public static final String PRAISE_KEY = "praise";

	public static final String COMMENT_CHANGE_ACTION = "net.blast.app.comment.change.action";
	public static final String PRAISE_CHANGE_ACTION = "net.blast.app.praise.change.action";
	public static final String PRAISE_SUCCESS_ACTION = "net.blast.app.praise.success.action";
	public static final String REPLY_SUCCESS_ACTION = "net.blast.app.reply.success.action";
	public static final String FEED_DELETE_SUCCESS_ACTION = "net.blast.app.feed.delete.success.action";
	/**
	 * BEAN_KEY and BEAN_EXTRA_KEY are both "bean", so they read and write the same extra.
	 */
	public static final String BEAN_KEY = "bean";
	public static final String USER_ID_KEY = "userId";
	public static final String SENDER_KEY = "sender";
	public static final String FLAG_KEY = "flag";


	public static final String BLOCK_USER_SUCCESS_ACTION = "net.blast.app.block.user.success.action";
	public static final String UNBLOCK_USER_SUCCESS_ACTION = "net.blast.app.unblock.user.success.action";

	public static final String BEAN_EXTRA_KEY = "bean";
}
