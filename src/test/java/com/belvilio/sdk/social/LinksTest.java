/*
 * Checks the invite link built by getGameInviteShareLink and the outside pages the SDK opens,
 * reading each page from the ACTION_VIEW intent it starts. The link carries game id 31005 with the
 * signed-in user and the role fields, and comes back empty when the user or a required field is
 * missing.
 */
package com.belvilio.sdk.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belvilio.SdkTestCase;
import com.belvilio.sdk.config.ApiConfig;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The invite share link, and the pages opened outside the game.
 */
public class LinksTest extends SdkTestCase {

    @Test
    public void inviteLinkCarriesGameUserAndRole() {
        signIn("u77");
        // The server name is null here and is absent from the link, so it is not a required field.
        assertEquals(ApiConfig.getInviteShareUrl() + "&game_id=31005&user_id=u77&server_id=s1&role_id=r9"
                        + "&role_name=Hero&role_level=12&invite_code=INV3",
                sdk.getGameInviteShareLink(app, "s1", null, "r9", "Hero", "12", "INV3"));
    }

    @Test
    public void inviteLinkNeedsTheRequiredFieldsAndASignedInUser() {
        // Before signIn there is no user, so the link is empty even with every field set; after
        // signing in, an empty role name or a null invite code empties it too.
        assertEquals("", sdk.getGameInviteShareLink(app, "s1", "Server 1", "r9", "Hero", "12", "INV3"));
        signIn("u77");
        assertEquals("", sdk.getGameInviteShareLink(app, "s1", "Server 1", "r9", "", "12", "INV3"));
        assertEquals("", sdk.getGameInviteShareLink(app, "s1", "Server 1", "r9", "Hero", "12", null));
    }

    /**
     * Returns the URL of the next started activity, after checking that it is a view intent.
     */
    private String nextPage() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void linksOpenTheirPage() {
        assertTrue(sdk.openFacebookPage(activity, "https://www.facebook.com/belvilio"));
        assertEquals("https://www.facebook.com/belvilio", nextPage());
        FacebookSharesTest.install("com.facebook.katana");
        assertTrue(sdk.openFacebookPage(activity, "https://www.facebook.com/belvilio"));
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/belvilio", nextPage());

        sdk.openLinks(activity, "https://game.example/news");
        assertEquals("https://game.example/news", nextPage());
        assertTrue(sdk.openGooglePlayStore(activity));
        assertEquals("https://play.google.com/store/apps/details?id=com.belvilio", nextPage());
        assertTrue(sdk.openMoreGame(activity));
        assertEquals(ApiConfig.getMoreGameUrl() + "?game_id=31005", nextPage());

        // the store opens from the activity passed, once the game's activity is gone
        sdk.onDestroy(activity);
        assertTrue(sdk.openGooglePlayStore(Robolectric.buildActivity(Activity.class).setup().get()));
        assertEquals("https://play.google.com/store/apps/details?id=com.belvilio", nextPage());
    }
}
