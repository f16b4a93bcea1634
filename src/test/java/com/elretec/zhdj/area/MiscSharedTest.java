/*
 * Tests four shared parts of the app against its HTTP backend: losing a session and signing in
 * again, photo upload, loading user details, and the member picker. Every test starts signed in
 * through the @Before hook. sessionEnds and replyTo post through HttpUtil and block on idleUntil
 * until a parser callback sets a flag, so later steps see the server's new state. Callbacks write
 * into final one-slot arrays, because anonymous classes and lambdas can only capture effectively
 * final locals, and idleUntil polls those slots until the asynchronous reply has landed.
 */
package com.elretec.zhdj.area;

import static com.elretec.zhdj.AppTestRunner.idleUntil;
import static com.elretec.zhdj.AppTestRunner.host;
import static com.elretec.zhdj.area.MessagesFeedbackTest.idle;
import static com.elretec.zhdj.area.MessagesFeedbackTest.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.elretec.zhdj.AppTestRunner;
import com.elretec.zhdj.tools.MessageNotifyTool;
import com.elretec.zhdj.entity.PartyMemberJson;
import com.elretec.zhdj.entity.UserdetailJson;
import com.elretec.zhdj.tools.UserTools;
import com.elretec.zhdj.ui.CAppContext;
import com.elretec.zhdj.ui.dialog.SelectMemberDialog;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj.view.DelImageview;
import com.elretec.zhdj_sjkg.R;

import com.elretec.zhdj.entity.UpLoadImageBean;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;
import core.view.SearchEdt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.xutils.http.cookie.DbCookieStore;

import java.net.HttpCookie;
import java.net.URI;

/** Login state, upload, user details, member picker. */
@RunWith(AppTestRunner.class)
public class MiscSharedTest {

    /**
     * Runs before each test, so every test begins from a fresh sign-in rather than from whatever
     * session an earlier test ended.
     */
    @Before
    public void signIn() throws Exception {
        AppTestRunner.signIn();
    }

    /** Ends the stand-in's session as an expired one would, keeping the app's saved credentials. */
    static void sessionEnds() throws Exception {
        // Goes through raw HttpUtil rather than CAppContext, so only the server's session changes
        // and no local app state is touched.
        replyTo(CUrl.loginout);
    }

