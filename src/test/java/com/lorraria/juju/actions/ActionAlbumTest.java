/*
 * Exercises an ended action's album end to end. post uploads photos and adds the creator's post
 * through the business layer. Comments and likes are set up the same way before the main screen is
 * opened, and the first row opens ActionSpecialAct. The first test opens a photo in AlbumAct,
 * likes it and comments on it, then reads the server's copy through AlbumBll. The second checks
 * the per-photo like counts of a four-photo post and the back button's result.
 */
package com.lorraria.juju.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraria.juju.AlbumAct;
import com.lorraria.juju.LogInTest;
import com.lorraria.juju.LoginAct;
import com.lorraria.juju.MainMenuTabHostAct;
import com.lorraria.juju.R;
import com.lorraria.juju.TestAction;
import com.lorraria.juju.TestPhone;
import com.lorraria.juju.TestUser;
import com.lorraria.juju.bll.action.ActionCommentBll;
import com.lorraria.juju.bll.action.ActionSpecialBll;
import com.lorraria.juju.bll.action.AddActionCommentBll;
import com.lorraria.juju.bll.common.AlbumBll;
import com.lorraria.juju.bll.common.LikeBll;
import com.lorraria.juju.bll.pub.ImageBll;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.AlbumComResult;
import com.lorraria.juju.pojo.AlbumComment;
import com.lorraria.juju.pojo.utils.BitmapHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** An ended action's album; a photo opens with its comments, and is liked and commented on. */
@RunWith(RobolectricTestRunner.class)
public class ActionAlbumTest {

