/*
 * Splash screen that starts the Mobile Ads SDK and slides the logo and caption in from opposite
 * sides. After DURATION milliseconds it hands over to MainActivity through
 * ActivityChangeUtil.changeWithFinish, with a fade.
 */
package nk.WhereIsMyTrain;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;

import nk.WhereIsMyTrain.common.ActivityChangeUtil;

public class SplashActivity extends AppCompatActivity {
    TextView text;
    Animation leftToRight,rightToLeft;
    ImageView image;
    /**
     * Delay in milliseconds before moving on, 900 here, set apart from how long the animations
     * run.
     */
    int DURATION=900;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_layout);
        MobileAds.initialize(this,"YOUR_ADMOB_APP_ID");
        image=(ImageView)findViewById(R.id.splashImage);
        text=(TextView)findViewById(R.id.splash);
        leftToRight= AnimationUtils.loadAnimation(this,R.anim.activity_left_to_right);
        rightToLeft=AnimationUtils.loadAnimation(this,R.anim.activity_right_to_left);
        image.setAnimation(leftToRight);
        text.setAnimation(rightToLeft);
        // The Handler is bound to the main thread's looper, so the screen switch runs on the UI
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityChangeUtil.changeWithFinish(SplashActivity.this ,MainActivity.class );
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            }
        },DURATION);

    }
}
