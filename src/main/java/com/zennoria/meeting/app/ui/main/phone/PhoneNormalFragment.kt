/*
 * Shows a one-to-one phone call screen that starts either in an incoming-call layout with accept
 * and reject buttons or directly in the in-call layout. On the incoming path it reads caller
 * details from PhoneCallingViewModel and waits for its call-end data. It then drops that view
 * model and switches to the in-call layout without rebinding user details. The in-call layout
 * observes MeetingViewModel's LiveData for connection, user, mike, speaker and duration, and sends
 * button taps back to MeetingViewModel.
 */
package com.zennoria.meeting.app.ui.main.phone

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.melvenix.android.ui.StatusBarUtils
import com.galvonex.utils.ClickHelper
import com.galvonex.utils.ImageLoader
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper
import com.zennoria.meeting.app.ui.MeetingViewModel

import kotlinx.android.synthetic.main.meeting_fra_phone.*

class PhoneNormalFragment : Fragment() {

    companion object {

        /**
         * Creates the variant with no arguments, so incoming reads false and the in-call layout is
         * shown directly.
         */
        fun newInstance() = PhoneNormalFragment()

        // Kept in the arguments, so a fragment the system recreates still shows the incoming call.
        fun newIncomingInstance(incoming: Boolean) = PhoneNormalFragment().apply {
            arguments = Bundle().apply { putBoolean("incoming", incoming) }
        }
    }

    // Read on each access; a missing argument bundle or a missing key yields false.
    private val incoming: Boolean
        get() = arguments?.getBoolean("incoming") ?: false

