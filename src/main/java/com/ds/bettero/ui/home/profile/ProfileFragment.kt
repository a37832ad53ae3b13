/*
 * Shows a six-row profile settings list. Tapping a row opens the subscription, goal or about
 * screen, an age picker, the app's notification settings, or an email chooser. onViewCreated
 * builds the adapter with the current notification state, attaches the tap listener, then loads
 * the profile through the view model shared with the activity. The loaded entity is kept on that
 * view model for the age dialog and the email signature, and its age is pushed into the adapter.
 * Saving an age writes through the view model and then reloads the profile, while onResume
 * re-reads the notification permission so the switch follows changes made in system settings.
 */
package com.ds.bettero.ui.home.profile

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ds.bettero.R
import com.ds.bettero.data.entities.ProfileEntity
import com.ds.bettero.domain.AnalyticsHelper
import com.ds.bettero.ui.about.AboutActivity
import com.ds.bettero.ui.goal.GoalActivity
import com.ds.bettero.ui.helpers.RecyclerItemClickListener
import com.ds.bettero.ui.home.HomeActivityViewModel
import com.ds.bettero.ui.subscription.SubscriptionActivity
import com.revenuecat.purchases.Purchases
import com.shawnlin.numberpicker.NumberPicker
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlin.math.roundToInt

class ProfileFragment : Fragment() {

    /**
     * activityViewModels hands back the host activity's instance, so the profileEntity stored here
     * outlives this fragment's view and is shared with anything else using that view model.
     */
    private val viewModel: HomeActivityViewModel by activityViewModels()

    /**
     * Every load and save subscription is added here, so one clear in onDestroyView cuts all of
     * them off together.
     */
    private val mDisposable: CompositeDisposable = CompositeDisposable()

    /**
     * The index order is a contract. Tap handling in onViewCreated, the notifyItemChanged indexes
     * in the adapter, and the icon and layout choices in ProfileViewHolder all assume position 2
     * is age and position 3 is notifications.
     */
    private val profileListTitle = listOf(
        R.string.subscription,
        R.string.your_goal,
        R.string.your_age,
        R.string.notifications,
        R.string.about_better_o,
        R.string.write_developer
    )

    var mAdapter: ProfileRecyclerViewAdapter? = null
    var mLayoutManager: LinearLayoutManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Logs the creation time to the millisecond, for example 14:03:07.125.
        val timeFormatter = SimpleDateFormat("HH:mm:ss.SSS")
        val timeOnlyString = timeFormatter.format(Calendar.getInstance().time)
        Log.i("ProfileScreen", "onCreate: $timeOnlyString")
        // Lets the activity's content lay out behind the status bar while insets stay stable.
        val flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        activity?.window?.decorView?.systemUiVisibility = flag
        // Keeps this fragment object across configuration changes, so the adapter and disposable
        // fields survive while only the view is rebuilt.
        retainInstance = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from the system notification screen replaces any
        // switch state guessed at tap time with the real permission.
        val notificationIsOn = NotificationManagerCompat.from(requireActivity()).areNotificationsEnabled()
        mAdapter?.setSwitchStatus(notificationIsOn)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val notificationIsOn = NotificationManagerCompat.from(requireActivity()).areNotificationsEnabled()

        // The adapter starts with no age, so the age row stays blank until getProfileData
        // delivers.
        mAdapter = ProfileRecyclerViewAdapter(profileListTitle, notificationIsOn)
        mLayoutManager = LinearLayoutManager(this.activity, RecyclerView.VERTICAL, false)

        val mRecyclerView = requireView().findViewById<RecyclerView>(R.id.profileRV).apply {
            layoutManager = mLayoutManager
            adapter = mAdapter
            setHasFixedSize(true)
        }

