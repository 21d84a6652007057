/*
 * Drives the Cash screen in Robolectric against a BackendServer. It checks the credit line and the
 * status label of the last request, and that a new payment request is accepted only once the
 * previous one no longer waits. It also checks the refusals for empty fields, too many credits and
 * too small an amount, and the error toast when the server is down.
 */
package com.oblerex.catmoney;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CashTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer backend;
    private String id;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and BaseUrl is rebuilt from the port actually
        // bound so that the app's posts reach this server.
        backend = new BackendServer(0);
        Setttings.BaseUrl = "http://localhost:" + backend.server.getAddress().getPort();
        // AsyncTask background work then runs at once on the calling thread, so one idle of the
        // main looper after a click delivers the outcome.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Reading the id creates catmoney.db and its row, so the id matches the UserId under which
        // the server files this user's requests.
        id = new Database(app).getUserId();
    }

    @After
    public void tearDown() {
        backend.server.stop(0);
    }

    // Starts Cash as the host does, with the user's credits and TL per credit
    private Cash open() {
        // 100 credits at 0.5 TL each, which the screen shows as 50.00 ₺.
        Intent intent = new Intent(app, Cash.class).putExtra("cash", "100").putExtra("rate", "0.5");
        Cash cash = Robolectric.buildActivity(Cash.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return cash;
    }

    private String request(Cash cash, boolean byIban, String name, String amount) {
        (byIban ? cash.rIBAN : cash.rPhone).setChecked(true);
        cash.eName.setText(name);
        cash.eAmount.setText(amount);
        cash.eIBAN.setText(byIban ? "TR000000000000000000000000" : "");
        cash.eBankName.setText(byIban ? "Banka" : "");
        cash.ePhoneNumber.setText(byIban ? "" : "05550000000");
        cash.eOperatorName.setText(byIban ? "" : "Operatör");
        cash.button2.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void showsTheCreditAndTheLastRequestsStatus() {
        Cash cash = open();
        assertEquals("Toplam 100 krediniz var = 50.00 ₺", cash.tRealTimeKur.getText().toString());
        // With no request stored, the server answers {} and the status label stays hidden.
        assertEquals(View.INVISIBLE, cash.tStatus.getVisibility());
        request(cash, true, "Ali", "60");
        String[] shown = {"BEKLİYOR", "ONAYLANDI", "İPTAL EDİLDİ"};
        for (int status = 0; status < shown.length; status++) {
            // The last request's status is edited in place on the server, and reopening fetches it
            // again; statuses 0, 1 and 2 map to the three labels in order.
            backend.payments.get(id).get(0).put("status", String.valueOf(status));
            cash = open();
            assertEquals(View.VISIBLE, cash.tStatus.getVisibility());
            assertEquals("60 kredilik ödeme talebinizin durumu : " + shown[status], cash.tStatus.getText().toString());
        }
    }

    @Test
    public void requestsByIbanAndByPhoneOneWaitingAtATime() {
        Cash cash = open();
        assertEquals("Ödeme talebi başarıyla oluşturuldu", request(cash, true, "Ali", "60"));
        // This is refused because the first request still has status 0; setting that status to 1
        // lets the next request through.
        assertEquals("Önceden işleme alınmış ödeme talebi var lütfen öncelikle onaylanmasını bekleyin",
                request(cash, false, "Ali", "40"));
        List<Map<String, String>> requests = backend.payments.get(id);
        requests.get(0).put("status", "1");
        assertEquals("Ödeme talebi başarıyla oluşturuldu", request(cash, false, "Ali", "40"));
        assertEquals("TR000000000000000000000000", requests.get(0).get("IBAN"));
        assertEquals("05550000000", requests.get(1).get("PhoneNumber"));
        assertEquals("40", requests.get(1).get("Amount"));
    }

    @Test
    public void refusesEmptyFieldsTooMuchAndTooLittle() {
        Cash cash = open();
        assertEquals("Bilgiler boş geçilemez", request(cash, true, "", "60"));
        assertEquals("Bilgiler boş geçilemez", request(cash, false, "Ali", ""));
        assertEquals("Yeterli krediniz bulunmamakta.", request(cash, true, "Ali", "101"));
        // 38 credits × 0.5 = 19 TL, which is under the 20 TL minimum, while 60 credits (30 TL)
        // passes. The 101 before this exceeds the 100 credits passed in.
        assertEquals("Minimum 20 TL çekebilirsiniz", request(cash, false, "Ali", "38"));
        // None of these refusals reached the server, since the user has no request list.
        assertNull(backend.payments.get(id));
    }

    @Test
    public void backendDownShowsTheError() {
        backend.server.stop(0);
        // With the server stopped the post fails, PostClass returns an empty string, and the
        // screen shows its error toast.
        assertEquals("Bir sorun oluştur lütfen tekrar deneyin", request(open(), true, "Ali", "60"));
    }
}
