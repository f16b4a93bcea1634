/*
 * Feeds raw JSON envelopes to BaseParser.onSuccess through Recorder, a subclass that only stores
 * what each callback receives, and checks which callback fires. An array in data reaches the list
 * overload and an object reaches the single-entity overload. result false reaches pareserError.
 * code -1 is posted on the default EventBus as a CheckLoginEvent.
 */
package core.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elretec.zhdj.entity.HobbyJson;

import core.event.CheckLoginEvent;
import core.po.CoreDomain;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.elretec.zhdj.AppTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The reply rule every screen rests on: BaseParser turns the server's envelope into the entity
 * class its caller names.
 */
@RunWith(AppTestRunner.class)
public class BaseParserTest {

    /**
     * Fields stay null unless their callback ran, so a null field shows that a callback was not
     * called.
     */
    static class Recorder extends BaseParser<HobbyJson> {
        List<HobbyJson> list;
        HobbyJson object;
        String error;
        CoreDomain errorDomain;

        @Override
        public void pareserAll(CoreDomain coreDomain, List<HobbyJson> list) {
            this.list = list;
        }

        @Override
        public void pareserAll(CoreDomain coreDomain, HobbyJson object) {
            this.object = object;
        }

        @Override
        public void pareserError(CoreDomain coreDomain, String msg) {
            this.errorDomain = coreDomain;
            this.error = msg;
        }
    }

    /**
     * A public class with a public onEvent, so the EventBus finds the handler by its method name.
     */
    public static class LoginEvents {
        final List<CheckLoginEvent> events = new ArrayList<>();

        public void onEvent(CheckLoginEvent event) {
            events.add(event);
        }
    }

    @Test
    public void arrayDataBecomesAListOfTheEntity() {
        Recorder parser = new Recorder();
        parser.onSuccess("{\"code\":1,\"result\":true,\"message\":\"\",\"data\":[{\"id\":\"h1\",\"title\":\"读书\"},{\"id\":\"h2\",\"title\":\"跑步\"}]}");
        assertEquals(2, parser.list.size());
        assertEquals("h2", parser.list.get(1).id);
        assertEquals("跑步", parser.list.get(1).title);
        assertNull(parser.error);
    }

    @Test
    public void objectDataBecomesOneEntity() {
        Recorder parser = new Recorder();
        parser.onSuccess("{\"code\":1,\"result\":true,\"message\":\"\",\"data\":{\"id\":\"h1\",\"title\":\"读书\"}}");
        assertEquals("h1", parser.object.id);
        assertEquals("读书", parser.object.title);
    }

    @Test
    public void refusedReplyReachesPareserErrorWithItsMessage() {
        Recorder parser = new Recorder();
        // code is 1 here, so the refusal comes from result false alone.
        parser.onSuccess("{\"code\":1,\"result\":false,\"message\":\"密码错误\",\"data\":\"\"}");
        assertEquals("密码错误", parser.error);
        assertEquals("密码错误", parser.errorDomain.getMessage());
        assertNull(parser.list);
    }

    @Test
    public void codeMinusOnePostsCheckLoginEvent() {
        LoginEvents subscriber = new LoginEvents();
        List<CheckLoginEvent> events = subscriber.events;
        // Unregistered in finally so a failing parse cannot leave the subscriber on the shared
        // default bus for later tests.
        EventBus.getDefault().register(subscriber);
        try {
            new Recorder().onSuccess("{\"code\":-1,\"result\":false,\"message\":\"请登录\",\"data\":\"\"}");
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
        // Exactly one event, carrying the envelope's code and message.
        assertEquals(1, events.size());
        assertEquals(-1, events.get(0).getCode());
        assertEquals("请登录", events.get(0).getMessage());
    }
}
