package com.syvefen.readersrecorder

import com.syvefen.readersrecorder.audio.Leveler
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class LevelerTest {
    // Frame energies: a quiet turn of [q] frames at 1e4 (40 dB), a gap, a loud turn of [l] frames at 1e6 (60 dB).
    private fun energies(vararg turns: Pair<Int, Double>, gap: Int = 9) =
        turns.flatMapIndexed { i, (n, e) -> List(n) { e } + if (i < turns.size - 1) List(gap) { 0.0 } else emptyList() }.toDoubleArray()

    @Test fun nothingToLevel() {
        assertNull("too few frames", Leveler.gains(DoubleArray(9) { 1e6 }))
        assertNull("one segment", Leveler.gains(energies(40 to 1e6)))
        assertNull("turns within the dead zone merge", Leveler.gains(energies(20 to 1e6, 20 to 2e6)))
    }

    @Test fun aQuietTurnIsRaisedAndTheGapRamps() {
        val g = Leveler.gains(energies(20 to 1e4, 40 to 1e6))!!
        assertEquals(9.0, g[0], 1e-9) // capped at +9 dB
        assertEquals(0.0, g[g.size - 1], 1e-9)
        // A 9-frame gap: 2 frames keep the quiet gain, 5 ramp down, 2 take the loud one.
        assertArrayEquals(doubleArrayOf(9.0, 9.0, 7.5, 6.0, 4.5, 3.0, 1.5, 0.0, 0.0), g.copyOfRange(20, 29), 1e-9)
    }

    @Test fun aShortTurnFoldsIntoItsNeighbour() {
        // The 5-frame quiet turn between two loud ones is too short to stand alone: nothing is levelled.
        assertNull(Leveler.gains(energies(20 to 1e6, 5 to 1e4, 20 to 1e6)))
        // Long enough, it is raised.
        assertEquals(9.0, Leveler.gains(energies(20 to 1e6, 20 to 1e4, 20 to 1e6))!![30], 1e-9)
    }
}
