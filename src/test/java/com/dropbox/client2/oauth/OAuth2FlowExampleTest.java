package com.dropbox.client2.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dropbox.client2.DropboxReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Example: an app sends the user to the authorize page, then trades the code it gets back for an access token. */
@RunWith(RobolectricTestRunner.class)
public class OAuth2FlowExampleTest {
    @Test public void codeIsExchangedOnceForAnAccessToken() {
        OAuth2Flow flow = new OAuth2Flow(new OAuthConfig("appkey", "secret"));
        assertTrue(flow.getAuthorizeUrl().contains("client_id=appkey"));

        String code = DropboxReplacementServer.get().issueCode("appkey");
        String token = flow.exchangeCodeForToken(code, null);

        assertNotNull(token);
        assertEquals(token, flow.getAccessToken());
        assertNull(flow.exchangeCodeForToken(code, null));
    }

    @Test(expected = IllegalArgumentException.class)
    public void missingCodeIsRefused() {
        new OAuth2Flow(new OAuthConfig("appkey", "secret")).exchangeCodeForToken(null, null);
    }
}
