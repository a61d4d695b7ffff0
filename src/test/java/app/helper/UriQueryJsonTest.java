package app.helper;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The deep link's query is carried to the server as JSON (first value of a repeated key). */
@RunWith(RobolectricTestRunner.class)
public class UriQueryJsonTest {
    @Test
    public void deepLinkQueryBecomesJsonKeepingFirstValue() {
        Uri link = Uri.parse("xyapp://main/topup?targetId=42&distCode=abc&targetId=7");
        Map<String, String> params = new Gson().fromJson(UriQueryJson.queryToJson(link),
                new TypeToken<Map<String, String>>() { }.getType());
        assertEquals(2, params.size());
        assertEquals("42", params.get("targetId"));
        assertEquals("abc", params.get("distCode"));
    }
}