        // Rows have no listeners of their own; every tap arrives here with its adapter position
        // and is routed by the when below.
        requireView().findViewById<RecyclerView>(R.id.profileRV).addOnItemTouchListener(
            RecyclerItemClickListener(
                mRecyclerView,
                object : RecyclerItemClickListener.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    when (position) {
                        0 -> {
                            // Subscription
                            val intent = Intent(activity, SubscriptionActivity::class.java)
                            startActivity(intent)
                        }
                        1 -> {
                            // Goal
                            val intent = Intent(activity, GoalActivity::class.java)
                            startActivity(intent)
                        }
                        2 -> {
                            // Age
                            openAgeDialog()
                        }
                        3 -> {
                            // Notification
                            val notificationSwitch =
                                view.findViewById<SwitchCompat>(R.id.profileItemSwitchId)
                            // Flips the switch at once for visual feedback. onResume later
                            // overwrites it with the actual permission, undoing the flip if the
                            // user changed nothing.
                            notificationSwitch.isChecked = !notificationSwitch.isChecked

                            openNotificationSettings()
                        }
                        4 -> {
                            // About
                            val intent = Intent(activity, AboutActivity::class.java)
                            startActivity(intent)
                        }
                        5 -> {
                            // Write to developer
                            sendEmailToSupport()
                        }
                    }
                }

                override fun onLongItemClick(child: View, position: Int) {
                }
            }
            )
        )

        getProfileData()
    }

    private fun openNotificationSettings() {
        // On API 26 and above this opens the app's own notification page. Older versions fall back
        // to the general app details page, addressed by a package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context?.packageName)
            startActivity(intent)
        } else {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = Uri.parse("package:" + context?.packageName)
            startActivity(intent)
        }
    }

    private fun getProfileData() {
        // Loads on the io scheduler and delivers on the main thread. The entity is cached on the
        // view model so the age dialog and support email can read it without another load. A null
        // age leaves the row blank.
        mDisposable.add(viewModel.loadProfile()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { profileEntity ->
                    viewModel.profileEntity = profileEntity
                    mAdapter?.setNewAge(profileEntity?.age)
                },
                {
                    // On failure only a toast is shown; the cached entity and the displayed age
                    // keep their previous values.
                    Toast.makeText(
                        this.activity,
                        "Unable to get data. Try again later.",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            )
        )

    }

    private fun openAgeDialog() {
        // The views inside the dialog are looked up only after show(), because that is when the
        // layout is inflated into the dialog window.
        val dialog = AlertDialog.Builder(this.activity).setView(R.layout.age_picker)
        val alertDialog = dialog.show()

        val windowsAttributes: WindowManager.LayoutParams? = alertDialog.window?.attributes
        windowsAttributes?.gravity = Gravity.BOTTOM
        // Lifts the bottom-anchored dialog by 16 dp. On a 480 dpi screen, pxFromDp gives 16 × 3 =
        // 48 px.
        windowsAttributes?.y = pxFromDp(requireContext(), 16f).roundToInt()
        alertDialog.window?.attributes = windowsAttributes

        // A transparent window background lets the picker layout's own background be the visible
        // frame.
        alertDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val mAgePicker = alertDialog.window?.findViewById<NumberPicker>(R.id.agePickerDialog)
        // Preselects the cached age, or 18 when no profile has been loaded yet.
        mAgePicker?.value = viewModel.profileEntity?.age ?: 18

        val mOkButton = alertDialog.window?.findViewById<Button>(R.id.ageButtonOkId)

        mOkButton?.setOnClickListener {
            // Dismisses the dialog first. The picker object still holds its value, so the lines
            // below can read it.
            alertDialog.onBackPressed()
            // Falls back to 0 only if the picker view was not found. The analytics and attribute
            // lines each read the picker value again rather than sharing one variable.
            updateAge(mAgePicker?.value ?: 0)
            AnalyticsHelper.sendEvent("age_change", mapOf("Age" to mAgePicker?.value.toString()))
            AnalyticsHelper.sendToAmplitudeUserProperties("Age_fl", mAgePicker?.value.toString())
            Purchases.sharedInstance.setAttributes(mapOf("Age_fl" to mAgePicker?.value.toString()))
            // Updates the row immediately. updateAge's reload sets the age again later from stored
            // data.
            mAdapter?.setNewAge(mAgePicker?.value)
        }
    }

    private fun pxFromDp(context: Context, dp: Float): Float {
        // Converts dp to px by scaling with densityDpi / 160 (DENSITY_DEFAULT). At 320 dpi the
        // factor is 2, so 16 dp becomes 32 px.
        return dp * (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }

    private fun updateAge(age: Int) {
        mDisposable.add(viewModel.updateAge(age)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // After a successful save, reloading refreshes both the cached entity and the
                    // row from storage.
                    getProfileData()
                },
                {
                    Toast.makeText(
                        this.activity,
                        "Unable to save data. Try again later.",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            )
        )
    }

    private fun sendEmailToSupport() {
        val recipient: String = getString(R.string.support_email)
        val subject: String = getString(R.string.support_request)
        // This is null if the profile load failed or has not finished, in which case the email
        // goes out without a body.
        val profileEntity: ProfileEntity? = viewModel.profileEntity

        val intent = Intent(Intent.ACTION_SEND)
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(recipient))
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        if (profileEntity != null) {
            // The signature carries the profile id so a support reply can be matched to this
            // profile.
            intent.putExtra(Intent.EXTRA_TEXT, "Please describe in detail your support request: \n\n ... \n\nSignature - ${profileEntity.id}")
        }
        // The message/rfc822 type asks the chooser for apps that handle email messages.
        intent.type = "message/rfc822"
        startActivity(Intent.createChooser(intent, "Send Email using:"))
    }

    override fun onDestroyView() {
        // Stops pending loads and saves so their callbacks no longer reach this view. The
        // retained instance keeps the container usable for its next view.
        mDisposable.clear()
        super.onDestroyView()
    }
}
