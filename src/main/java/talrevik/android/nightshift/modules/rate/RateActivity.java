/*
 * Collects a star rating, keeps submit enabled only while the rating is above zero, and on submit
 * marks the app as rated in the shared settings file. A five-star result opens the market listing
 * for this package, any lower result shows a thank-you toast, and the screen closes either way.
 */
package talrevik.android.nightshift.modules.rate;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Toast;

import talrevik.android.nightshift.base.AnalyticsActivity;
import talrevik.android.nightshift.ex.R;

/**
 * Activity that prompts user to rate this app
 */
public class RateActivity extends AnalyticsActivity implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {
  private static final String TAG = RateActivity.class.getSimpleName();

  private RatingBar ratingBar;
  private View submitButton;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_rate);

    ratingBar = findViewById(R.id.rating_bar);
    ratingBar.setOnRatingBarChangeListener(this);

    submitButton = findViewById(R.id.btn_submit);
    submitButton.setOnClickListener(this);
  }

  @Override
  public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
    Log.d(TAG, "onRatingChanged: " + rating);
    // Clearing the bar back to zero disables submit again.
    if (rating > 0) {
      submitButton.setEnabled(true);
    } else {
      submitButton.setEnabled(false);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_submit:
        submitRating();
        break;
    }
  }

  private void openMarketPage() {
    try {
      // If no installed app handles the market URI, the exception is swallowed and submitRating
      // still closes the screen.
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
      startActivity(intent);
    } catch (Exception e) {
      // NO OP
    }
  }

  private void submitRating() {
    // The rated flag is written before the stars are checked, so it is stored whatever the rating.
    getSharedPreferences("settings", MODE_PRIVATE)
        .edit()
        .putBoolean("is_app_rated", true)
        .apply();

    // The cast truncates, so 4.5 stars becomes 4 and gets the toast; only a full five opens the
    // market page.
    int stars = (int) ratingBar.getRating();
    if (stars == 5) {
      openMarketPage();
    } else {
      Toast.makeText(this, R.string.thank_you, Toast.LENGTH_SHORT).show();
    }
    finish();
  }
}
