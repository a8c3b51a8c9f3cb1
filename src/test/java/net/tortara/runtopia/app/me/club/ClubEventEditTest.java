package net.tortara.runtopia.app.me.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.media.camera.NewCameraActivity;
import net.tortara.runtopia.app.me.club.actfrag.ClubEventCreateEditGuideActivity;
import net.tortara.runtopia.app.me.club.actfrag.ClubEventCreateEditInputActivity;
import net.tortara.runtopia.app.me.club.actfrag.ClubEventInfoActivity;
import net.tortara.runtopia.app.me.club.actfrag.ClubInfoActivity;
import net.tortara.runtopia.app.me.club.model.ClubBean;
import net.tortara.runtopia.app.placepicker.PlacePickActivity;
import net.tortara.runtopia.app.placepicker.model.Place;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** A club's owner creates an event from the club page (title, times, place, cover, more info), then edits its title. */
@RunWith(RobolectricTestRunner.class)
public class ClubEventEditTest {

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The screen the activity started for a result, of the given type (screens it started plainly are passed over). */
    private static ShadowActivity.IntentForResult forResult(Activity from, Class<?> type) {
        ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(from).getNextStartedActivityForResult();
        } while (started != null && !type.getName().equals(started.intent.getComponent().getClassName()));
        assertNotNull(started);
        return started;
    }

    /** Types text into the input screen a row of the form opens, and confirms it. */
    private static void input(ClubEventCreateEditGuideActivity guide, View row, String text) {
        assertTrue(Screens.tappable(row));
        row.performClick();
        ClubEventCreateEditInputActivity input = next(guide, ClubEventCreateEditInputActivity.class);
        input.inputEdit.setText(text);
        ((LinearLayout) input.inputEdit.getParent()).getChildAt(1).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Picks a day and time in the date and time dialogs a time row opens. */
    private static void pickTime(View row, Calendar at) {
        assertTrue(Screens.tappable(row));
        row.performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        date.onClick(date, DialogInterface.BUTTON_POSITIVE);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        time.onClick(time, DialogInterface.BUTTON_POSITIVE);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static List<JsonObject> events(long club) {
        return StandInServer.store().list("club_events", e -> e.get("club_id").getAsLong() == club);
    }

    @Test
    public void ownerCreatesAnEventAndEditsItsTitle() throws Exception {
        long me = SignIn.newUser("otto@example.org").getUser_id();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        JsonObject club = new JsonObject();
        club.addProperty("name", "Pier Pacers");
        club.addProperty("user_id", me);
        club.addProperty("status", 1);
        long clubId = StandInServer.store().add("clubs", club).get("id").getAsLong();
        JsonObject owner = new JsonObject();
        owner.addProperty("club_id", clubId);
        owner.addProperty("user_id", me);
        owner.addProperty("role", 2);
        owner.addProperty("state", 2);
        StandInServer.store().add("club_members", owner);

        ClubBean bean = new ClubBean();
        bean.setClub_id(clubId);
        ClubInfoActivity page = Robolectric.buildActivity(ClubInfoActivity.class, ClubInfoActivity.createIntent(app, bean)).setup().get();
        assertTrue(Screens.until(() -> page.clubState == 6));
        assertTrue(Screens.tappable(page.findViewById(R.id.mClubInfoBottomTv)));
        page.findViewById(R.id.mClubInfoBottomTv).performClick();
        ClubEventCreateEditGuideActivity guide = next(page, ClubEventCreateEditGuideActivity.class);

        input(guide, guide.titleChoiceView, "Sunrise 10k");
        input(guide, guide.moreInfoView, "Meet at the pier gate");
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, 2);
        start.set(Calendar.HOUR_OF_DAY, 7);
        start.set(Calendar.MINUTE, 30);
        pickTime(guide.startTimeView, start);
        Calendar end = (Calendar) start.clone();
        end.set(Calendar.HOUR_OF_DAY, 10);
        pickTime(guide.endTimeView, end);

        // The place picker and the camera hand back what the user chose.
        assertTrue(Screens.tappable(guide.locationView));
        guide.locationView.performClick();
        ShadowActivity.IntentForResult picker = forResult(guide, PlacePickActivity.class);
        Place pier = new Place();
        pier.name = "North Pier";
        pier.latitude = 53.82;
        pier.longitude = -3.05;
        pier.city = "Blackpool";
        pier.country = "United Kingdom";
        pier.countryCode = "GB";
        shadowOf(guide).receiveResult(picker.intent, PlacePickActivity.RESULT_PLACE, new Intent().putExtra("select_place", pier));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(Screens.tappable(guide.coverLayout));
        guide.coverLayout.performClick();
        ShadowActivity.IntentForResult camera = forResult(guide, NewCameraActivity.class);
        File photo = new File(app.getCacheDir(), "pier.jpg");
        Bitmap bitmap = Bitmap.createBitmap(240, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 60, 160));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(guide).receiveResult(camera.intent, 555, new Intent().putExtra("photo_url", photo.getPath()));

        Screens.withText(guide.getWindow().getDecorView(), guide.getString(R.string.Done)).performClick();
        assertTrue(Screens.until(() -> events(clubId).size() == 1 && shadowOf(guide).peekNextStartedActivity()
                .getComponent().getClassName().equals(ClubEventInfoActivity.class.getName()))); // the camera it started stays listed until then
        JsonObject event = events(clubId).get(0);
        assertEquals("Sunrise 10k", event.get("title").getAsString());
        assertEquals("Meet at the pier gate", event.get("desc").getAsString());
        assertEquals("North Pier", event.get("position").getAsString());
        assertEquals("Blackpool", event.get("city").getAsString());
        assertEquals(start.getTimeInMillis() / 60000, event.get("start_time").getAsLong() / 60);
        assertEquals(end.getTimeInMillis() / 60000, event.get("end_time").getAsLong() / 60);
        assertTrue(event.get("icon").getAsString().contains("/files/"));

        // The new event's page offers its owner the edit button.
        ClubEventInfoActivity eventPage = next(guide, ClubEventInfoActivity.class);
        RecyclerView list = eventPage.findViewById(R.id.mClubInfoRecyclerView);
        assertTrue(Screens.until(() -> eventPage.eventInfo != null && list.findViewHolderForAdapterPosition(0) != null));
        assertTrue(Screens.tappable(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mEventInfoEditTv)));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mEventInfoEditTv).performClick();
        ClubEventCreateEditGuideActivity edit = next(eventPage, ClubEventCreateEditGuideActivity.class);
        input(edit, edit.fillTitleLayout, "Sunrise 12k");
        Screens.withText(edit.getWindow().getDecorView(), edit.getString(R.string.Done)).performClick();
        assertTrue(Screens.until(() -> "Sunrise 12k".equals(events(clubId).get(0).get("title").getAsString())));
        assertEquals("Meet at the pier gate", events(clubId).get(0).get("desc").getAsString());
    }

    @Test
    public void timesLessThanTwoHoursAwayAreRefusedAndNothingIsSent() throws Exception {
        SignIn.newUser("olga@example.org");
        net.tortara.runtopia.app.me.club.model.ClubEventBean bean = new net.tortara.runtopia.app.me.club.model.ClubEventBean();
        bean.setClub_id(4242);
        ClubEventCreateEditGuideActivity guide = Robolectric.buildActivity(ClubEventCreateEditGuideActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClubEventCreateEditGuideActivity.class)
                        .putExtra(ClubEventCreateEditGuideActivity.EXTRA_TRANS_OBJ, bean)
                        .putExtra(ClubEventCreateEditGuideActivity.EXTRA_IS_EDIT, false)).setup().get();
        input(guide, guide.titleChoiceView, "Too soon");
        input(guide, guide.moreInfoView, "Starts in an hour");
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.HOUR_OF_DAY, 1);
        pickTime(guide.startTimeView, soon);
        assertEquals("", guide.startTimeView.getInfo());

        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, 3);
        pickTime(guide.startTimeView, start);
        assertTrue(guide.startTimeView.getInfo().length() > 0);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.HOUR_OF_DAY, 1);
        pickTime(guide.endTimeView, end);
        assertEquals("", guide.endTimeView.getInfo());

        Screens.withText(guide.getWindow().getDecorView(), guide.getString(R.string.Done)).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(events(4242).isEmpty());
        assertTrue(!guide.isFinishing());
    }
}