    // Set only on the incoming path and cleared to null when call-end data arrives, which stops
    // the pause and resume forwarding below.
    private var callingViewModel: PhoneCallingViewModel? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.meeting_fra_phone, container, false)
    }


    // lazy defers the lookup until first use, which happens in onViewCreated or later, once the
    // fragment has an activity.
    private val meetingViewModel by lazy { MeetingViewModel.get(activity) }

    // The creator sees the duration and a hand-off label only when connected and not waiting;
    // otherwise a waiting-to-join text and a cancel label. Other participants always get the
    // hand-off label, with the duration when connected and an empty time when not.
    private fun updateTimeAndButton() {
        val meetingCtoModel = meetingViewModel.meetingCtoModel
        if (meetingCtoModel.isCreator()) {
            if (!MeetingLifeCycleHelper.getInstance().isWaiting && meetingViewModel.isConnected) {
                meeting_fra_phone_time.text = MeetingLifeCycleHelper.getInstance().duration
                meeting_fra_phone_hand_off.setText(R.string.meeting_function_hand_off)
            } else {
                meeting_fra_phone_time.setText(R.string.meeting_phone_waiting_join)
                meeting_fra_phone_hand_off.setText(R.string.meeting_cancel)
            }
        } else {
            meeting_fra_phone_time.text = if (meetingViewModel.isConnected) {
                MeetingLifeCycleHelper.getInstance().duration
            } else {
                ""
            }
            meeting_fra_phone_hand_off.setText(R.string.meeting_function_hand_off)
        }
    }

    // showUser is false when coming from the incoming path, where the caller's avatar, name and
    // department were already filled in.
    private fun showNormalLayout(showUser: Boolean) {
        meeting_fra_phone_group_calling.visibility = View.GONE
        meeting_fra_phone_group_normal.visibility = View.VISIBLE
        meeting_fra_phone_sus.visibility = View.VISIBLE
        // On API 23 and later the status bar height is added to the existing top margin, e.g. an 8
        // px margin with a 24 px bar becomes 32 px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val statusBarHeight = StatusBarUtils.getStatusBarHeight(activity)
            val layoutParam = meeting_fra_phone_sus.layoutParams
            if (layoutParam is ViewGroup.MarginLayoutParams) {
                layoutParam.topMargin += statusBarHeight
                meeting_fra_phone_sus.layoutParams = layoutParam
            }
        }
        // Fills the time and button right away rather than waiting for a connect-state emission.
        updateTimeAndButton()
        meetingViewModel.liveDataModel.connectStateData.observeNonNull(this) {
            updateTimeAndButton()
        }
        if (showUser) {
            meetingViewModel.liveDataModel.userStatusData.observeNonNull(this) {
                val requestBuilder =
                    ImageLoader.with(this).circle().load(it.personAvatar)
                requestBuilder.into(meeting_fra_phone_avatar)
                meeting_fra_phone_name.text = it.personName
                meeting_fra_phone_part.text = it.departmentName
                val bgBuilder =
                    ImageLoader.with(this).blur().maskColor(R.color.fcu4_95).loadUrl(it.personAvatar)
                bgBuilder.into(meeting_fra_phone_background)
            }
        }
        meetingViewModel.liveDataModel.mikeStateData.observeNonNull(this) {
            // Mike state 1 shows the on icon; any other value shows the off icon.
            val icon = if (it == 1) {
                R.drawable.meeting_surface_mike_on
            } else {
                R.drawable.meeting_surface_mike_off
            }
            meeting_fra_phone_mike.setImageResource(icon)
        }
        meetingViewModel.liveDataModel.speakerStateData.observeNonNull(this) {
            // State 0 shows a headset icon with setEnableWithAlpha(false); 1 shows speaker-on and
            // any other value speaker-off, both with setEnableWithAlpha(true).
            when (it) {
                0 -> {
                    meeting_fra_phone_speaker.setImageResource(R.drawable.meeting_surface_headset)
                    meeting_fra_phone_speaker.getIconView().setEnableWithAlpha(false)
                }
                1 -> {
                    meeting_fra_phone_speaker.setImageResource(R.drawable.meeting_surface_speaker_on)
                    meeting_fra_phone_speaker.getIconView().setEnableWithAlpha(true)
                }

                else -> {
                    meeting_fra_phone_speaker.setImageResource(R.drawable.meeting_surface_speaker_off)
                    meeting_fra_phone_speaker.getIconView().setEnableWithAlpha(true)
                }
            }
        }
        meetingViewModel.liveDataModel.durationData.observeNonNull(this) {
            // Duration ticks are ignored while waiting or not connected, so the waiting-to-join
            // text stays instead of a running time.
            if (MeetingLifeCycleHelper.getInstance()
                    .isWaiting || !meetingViewModel.isConnected
            ) {
                meeting_fra_phone_time.setText(R.string.meeting_phone_waiting_join)
            } else {
                meeting_fra_phone_time.text = it
            }
        }
        // Each icon view maps to one MeetingViewModel action; tapping the sus view minimizes using
        // the activity.
        ClickHelper.setOnClickListener(meeting_fra_phone_mike.getIconView()) {
            meetingViewModel.switchMike()
        }
        ClickHelper.setOnClickListener(meeting_fra_phone_hand_off.getIconView()) {
            meetingViewModel.handOff()
        }
        ClickHelper.setOnClickListener(meeting_fra_phone_speaker.getIconView()) {
            meetingViewModel.switchSpeaker()
        }
        ClickHelper.setOnClickListener(meeting_fra_phone_sus) {
            meetingViewModel.minimize(activity)
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (incoming) {
            // Incoming call: show accept/reject until the call state changes
            callingViewModel = PhoneCallingViewModel.get(activity!!)
            // If getMeetingCalling returns null, the caller labels and images are left as the
            // layout defines them.
            callingViewModel?.getMeetingCalling()?.let {
                ImageLoader.with(this).circle()
                    .load(it.getAvatar()).into(meeting_fra_phone_avatar)
                meeting_fra_phone_name.text = it.getName()
                meeting_fra_phone_part.text = it.getDepartment()
                meeting_fra_phone_time.text = it.getTitle()
                ImageLoader.with(this).blur()
                    .maskColor(R.color.fcu4_95).loadUrl(it.getAvatar())
                    .into(meeting_fra_phone_background)
            }
            // INVISIBLE hides the sus view but keeps its space in the layout; showNormalLayout
            // makes it visible later.
            meeting_fra_phone_sus.visibility = View.INVISIBLE
            meeting_fra_phone_group_calling.visibility = View.VISIBLE
            meeting_fra_phone_group_normal.visibility = View.GONE

            ClickHelper.setOnClickListener(meeting_fra_phone_reject) {
                callingViewModel?.reject(activity!!)
            }
            ClickHelper.setOnClickListener(meeting_fra_phone_accept) {
                callingViewModel?.accept(activity!!)
            }
            // Only the first emission acts. It removes this fragment's observers, then clears
            // callingViewModel so onPause and onResume stop forwarding. Finally it builds the
            // in-call layout with showUser false, keeping the caller details already shown.
            callingViewModel?.getCallEndData()?.observeNonNull(this@PhoneNormalFragment) {
                callingViewModel?.getCallEndData()?.removeObservers(this@PhoneNormalFragment)
                callingViewModel = null
                showNormalLayout(false)
            }
        } else {
            // The non-incoming path also binds avatar, name and department from userStatusData.
            showNormalLayout(true)
        }

    }

    override fun onPause() {
        super.onPause()
        // Forwarded only while an incoming call is pending; otherwise callingViewModel is null and
        // nothing is called.
        callingViewModel?.onPause()
    }

    override fun onResume() {
        super.onResume()
        callingViewModel?.onResume()
    }
}
