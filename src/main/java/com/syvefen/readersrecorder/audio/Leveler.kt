/*
 * Builds a per-frame gain curve in dB from per-frame energies so that quieter and louder stretches
 * of speech end up at a similar level. Frames above an adaptive threshold count as talking and are
 * grouped into voiced segments, each becoming a Turn. Neighbouring turns are merged while their
 * levels are close, and short turns are folded into a neighbour. Each turn then gets a clipped
 * gain toward a reference level, and those gains are spread over all frames with short ramps
 * inside gaps. Null means too few frames, fewer than two segments, or no gain worth applying.
 */
package com.syvefen.readersrecorder.audio

import kotlin.math.abs
import kotlin.math.log10
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sign
import kotlin.math.sqrt

object Leveler {

    private const val RAMP = 5
    private const val DEAD = 2.0
    private const val SPLIT = 4.0
    private const val FULL = 20.0
    private const val OWN = 15
    private const val MIN_GAP = 2
    private const val UP = 9.0
    private const val DOWN = -3.0
    private const val OVER_FLOOR = 6.0
    private const val BELOW_TOP = 35.0

    // first and last are indices into the list of voiced segments, not frame indices
    private class Turn(val first: Int, val last: Int, val frames: DoubleArray) {
        val level: Double = loudness(frames)
        /**
         * Keeps this turn's first index and the other's last, so the other turn must directly
         * follow this one; the level is recomputed from the joined frames.
         */
        operator fun plus(o: Turn) = Turn(first, o.last, frames + o.frames)
    }

    /**
     * The 1e-12 keeps zero energy finite, at about -120 dB.
     */
    private fun db(p: Double) = 10 * log10(p + 1e-12)

    private fun centile(sorted: DoubleArray, q: Double): Double {
        // Interpolates between neighbouring ranks: with 11 values and q 95, pos is 9.5, halfway
        // between sorted[9] and sorted[10].
        val pos = q / 100 * (sorted.size - 1)
        val lo = pos.toInt().coerceIn(0, sorted.size - 1)
        val hi = min(lo + 1, sorted.size - 1)
        return sorted[lo] + (sorted[hi] - sorted[lo]) * (pos - lo)
    }

    // Mean energy of the louder half of the frames, in dB
    private fun loudness(frames: DoubleArray): Double {
        val e = frames.sortedArray()
        // With an odd count the middle frame joins the louder half: 5 frames average the top 3.
        return db(e.drop(e.size / 2).sum() / (e.size - e.size / 2))
    }

    // Level difference between neighbouring turns, weighted down when either turn is short
    private fun gainsCost(seq: List<Turn>, i: Int): Double = abs(seq[i].level - seq[i + 1].level) * minOf(1.0, sqrt(minOf(seq[i].frames.size, seq[i + 1].frames.size) / FULL))

