/*
 * Lets the user turn earned credits into a payout request and shows the state of the previous one.
 * onCreate reads the credit balance and conversion rate from the launching Intent and shows their
 * product in lira. It wires two radio buttons that switch between bank transfer and phone fields,
 * then starts paymentDetail to fetch the latest request's status. The submit button validates the
 * form and, if it passes, starts paymentInsert, which posts all seven form values and reports the
 * server's answer in a toast. Both background tasks post through the shared PostClass and write
 * the reply into the shared cevap field.
 */
package com.oblerex.catmoney;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sdsmdg.tastytoast.TastyToast;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Cash extends AppCompatActivity {
    /**
     * Both are kept as the strings received in the Intent extras and parsed again wherever a
     * number is needed; cash is treated as an integer credit count and rate as lira per credit.
     */
    String rate, cash;
    Typeface painter, quickSand;

    EditText eName, eAmount, eIBAN, eBankName, ePhoneNumber, eOperatorName;
    RadioButton rIBAN, rPhone;
    Button button2;
    TextView tRealTimeKur, tStatus, titleWhell;
    LinearLayout sLayout;
    /**
     * Holds the last parsed server reply; both tasks overwrite it from their background threads,
     * so it reflects whichever ran last.
     */
    JSONObject cevap;
    Database db;
    PostClass postClass = new PostClass();

    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cash);

        cash = getIntent().getStringExtra("cash");
        rate = getIntent().getStringExtra("rate");
        db = new Database(getApplicationContext());
        painter = Typeface.createFromAsset(getAssets(), "fonts/painter.ttf");

        quickSand = Typeface.createFromAsset(getAssets(), "fonts/Quicksand-Medium.ttf");
        // The shown total is credits times rate, e.g. 500 credits at rate 0.05 gives 25.0, printed
        // by the #0.00 pattern below as 25.00 with the default locale's decimal separator.
        double ratee = Double.parseDouble(rate);
        int cashh = Integer.parseInt(cash);
        double sonuc = ratee * cashh;

        NumberFormat formatter = new DecimalFormat("#0.00");


        button2 = findViewById(R.id.button2);
        sLayout = findViewById(R.id.sLayout);
        tStatus = findViewById(R.id.tStatus);
        eName = findViewById(R.id.eName);
        eAmount = findViewById(R.id.eAmount);
        eIBAN = findViewById(R.id.eIBAN);
        eBankName = findViewById(R.id.eBankName);
        ePhoneNumber = findViewById(R.id.ePhoneNumber);
        eOperatorName = findViewById(R.id.eOperatorName);

        rPhone = findViewById(R.id.rPhone);
        rIBAN = findViewById(R.id.rIBAN);
        // Each listener acts only when its button becomes checked, enabling its own two fields and
        // disabling the other method's two; the unchecked event is ignored, so the checked button
        // alone decides which fields are editable.
        rIBAN.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ePhoneNumber.setEnabled(false);
                    eOperatorName.setEnabled(false);
                    eIBAN.setEnabled(true);
                    eBankName.setEnabled(true);
                }
            }
        });
        rPhone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ePhoneNumber.setEnabled(true);
                    eOperatorName.setEnabled(true);
                    eIBAN.setEnabled(false);
                    eBankName.setEnabled(false);
                }
            }
        });
        titleWhell = findViewById(R.id.titleWhell);
        titleWhell.setTypeface(painter);
        tRealTimeKur = findViewById(R.id.tRealTimeKur);

        tRealTimeKur.setTypeface(quickSand);
        tStatus.setTypeface(quickSand);

        tRealTimeKur.setText("Toplam "+cash + " krediniz var = " + formatter.format(sonuc) + " ₺");
        eName.setTypeface(quickSand, Typeface.BOLD);
        eAmount.setTypeface(quickSand, Typeface.BOLD);
        eIBAN.setTypeface(quickSand, Typeface.BOLD);
        eBankName.setTypeface(quickSand, Typeface.BOLD);
        eOperatorName.setTypeface(quickSand, Typeface.BOLD);
        ePhoneNumber.setTypeface(quickSand, Typeface.BOLD);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All six fields are read whichever method is chosen, since paymentInsert always
                // sends every value, including the disabled method's text.
                String Name = eName.getText().toString();
                String IBAN = eIBAN.getText().toString();
                String PhoneNumber = ePhoneNumber.getText().toString();
                String BankName = eBankName.getText().toString();
                String OperatorName = eOperatorName.getText().toString();
                String Amount = eAmount.getText().toString();
                // Any state other than the IBAN button being checked, including neither button
                // checked, goes through the phone branch below.
                if (rIBAN.isChecked()) {
                    // Bank transfer needs name, amount, bank name and IBAN to be non-empty; the
                    // phone fields are not checked here.
                    if (!Name.isEmpty() && !Amount.isEmpty() && !BankName.isEmpty() && !IBAN.isEmpty()) {
                        // The requested amount may not exceed the balance passed in as cash; equal
                        // amounts pass, e.g. 500 requested from 500 credits.
                        if(Integer.parseInt(cash) < Integer.parseInt(Amount)) {
                            Toast mytoast = TastyToast.makeText(getApplicationContext(), "Yeterli krediniz bulunmamakta.", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                            mytoast.setGravity(Gravity.BOTTOM, 0, 0);
                            mytoast.show();
                        }else{
                            int x1 = Integer.parseInt(Amount);
                            double rate2 = Double.parseDouble(rate);
                            // The payout in lira must be at least 20: at rate 0.05, 400 credits
                            // gives 20.0 and is submitted, while 300 gives 15.0 and shows the
                            // minimum-amount toast.
                            double sonuç = x1 * rate2 ;
                            if(sonuç >= 20) {
                                // Argument order must match the params indexes read in
                                // paymentInsert.doInBackground: name, IBAN, phone, bank, user id,
                                // operator, amount.
                                new paymentInsert().execute(Name, IBAN, PhoneNumber, BankName, db.getUserId(), OperatorName, Amount);
                            }
                            else{
                                Toast mytoast = TastyToast.makeText(getApplicationContext(), "Minimum 20 TL çekebilirsiniz", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                                mytoast.setGravity(Gravity.BOTTOM, 0, 0);
                                mytoast.show();
                            }
                        }
                    } else {
                        Toast mytoast = TastyToast.makeText(getApplicationContext(), "Bilgiler boş geçilemez", TastyToast.LENGTH_LONG, TastyToast.CONFUSING);
                        mytoast.setGravity(Gravity.BOTTOM, 0, 0);
                        mytoast.show();
                    }
                } else {
                    // The phone branch mirrors the IBAN branch, requiring operator name and phone
                    // number instead of bank name and IBAN.
                    if (!Name.isEmpty() && !Amount.isEmpty() && !OperatorName.isEmpty() && !PhoneNumber.isEmpty()) {
                        if(Integer.parseInt(cash) < Integer.parseInt(Amount)) {
                            Toast mytoast = TastyToast.makeText(getApplicationContext(), "Yeterli krediniz bulunmamakta.", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                            mytoast.setGravity(Gravity.BOTTOM, 0, 0);
                            mytoast.show();
                        }else{
                            int x1 = Integer.parseInt(Amount);
                            double rate2 = Double.parseDouble(rate);
                            double sonuç = x1 * rate2 ;
                            if(sonuç >= 20) {
                                new paymentInsert().execute(Name, IBAN, PhoneNumber, BankName, db.getUserId(), OperatorName, Amount);
                            }
                            else{
                                Toast mytoast = TastyToast.makeText(getApplicationContext(), "Minimum 20 TL çekebilirsiniz", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                                mytoast.setGravity(Gravity.BOTTOM, 0, 0);
                                mytoast.show();
                            }
                        }
                    } else {
                        Toast mytoast = TastyToast.makeText(getApplicationContext(), "Bilgiler boş geçilemez", TastyToast.LENGTH_LONG, TastyToast.CONFUSING);
                        mytoast.setGravity(Gravity.BOTTOM, 0, 0);
                        mytoast.show();
                    }
                }
            }
        });

        // Started once each time the activity is created; its onPreExecute hides the status text
        // and layout until the answer decides whether to show them.
        new paymentDetail().execute();
    }

    /**
     * Fetches the status of the user's latest payout request by posting only the user id; the
     * reply's data field is a status code and amount is the credits requested.
     */
    class paymentDetail extends AsyncTask<String, Void, Void> {
        ProgressDialog progressDialog;
        String sonuc, amount;

        @Override
        protected void onPreExecute() {
            // Status text and sLayout stay hidden unless onPostExecute recognises the code, and
            // the dialog cannot be dismissed by the user while the request runs.
            tStatus.setVisibility(View.INVISIBLE);
            sLayout.setVisibility(View.INVISIBLE);
            progressDialog = new ProgressDialog(Cash.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Lütfen Bekleyin");
            progressDialog.show();
        }


        @Override
        protected Void doInBackground(String... params) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("UserId", db.getUserId()));

            String jsonStr = postClass.httpPost(Setttings.BaseUrl + "/app_assets/paymentDetail.php", "POST", nameValuePairs, 20000);

            // A JSON failure is only printed; any field not yet read stays null, which
            // onPostExecute treats as no status to show.
            try {
                cevap = new JSONObject(jsonStr);
                sonuc = cevap.getString("data");
                amount = cevap.getString("amount");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();
            // Codes map to colour and label: "1" approved in green, "2" cancelled in red, "0"
            // pending in blue; any other value, including null, leaves the status area hidden.
            if ("1".equals(sonuc)) {
                tStatus.setVisibility(View.VISIBLE);
                sLayout.setVisibility(View.VISIBLE);
                tStatus.setTextColor(Color.rgb(0, 255, 0));
                tStatus.setText(amount+" kredilik ödeme talebinizin durumu : ONAYLANDI");
                tStatus.setTypeface(quickSand, Typeface.BOLD);
            } else if ("2".equals(sonuc)) {
                tStatus.setVisibility(View.VISIBLE);
                sLayout.setVisibility(View.VISIBLE);
                tStatus.setTextColor(Color.rgb(255, 0, 0));
                tStatus.setText(amount+" kredilik ödeme talebinizin durumu : İPTAL EDİLDİ");
                tStatus.setTypeface(quickSand, Typeface.BOLD);
            }else if("0".equals(sonuc)){
                tStatus.setVisibility(View.VISIBLE);
                sLayout.setVisibility(View.VISIBLE);
                tStatus.setTextColor(Color.rgb(0, 0, 255));
                tStatus.setText(amount+" kredilik ödeme talebinizin durumu : BEKLİYOR");
                tStatus.setTypeface(quickSand, Typeface.BOLD);
            }
        }
    }

    /**
     * Submits one payout request with the seven values passed to execute and reports the result in
     * a toast.
     */
    class paymentInsert extends AsyncTask<String, Void, Void> {
        ProgressDialog progressDialog;
        String sonuc;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(Cash.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Lütfen Bekleyin");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            // Every key is sent for both methods; fields of the unselected method carry whatever
            // text they hold, possibly empty.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("Name", params[0]));
            nameValuePairs.add(new BasicNameValuePair("IBAN", params[1]));
            nameValuePairs.add(new BasicNameValuePair("PhoneNumber", params[2]));
            nameValuePairs.add(new BasicNameValuePair("BankName", params[3]));
            nameValuePairs.add(new BasicNameValuePair("UserId", params[4]));
            nameValuePairs.add(new BasicNameValuePair("OperatorName", params[5]));
            nameValuePairs.add(new BasicNameValuePair("Amount", params[6]));

            String jsonStr = postClass.httpPost(Setttings.BaseUrl + "/app_assets/paymentInsert.php", "POST", nameValuePairs, 20000);

            try {
                cevap = new JSONObject(jsonStr);
                // On a JSON failure sonuc stays null, which falls through to the generic error
                // toast.
                sonuc = cevap.getString("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();
            // "1" means the request was created and "2" means an earlier request is still being
            // processed. Every other reply, including a failed request or an unparsable body, gets
            // the retry message.
            if ("1".equals(sonuc)) {
                Toast mytoast = TastyToast.makeText(getApplicationContext(), "Ödeme talebi başarıyla oluşturuldu", TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                mytoast.setGravity(Gravity.BOTTOM, 0, 0);
                mytoast.show();
            } else if ("2".equals(sonuc)) {
                Toast mytoast = TastyToast.makeText(getApplicationContext(), "Önceden işleme alınmış ödeme talebi var lütfen öncelikle onaylanmasını bekleyin", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                mytoast.setGravity(Gravity.BOTTOM, 0, 0);
                mytoast.show();
            }else{
                Toast mytoast = TastyToast.makeText(getApplicationContext(), "Bir sorun oluştur lütfen tekrar deneyin", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                mytoast.setGravity(Gravity.BOTTOM, 0, 0);
                mytoast.show();
            }
        }
    }
}
