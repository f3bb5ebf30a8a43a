/*
 * Ranks apps by turning each AppEvent's usage history into a single score and writing it back onto
 * that event. scoreEvents runs four stages in order: buildFeatures extracts raw Long features,
 * normalize maps them into 0..1, computeScores takes a weighted sum using the online weight config
 * or DEFAULT_WEIGHTS, and applyScores stores a score only when it has moved enough. Every stage
 * keeps the input order, so scores line up with events by index.
 */
package app.categoryorder

import android.content.Context
import app.binder.Logger
import com.taltato.launcher.apppredict.AppEvent
import com.taltato.launcher.apppredict.DataWithTimestamp
import com.taltato.launcher.ossupport.onlineconfig.ConfigLoader
import com.taltato.launcher.ossupport.onlineconfig.EventWeightConfig
import kotlin.math.abs
import kotlin.math.exp

class ScoreEngine(private val context: Context) {

    companion object {
        const val MAX_SIZE = 8
        /**
         * Fallback weights used whenever ConfigLoader has no appEventWeight; the values are passed
         * to EventWeightConfig by position.
         */
        private val DEFAULT_WEIGHTS = EventWeightConfig(
            0.4f,
            0.03f,
            0.5f,
            0.05f,
            0.02f,
            0.05f,
        )
    }

    /**
     * Holds the five features of one app; it is generic so the same shape carries raw Long values
     * from buildFeatures and 0..1 Float values from normalize.
     */
    data class Score<A, B, C, D, E>(
        val launchTime: A,
        val lastUseTime: B,
        val duration: C,
        val installTime: D,
        val lastLaunchTimes: E,
    )

    private fun buildFeatures(list: List<AppEvent>): List<Score<Long, Long, Long, Long, Long>> {
        val start      = TimeHelper.startOfToday()
        val monthStart = TimeHelper.timeDaysAgo(30)
        val weekStart  = TimeHelper.timeDaysAgo(21)
        val recentCut  = TimeHelper.timeDaysAgo(7)
        return list.map {
            val launchTime = sumWeightedLaunches(it.last30DayLaunchTimes, monthStart)
            // Counts today's launches only when the first entry is stamped exactly at the start of
            // today; any other first entry, or an empty list, gives 0.
            val lastLaunchTimes = it.last30DayLaunchTimes.firstOrNull()
                ?.takeIf { item -> item.timestamp == start }?.data?.toLong() ?: 0L
            val duration = sumRecentDurations(it.last21DayUseDuration, weekStart)
            // Last use and install time count only within the past 7 days; older values become 0,
            // which normalize then clamps to 0.
            val lastUseTime = it.lastUseTime.takeIf { time -> time > recentCut } ?: 0L
            val installTime = it.installTime.takeIf { time -> time > recentCut } ?: 0L
            Score(launchTime, lastUseTime, duration, installTime, lastLaunchTimes)
        }
    }

    private fun normalize(list: List<Score<Long, Long, Long, Long, Long>>): List<Score<Float, Float, Float, Float, Float>> {
        // coerceAtLeast(1) avoids dividing by zero when every app has 0 launches or 0 duration;
        // maxOf needs a non-empty list.
        val maxLaunch = list.maxOf { it.launchTime }.coerceAtLeast(1)
        val maxDuration = list.maxOf { it.duration }.coerceAtLeast(1)
        val weekMs = 7*24*60*60*1000f
        val now = System.currentTimeMillis()
        return list.map {
            val launchTime = it.launchTime/maxLaunch.toFloat()
            // Linear decay over one week: a use 3.5 days ago gives 1 - 0.5 = 0.5, while a 0 from
            // buildFeatures gives a huge gap and clamps to 0.
            val lastUseTime = (1 - (now - it.lastUseTime)/weekMs).coerceAtLeast(0f).coerceAtMost(1f)
            // Today's launch count saturates at 24: 12 launches give 0.5, and 30 give 1.
            val lastLaunchTimes = (it.lastLaunchTimes.toFloat() / 24).coerceAtMost(1f)
            val duration = it.duration/maxDuration.toFloat()
            val installTime = (1 - (now - it.installTime)/weekMs).coerceAtLeast(0f).coerceAtMost(1f)
            Score(launchTime, lastUseTime, duration, installTime, lastLaunchTimes)
        }
    }

    private fun getWeightConfig() = ConfigLoader.appEventWeight ?: DEFAULT_WEIGHTS

    /**
     * The weight falls from about 0.99 for a timestamp from today (1/(1+exp(-4.5))) to exactly 0.5
     * at 30 days old, so recent launches count almost fully.
     */
    private fun recencyWeight(timestamp: Long): Double {
        val start = TimeHelper.startOfToday()
        // Whole days between the timestamp and today's start, because Long division truncates.
        val exponentialFact = ((start - timestamp) / (24 * 60 * 60 * 1000))
        // Logistic weight of the whole-day offset from today
        return 1.0 / (1.0 + exp((exponentialFact - 30) * 0.15))
    }

    private fun sumRecentDurations(
        list: List<DataWithTimestamp<out Number>>,
        cutoff: Long,
    ): Long = list.filter { it.timestamp > cutoff }.sumOf { it.data.toLong() }

    /**
     * Sums launch counts newer than cutoff, each scaled by recencyWeight, then truncates the total
     * to Long.
     */
    private fun sumWeightedLaunches(
        list: List<DataWithTimestamp<out Number>>,
        cutoff: Long,
    ): Long = list.filter { it.timestamp > cutoff }.sumOf { it.data.toDouble() * recencyWeight(it.timestamp) }.toLong()

    private fun computeScores(list: List<Score<Float, Float, Float, Float, Float>>): List<Float> {
        val weightConfig = getWeightConfig()
        return list.map {
            it.launchTime * weightConfig.launchTimesWeight +
            it.duration * weightConfig.durationWeight +
            it.lastUseTime * weightConfig.lastUseTimeWeight +
            it.installTime * weightConfig.installTimeWeight +
            it.lastLaunchTimes * weightConfig.lastLaunchTimesWeight
        }
    }

    private fun applyScores(events: List<AppEvent>, scores: List<Float>) {
        if (events.size != scores.size) {
            Logger.warn("ScoreEngine", "Event data size must same with score：even = ${events.size}, score = ${scores.size}")
        }
        val threshold = getWeightConfig().scoreThreshold
        val now = System.currentTimeMillis()
        events.forEachIndexed { index, event ->
            val newScore = scores[index]
            // Updates only when the change exceeds threshold times the current score, or when the
            // new score is 0; with a current score of 0.5 and a threshold of 0.1, a new score of
            // 0.53 is skipped and 0.6 is stored.
            if (abs(newScore-event.getScore())> event.getScore()*threshold || newScore == 0f) {
                event.score = DataWithTimestamp(newScore, now)
                // lastScore keeps the latest positive score, so a 0 score does not overwrite it.
                if (newScore>0) event.lastScore = event.score
            }
        }
    }

    /**
     * Mutates the passed events in place and returns nothing.
     */
    fun scoreEvents(events: List<AppEvent>) {
        val features = buildFeatures(events)
        val normalized = normalize(features)
        val scores = computeScores(normalized)
        applyScores(events, scores)
    }
}
