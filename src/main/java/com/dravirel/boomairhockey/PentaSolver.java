/*
 * Links the game runner to PentaBot: solve parses a text board, starts the search on a new thread
 * and returns 0 at once, and the move and progress come back later as runner async events.
 */
package com.dravirel.boomairhockey;

import com.yoyogames.runner.RunnerJNILib;

public class PentaSolver {
    private Piece parseChar(char c) {
        if (c == ' ') return Piece.None;
        if (c == 'x') return Piece.Cross;
        // Any character other than a space or 'x' reads as Ring.
        return Piece.Ring;
    }

    /**
     * Line y of the string is row y and character x is column x; width comes from the first line,
     * so every line needs at least that many characters.
     */
    private Piece[][] parseBoard(String boardStr) {
        String[] rows = boardStr.split("\n");
        int width = rows[0].length();
        int height = rows.length;

        Piece[][] board = new Piece[width][height];

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                board[x][y] = parseChar(rows[y].charAt(x));
            }
        }

        return board;
    }

    public double solve(String boardStr, double depthDouble) {
        // Fractional depth is truncated, e.g. 2.9 searches depth 2.
        int intDepth = (int)depthDouble;
        final Piece[][] board = parseBoard(boardStr);
        final PentaBot pb = new PentaBot();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Position result = pb.solve(intDepth, board, PentaSolver.this);
                // Data is "x:y", e.g. "4:7".
                ReturnAsync("pentabot_result", result.x + ":" + result.y);
            }
        };

        new Thread(runnable).start();

        return 0;
    }

    public void ReturnAsyncProgress(double value) {
        int dsmap = RunnerJNILib.jCreateDsMap(null, null, null);
        RunnerJNILib.DsMapAddString(dsmap, "type", "pentabot_progress");
        RunnerJNILib.DsMapAddDouble(dsmap, "progress", value);
        RunnerJNILib.CreateAsynEventWithDSMap(dsmap, 70);
    }

    public static void ReturnAsync(String type, String str) {
        int dsmap = RunnerJNILib.jCreateDsMap(null, null, null);
        RunnerJNILib.DsMapAddString(dsmap, "type", type);
        RunnerJNILib.DsMapAddString(dsmap, "data", str);
        RunnerJNILib.CreateAsynEventWithDSMap(dsmap, 70);
    }
}
