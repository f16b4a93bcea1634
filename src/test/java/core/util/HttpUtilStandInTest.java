package core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.elretec.zhdj.AppTestRunner;
import com.elretec.zhdj.entity.DayCharityDetailJosn;
import com.elretec.zhdj.entity.EXPLearningNews;
import com.elretec.zhdj.util.CUrl;

import core.event.CheckLoginEvent;
import core.parser.BaseParser;
import core.po.CoreDomain;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/**
 * The app's own requests (HttpUtil + BaseParser) against the server stand-in started in the test:
 * paging, writes that later reads see, the signed-out reply and a refused login.
 */
@RunWith(AppTestRunner.class)
public class HttpUtilStandInTest {

    /** Recorded reply of one request. */
    static class Reply<T> {
        boolean done;
        List<T> list;
        T object;
        CoreDomain domain;
        String error;
    }

    static class NewsParser extends BaseParser<EXPLearningNews> {
        final Reply<EXPLearningNews> reply = new Reply<>();

        @Override
        public void pareserAll(CoreDomain coreDomain, List<EXPLearningNews> list) {
            reply.list = list;
            reply.done = true;
        }

        @Override
        public void pareserError(CoreDomain coreDomain, String msg) {
            reply.domain = coreDomain;
            reply.error = msg;
            reply.done = true;
        }
    }

    static class DayCharityParser extends BaseParser<DayCharityDetailJosn> {
        final Reply<DayCharityDetailJosn> reply = new Reply<>();

        @Override
        public void pareserAll(CoreDomain coreDomain, DayCharityDetailJosn object) {
            reply.object = object;
            reply.done = true;
        }

        @Override
        public void pareserAll(CoreDomain coreDomain, List<DayCharityDetailJosn> list) {
            reply.list = list;
            reply.done = true;
        }

        @Override
        public void pareserError(CoreDomain coreDomain, String msg) {
            reply.domain = coreDomain;
            reply.error = msg;
            reply.done = true;
        }
    }

    static class TextParser extends BaseParser<String> {
        final Reply<String> reply = new Reply<>();

        @Override
        public void pareserAll(CoreDomain coreDomain, String object) {
            reply.domain = coreDomain;
            reply.object = object;
            reply.done = true;
        }

        @Override
        public void pareserError(CoreDomain coreDomain, String msg) {
            reply.domain = coreDomain;
            reply.error = msg;
            reply.done = true;
        }
    }

    public static class LoginEvents {
        final List<CheckLoginEvent> events = new ArrayList<>();

        public void onEvent(CheckLoginEvent event) {
            events.add(event);
        }
    }

    @Before
    public void standInIsTheServer() {
        assertEquals(System.getProperty("zhdj.domain") + "/sjkg", CUrl.Url);
    }

    private static void await(Reply<?> reply) throws Exception {
        AppTestRunner.idleUntil(() -> reply.done);
    }

    private static Reply<String> post(String url, Map<String, String> params) throws Exception {
        TextParser parser = new TextParser();
        HttpUtil.post(params, url, parser);
        await(parser.reply);
        return parser.reply;
    }

    private static Reply<String> signIn(String password) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("userName", "13800000000");
        params.put("password", password);
        return post(CUrl.login, params);
    }

    private static Reply<EXPLearningNews> newsPage(int page) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("currentPage", "" + page);
        NewsParser parser = new NewsParser();
        HttpUtil.post(params, CUrl.getLearningNewsList, parser);
        await(parser.reply);
        return parser.reply;
    }

    @Test
    public void listPagesByCurrentPage() throws Exception {
        Reply<EXPLearningNews> first = newsPage(1);
        assertEquals(20, first.list.size());
        assertNotNull(first.list.get(0).title);

        Reply<EXPLearningNews> pastTheEnd = newsPage(100);
        assertNotNull(pastTheEnd.list);
        assertEquals(0, pastTheEnd.list.size());
    }

    @Test
    public void aWriteIsReadBack() throws Exception {
        assertEquals("1", com.alibaba.fastjson.JSON.parseObject(signIn("123456").object).getString("userId"));

        Map<String, String> write = new HashMap<>();
        write.put("id", "");
        write.put("title", "扶老人过马路");
        write.put("content", "今天的一件好事");
        Reply<String> written = post(CUrl.writeDayCharity, write);
        String id = written.object;
        assertNotNull(id);

        Map<String, String> read = new HashMap<>();
        read.put("id", id);
        DayCharityParser parser = new DayCharityParser();
        HttpUtil.post(read, CUrl.detailDayCharity, parser);
        await(parser.reply);
        assertEquals(id, parser.reply.object.id);
        assertEquals("扶老人过马路", parser.reply.object.title);
        assertEquals("今天的一件好事", parser.reply.object.content);
    }

    @Test
    public void noSessionGetsCodeMinusOneAndALoginEvent() throws Exception {
        post(CUrl.loginout, new HashMap<String, String>());

        LoginEvents subscriber = new LoginEvents();
        EventBus.getDefault().register(subscriber);
        Reply<String> reply;
        try {
            Map<String, String> params = new HashMap<>();
            params.put("currentPage", "1");
            reply = post(CUrl.getMyDayCharityList, params);
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
        assertEquals(-1L, (long) reply.domain.getCode());
        assertEquals(1, subscriber.events.size());
        assertEquals(-1, subscriber.events.get(0).getCode());
    }

    @Test
    public void aRefusedLoginReachesPareserErrorWithTheMessage() throws Exception {
        Reply<String> reply = signIn("wrong");
        assertEquals("用户名或密码错误", reply.error);
        assertTrue(!reply.domain.getResult());
    }
}
