package net.tortara.runtopia.app.me.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.tortara.R;
import net.tortara.runtopia.app.me.club.actfrag.ClubCreate4AvatarActivity;
import net.tortara.runtopia.app.me.club.actfrag.ClubCreate4OtherActivity;
import net.tortara.runtopia.app.me.club.actfrag.ClubCreateGuideActivity;
import net.tortara.runtopia.app.me.club.actfrag.ClubInfoActivity;
import net.tortara.runtopia.app.sports.service.GoogleGpsManager;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import server.StandInServer;

/** Creating a club (guide, avatar photo, name, summary and place) ends on the new club's page. */
@RunWith(RobolectricTestRunner.class)
public class ClubCreateTest {

    @Test
    public void createdClubIsStoredWithItsOwnerAndOpensItsPage() throws Exception {
        long me = SignIn.newUserWithProfile("una@example.org", "Una").getUser_id();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

        ClubCreateGuideActivity guide = Robolectric.buildActivity(ClubCreateGuideActivity.class).setup().get();
        assertTrue(Screens.tappable(guide.continueView));
        guide.continueView.performClick();
        ClubCreate4AvatarActivity avatar = Robolectric.buildActivity(ClubCreate4AvatarActivity.class,
                shadowOf(guide).getNextStartedActivity()).setup().get();

        // The camera screen hands back the photo it took.
        assertTrue(Screens.tappable(avatar.selectAvatarButton));
        avatar.selectAvatarButton.performClick();
        ShadowActivity.IntentForResult camera = shadowOf(avatar).getNextStartedActivityForResult();
        assertNotNull(camera);
        File photo = new File(app.getCacheDir(), "club.jpg");
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(20, 120, 200));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(avatar).receiveResult(camera.intent, 555, new Intent().putExtra("photo_url", photo.getPath()));
        Screens.until(() -> avatar.uploadDone);
        assertTrue(avatar.uploadDone);
        assertTrue(Screens.tappable(avatar.nextButton));
        avatar.nextButton.performClick();
        Intent formIntent = shadowOf(avatar).getNextStartedActivity();

        // The phone's network location and the geocoder's answer for it.
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Address bristol = new Address(Locale.UK);
        bristol.setAddressLine(0, "Harbourside, Bristol");
        bristol.setLocality("Bristol");
        bristol.setCountryName("United Kingdom");
        bristol.setCountryCode("GB");
        bristol.setLatitude(51.45);
        bristol.setLongitude(-2.6);
        List<Address> found = Collections.singletonList(bristol);
        shadowOf(GoogleGpsManager.getInstance(app).geocoder).setFromLocation(found);

        ClubCreate4OtherActivity form = Robolectric.buildActivity(ClubCreate4OtherActivity.class, formIntent).setup().get();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(51.45);
        fix.setLongitude(-2.6);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        Screens.until(() -> form.locationState == 1 && "Bristol, United Kingdom".equals(form.positionTextView.getText().toString()));
        assertEquals("located: " + form.positionTextView.getText(), 1, form.locationState);
        form.nameEdit.setText("Harbour Striders");
        form.summaryEdit.setText("Easy miles along the water");
        assertTrue(Screens.tappable(form.doneTextView));
        form.doneTextView.performClick();
        Screens.until(() -> !StandInServer.store().list("clubs", c -> c.get("user_id").getAsLong() == me).isEmpty()
                && ClubInfoActivity.class.getName().equals(shadowOf(form).peekNextStartedActivity().getComponent().getClassName()));
        // (until the club's page opens, the next listed start is still the avatar's camera)

        assertEquals("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), 1,
                StandInServer.store().list("clubs", c -> c.get("user_id").getAsLong() == me).size());
        JsonObject club = StandInServer.store().list("clubs", c -> c.get("user_id").getAsLong() == me).get(0);
        assertEquals("Harbour Striders", club.get("name").getAsString());
        assertEquals("Bristol", club.get("city").getAsString());
        assertTrue(club.get("icon").getAsString().contains("/files/"));
        Intent page = shadowOf(form).getNextStartedActivity();
        assertEquals(ClubInfoActivity.class.getName(), page.getComponent().getClassName());
    }
}
