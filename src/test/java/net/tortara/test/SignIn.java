package net.tortara.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import net.tortara.runtopia.app.login.CLoginPhoneEmailActivity;
import net.tortara.runtopia.app.login.UserLoginInfoSettingActivity1;
import net.tortara.runtopia.app.login.UserLoginInfoSettingActivity2;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.model.UserInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import server.StandInServer;

/** Test helper: an account on the backend stand-in, and a sign-in through the app's own email sign-in screen. */
public final class SignIn {
    private SignIn() {}

    /** The account exists on the backend already, as if registered from another device. */
    public static void register(String email, String password) throws Exception {
        OtherUser.call("POST", "api/users/email_register", null,
                "{\"login_email\":\"" + email + "\",\"password\":\"" + password + "\"}");
    }

    /**
     * Signs in on CLoginPhoneEmailActivity and waits for the stored user (null when the backend refused). A screen
     * that closed itself after signing in is stopped and destroyed as Android does, so no screen is left started
     * (the app goes to the background once the test's own screens stop).
     */
    public static UserInfo signIn(String email, String password) throws Exception {
        ActivityController<CLoginPhoneEmailActivity> controller = Robolectric.buildActivity(CLoginPhoneEmailActivity.class).setup();
        CLoginPhoneEmailActivity screen = controller.get();
        screen.emailAccountInput.getEditText().setText(email);
        screen.emailPwdInput.getEditText().setText(password);
        screen.emailConfirmButton.performClick();
        UserInfo stored = null;
        for (int i = 0; i < 100 && stored == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            stored = UserUtil.getLocalUserInfo();
        }
        if (screen.isFinishing()) {
            controller.pause().stop().destroy();
        }
        return stored;
    }

    /** Starts the backend stand-in if needed, registers the account and signs in. */
    public static UserInfo newUser(String email) throws Exception {
        StandInServer.start(0);
        register(email, "secret12");
        return signIn(email, "secret12");
    }

    /**
     * First-run profile of the signed-in user through the app's two profile screens (nickname; age, weight, height in
     * metric); returns the intent the second screen starts when the backend took the profile (the permission screen).
     */
    public static Intent fillProfile(String nick, int age, int weightKg, int heightCm) throws Exception {
        UserLoginInfoSettingActivity1 names = Robolectric.buildActivity(UserLoginInfoSettingActivity1.class,
                new Intent().putExtra(UserLoginInfoSettingActivity1.EXTRA_USER_INFO, UserUtil.getLocalUserInfo())).setup().get();
        names.nameInput.getEditText().setText(nick);
        names.nextButton.performClick();
        Intent next = await(names);
        UserLoginInfoSettingActivity2 body = Robolectric.buildActivity(UserLoginInfoSettingActivity2.class, next).setup().get();
        body.mEnglishCheckBox.setChecked(false);
        body.mInputViewAge.setInputContent(String.valueOf(age));
        body.mInputViewWeight.setInputContent(String.valueOf(weightKg));
        body.mInputViewHeight.setInputContent(String.valueOf(heightCm));
        body.mDoneView.performClick();
        return await(body);
    }

    /** Waits for the next screen a screen starts (null when none within 5 s). */
    public static Intent await(Activity screen) throws Exception {
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = Shadows.shadowOf(screen).getNextStartedActivity();
        }
        return next;
    }

    /** A new user, signed in, with the first-run profile filled the way a user fills it; no screen start is left pending. */
    public static UserInfo newUserWithProfile(String email, String nick) throws Exception {
        newUser(email);
        fillProfile(nick, 30, 70, 175);
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the profile screen the sign-in opened, already gone through
        }
        return UserUtil.getLocalUserInfo();
    }
}
