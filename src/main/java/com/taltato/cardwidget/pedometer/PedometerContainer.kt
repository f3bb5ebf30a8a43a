/*
 * Shows a pedometer card that receives step data as Bundles through onDataChanged and picks what
 * to show from the page state. The state selects either a ViewPager2 of walking-progress, digital
 * and month-steps pages, an error text, or a frame animation that temporarily covers the pager.
 * Every incoming value is first stored in companion fields shared by all instances, and
 * onAttachedToWindow replays them so a newly attached card shows the latest state. A main-thread
 * Handler message with what == 1 marks a running animation; when it fires, the pager returns, the
 * remote service is told with method_animation_end, and walking progress is refreshed. Visibility
 * sets isResumed, which controls progress refreshes and whether animation-end work runs.
 */
package com.taltato.cardwidget.pedometer

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import animattr.AttributeResolver
import androidx.annotation.RequiresApi
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import app.common.AppDispatchers
import com.google.gson.Gson
import com.taltato.cardwidget.NTPageIndicatorDot
import com.taltato.cardwidget.R
import com.taltato.cardwidget.RemoteServiceView
import kotlinx.coroutines.launch

class PedometerContainer @JvmOverloads constructor(context: Context,
                                                       attrs: AttributeSet? = null,
                                                       defStyleAttr: Int = 0
) : RemoteServiceView(context, attrs, defStyleAttr) {

    /**
     * The shared fields are static, so every PedometerContainer in the process reads and writes
     * the same values; the last onDataChanged from any instance is what any instance replays in
     * onAttachedToWindow.
     */
    companion object {
        const val NORMAL_MODE = 0
        const val AOD_MODE = 1
        private var sharedIsJustWalking = false

        private var sharedMonthStepsListJson: String? = null
        private var sharedSevenDayAverage = 0
        private var sharedSevenDayPercent = 0
        private var sharedStepCounter = 0
        private var sharedTodayPercent = 0
        /**
         * -1 matches no branch in showPageState, so attaching before any data has arrived changes
         * nothing on screen.
         */
        private var sharedPageState = -1
        /**
         * Set from getAnimType on each data update and sent as key_animation_flag when showNormal
         * ends an animation early in AOD mode.
         */
        private var sharedAnimType = -1

    }
    private val TAG = "PedometerContainer"

    private val gson = Gson()
    /**
     * Stays true until the first onVisibilityChanged, then tracks whether the view is VISIBLE;
     * updateWalkingData, the handler's end-of-animation work and the isAnimateValid flag all
     * depend on it.
     */
    private var isResumed = true
    /**
     * Fallback month data holding a single entry for today, with 0 steps. It keeps
     * the month page present before any valid JSON has been parsed.
     */
    private var lastMonthStepsData = MonthStepsData(monthStepsList = listOf(PedometerStepsInfo(date = getTodayTimeMillis(), steps = 0, target = 0)))

    private var walkingAnimRes: Drawable ?= null
    private var reachGoalAnimRes: Drawable ?= null
    private var noPermissionDes: String? = null
    private var noDataDes: String? = null
    private var containerType: Int = NORMAL_MODE
    /**
     * 0 makes the error text clickable to open the configure screen; any other value leaves it
     * without a click listener.
     */
    private var isSupportAod: Int = 0

    private lateinit var pedometerViewpager: ViewPager2
    private lateinit var pedometerAnimIv: ImageView
    private lateinit var pedometerAbnormalTxt: TextView
    private lateinit var pedometerViewPagerAdapter: PedometerViewPagerAdapter
    private lateinit var pedometerPageIndicator: NTPageIndicatorDot

    /**
     * Runs on the main looper; a pending message with what == 1 is used throughout as the sign
     * that an animation is playing.
     */
    private val handler: Handler

    init {
        // The keys of the returned map are compared with this library's R.attr ids in the loop
        // below, and each value is handed back to AttributeResolver as the attribute to read.
        val out = AttributeResolver.getAttributeIndexMap(attrs, mapOf(
            AttributeResolver.getAttribute(context, "leftCircleColor") to R.attr.leftCircleColor,
            AttributeResolver.getAttribute(context, "rightDotColor") to R.attr.rightDotColor,
            AttributeResolver.getAttribute(context, "human") to R.attr.human,
            AttributeResolver.getAttribute(context, "goalNotReachedColor") to R.attr.goalNotReachedColor,
            AttributeResolver.getAttribute(context, "goalReachedColor") to R.attr.goalReachedColor,
            AttributeResolver.getAttribute(context, "currentDayColor") to R.attr.currentDayColor,
            AttributeResolver.getAttribute(context, "weeklyDesColor") to R.attr.weeklyDesColor,
            AttributeResolver.getAttribute(context, "totalTodayDes") to R.attr.totalTodayDes,
            AttributeResolver.getAttribute(context, "sevenDayAverageDes") to R.attr.sevenDayAverageDes,
            AttributeResolver.getAttribute(context, "commonTextColor") to R.attr.commonTextColor,
            AttributeResolver.getAttribute(context, "walkingAnimRes") to R.attr.walkingAnimRes,
            AttributeResolver.getAttribute(context, "reachGoalAnimRes") to R.attr.reachGoalAnimRes,
            AttributeResolver.getAttribute(context, "noPermissionDes") to R.attr.noPermissionDes,
            AttributeResolver.getAttribute(context, "noDataDes") to R.attr.noDataDes,
            AttributeResolver.getAttribute(context, "goalNotReachedShape") to R.attr.goalNotReachedShape,
            AttributeResolver.getAttribute(context, "goalReachedShape") to R.attr.goalReachedShape,
            AttributeResolver.getAttribute(context, "currentDayShape") to R.attr.currentDayShape,
            AttributeResolver.getAttribute(context, "containerUiType") to R.attr.containerUiType,
            AttributeResolver.getAttribute(context, "isSupportAod") to R.attr.isSupportAod
        ))

        // Defaults used when attrs is null or an attribute is absent from the map: white for
        // colours and null for strings, shapes and the human drawable.
        var leftCircleColor: Int = Color.WHITE
        var rightDotColor: Int = Color.WHITE
        var bgHuman: AnimationDrawable? = null
        var commonTextColor: Int = Color.WHITE
        var goalNotReachedColor: Int = Color.WHITE
        var goalReachedColor: Int = Color.WHITE
        var currentDayColor: Int = Color.WHITE
        var weeklyDesColor: Int = Color.WHITE
        var totalTodayDesStr: String? = null
        var sevenDayAverageDesStr: String? = null
        var currentDayShape: Int? = null
        var goalReachedShape: Int? = null
        var goalNotReachedShape: Int? = null

        for (entry in out) {
            when (entry.key) {
                R.attr.leftCircleColor -> {
                    if (attrs != null) {
                        leftCircleColor = AttributeResolver.getColorAttribute(context, attrs, entry.value)
                    }
                }
                R.attr.rightDotColor -> {
                    if (attrs != null) {
                        rightDotColor = AttributeResolver.getColorAttribute(context, attrs, entry.value)
                    }
                }
                R.attr.human -> {
                    if (attrs != null) {
                        // The human attribute must resolve to an AnimationDrawable for this cast
                        // to succeed.
                        bgHuman = AttributeResolver.getDrawableAttribute(context, attrs, entry.value) as AnimationDrawable
                    }
                }
                R.attr.goalNotReachedColor -> {
                    if (attrs != null) {
                        goalNotReachedColor = AttributeResolver.getColorAttribute(context, attrs, entry.value)
                    }
                }
                R.attr.goalReachedColor -> {
                    if (attrs != null) {
                        goalReachedColor = AttributeResolver.getColorAttribute(context, attrs, entry.value)
                    }
                }
                R.attr.currentDayColor -> {
                    if (attrs != null) {
                        currentDayColor = AttributeResolver.getColorAttribute(context, attrs, entry.value)
                    }
                }
                R.attr.weeklyDesColor -> {
                    if (attrs != null) {
                        weeklyDesColor = AttributeResolver.getColorAttribute(context, attrs, entry.value)
                    }
                }
                R.attr.totalTodayDes -> {
                    if (attrs != null) {
                        totalTodayDesStr = AttributeResolver.getStringAttribute(context, attrs, entry.value)
                    }
                }
                R.attr.sevenDayAverageDes -> {
                    if (attrs != null) {
                        sevenDayAverageDesStr = AttributeResolver.getStringAttribute(context, attrs, entry.value)
                    }
                }
                R.attr.commonTextColor -> {
                    if (attrs != null) {
                        commonTextColor = AttributeResolver.getColorAttribute(context, attrs, entry.value)
                    }
                }
                R.attr.walkingAnimRes -> {
                    if (attrs != null) {
                        walkingAnimRes = AttributeResolver.getDrawableAttribute(context, attrs, entry.value)
                    }
                }
                R.attr.reachGoalAnimRes -> {
                    if (attrs != null) {
                        reachGoalAnimRes = AttributeResolver.getDrawableAttribute(context, attrs, entry.value)
                    }
                }
                R.attr.noPermissionDes -> {
                    if (attrs != null) {
                        noPermissionDes = AttributeResolver.getStringAttribute(context, attrs, entry.value)
                    }
                }
                R.attr.noDataDes -> {
                    if (attrs != null) {
                        noDataDes = AttributeResolver.getStringAttribute(context, attrs, entry.value)
                    }
                }
                R.attr.currentDayShape -> {
                    if (attrs != null) {
                        // The shape values default to 3 when the attribute gives none; they are
                        // only forwarded to the adapter here.
                        currentDayShape = AttributeResolver.getIntegerAttribute(context, attrs, entry.value, 3)
                    }
                }
                R.attr.goalReachedShape -> {
                    if (attrs != null) {
                        goalReachedShape = AttributeResolver.getIntegerAttribute(context, attrs, entry.value, 3)
                    }
                }
                R.attr.goalNotReachedShape -> {
                    if (attrs != null) {
                        goalNotReachedShape = AttributeResolver.getIntegerAttribute(context, attrs, entry.value, 3)
                    }
                }
                R.attr.containerUiType -> {
                    if (attrs != null) {
                        containerType = AttributeResolver.getIntegerAttribute(context, attrs, entry.value, NORMAL_MODE)
                    }
                }
                R.attr.isSupportAod -> {
                    if (attrs != null) {
                        isSupportAod = AttributeResolver.getIntegerAttribute(context, attrs, entry.value, 0)
                    }
                }
            }
        }
        // Inflated with attachToRoot false so the child views can be wired first; the root is
        // added to this container further down with addView.
        val root = LayoutInflater.from(context).inflate(R.layout.pedometer_container, this, false)
        pedometerViewpager = root.findViewById(R.id.pedometer_viewpager)
        pedometerAnimIv = root.findViewById(R.id.pedometer_anim_iv)
        pedometerAbnormalTxt = root.findViewById(R.id.abnormal_txt)
        pedometerAbnormalTxt.setTextColor(commonTextColor)
        if (isSupportAod == 0) {
            // Only set when isSupportAod is 0, so in the other case tapping the no-permission or
            // no-data text does nothing.
            pedometerAbnormalTxt.setOnClickListener { v: View ->
                val intent = Intent("com.taltato.action.PEDOMETER_WIDGET_CONFIGURE")
                // NEW_TASK lets startActivity run from a Context that is not an Activity;
                // CLEAR_TOP brings an existing instance of the target forward instead of stacking
                // another.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                context.startActivity(intent)
            }
        }
        // The adapter receives every resolved style value before it is attached to the pager, so
        // the first bind already uses them.
        pedometerViewPagerAdapter = PedometerViewPagerAdapter()
        pedometerViewPagerAdapter.leftCircleColor = leftCircleColor
        pedometerViewPagerAdapter.rightDotColor = rightDotColor
        pedometerViewPagerAdapter.bgHuman = bgHuman
        pedometerViewPagerAdapter.commonTextColor = commonTextColor
        pedometerViewPagerAdapter.goalNotReachedColor = goalNotReachedColor
        pedometerViewPagerAdapter.goalReachedColor = goalReachedColor
        pedometerViewPagerAdapter.currentDayColor = currentDayColor
        pedometerViewPagerAdapter.weeklyDesColor = weeklyDesColor
        pedometerViewPagerAdapter.totalTodayDesStr = totalTodayDesStr
        pedometerViewPagerAdapter.sevenDayAverageDesStr = sevenDayAverageDesStr
        pedometerViewPagerAdapter.currentDayShape = currentDayShape
        pedometerViewPagerAdapter.goalReachedShape = goalReachedShape
        pedometerViewPagerAdapter.goalNotReachedShape = goalNotReachedShape
        pedometerViewPagerAdapter.containerType = containerType
        // A zero margin leaves no gap between neighbouring pages.
        pedometerViewpager.setPageTransformer(MarginPageTransformer(0))
        pedometerViewpager.adapter = pedometerViewPagerAdapter
        // On each page selection, walking progress is refreshed if the rules in
        // maybeUpdateWalkingPercent allow it, and the new position is reported to the remote
        // service under key_selected_position.
        pedometerViewpager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            @RequiresApi(Build.VERSION_CODES.Q)
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                maybeUpdateWalkingPercent(position)
                callRemoteService(Bundle().apply {
                    putString("method_page_changed", "method_page_selected")
                    putInt("key_selected_position", position)
                })
            }
        })
        pedometerPageIndicator = root.findViewById(R.id.pedometer_page_indicator)
        // The indicator is tied to the pager by view id, so it follows page changes without an
        // extra callback here.
        pedometerPageIndicator.setPageListener(R.id.pedometer_viewpager)
        addView(root)
        // A what == 1 message arrives 2550 ms after showAnim starts an animation. The pager and
        // indicator come back and the animation view is hidden in every case, but the service call
        // and the progress refresh only happen while isResumed is true. The flag in msg.obj is the
        // animFlag given to showAnim.
        handler = object : Handler(Looper.getMainLooper()) {
            @RequiresApi(Build.VERSION_CODES.Q)
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == 1) {
                    setViewPagerShow(true)
                    pedometerAnimIv.visibility = GONE
                    if (isResumed) {
                        val animFlag = msg.obj as Int
                        // The remote call is launched in a coroutine on AppDispatchers.scope()
                        // instead of being made directly inside handleMessage.
                        AppDispatchers.scope().launch {
                            callRemoteService(Bundle().apply {
                                putString("method_page_changed", "method_animation_end")
                                putInt("key_animation_flag", animFlag)
                            })
                        }
                        maybeUpdateWalkingPercent(pedometerViewpager.currentItem)
                    }
                }
            }
        }
    }

    /**
     * Returns the page state itself for 1 and 2 and -1 for anything else. The result is the page
     * state, not the flag given to showAnim: state 1 yields 1 here while showPageState calls
     * showAnim(2).
     */
    private fun getAnimType(pageState: Int) : Int {
        return when (pageState) {
            1 -> {
                1
            }
            2 -> {
                2
            }
            else -> {
                -1
            }
        }

    }

    /**
     * Null or empty JSON returns null, which lets showNormal keep or add a month page. A
     * successful parse replaces lastMonthStepsData and returns it. A parse exception is logged and
     * the previous lastMonthStepsData is returned, so the month page keeps its last good content.
     */
    private fun getMonthStepsData(monthStepsListJson: String?) : MonthStepsData? {
        if (!TextUtils.isEmpty(monthStepsListJson)) {
            var data: MonthStepsData?
            try {
                data = gson.fromJson<MonthStepsData>(monthStepsListJson, MonthStepsData::class.java)
                lastMonthStepsData = data
            } catch (e: Exception) {
                Log.e(TAG, "parse Json for MonthStepsData e: $e")
                data = lastMonthStepsData
            }
            return data
        } else return null
    }

    private fun isAod() : Boolean {
        return containerType == AOD_MODE
    }

    /**
     * Does nothing when the adapter has no walkingData. A stepPercent of 0 or more overwrites the
     * stored percent, and the default -1 leaves it alone. justWalking refreshes straight away. So
     * does a percent of 100 or more, whatever the page or animation state. In every other case,
     * the refresh needs at least three pages, isResumed, position 0 and no pending animation.
     * Example: stepPercent 40 at position 1 only stores 40; the same call at position 0 with three
     * pages also refreshes.
     */
    private fun maybeUpdateWalkingPercent(position: Int, stepPercent: Int = -1, justWalking: Boolean = false) {
        pedometerViewPagerAdapter.walkingData?.let {
            if (stepPercent >= 0) {
                it.walkingPercent = stepPercent
            }
            if (justWalking) {
                // The animate flag copies isResumed, so a hidden card marks the walking update as
                // not animatable.
                it.isAnimateValid =  isResumed
                it.isJustWalking = true
                updateWalkingData()
                return
            }
            if (it.walkingPercent >= 100) {
                it.refreshProgress = true
                updateWalkingData()
                return
            }
            if (pedometerViewPagerAdapter.pedometerDataList.size >= 3 && isResumed && position == 0
                && !handler.hasMessages(1)) {
                it.refreshProgress = true
                updateWalkingData()
            }
        }
    }

    /**
     * The pager and its indicator are always shown or hidden together.
     */
    private fun setViewPagerShow(show: Boolean) {
        if (show) {
            pedometerViewpager.visibility = VISIBLE
            pedometerPageIndicator.visibility = VISIBLE
        } else {
            pedometerViewpager.visibility = GONE
            pedometerPageIndicator.visibility = GONE
        }
    }
    /**
     * Hides the pager and indicator and shows the attribute text for the case; the text is null if
     * that attribute was not set.
     */
    private fun showAbnormal(isNoPermission: Boolean) {
        pedometerAbnormalTxt.visibility = VISIBLE
        setViewPagerShow(false)
        pedometerAbnormalTxt.text = if (isNoPermission) {
            noPermissionDes
        } else {
            noDataDes
        }
    }

    /**
     * In AOD mode it only stops whatever animation is on the image background and returns, so
     * nothing new plays. Otherwise it returns when a matching end message is pending, so the 2550
     * ms timer is not restarted, or when either drawable is missing.
     */
    private fun showAnim(animFlag: Int) {
        if (isAod()) {
            val ad = pedometerAnimIv.background as? AnimationDrawable
            ad?.let {
                ad.stop()
            }
            return
        }
        // The end message is always posted with what == 1 and obj == animFlag, so this check
        // matches a pending end message for the same animation only.
        if (handler.hasMessages(1, animFlag)) {
            return
        }
        if ( reachGoalAnimRes == null || walkingAnimRes == null) {
            return
        }
        // The pager is hidden only when the animation view first appears; a second animation
        // reuses the view that is already visible.
        if(pedometerAnimIv.visibility == GONE){
            pedometerAnimIv.visibility = VISIBLE
            setViewPagerShow(false)
        }
        // flag 1 plays the goal-reached animation, any other flag the walking one
        val animResources = if (animFlag == 1) {
            reachGoalAnimRes
        } else {
            walkingAnimRes
        }
        pedometerAnimIv.background = animResources
        val ad = pedometerAnimIv.background as? AnimationDrawable
        ad?.let {
            ad.start()
            // Removing every what == 1 message before posting keeps at most one end message
            // pending, so an animation replacing another gets a fresh 2550 ms timer. That timer is
            // only scheduled when the background is an AnimationDrawable.
            handler.removeMessages(1)
            val msg = handler.obtainMessage().apply {
                what = 1
                obj = animFlag
            }
            handler.sendMessageDelayed(msg, 2550L)
        }
    }

    /**
     * Rebuilds the walking, digital and month page data from one normal-state update. The error
     * text is always hidden, but the pager only becomes visible if no animation is pending;
     * otherwise the new data is bound while the pager stays hidden until the handler runs.
     */
    private fun showNormal(
        isJustWalking: Boolean,
        stepCounter: Int,
        todayPercent: Int,
        sevenDayAverage: Int,
        sevenDayPercent: Int,
        monthStepsListJson: String?
    ) {
        pedometerAbnormalTxt.visibility = GONE
        var walkingData: WalkingData? = null
        var monthStepsData: MonthStepsData? = null
        val list = ArrayList<PedometerData>()
        val isAnimationPlaying = handler.hasMessages(1)
        // In AOD mode a pending animation is ended here at once: its message is removed, the
        // service is told with sharedAnimType, and progress is refreshed against the adapter's
        // current walking data.
        if (isAod() && isAnimationPlaying) {
            setViewPagerShow(true)
            handler.removeMessages(1)
            AppDispatchers.scope().launch {
                callRemoteService(Bundle().apply {
                    putString("method_page_changed", "method_animation_end")
                    putInt("key_animation_flag", sharedAnimType)
                })
            }
            maybeUpdateWalkingPercent(pedometerViewpager.currentItem)
        } else {
            setViewPagerShow(!isAnimationPlaying)
        }
        // A new WalkingData is built for every update; isAnimateValid is false while the card is
        // not resumed.
        walkingData = WalkingData(todayPercent, false, isJustWalking, isAnimateValid = isResumed)
        var oldWalking = pedometerViewPagerAdapter.pedometerDataList.find {
            it is WalkingData
        }
        if (oldWalking != null) {
            // Copying currentProgress from the previous walking item lets the progress carry on
            // from where it was drawn instead of starting again.
            walkingData.currentProgress = (oldWalking as WalkingData).currentProgress
        }
        list.add(walkingData)
        list.add(
            DigitalData(
                stepCounter,
                todayPercent,
                sevenDayAverage,
                sevenDayPercent)
        )
        // Example: null JSON with fewer than three items appends the cached lastMonthStepsData so
        // the month page exists; null JSON with three items updates only the other pages and keeps
        // the existing month page.
        monthStepsData = getMonthStepsData(monthStepsListJson)
        monthStepsData?.let {
            list.add(it)
            pedometerViewPagerAdapter.updateAllData(list)
        }?: run {
            if (pedometerViewPagerAdapter.itemCount < 3) {
                list.add(lastMonthStepsData)
                pedometerViewPagerAdapter.updateAllData(list)
            } else {
                pedometerViewPagerAdapter.updateDataExcludeMonthStepsList(list)
            }
        }
        // Runs after the adapter update so the indicator sees the new item count.
        pedometerPageIndicator.refreshDotIfItemCountChanged()
    }

    /**
     * Routes a page state to one display path; values outside 0 to 5, including the initial -1, do
     * nothing.
     */
    private fun showPageState(
        pageState: Int,
        isJustWalking: Boolean,
        stepCounter: Int,
        todayPercent: Int,
        sevenDayAverage: Int,
        sevenDayPercent: Int,
        monthStepsListJson: String?
    ) {
        when (pageState) {
            // walking animation
            1 -> {
                showAnim(2)
            }
            // goal-reached animation
            2 -> {
                showAnim(1)
            }
            // Normal data: rebuilds the pages through showNormal.
            0 -> {
                showNormal(isJustWalking, stepCounter, todayPercent, sevenDayAverage, sevenDayPercent, monthStepsListJson)
            }
            // no permission
            3 -> {
                showAbnormal(true)
            }
            // no data
            4 -> {
                showAbnormal(false)
            }
            // only the walking percent changed
            5 -> {
                     // Here todayPercent is passed as the new walking percent.
                     maybeUpdateWalkingPercent(pedometerViewpager.currentItem, todayPercent, isJustWalking)
            }

        }
    }

    /**
     * Skipped while the card is not resumed. The work is posted to the pager's queue. A visible
     * pager rebinds item 0 through notifyItemChanged; a hidden one, for example during an
     * animation, has bindData called directly on the walking view holder held by the adapter, if
     * there is one.
     */
    private fun updateWalkingData() {
        if (!isResumed) {
            return
        }
        pedometerViewpager.post {
            if (pedometerViewpager.visibility == View.VISIBLE) {
                pedometerViewPagerAdapter.notifyItemChanged(0)
            } else {
                val holder = pedometerViewPagerAdapter.walkingViewHolder
                holder?.bindData()
            }
        }
    }

    /**
     * Replays the state last stored by any instance, so a card that is reattached or newly created
     * shows current data without waiting for another update.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        showPageState(
            sharedPageState,
            sharedIsJustWalking,
            sharedStepCounter,
            sharedTodayPercent,
            sharedSevenDayAverage,
            sharedSevenDayPercent,
            sharedMonthStepsListJson
        )
    }

    /**
     * Bundle getters return 0, false or null for missing keys, so a Bundle without key_page_state
     * is shown as state 0 through showNormal. Every value is stored in the shared fields before it
     * is displayed, so a later onAttachedToWindow replays this same update.
     */
    override fun onDataChanged(data: Bundle) {
        val stepCounter = data.getInt("steps")
        val todayPercent = data.getInt("today_percent")
        val sevenDayAverage = data.getInt("seven_day_average")
        val sevenDayPercent = data.getInt("seven_day_percent")
        val pageState = data.getInt("key_page_state")
        val monthStepsListJson = data.getString("month_steps_list")
        val isJustWalking = data.getBoolean("key_just_walking")

        Log.d(TAG, "onDataChanged,  isAod ${isAod()} stepCounter: $stepCounter, todayPercent: $todayPercent, sevenDayAverage: $sevenDayAverage, sevenDayPercent: $sevenDayPercent, pageState: $pageState, isJustWalking: $isJustWalking, monthStepsListJson: $monthStepsListJson")

        sharedPageState = pageState
        sharedIsJustWalking = isJustWalking
        // The animation type is worked out when the data arrives, so a later AOD update in state 0
        // still reports the type of the last animation state.
        sharedAnimType = getAnimType(pageState)
        sharedStepCounter = stepCounter
        sharedTodayPercent = todayPercent
        sharedSevenDayAverage = sevenDayAverage
        sharedSevenDayPercent = sevenDayPercent
        sharedMonthStepsListJson = monthStepsListJson
        showPageState(
            pageState,
            isJustWalking,
            stepCounter,
            todayPercent,
            sevenDayAverage,
            sevenDayPercent,
            monthStepsListJson)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // sizes are scaled against a 172px reference card
        val ratio: Float = height / 172.0f
        // The text size is scaled by height only. Example: a 344 px tall card gives a ratio of 2
        // and 40 px text.
        pedometerAbnormalTxt?.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            20.0f * ratio
        )
        // The animation image is sized from the card width alone, so its proportions stay fixed
        // whatever the height.
        val param = pedometerAnimIv.layoutParams as FrameLayout.LayoutParams
        param.width = (width * 0.55813956f).toInt()
        param.height = (width * 0.1627907f).toInt()
        pedometerAnimIv.layoutParams = param
        // Width and height ratios go to the adapter separately, so pages can scale each axis
        // against the 172 px reference.
        pedometerViewPagerAdapter.setWidthRatio(width / 172.0f)
        pedometerViewPagerAdapter.setHeightRatio(height / 172.0f)
    }

    /**
     * Also runs when an ancestor's visibility changes, with changedView naming that view. Leaving
     * VISIBLE while an animation is pending stops it at once, brings the pager back and removes
     * the end message, so handleMessage never runs for that animation.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        isResumed = visibility == View.VISIBLE
        if (!isResumed && handler.hasMessages(1)) {
            Log.d(TAG, "onVisibilityChanged, animation is interrupted, stop animation...")
            (pedometerAnimIv.background as AnimationDrawable).stop()
            setViewPagerShow(true)
            pedometerAnimIv.visibility = GONE
            handler.removeMessages(1)
        }
    }
}