	/**
	 * Text of the comment shown in the given row of an album comment list.
	 */
	private static String comment(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.album_txt_comment)).getText().toString();
	}

	/** The creator's post of that many new photos, with its text, in the action's album. */
	private static void post(MyApplicationMember app, String creatorId, String actionId, int photos, String text) throws Exception {
		// Each uploaded URL is added with a leading comma, and substring(1) drops the first one,
		// so two photos give ",u0,u1" and then "u0,u1". photos must be at least one, because
		// substring(1) of an empty string throws.
		String urls = "";
		for (int i = 0; i < photos; i++)
			urls += "," + new ImageBll(app).uploadImage(creatorId, TestAction.photo(BitmapHelper.getFullPathNameOfPhoto(actionId + i + ".jpg"), 80 + i)).data;
		assertEquals(1, new AddActionCommentBll(app).addActionComment(creatorId, actionId, urls.substring(1), text).code);
	}

	@Test
	public void aPhotoOfTheAlbumOpensWithItsCommentsAndIsLikedAndCommentedOn() throws Exception {
		LoginAct login = LogInTest.loggedIn("观众");
		MyApplicationMember app = (MyApplicationMember) RuntimeEnvironment.getApplication();
		String me = app.getLoginHash();
		TestUser creator = TestUser.register(app, "摄影师");
		// in a circle I joined, so that MainAct lists it
		String actionId = TestAction.create(creator.id, TestAction.circle(creator.id, me), "春游", -5, null);
		post(app, creator.id, actionId, 2, "合影");
		// The itemId of the post's second photo, taken from the server's album data. The comment
		// and the checks target this photo.
		String second = new ActionSpecialBll(app).getActionSpecial(me, actionId).data.activityClosed.get(0).subImgList.get(1).itemId;
		assertEquals(1, new ActionCommentBll(app).addComment(creator.id, second, "拍得不错", "", "").code);

		MainMenuTabHostAct screen = LogInTest.mainScreenOpenedBy(login);
		ActionSpecialAct album = Robolectric.buildActivity(ActionSpecialAct.class, TestAction.openRow(screen, 0)).setup().get();
		TestPhone.frame();
		assertEquals("春游", ((TextView) album.findViewById(R.id.actiondetailpageact_tv_actionname1)).getText().toString());
		ListView posts = (ListView) album.findViewById(R.id.commonlist);
		// the action's header and the one post of two photos
		assertEquals(2, posts.getAdapter().getCount());
		View post = posts.getChildAt(1);
		assertEquals("摄影师", ((TextView) post.findViewById(R.id.actionspecialact2_tv_username)).getText().toString());
		// Tapping the second photo of the post opens AlbumAct for it, which lists its comments.
		post.findViewById(R.id.actionspecialact2_iv_photo2).performClick();
		AlbumAct photo = TestPhone.next(album, AlbumAct.class);
		TestPhone.frame();
		ListView comments = (ListView) photo.findViewById(R.id.album_lst_content);
		assertEquals(2, comments.getAdapter().getCount());
		assertEquals("拍得不错", comment(comments, 1));
		TextView likes = (TextView) photo.findViewById(R.id.album_txt_fav);
		assertEquals("0", likes.getText().toString());

		photo.findViewById(R.id.album_image_fav).performClick();
		TestPhone.frame();
		assertEquals("点赞成功!", ShadowToast.getTextOfLatestToast());
		// A successful like updates the shown count from 0 to 1.
		assertEquals("1", likes.getText().toString());

		photo.findViewById(R.id.album_txt_comment_click).performClick();
		EditText text = (EditText) photo.findViewById(R.id.album_et);
		photo.findViewById(R.id.album_tv_send).performClick();
		// Sending an empty comment is refused with a toast.
		assertEquals("请输入140字以内评论", ShadowToast.getTextOfLatestToast());
		text.setText("下次带上我");
		photo.findViewById(R.id.album_tv_send).performClick();
		TestPhone.frame();
		assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(3, comments.getAdapter().getCount());
		// The new comment appears in row 1, ahead of the creator's older one, and the list grows
		// to three rows.
		assertEquals("下次带上我", comment(comments, 1));

		// what the server now holds
		AlbumComResult held = new AlbumBll(app).getAlbumComList(me, "", second).data;
		assertEquals("1", held.likeQty);
		// The server counts one like and marks it as liked by the viewer. The newest comment comes
		// first, with the viewer's nickname.
		assertEquals("1", held.isLike);
		AlbumComment newest = held.albumComList.get(0);
		assertEquals("下次带上我", newest.content);
		assertEquals("观众", newest.nickname);
	}

	@Test
	public void aPostOfFourPhotosShowsTheFourthsLikesUnderItAndBackLeavesTheAlbum() throws Exception {
		LoginAct login = LogInTest.loggedIn("观众");
		MyApplicationMember app = (MyApplicationMember) RuntimeEnvironment.getApplication();
		String me = app.getLoginHash();
		TestUser creator = TestUser.register(app, "摄影师");
		String actionId = TestAction.create(creator.id, TestAction.circle(creator.id, me), "秋游", -5, null);
		post(app, creator.id, actionId, 4, "四张");
		String fourth = new ActionSpecialBll(app).getActionSpecial(me, actionId).data.activityClosed.get(0).subImgList.get(3).itemId;
		// Only the fourth photo is liked, so the third shows 0 and the fourth shows 1 under the
		// four-photo layout.
		assertEquals(1, new LikeBll(app).addLike(me, fourth, "1").code);

		ActionSpecialAct album = Robolectric.buildActivity(ActionSpecialAct.class, TestAction.openRow(LogInTest.mainScreenOpenedBy(login), 0)).setup().get();
		TestPhone.frame();
		View post = ((ListView) album.findViewById(R.id.commonlist)).getChildAt(1);
		assertEquals("0", ((TextView) post.findViewById(R.id.actionspecialact4_tv_lovecount3)).getText().toString());
		assertEquals("1", ((TextView) post.findViewById(R.id.actionspecialact4_tv_lovecount4)).getText().toString());

		// Back finishes the album with RESULT_OK.
		album.findViewById(R.id.titleact1_llyt_back).performClick();
		assertTrue(album.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
	}
}
