package com.soldaren.ringtone.config.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.soldaren.ringtone.config.AppConfigHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/** The analytics front hands events to the backend set up through AppConfigHolder. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsFacadeTest {

    @Test
    public void eventsReachTheBackendOnlyAfterSetupAndWithoutNullEntries() {
        Context context = RuntimeEnvironment.getApplication();
        final Map<String, Object> seen = new HashMap<>();
        AnalyticsService service = (AnalyticsService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AnalyticsService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("logEventWithParams")) {
                        seen.put((String) args[1], args[2]);
                    }
                    return null;
                });
        HashMap<String, String> params = new HashMap<>();
        params.put(null, "x");
        params.put("a", "b");

        AnalyticsFacade.logEventWithParams(context, "early", params);
        assertNull(seen.get("early"));

        AppConfigHolder.getInstance().setup(context, service);
        AnalyticsFacade.logEventWithParams(context, "play", params);
        Map<String, String> expected = new HashMap<>();
        expected.put("a", "b");
        assertEquals(expected, seen.get("play"));
    }
}
