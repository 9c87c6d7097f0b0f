/*
 * Drives QRCodeAct's scan button through one scan per kind of code, each time handing a decoded
 * string back as CaptureAct's result and checking what the activity starts or shows. The circle
 * and action codes come from the same QRCodeUtil drawing the owner's screen uses, and are read
 * back from the ImageView. A web-login code is checked on the server's side, by polling until the
 * login carries the scanner's id. A login code that names the server by its numeric address and an
 * unrelated link both end in the unrecognized-code toast.
 */
package com.lorraria.juju;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.lorraria.juju.actions.ActionDetailJoinAct;
import com.lorraria.juju.bll.action.StartActionBll;
import com.lorraria.juju.bll.circle.CreateCircleBll;
import com.lorraria.juju.circles.CircleIndexOutAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.ActionDataModel;
import com.lorraria.juju.pojo.utils.QRCodeUtil;

import java.net.InetAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** What QRCodeAct's scan does with a circle's, an action's, a web login's (this server's or another's) and an unknown code. */
@RunWith(RobolectricTestRunner.class)
public class ScanRoutesTest {

	/** CaptureAct read this code and handed it back. */
	private static Intent scanned(QRCodeAct qr, ShadowActivity.IntentForResult scan, String code) {
		// The same start-for-result request is answered every time, so one click of the scan
		// button serves all five scans; the started intent is read once the main looper has run
		// what the result posted.
		shadowOf(qr).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", code));
		return TestPhone.started(qr);
	}

	@Test
	public void eachKindOfCodeGoesItsOwnWay() throws Exception {
		TestPhone.ready();
		MyApplicationMember app = (MyApplicationMember) RuntimeEnvironment.getApplication();
		TestUser owner = TestUser.register(app, "圈主"), me = TestUser.register(app, "扫码人");
		String groupId = new CreateCircleBll(app).createCircle(owner.id, "周末爬山", "1", "", "", "", "", "").data;
		ActionDataModel action = new ActionDataModel();
		action.theme = "香山";
		action.groupId = groupId;
		// Begins one hour (3600000 ms) from now and ends two hours from now, so the action has not
		// started when its code is scanned.
		action.beginTime = String.valueOf(System.currentTimeMillis() + 3600000);
		action.endTime = String.valueOf(System.currentTimeMillis() + 7200000);
		String actionId = new StartActionBll().startNewAction(owner.id, action).data;
		// the owner's codes, as QRCodeAct draws them for the circle and the action
		ImageView shown = new ImageView(app);
		QRCodeUtil.getCircleQR(owner.id, groupId, shown);
		String circleCode = MyQRCodeTest.read(shown);
		QRCodeUtil.getActionQR(owner.id, actionId, shown);
		String actionCode = MyQRCodeTest.read(shown);

		// The scanner is a different user from the owner, logged in by hash alone before QRCodeAct
		// is built.
		app.setLoginHash(me.id);
		QRCodeAct qr = Robolectric.buildActivity(QRCodeAct.class, new Intent(app, QRCodeAct.class).putExtra("type", "0")).setup().get();
		qr.findViewById(R.id.erweima_tv_saoma).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(qr).getNextStartedActivityForResult();

		Intent circle = scanned(qr, scan, circleCode);
		assertEquals(CircleIndexOutAct.class.getName(), circle.getComponent().getClassName());
		assertEquals(groupId, circle.getStringExtra("groupId"));

		Intent join = scanned(qr, scan, actionCode);
		assertEquals(ActionDetailJoinAct.class.getName(), join.getComponent().getClassName());
		assertEquals(actionId, join.getStringExtra("actionId"));
		assertEquals("1", join.getStringExtra("actionType"));

		String web = Backend.webLoginCode();
		scanned(qr, scan, web);
		// The login may reach the server after scanned returns, so this polls up to 100 × 20 ms =
		// 2 s until the server reports a non-empty id for the code.
		for (int i = 0; i < 100 && "".equals(Backend.webLogin(web)); i++)
			Thread.sleep(20);
		assertEquals(me.id, Backend.webLogin(web));

		// a web-login code of another site gets no hash
		String elsewhere = Backend.webLoginCode().replace("www.app-server.example", InetAddress.getByName("www.app-server.example").getHostAddress());
		scanned(qr, scan, elsewhere);
		assertEquals("无法识别的二维码", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// A fixed 200 ms pause gives any login request time to arrive before checking that none
		// was recorded for this code.
		Thread.sleep(200);
		assertEquals("", Backend.webLogin(elsewhere));

		// An ordinary web link that is neither a circle's, an action's nor a login's code.
		scanned(qr, scan, "http://www.example.com/");
		assertEquals("无法识别的二维码", ShadowToast.getTextOfLatestToast());
	}
}
