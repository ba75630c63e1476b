/*
 * Lets the user pick a coach class from a spinner and type a berth number, then shows whether that
 * number is a lower, middle, upper or side berth, or a window, middle or aisle seat. Both the text
 * watcher and the spinner listener pass the current number to one of eight per-class methods,
 * chosen by the selected index. Each method writes its verdict into a shared string field and
 * calls updateUI, which reveals the result card only after text has been typed. Leaving the screen
 * first shows an interstitial ad when one has loaded.
 */
package nk.WhereIsMyTrain;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class BerthFinder extends AppCompatActivity
{
    private TextView text;
    /**
     * Set to 1 on the first text change and never reset. Until then updateUI shows nothing, so the
     * spinner's initial selection callback stays hidden; that callback runs with brthNo still 0
     * and produces the invalid-number message.
     */
    private int entered;
    /**
     * Holds the last successfully parsed number. It defaults to 0 and keeps its old value when the
     * text cannot be parsed, so switching class re-evaluates the previous valid entry.
     */
    private int brthNo;
    CardView card;
    /**
     * Index of the selected spinner entry, in the same order as classes; it is 0 (Sleeper) until
     * the spinner reports a selection.
     */
    private int track = 0;
    private InterstitialAd interstitialAd;
    /**
     * Result text written by whichever class method ran last and read by updateUI. updateUI
     * compares it against the exact invalid-number string, so the two texts must stay identical.
     */
    private String berth;
    private String classes[] = {"Sleeper(SL)","1AC","2AC","3AC","First Class(FC)","AC Executive Class(EC)","Shatabdi AC Chair Car(CC)","Second Sitting(2S)"};

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_berth_finder);
        setSupportActionBar((Toolbar)findViewById(R.id.toolBar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        interstitialAd.loadAd(new AdRequest.Builder().build());
        AdView bannerAd2 = (AdView)this.findViewById(R.id.adView2);
        AdRequest request = new AdRequest.Builder().build();
        bannerAd2.loadAd(request);
        Spinner spin = (Spinner)findViewById(R.id.spin);
        EditText txt = (EditText)findViewById(R.id.berthnumber);
        text = (TextView)findViewById(R.id.text);
        card = (CardView)findViewById(R.id.card);
        // The result card and text stay hidden until updateUI has something to show.
        card.setVisibility(View.GONE);
        text.setVisibility(View.GONE);
        txt.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                entered = 1;
                String str = s.toString();
                Log.d("Rail","berth entered-"+str);
                try
                {

                    // Empty or non-numeric text throws here and the exception is swallowed below,
                    // so the card keeps showing the previous result.
                    brthNo = Integer.parseInt(str);

                    // The value of track selects the class method. Both listeners repeat this
                    // chain, so adding a class needs a new branch in each.
                    if (track == 0) sleeper(brthNo);
                    if (track == 1) oneA(brthNo);
                    if (track == 2) twoA(brthNo);
                    if (track == 3) threeA(brthNo);
                    if (track == 4) firstClass(brthNo);
                    if (track == 5) ec(brthNo);
                    if (track == 6) cc(brthNo);
                    if (track == 7) twos(brthNo);
                }
                catch(NumberFormatException n){}
            }
        });

        ArrayAdapter adapter = new ArrayAdapter(this,R.layout.custom_dropdown,classes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin.setAdapter(adapter);

        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // position follows the classes array order, e.g. 3 selects 3AC and threeA.
                track=position;

                if (track == 0) sleeper(brthNo);
                if (track == 1) oneA(brthNo);
                if (track == 2) twoA(brthNo);
                if (track == 3) threeA(brthNo);
                if (track == 4) firstClass(brthNo);
                if (track == 5) ec(brthNo);
                if (track == 6) cc(brthNo);
                if (track == 7) twos(brthNo);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
    }
    public void updateUI()
    {
        // Valid results get the prefix "You have got", e.g. "You have got Side Upper berth", while
        // the invalid-number message is shown as it is.
        if(entered == 1)
        {
            if(berth.equals("Please enter valid berth number.")) {
                card.setVisibility(View.VISIBLE);
                text.setVisibility(View.VISIBLE);
                text.setText(berth);
            }
            else{
                String text1 = "You have got "+berth;
                card.setVisibility(View.VISIBLE);
                text.setVisibility(View.VISIBLE);
                text.setText(text1);
            }
        }
    }
    public void sleeper(int b)
    {
        // Accepts 1 to 80 and repeats a pattern of eight by remainder: 8 gives 0, Side Upper
        // berth; 15 gives 7, Side Lower berth; 10 gives 2, Middle berth.
        if (b > 80 || b < 1)
        {
            berth = "Please enter valid berth number.";
        }
        else
        {
            int berth_mod = b % 8;
            Log.d("Rail","remainder-"+berth_mod);
            if (berth_mod == 0) {
                berth = "Side Upper berth";
            }
            else if (berth_mod == 1) {
                berth = "Lower berth";
            }
            else if (berth_mod == 2) {
                berth = "Middle berth";
            }
            else if (berth_mod == 3) {
                berth = "Upper berth";
            }
            else if (berth_mod == 4) {
                berth = "Lower berth";
            }
            else if (berth_mod == 5) {
                berth = "Middle berth";
            }
            else if (berth_mod == 6) {
                berth = "Upper berth";
            }
            else if (berth_mod == 7) {
                berth = "Side Lower berth";
            }
        }
        updateUI();
    }
    public void oneA(int b)
    {
        // Accepts 1 to 24. Odd numbers are lower berths and even numbers upper berths, e.g. 7
        // gives Lower berth.
        if (b > 24 || b<1)
        {
            berth = "Please enter valid berth number.";
        }
        else {
            int berth_mod = b % 2;
            if (berth_mod == 1) {
                berth = "Lower berth";
            }
            else if (berth_mod == 0){
                berth = "Upper berth";
            }
        }
        updateUI();
    }
    public void twoA(int b)
    {
        // Accepts 1 to 54 in a cycle of six: remainders 1 and 3 are lower, 2 and 4 upper, 5 side
        // lower and 0 side upper. So 11 gives 5, Side Lower berth, and 12 gives 0, Side Upper
        // berth.
        if (b > 54 || b < 1)
        {
            berth="Please enter valid berth number.";
        }
        else {
            int berth_mod = b % 6;
            if (berth_mod == 1) {
                berth = "Lower berth";
            }
            else if (berth_mod == 2){
                berth = "Upper berth";
            }
            else if (berth_mod == 3) {
                berth = "Lower berth";
            }
            else if (berth_mod == 4) {
                berth = "Upper berth";
            }
            else if (berth_mod == 5) {
                berth = "Side Lower berth";
            }
            else if (berth_mod == 0) {
                berth = "Side Upper berth";
            }
        }
        updateUI();
    }
    public void threeA(int b)
    {
        // Uses the same eight-position cycle as sleeper but stops at 72, so 73 to 80 are rejected
        // here while sleeper accepts them.
        if (b > 72 || b < 1)
        {
            berth = "Please enter valid berth number.";
        }
        else
        {
            int berth_mod = b % 8;
            if (berth_mod == 0) {
                berth = "Side Upper berth";
            }
            else if (berth_mod == 1) {
                berth = "Lower berth";
            }
            else if (berth_mod == 2) {
                berth = "Middle berth";
            }
            else if (berth_mod == 3) {
                berth = "Upper berth";
            }
            else if (berth_mod == 4) {
                berth = "Lower berth";
            }
            else if (berth_mod == 5) {
                berth = "Middle berth";
            }
            else if (berth_mod == 6) {
                berth = "Upper berth";
            }
            else if (berth_mod == 7) {
                berth = "Side Lower berth";
            }
        }
        updateUI();
    }
    public void firstClass(int b)
    {
        // Uses the same odd/even rule as oneA, with the upper limit at 26.
        if (b > 26 || b < 1)
        {
            berth = "Please enter valid berth number.";
        }
        else
        {
            int berth_mod = b % 2;
            if (berth_mod == 1) {
                berth = "Lower berth";
            }
            else if (berth_mod == 0){
                berth = "Upper berth";
            }
        }
        updateUI();

    }
    public void ec(int b)
    {
        // Accepts 1 to 46 and groups seats by remainder of four: 1 and 0 are window, 2 and 3
        // aisle. For example, 6 gives 2, Aisle seat, and 8 gives 0, Window seat.
        if (b > 46 || b < 1)
        {
            berth = "Please enter valid berth number.";

        }
        else
        {
            int berth_mod = b % 4;
            if (berth_mod == 1 || berth_mod == 0) {
                berth = "Window seat";
            }
            else if (berth_mod == 2 || berth_mod == 3) {
                berth = "Aisle seat";
            }
        }
        updateUI();
    }
    public void cc(int b)
    {
        if (b > 78 || b < 1)
        {

                berth = "Please enter valid berth number.";
        }
        else
        {
            // The first four and last four seats are decided directly here; the cycle of five
            // below applies only to the seats between them.
            if (b == 1 || b == 4 || b == 75 || b == 78) {
                berth = "Window seat";
            }
            else if (b == 2 || b == 3 || b == 76 || b == 77) {
                berth = "Aisle seat";
            }
            else {
                // Remainders 0 and 4 are window, 2 and 3 aisle, and 1 middle: 10 gives Window
                // seat, 7 gives Aisle seat, 11 gives Middle seat.
                int berth_mod = b % 5;
                if (berth_mod == 0 || berth_mod == 4) {
                    berth = "Window seat";
                }
                else if (berth_mod == 2 || berth_mod == 3) {
                    berth = "Aisle seat";
                }
                else if (berth_mod == 1) {
                    berth = "Middle seat";
                }
            }


        }
        updateUI();

    }
    public void twos(int b)
    {
        // Accepts 1 to 108 in rows of six: remainders 1 and 0 are window, 2 and 5 middle, 3 and 4
        // aisle. So 9 gives 3, Aisle seat.
        if (b > 108 || b < 1)
        {
            berth = "Please enter valid berth number.";
        }
        else
        {
            int berth_mod = b % 6;
            if (berth_mod == 1 || berth_mod == 0)
            {
                berth = "Window seat";
            }
            else if (berth_mod == 2 || berth_mod == 5)
            {
                berth = "Middle seat";
            }
            else if (berth_mod == 3 || berth_mod == 4)
            {
                berth = "Aisle seat";
            }
        }
        updateUI();
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        // Sends the toolbar up arrow through the same ad-aware back handling.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed()
    {
        // When an ad is ready it is shown, and the activity finishes only after the ad is closed.
        // Otherwise back proceeds at once with a fade transition.
        if(interstitialAd.isLoaded())
        {
            interstitialAd.show();
            interstitialAd.setAdListener(new AdListener()
            {
                @Override
                public void onAdClosed()
                {
                    super.onAdClosed();
                    finish();
                }
            });
        }
        else {
            super.onBackPressed();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
