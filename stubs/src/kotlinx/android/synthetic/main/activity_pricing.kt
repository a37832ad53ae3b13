// Replaces the kotlin-android-extensions synthetic view accessors, which cannot run with this Kotlin:
// the views of activity_pricing.xml that PricingActivity uses by id.
package kotlinx.android.synthetic.main.activity_pricing

import android.app.Activity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.VideoView
import com.ds.bettero.R

val Activity.pricingVideoId: VideoView get() = findViewById(R.id.pricingVideoId)
val Activity.pricingProgressId: ProgressBar get() = findViewById(R.id.pricingProgressId)
val Activity.pricingItemsId: LinearLayout get() = findViewById(R.id.pricingItemsId)
val Activity.pricingFirstId: LinearLayout get() = findViewById(R.id.pricingFirstId)
val Activity.pricingSecondId: LinearLayout get() = findViewById(R.id.pricingSecondId)
val Activity.pricingThirdId: LinearLayout get() = findViewById(R.id.pricingThirdId)
val Activity.pricingRestoreId: TextView get() = findViewById(R.id.pricingRestoreId)
val Activity.pricingBillingTermsId: TextView get() = findViewById(R.id.pricingBillingTermsId)
