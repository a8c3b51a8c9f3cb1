package net.tortara.runtopia.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import net.tortara.runtopia.app.login.country_code.CountryCodeActivity;
import net.tortara.runtopia.app.login.country_code.SortModel;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import server.StandInServer;

/** Register with the texted code and the country code picker, from the sign-in screen's "register with phone". */
@RunWith(RobolectricTestRunner.class)
public class PhoneRegisterTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        StandInServer.start(0);
    }

    @Test
    public void countryPickedInTheListBecomesTheAreaCode() throws Exception {
        CRegisterActivity register = phoneRegisterScreen();

        pickCountry(register, "GB");

        assertEquals(44, register.countryCode);
        assertEquals("+44", register.accountInput.getAreaCode());
    }

    @Test
    public void registerWithTheTextedCodeCreatesTheAccountAndOpensProfileSetup() throws Exception {
        CRegisterActivity register = phoneRegisterScreen();
        pickCountry(register, "GB");
        register.accountInput.getEditText().setText("7700900456");
        register.passwordInput.getEditText().setText("secret12");
        assertTrue(Screens.tappable(register.nextButton));
        register.nextButton.performClick();
        assertTrue(Screens.until(() -> register.isSecondStep && StandInServer.store().lastCode("+447700900456") != null));

        register.phoneCodeInput.getEditText().setText(StandInServer.store().lastCode("+447700900456"));
        assertTrue(Screens.tappable(register.phoneCodeButton));
        register.phoneCodeButton.performClick();
        Intent next = SignIn.await(register);

        assertEquals(UserLoginInfoSettingActivity1.class.getName(), next.getComponent().getClassName());
        Long created = StandInServer.store().userFor("phone:+447700900456");
        assertNotNull(created);
        assertTrue(StandInServer.store().passwordMatches(created, "secret12"));
        assertTrue(Screens.until(() -> UserUtil.getLocalUserInfo() != null));
        assertEquals((long) created, UserUtil.getLocalUserInfo().getUser_id());
    }

    private static CRegisterActivity phoneRegisterScreen() {
        CLoginActivity login = Robolectric.buildActivity(CLoginActivity.class).setup().get();
        assertTrue(Screens.tappable(login.registerPhoneView));
        login.registerPhoneView.performClick();
        return Robolectric.buildActivity(CRegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /** Taps the area code, picks the region's row in the country list and hands the list's answer back. */
    private static void pickCountry(CRegisterActivity register, String region) throws Exception {
        assertTrue(Screens.tappable(register.accountInput.areaCodeText));
        register.accountInput.areaCodeText.performClick();
        ShadowActivity.IntentForResult asked = shadowOf(register).getNextStartedActivityForResult();
        shadowOf(register).getNextStartedActivity();
        CountryCodeActivity countries = Robolectric.buildActivity(CountryCodeActivity.class, asked.intent).setup().get();
        assertTrue(!countries.mRlCurrentState.isShown() || countries.mCurrentState.getText().length() > 0); // the SIM's country, if any
        ListView list = countries.mCountyLv;
        assertTrue(Screens.until(() -> list.getAdapter().getCount() > 0));
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount() && row < 0; i++) {
            if (region.equals(((SortModel) list.getAdapter().getItem(i)).getSortKey())) {
                row = i;
            }
        }
        list.performItemClick(null, row, row);
        assertTrue(countries.isFinishing());
        shadowOf(register).receiveResult(asked.intent, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
    }
}
