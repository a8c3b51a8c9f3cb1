package net.tortara.runtopia.app.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.tortara.R;
import net.tortara.runtopia.app.user.activity.UserSettingActivity;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.ui.InterMainActivity;
import net.tortara.runtopia.lib.widget.dialog.EmailVerificationDialog;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** Editing the profile from the Me page's avatar saves it on the backend. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    /** Me tab → avatar → profile screen. */
    private static UserSettingActivity profile() throws Exception {
        InterMainActivity main = Robolectric.buildActivity(InterMainActivity.class).setup().get();
        main.findViewById(R.id.rbMe).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Screens.tappable(main.findViewById(R.id.mMe_head_iv)));
        main.findViewById(R.id.mMe_head_iv).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UserSettingActivity.class.getName(), next.getComponent().getClassName());
        UserSettingActivity profile = Robolectric.buildActivity(UserSettingActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return profile;
    }

    /** Profile screen, with the nick-name dialog filled in and confirmed. */
    private static UserSettingActivity editNick(String nick) throws Exception {
        UserSettingActivity profile = profile();
        assertTrue(Screens.tappable(profile.layoutNickName));
        profile.layoutNickName.performClick();
        assertTrue("nick dialog shown", profile.nickEditDialog.dialog.isShowing());
        profile.nickEditDialog.editText.setText(nick);
        profile.nickEditDialog.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return profile;
    }

    /** The age row's picker: its Cancel and Done show their words; Done saves the picked age. */
    @Test
    public void pickedAgeIsSavedWithDone() throws Exception {
        long me = SignIn.newUserWithProfile("ada@example.org", "Ada").getUser_id();
        UserSettingActivity profile = profile();

        assertTrue(Screens.tappable(profile.findViewById(R.id.layout_age)));
        profile.findViewById(R.id.layout_age).performClick();
        assertTrue(profile.ageDialog.isShowing());
        Button cancel = profile.ageDialog.findViewById(R.id.button_cancel);
        Button done = profile.ageDialog.findViewById(R.id.button_done);
        assertTrue(Screens.tappable(cancel));
        assertTrue(Screens.tappable(done));
        assertEquals(profile.getString(R.string.done), done.getText().toString());
        profile.ageSpinner.setCurrentValue(42);
        done.performClick();

        assertTrue(Screens.until(() -> "42".contentEquals(profile.ageText.getText())));
        assertEquals(42, StandInServer.store().user(me).get("age").getAsInt());
    }

    private static String storedNick(long userId) {
        return StandInServer.store().user(userId).get("nick").getAsString();
    }

    @Test
    public void newNickIsSavedOnTheBackendAndShown() throws Exception {
        long me = SignIn.newUserWithProfile("otto@example.org", "Otto").getUser_id();

        UserSettingActivity profile = editNick("Otto Runs");
        for (int i = 0; i < 100 && !("Otto Runs".equals(storedNick(me)) && "Otto Runs".contentEquals(profile.textName.getText())); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Otto Runs", storedNick(me));
        assertEquals("Otto Runs", profile.textName.getText().toString());
    }

    @Test
    public void tooLongNickIsRefusedWithoutCallingTheBackend() throws Exception {
        long me = SignIn.newUserWithProfile("pia@example.org", "Pia").getUser_id();

        UserSettingActivity profile = editNick("P".repeat(31));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Pia", storedNick(me));
        assertEquals("Pia", profile.textName.getText().toString());
        // The refusal shows in the message bar, on its own background over the screen.
        TextView message = Screens.withText(profile.getWindow().getDecorView(), profile.getString(R.string.Out_of_length_limit));
        assertNotNull(((View) message.getParent()).getBackground());
        assertTrue(message.isShown());
    }

    /** The contact email row's dialog stands on its own background, says what each field takes and names a malformed address. */
    @Test
    public void malformedContactEmailIsNamedInItsDialog() throws Exception {
        SignIn.newUserWithProfile("eva@example.org", "Eva");
        UserSettingActivity profile = profile();

        assertTrue(Screens.tappable(profile.findViewById(R.id.layout_email_name)));
        profile.findViewById(R.id.layout_email_name).performClick();
        EmailVerificationDialog dialog = profile.emailDialog;
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.mOnCreateView.getBackground());
        EditText email = dialog.findViewById(R.id.et_email);
        assertEquals(profile.getString(R.string.profile_contact_email), email.getHint().toString());
        assertTrue(((EditText) dialog.findViewById(R.id.et_code)).getHint().length() > 0);
        assertFalse(dialog.findViewById(R.id.tv_registerd).isShown());
        email.setText("eva.example.org");
        assertTrue(Screens.tappable(dialog.findViewById(R.id.btn_send_code)));
        dialog.findViewById(R.id.btn_send_code).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        TextView malformed = dialog.findViewById(R.id.tv_registerd);
        assertTrue(malformed.isShown());
        assertEquals(profile.getString(R.string.email_click_tips), malformed.getText().toString());
    }

    /** The contact email is kept with the code mailed to it (another code is refused) and shows on the profile. */
    @Test
    public void contactEmailIsSavedWithItsMailedCode() throws Exception {
        long me = SignIn.newUserWithProfile("ida@example.org", "Ida").getUser_id();
        UserSettingActivity profile = profile();
        profile.findViewById(R.id.layout_email_name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EmailVerificationDialog dialog = profile.emailDialog;
        ((EditText) dialog.findViewById(R.id.et_email)).setText("ida.runs@example.org");
        dialog.findViewById(R.id.btn_send_code).performClick();
        assertTrue(Screens.until(() -> StandInServer.store().lastCode("ida.runs@example.org") != null));
        String code = StandInServer.store().lastCode("ida.runs@example.org");
        EditText codeField = dialog.findViewById(R.id.et_code);
        TextView ok = dialog.findViewById(R.id.tv_update);

        codeField.setText(code.equals("000000") ? "111111" : "000000");
        ok.performClick();
        TextView error = dialog.findViewById(R.id.tv_code_error);
        assertTrue(Screens.until(error::isShown));
        assertEquals(profile.getString(R.string.profile_email_code_error), error.getText().toString());
        assertFalse(StandInServer.store().user(me).has("contact_email"));

        codeField.setText(code);
        assertTrue(Screens.tappable(ok));
        ok.performClick();
        assertTrue(Screens.until(() -> !dialog.isShowing()));
        assertEquals("ida.runs@example.org", StandInServer.store().user(me).get("contact_email").getAsString());
        UserSettingActivity again = profile();
        assertTrue(Screens.until(() -> "ida.runs@example.org".contentEquals(again.emailText.getText())));
    }

    /** The weight row's picker reads across its dialog: whole kilograms, tenths, unit side by side; Done saves the weight they show. */
    @Test
    public void weightPickerShowsWholeTenthsAndUnitSideBySide() throws Exception {
        long me = SignIn.newUserWithProfile("wim@example.org", "Wim").getUser_id();
        UserSettingActivity profile = profile();
        assertTrue(Screens.tappable(profile.layoutWeight));
        profile.layoutWeight.performClick();
        assertTrue(profile.weightDialog.isShowing());
        profile.weightSpinner.setValue(61.2f, true);
        shadowOf(Looper.getMainLooper()).idle();

        View whole = profile.weightSpinner.numWheel, tenths = profile.weightSpinner.floatWheel, unit = profile.weightSpinner.unitWheel;
        assertEquals(whole.getTop(), tenths.getTop());
        assertEquals(whole.getTop(), unit.getTop());
        assertTrue(whole.getRight() <= tenths.getLeft() && tenths.getRight() <= unit.getLeft());
        int[] first = new int[2], last = new int[2];
        whole.getLocationInWindow(first);
        unit.getLocationInWindow(last);
        assertTrue(first[0] >= 0 && last[0] + unit.getWidth() <= profile.weightDialog.getWindow().getDecorView().getWidth());
        profile.weightDialog.findViewById(R.id.button_done).performClick();

        assertTrue(Screens.until(() -> "61.2KG".contentEquals(profile.weightText.getText())));
        assertEquals(61.2f, StandInServer.store().user(me).get("weight").getAsFloat(), 0.01f);
    }

    /** A weight of 170.5 kg corrected to 70.5 kg is saved and shown, though its digits sit inside the old text. */
    @Test
    public void weightCorrectedTo70_5From170_5IsSaved() throws Exception {
        long me = SignIn.newUserWithProfile("wes.weight@example.org", "Wes").getUser_id();
        UserSettingActivity profile = profile();
        profile.layoutWeight.performClick();
        profile.weightSpinner.setValue(170.5f, true);
        profile.weightDialog.findViewById(R.id.button_done).performClick();
        assertTrue(Screens.until(() -> "170.5KG".contentEquals(profile.weightText.getText())));

        profile.layoutWeight.performClick();
        assertTrue(profile.weightDialog.isShowing());
        profile.weightSpinner.setValue(70.5f, true);
        profile.weightDialog.findViewById(R.id.button_done).performClick();

        assertTrue(Screens.until(() -> "70.5KG".contentEquals(profile.weightText.getText())));
        assertEquals(70.5f, StandInServer.store().user(me).get("weight").getAsFloat(), 0.01f);
    }

    /** The height picker shows the saved height on its value wheel with the unit wheel beside it, on one row in the dialog. */
    @Test
    public void heightPickerShowsItsValueWheelBesideItsUnitWheel() throws Exception {
        SignIn.newUserWithProfile("hal@example.org", "Hal");
        UserSettingActivity profile = profile();

        assertTrue(Screens.tappable(profile.findViewById(R.id.layout_height)));
        profile.findViewById(R.id.layout_height).performClick();
        assertTrue(profile.heightDialog.isShowing());
        View value = profile.heightSpinner.valueWheel, unit = profile.heightSpinner.unitWheel;
        assertTrue(Screens.tappable(value));
        assertTrue(Screens.tappable(unit));
        assertEquals("175", profile.heightSpinner.getStringValue());
        int[] v = new int[2], u = new int[2];
        value.getLocationInWindow(v);
        unit.getLocationInWindow(u);
        assertEquals(v[1], u[1]);
        assertTrue(v[0] + value.getWidth() <= u[0]);
    }

    /**
     * In imperial units a height picked in feet and inches is saved in inches (height_type 1) and the Height row shows it;
     * the kilogram weight goes along in pounds, to one decimal.
     */
    @Test
    public void heightPickedInFeetAndInchesIsSavedInInches() throws Exception {
        long me = SignIn.newUserWithProfile("ian@example.org", "Ian").getUser_id();
        CommonUtil.saveUnitPreference(RuntimeEnvironment.getApplication(), 1);
        UserSettingActivity profile = profile();

        profile.findViewById(R.id.layout_height).performClick();
        assertTrue(profile.heightDialog.isShowing());
        profile.heightSpinner.valueWheel.setCurrentItem(profile.heightSpinner.feetInchesList.indexOf("5'11\""));
        profile.heightDialog.findViewById(R.id.button_done).performClick();

        assertTrue(Screens.until(() -> "5'11\"".contentEquals(profile.heightText.getText())));
        assertEquals(71f, StandInServer.store().user(me).get("height").getAsFloat(), 0.01f);
        assertEquals(1, StandInServer.store().user(me).get("height_type").getAsInt());
        assertEquals("154.3" + profile.getString(R.string.LB), profile.weightText.getText().toString());
        assertEquals("154.3", StandInServer.store().user(me).get("weight").getAsString());
    }
}