    fun gains(energy: DoubleArray): DoubleArray? {
        val n = energy.size
        if (n < 10) return null
        val level = DoubleArray(n) { db(energy[it]) }
        val sorted = level.sortedArray()
        // Speech threshold: above the noise floor, but not too far below the loudest frames
        val threshold = max(max(centile(sorted, 5.0) + OVER_FLOOR, centile(sorted, 95.0) - BELOW_TOP), -65.0)
        val talking = BooleanArray(n) { level[it] > threshold }

        // Group talking frames into segments, bridging gaps shorter than MIN_GAP
        val voiced = mutableListOf<IntRange>()
        var i = 0
        while (i < n) {
            if (!talking[i]) {
                i++
                continue
            }
            var e = i
            var j = i
            // A single quiet frame after talking is bridged, but two in a row end the segment.
            while (j < n && (talking[j] || j - e < MIN_GAP)) {
                if (talking[j]) e = j
                j++
            }
            // The segment ends at its last talking frame, so bridged quiet frames at the end are
            // left out.
            voiced += i..e
            i = e + 1
        }
        if (voiced.size < 2) return null

        // Bridged quiet frames are filtered out, so a Turn holds only talking frames.
        val seq = voiced.mapIndexed { s, range ->
            Turn(s, s, energy.slice(range).filterIndexed { k, _ -> talking[range.first + k] }.toDoubleArray())
        }.toMutableList()

        // Repeatedly merge the most similar neighbouring turns
        val cost = MutableList(seq.size - 1) { gainsCost(seq, it) }
        while (cost.isNotEmpty()) {
            val k = cost.indices.minBy { cost[it] }
            if (cost[k] >= SPLIT) break
            seq[k] = seq[k] + seq[k + 1]
            seq.removeAt(k + 1)
            cost.removeAt(k)
            if (k < cost.size) cost[k] = gainsCost(seq, k)
            if (k > 0) cost[k - 1] = gainsCost(seq, k - 1)
        }

        // Fold turns too short to stand on their own into the closer-sounding neighbour
        while (seq.size > 1) {
            val j = seq.indexOfFirst { it.frames.size < OWN }
            if (j < 0) break
            // Chooses k so that seq[k] and seq[k + 1] merge. The last turn merges left and the
            // first merges right. Otherwise the turn joins the closer-level neighbour, with ties
            // going left.
            val k = if (j == seq.size - 1 || j > 0 && abs(seq[j].level - seq[j - 1].level) <= abs(seq[j].level - seq[j + 1].level)) j - 1 else j
            seq[k] = seq[k] + seq[k + 1]
            seq.removeAt(k + 1)
        }

        // Reference level: the turn at which 70% of the frames, counted from the quietest, are covered
        val order = seq.indices.sortedBy { seq[it].level }
        val total = seq.sumOf { it.frames.size }
        var ref = seq[order.last()].level
        var cum = 0
        for (idx in order) {
            cum += seq[idx].frames.size
            // For turns of 30, 50 and 20 frames in rising level, the count reaches 80 of 100 at
            // the second turn, which sets the reference.
            if (cum >= total * 0.7) {
                ref = seq[idx].level
                break
            }
        }

        val stepDb = DoubleArray(voiced.size)
        var active = false
        for (t in seq) {
            val needed = ref - t.level
            // A turn 7 dB below the reference gets +5 after the dead zone, 12 dB below is capped
            // at +9, and 5 dB above gets -3.
            val g = (sign(needed) * maxOf(abs(needed) - DEAD, 0.0)).coerceIn(DOWN, UP)
            if (abs(g) > 0.1) active = true
            // Gains are stored per original segment, because the turns span segment indices.
            for (p in t.first..t.last) stepDb[p] = g
        }
        if (!active) return null

        // Expand per-segment gains to frames, ramping in the middle of each gap
        val out = DoubleArray(n)
        // Frames before the first segment take its gain.
        for (k in 0 until voiced[0].first) out[k] = stepDb[0]
        for (k in 0 until voiced.size - 1) {
            val endA = voiced[k].last + 1
            val startB = voiced[k + 1].first
            val ga = stepDb[k]
            val gb = stepDb[k + 1]
            for (p in voiced[k].first until endA) out[p] = ga
            val span = startB - endA
            val ramp = min(RAMP, span)
            // Centres the ramp in the gap: with a 9-frame gap, 2 frames keep ga, 5 ramp, and 2
            // take gb.
            val cutAt = endA + (span - ramp) / 2
            for (p in endA until cutAt) out[p] = ga
            for (p in (cutAt + ramp) until startB) out[p] = gb
            for (q in 0 until ramp) {
                // Longer ramps step evenly and skip both ends, at 1/6 to 5/6 for 5 frames. A
                // 2-frame ramp switches halfway, and a 1-frame ramp takes gb.
                val target = if (ramp > MIN_GAP) ga + (gb - ga) * (q + 1) / (ramp + 1) else if (q < ramp / 2) ga else gb
                out[cutAt + q] = target
            }
        }
        // The last segment and every frame after it take the final gain.
        for (k in voiced.last().first until n) out[k] = stepDb.last()

        return out
    }
}
