package app.net.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.json.JSONException;

import org.junit.Test;

import java.io.IOException;

/**
 * The rules every PPT service request rests on: its signature, and no request with a missing value.
 */
public class PptApiClientTest {
    @Test
    public void requestsAreSignedAndRefusedWithoutTheirValues() {
        // Base64(HmacSHA1(secret, md5hex(appId + timestamp))).
        assertEquals("h6ABoQl1XnegUePuBw0tJdUMA9A=", new RequestSigner().sign("standin-app", "standin-secret", 1700000000L));

        PptApiClient client = new PptApiClient("http://127.0.0.1:9");
        client.requireNonEmpty();
        assertThrows(IllegalArgumentException.class, () -> client.requireNonEmpty("a", null));
        assertThrows(IllegalArgumentException.class, () -> client.getProgress("app", "1", "sign", ""));
        assertThrows(IllegalArgumentException.class, () -> client.createPptByOutline("app", "1", "sign", "q", ""));
        assertThrows(IllegalArgumentException.class, () -> client.listTemplates("app", "1", "sign", "全部风格", null, "全部行业"));
        // An outline that doesn't parse is reported as such, before any request is built.
        IOException unparsed = assertThrows(IOException.class, () -> client.createPptByOutline("app", "1", "sign", "q", "not json"));
        assertTrue(unparsed.getCause() instanceof JSONException);
    }
}