    /** Posts to the url and waits for the stand-in's reply, whatever it says. */
    static void replyTo(String url) throws Exception {
        // Both parser callbacks set the flag, so a refused call ends the wait just as a successful
        // one does and the helper never hangs on an error reply.
        final boolean[] done = new boolean[1];
        HttpUtil.post(params(), url, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain d, String s) {
                done[0] = true;
            }

            @Override
            public void pareserError(CoreDomain d, String msg) {
                done[0] = true;
            }
        });
        idleUntil(() -> done[0]);
    }

    @Test
    public void job1_expiredSessionReLogsInWithSavedCredentialsAndLogOutClearsAll() throws Exception {
        sessionEnds();
        // the next reply says "请先登录" (code -1): the app is signed out
        replyTo(CUrl.usercenter);
        assertFalse(CAppContext.isLogin);

        // 0 means no callback yet, and 1, 2 and 3 record onSuccess, onFail and onError, so one
        // assertEquals pins which path ran.
        final int[] result = {0};
        CAppContext.getInstance().checkLogin1(new CAppContext.CheckLoginResult() {
            @Override
            public void onSuccess() {
                result[0] = 1;
            }

            @Override
            public void onFail() {
                result[0] = 2;
            }

            @Override
            public void onError() {
                result[0] = 3;
            }
        });
        idleUntil(() -> result[0] != 0);
        // Success shows that checkLogin1 signed in again from the credentials loginOut has not yet
        // cleared.
        assertEquals(1, result[0]);
        assertTrue(CAppContext.isLogin);

        CAppContext.getInstance().loginOut();
        // Checked straight after the call, before any reply arrives, so the flag and the saved
        // mobile are cleared synchronously.
        assertFalse(CAppContext.isLogin);
        assertEquals("", MessageNotifyTool.getLoginMobile());
        // its "手动退出" event clears the cookies at once; the log-out call's reply clears them again
        assertTrue(DbCookieStore.INSTANCE.getCookies().isEmpty());
        // The probe cookie is added after the immediate clear, so the later wait only passes once
        // a second clear happens, when the log-out reply lands; without it, the wait would already
        // be true.
        DbCookieStore.INSTANCE.add(URI.create(CUrl.Url), new HttpCookie("probe", "1"));
        assertFalse(DbCookieStore.INSTANCE.getCookies().isEmpty());
        idleUntil(() -> DbCookieStore.INSTANCE.getCookies().isEmpty());

        // nothing saved now: a check refused by the stand-in stays signed out
        final int[] again = {0};
        CAppContext.getInstance().checkLogin1(new CAppContext.CheckLoginResult() {
            @Override
            public void onSuccess() {
                again[0] = 1;
            }

            @Override
            public void onFail() {
                again[0] = 2;
            }

            @Override
            public void onError() {
                again[0] = 3;
            }
        });
        idleUntil(() -> again[0] != 0);
        // With no saved mobile left, checkLogin1 must end in onFail (2), neither re-signing in nor
        // reporting an error.
        assertEquals(2, again[0]);
        assertFalse(CAppContext.isLogin);
    }

    @Test
    public void job2_pickedPhotoUploadsAndGetsItsId() throws Exception {
        Activity host = host();
        DelImageview image = new DelImageview(host);
        UpLoadImageBean bean = new UpLoadImageBean();
        bean.setUploadType("3");
        bean.setImageUrl(CommunityPostsTest.picture());
        image.setBean(bean);
        image.uploadFile(null);
        // The upload's reply fills the bean's id; until then it stays null and idleUntil keeps
        // running the looper.
        idleUntil(() -> image.getBean().getId() != null);
        assertFalse(image.getBean().getId().isEmpty());
    }

    @Test
    public void job3_userDetailsAreFetchedOrTheUserIsAskedToSignIn() throws Exception {
        final UserdetailJson[] got = new UserdetailJson[1];
        final String[] error = new String[1];
        UserTools.UserInfoListener listener = new UserTools.UserInfoListener() {
            @Override
            public void success(UserdetailJson user) {
                // Callbacks fill separate slots, so one listener can serve both calls and each
                // wait watches only its own outcome.
                got[0] = user;
            }

            @Override
            public void error(int code, String msg) {
                error[0] = msg;
            }
        };
        UserTools.initUserData(host(), listener);
        idleUntil(() -> got[0] != null);
        // The first call runs while signed in, so the seeded user's name and identity come back.
        assertEquals("张三", got[0].trueName);
        assertEquals("党员", got[0].identityName);

        sessionEnds();
        // The same listener is reused after the server session ends; now the error slot fills,
        // with the app's sign-in prompt as the message.
        UserTools.initUserData(host(), listener);
        idleUntil(() -> error[0] != null);
        assertEquals("请登录", error[0]);
    }

    @Test
    public void job4_memberPickerSearchesAndHandsBackTheTappedMember() throws Exception {
        final PartyMemberJson[] picked = new PartyMemberJson[1];
        SelectMemberDialog dialog = new SelectMemberDialog(host(), member -> picked[0] = member);
        dialog.show();
        // Lets the dialog's load start; the wait then needs more than one row, so that narrowing
        // the list to exactly one row below proves the search filtered it.
        idle();
        final RecyclerView list = dialog.findViewById(R.id.listView);
        idleUntil(() -> list.getAdapter().getItemCount() > 1);

        ((SearchEdt) dialog.findViewById(R.id.mEtSearch)).getEt_search().setText("trueName 2");
        // head_operate runs the search on the text typed into the SearchEdt's inner field.
        dialog.findViewById(R.id.head_operate).performClick();
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        CommunityPostsTest.tapRow(list, 0);
        assertNotNull(picked[0]);
        assertEquals("member trueName 2", picked[0].trueName);
        // A tapped row hands its member to the callback and closes the dialog in the same step.
        assertFalse(dialog.isShowing());
    }
}
