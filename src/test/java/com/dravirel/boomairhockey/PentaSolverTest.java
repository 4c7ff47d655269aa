/*
 * Tests PentaSolver the way the game drives it: each test sets RunnerJNILib.eventListener to queue
 * every async event, calls solve, which must return 0 at once, and then drains the queue until a
 * pentabot_result event arrives. That event's "data" is the chosen move, written as "column:row".
 * Boards are text, one line per row.
 */
package com.dravirel.boomairhockey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.yoyogames.runner.RunnerJNILib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Calls PentaSolver as the game does and reads its answers from the runner's async events. */
public class PentaSolverTest {
    private record Event(int number, Map<String, Object> map) {
    }

    /**
     * A blocking queue, because the listener runs on whatever thread raises the event, and play
     * waits on it from the test thread.
     */
    private final BlockingQueue<Event> events = new LinkedBlockingQueue<>();

    @Before
    public void listen() {
        RunnerJNILib.eventListener = (number, map) -> events.add(new Event(number, map));
    }

    @After
    public void stopListening() {
        // Clearing the static listener stops later tests from queueing events into this instance.
        RunnerJNILib.eventListener = null;
    }

    /** The events up to and with the result, which comes last. */
    private List<Event> play(String board, double depth) throws InterruptedException {
        // The answer comes only through events, so the return value just has to be exactly 0.
        assertEquals(0, new PentaSolver().solve(board, depth), 0);
        List<Event> got = new ArrayList<>();
        do {
            // Waits up to 10 seconds for each event; a null here means none came.
            Event event = events.poll(10, TimeUnit.SECONDS);
            assertNotNull("no result came", event);
            assertEquals(70, event.number());
            got.add(event);
        } while (!"pentabot_result".equals(got.get(got.size() - 1).map().get("type")));
        return got;
    }

    private String move(String board, double depth) throws InterruptedException {
        List<Event> got = play(board, depth);
        return (String) got.get(got.size() - 1).map().get("data");
    }

    /** A 7 x 7 board with piece at each (x, y) pair. */
    private static String board(char piece, int... xy) {
        // Rows are indexed [y][x], and all 49 cells start blank.
        char[][] rows = new char[7][7];
        for (char[] row : rows)
            Arrays.fill(row, ' ');
        for (int i = 0; i < xy.length; i += 2)
            rows[xy[i + 1]][xy[i]] = piece;
        StringBuilder text = new StringBuilder();
        for (char[] row : rows)
            text.append(row).append('\n');
        return text.toString();
    }

    @Test
    public void ringBlocksCrossesFour() throws InterruptedException {
        // A 9 by 5 board with x in columns 3 to 6 of row 2 and o closing the right end, so the
        // left end, 2:2, is the only block.
        String board = "         \n"
                + "         \n"
                + "   xxxxo \n"
                + "         \n"
                + "         \n";
        assertEquals("2:2", move(board, 2.7));
    }

    @Test
    public void progressRisesToOneBeforeTheResult() throws InterruptedException {
        List<Event> got = play(board('x', 3, 3), 1);
        double last = 0;
        for (Event event : got.subList(0, got.size() - 1)) {
            assertEquals("pentabot_progress", event.map().get("type"));
            double progress = (Double) event.map().get("progress");
            assertTrue(progress > last);
            last = progress;
        }
        // If the result came with no progress event before it, last stays 0 and this fails.
        assertEquals(1.0, last, 0);
    }

    @Test
    public void answersColumnThenRow() throws InterruptedException {
        // x fills column 1 from row 3 to row 6, so the only open end is column 1, row 2.
        assertEquals("1:2", move(board('x', 1, 3, 1, 4, 1, 5, 1, 6), 1));
    }

    // Each four runs along the right or bottom edge, or along a diagonal that starts on the left
    // or right column, and the edge closes one of its ends.
    private static final int[][] FOURS = {
        {3, 6, 4, 6, 5, 6, 6, 6},
        {6, 3, 6, 4, 6, 5, 6, 6},
        {1, 3, 2, 4, 3, 5, 4, 6},
        {5, 3, 4, 4, 3, 5, 2, 6},
    };
    /**
     * Each entry is the cell that extends FOURS at the same index by one step at its open end:
     * (3..6, 6) gives 2:6, and (1,3) to (4,6) gives 0:2.
     */
    private static final String[] OPEN_ENDS = {"2:6", "6:2", "0:2", "6:2"};

    @Test
    public void blocksCrossesFourInEveryDirection() throws InterruptedException {
        for (int i = 0; i < FOURS.length; i++)
            assertEquals(OPEN_ENDS[i], move(board('x', FOURS[i]), 1));
    }

    /** At depth 0 the move rests on the line values that UpdateCalcBoard keeps. */
    @Test
    public void completesRingsFiveInEveryDirection() throws InterruptedException {
        for (int i = 0; i < FOURS.length; i++)
            assertEquals(OPEN_ENDS[i], move(board('o', FOURS[i]), 0));
    }

    @Test
    public void completesRingsFiveRatherThanBlocking() throws InterruptedException {
        // Ring's o fills row 0 and x fills row 6, both in columns 0 to 3; the expected 4:0
        // finishes Ring's five instead of blocking at 4:6.
        String board = "oooo   \n" + "       \n".repeat(5) + "xxxx   \n";
        assertEquals("4:0", move(board, 1));
    }
}
