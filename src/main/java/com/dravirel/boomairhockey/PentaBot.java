/*
 * Chooses a move for the Ring side on a five-in-a-row board. solve tries each empty cell within
 * two of a piece as a Ring move and scores it by an alpha-beta search in which Cross replies
 * first. Every row, column and diagonal keeps a cached value, and boardValue holds their sum, so
 * each trial move or undo recomputes only the four lines through that cell. The search changes
 * boardCopy in place and restores every cell it sets.
 */
package com.dravirel.boomairhockey;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

class PentaBot
{
    /**
     * Indexed [x][y]: width is the first dimension and height the second.
     */
    Piece[][] boardCopy;
    /**
     * Sum of every cached line value; it matches a full recount only while UpdateCalcBoard runs
     * after each cell change.
     */
    private int boardValue;
    private int width;
    private int height;

    /**
     * Weights on Ring's and Cross's line scores in GetCalcRowValue, reset by each solve call.
     */
    private int ringMod = 1;
    private int crossMod = 1;

    /**
     * Cached line values: horizontal by y, vertical by x. R diagonals run (+1,+1) and L diagonals
     * (-1,+1); each has one entry per top-row start x and one per side-column start y at index y -
     * 1 (left column for R, right column for L).
     */
    private int[] horizontalValues;
    private int[] verticalValues;
    private int[] diagonalLTopValues;
    private int[] diagonalLRightValues;
    private int[] diagonalRTopValues;
    private int[] diagonalRLeftValues;

    private PentaSolver solver;

    /**
     * Needs at least one empty cell within two of a piece; otherwise best stays empty and
     * rand.nextInt(0) throws IllegalArgumentException.
     */
    public Position solve(int depth, Piece[][] boardCopy, PentaSolver solver)
    {
        ringMod = 1;
        // With an even depth the last move searched is Ring's (depth 0 scores right after the root
        // move, depth 2 after Cross then Ring); Cross's line scores then count five times.
        crossMod = (depth % 2 == 0) ? 5 : 1;

        this.boardCopy = boardCopy;
        width = this.boardCopy.length;
        height = this.boardCopy[0].length;

        ArrayList<Position> freeSpaces = new ArrayList<Position>();
        // Candidates are empty cells with a piece in the 5x5 square around them; the same list
        // serves every ply.
        for (int i = 0; i < width; i++)
            for (int j = 0; j < height; j++)
                if (this.boardCopy[i][j] == Piece.None && HasAdjacentBig(i, j))
                    freeSpaces.add(new Position(i, j));

        // The cache must exist before the first UpdateCalcBoard.
        SetupCalcBoard();
        ArrayList<Position> best = new ArrayList<Position>();
        int totalCount = freeSpaces.size();
        // Starting at MIN_VALUE lets the first candidate always enter best, even one that loses by
        // force.
        int currentBest = Integer.MIN_VALUE;
        int current = 0;
        for (Position pos : freeSpaces)
        {
            this.boardCopy[pos.x][pos.y] = Piece.Ring;
            UpdateCalcBoard(pos.x, pos.y);
            // A move completing five wins at once, whatever Cross could reply.
            int value = CheckWin(pos.x, pos.y, Piece.Ring) ? Integer.MAX_VALUE
                    : AlphaBeta(depth, Piece.Cross, Integer.MIN_VALUE, Integer.MAX_VALUE, freeSpaces);
            if (value >= currentBest)
            {
                if (value > currentBest)
                {
                    best.clear();
                    currentBest = value;
                }
                best.add(pos);
            }
            // Undo in the same order as the trial: clear the cell, then refresh its lines so
            // boardValue matches the board again.
            this.boardCopy[pos.x][pos.y] = Piece.None;
            UpdateCalcBoard(pos.x, pos.y);

            current++;
            // Fraction of candidates done, e.g. 3 of 12 gives 0.25.
            solver.ReturnAsyncProgress(current / (double) totalCount);
        }
        Random rand = new Random();
        ArrayList<Position> adjBest = new ArrayList<Position>();
        // Among tied moves, those touching a piece in the 3x3 square are preferred; otherwise any
        // tied move is picked at random.
        for (Position p : best)
            if (HasAdjacent(p))
                adjBest.add(p);

        if (adjBest.size() > 0)
            return adjBest.get(rand.nextInt(adjBest.size()));
        else
            return best.get(rand.nextInt(best.size()));
    }

    /**
     * Computes every line from scratch. The side arrays have height - 1 entries because diagonals
     * starting on row 0 are in the top arrays. E.g. on a 10x8 board the R diagonal from (7,0)
     * covers min(3, 8) = 3 cells.
     */
    private void SetupCalcBoard()
    {
        horizontalValues = new int[height];
        verticalValues = new int[width];
        diagonalLTopValues = new int[width];
        diagonalLRightValues = new int[height - 1];
        diagonalRTopValues = new int[width];
        diagonalRLeftValues = new int[height - 1];

        for (int y = 0; y < height; y++)
            horizontalValues[y] = GetCalcRowValue(0, y, 1, 0, width);

        for (int x = 0; x < width; x++)
        {
            verticalValues[x] = GetCalcRowValue(x, 0, 0, 1, height);
            diagonalLTopValues[x] = GetCalcRowValue(x, 0, -1, 1, Math.min(x + 1, height));
            diagonalRTopValues[x] = GetCalcRowValue(x, 0, 1, 1, Math.min(width - x, height));
        }
        for (int y = 1; y < height; y++)
        {
            diagonalLRightValues[y - 1] = GetCalcRowValue(width - 1, y, -1, 1, Math.min(width, height - y));
            diagonalRLeftValues[y - 1] = GetCalcRowValue(0, y, 1, 1, Math.min(width, height - y));
        }

        boardValue = arraySum(horizontalValues) + arraySum(verticalValues) + arraySum(diagonalRLeftValues) + arraySum(diagonalLRightValues) + arraySum(diagonalLTopValues) + arraySum(diagonalRTopValues);
    }

    /**
     * Swaps the cached values of the four lines through (x, y) in boardValue; skipping a call
     * after a cell change leaves boardValue describing another board.
     */
    private void UpdateCalcBoard(int x, int y)
    {
        int horizontal = GetCalcRowValue(0, y, 1, 0, width);
        boardValue -= horizontalValues[y];
        boardValue += horizontal;
        horizontalValues[y] = horizontal;

        int vertical = GetCalcRowValue(x, 0, 0, 1, height);
        boardValue -= verticalValues[x];
        boardValue += vertical;
        verticalValues[x] = vertical;

        // On an R diagonal x - y is constant: it starts on the top row at x - y when y <= x, else
        // on the left column at row y - x, index one less. E.g. (1,3) starts at (0,2), index 1.
        if (y <= x)
        {
            int xx = x - y;

            int val = GetCalcRowValue(xx, 0, 1, 1, Math.min(width - xx, height));
            boardValue -= diagonalRTopValues[xx];
            boardValue += val;
            diagonalRTopValues[xx] = val;
        }
        else
        {
            int yy = y - x - 1;

            int val = GetCalcRowValue(0, yy + 1, 1, 1, Math.min(height - yy - 1, width));
            boardValue -= diagonalRLeftValues[yy];
            boardValue += val;
            diagonalRLeftValues[yy] = val;
        }
        // On an L diagonal x + y is constant: it starts on the top row when x + y < width, else on
        // the right column at row x + y - (width - 1). E.g. width 10, (8,5) starts at (9,4), index
        // 3.
        if (y <= width - x - 1)
        {
            int xx = x + y;

            int val = GetCalcRowValue(xx, 0, -1, 1, Math.min(xx + 1, height));
            boardValue -= diagonalLTopValues[xx];
            boardValue += val;
            diagonalLTopValues[xx] = val;
        }
        else
        {
            int yy = y - (width - x - 1) - 1;

            int val = GetCalcRowValue(width - 1, yy + 1, -1, 1, Math.min(height - yy - 1, width));
            boardValue -= diagonalLRightValues[yy];
            boardValue += val;
            diagonalLRightValues[yy] = val;
        }
    }

    /**
     * Positive values favour Ring.
     */
    private int GetCalcRowValue(int x, int y, int dx, int dy, int count)
    {
        return (GetRowValue(Piece.Ring, Piece.Cross, x, y, dx, dy, count) * ringMod)
                - (GetRowValue(Piece.Cross, Piece.Ring, x, y, dx, dy, count) * crossMod);
    }

    /**
     * True when any piece lies in the 3x3 square around pos, the cell itself included, clipped to
     * the board.
     */
    private boolean HasAdjacent(Position pos)
    {
        for (int i = Math.max(0, pos.x - 1); i <= pos.x + 1 && i < width; i++)
            for (int j = Math.max(0, pos.y - 1); j <= pos.y + 1 && j < height; j++)
                if (boardCopy[i][j] != Piece.None)
                    return true;
        return false;
    }

    /**
     * Same test over the 5x5 square.
     */
    private boolean HasAdjacentBig(int x, int y)
    {
        for (int i = Math.max(0, x - 2); i <= x + 2 && i < width; i++)
            for (int j = Math.max(0, y - 2); j <= y + 2 && j < height; j++)
                if (boardCopy[i][j] != Piece.None)
                    return true;
        return false;
    }

    private int arraySum(int[] array)
    {
        int total = 0;
        for (int a : array)
            total += a;
        return total;
    }

    /**
     * Ring maximises and Cross minimises; depth 0 returns the incremental boardValue. Cells
     * already taken higher up the search are skipped. A move completing five returns MAX_VALUE or
     * MIN_VALUE before the piece is placed, so nothing needs undoing. With no free cell left, the
     * starting sentinel is returned.
     */
    private int AlphaBeta(int depth, Piece piece, int alpha, int beta, List<Position> available)
    {
        if (depth == 0)
            return boardValue;

        if (piece == Piece.Ring)
        {
            int maxValue = Integer.MIN_VALUE;
            for (Position pos : available)
            {
                if (boardCopy[pos.x][pos.y] != Piece.None)
                    continue;
                if (CheckWin(pos.x, pos.y, Piece.Ring))
                    return Integer.MAX_VALUE;
                boardCopy[pos.x][pos.y] = Piece.Ring;
                UpdateCalcBoard(pos.x, pos.y);
                int value = AlphaBeta(depth - 1, Piece.Cross, alpha, beta, available);
                maxValue = Math.max(value, maxValue);
                boardCopy[pos.x][pos.y] = Piece.None;
                UpdateCalcBoard(pos.x, pos.y);

                // Once alpha reaches beta, Cross above already has a reply at least this bad for
                // Ring, so the remaining moves cannot change its choice.
                alpha = Math.max(alpha, maxValue);
                if (alpha >= beta)
                    break;
            }
            return maxValue;
        }
        else
        {
            int minValue = Integer.MAX_VALUE;
            for (Position pos : available)
            {
                if (boardCopy[pos.x][pos.y] != Piece.None)
                    continue;
                if (CheckWin(pos.x, pos.y, Piece.Cross))
                    return Integer.MIN_VALUE;
                boardCopy[pos.x][pos.y] = Piece.Cross;
                UpdateCalcBoard(pos.x, pos.y);
                int value = AlphaBeta(depth - 1, Piece.Ring, alpha, beta, available);
                minValue = Math.min(value, minValue);
                boardCopy[pos.x][pos.y] = Piece.None;
                UpdateCalcBoard(pos.x, pos.y);

                beta = Math.min(beta, minValue);
                if (alpha >= beta)
                    break;
            }
            return minValue;
        }
    }

    /**
     * Counts the run of piece through (x, y) on each of the four lines, with (x, y) itself counted
     * as one whatever it holds, so a move can be tested before it is placed. Five or more,
     * overlines included, is a win.
     */
    private boolean CheckWin(int x, int y, Piece piece)
    {
        boolean win = false;

        int total = 1;
        for (int a = x + 1; a < width && boardCopy[a][y] == piece; a++)
            total++;
        for (int a = x - 1; a >= 0 && boardCopy[a][y] == piece; a--)
            total++;
        if (total >= 5)
        {
            win = true;
        }

        total = 1;
        for (int b = y + 1; b < height && boardCopy[x][b] == piece; b++)
            total++;
        for (int b = y - 1; b >= 0 && boardCopy[x][b] == piece; b--)
            total++;
        if (total >= 5)
        {
            win = true;
        }

        total = 1;
        int ya = y + 1;
        for (int xa = x + 1; xa < width && ya < height && boardCopy[xa][ya] == piece; xa++, ya++)
            total++;
        ya = y - 1;
        for (int xb = x - 1; xb >= 0 && ya >= 0 && boardCopy[xb][ya]== piece; xb--, ya--)
            total++;
        if (total >= 5)
        {
            win = true;
        }

        total = 1;
        ya = y + 1;
        for (int xa = x - 1; xa >= 0 && ya < height && boardCopy[xa][ya] == piece; xa--, ya++)
            total++;
        ya = y - 1;
        for (int xb = x + 1; xb < width && ya >= 0 && boardCopy[xb][ya] == piece; xb++, ya--)
            total++;
        if (total >= 5)
        {
            win = true;
        }

        return win;
    }

    /**
     * One side's unweighted score over the same six line families as SetupCalcBoard, with no
     * cache.
     */
    private int GetBoardValue(Piece main)
    {
        Piece other = (main == Piece.Cross) ? Piece.Ring : Piece.Cross;
        int total = 0;

        for (int y = 0; y < height; y++)
            total += GetRowValue(main, other, 0, y, 1, 0, width);
        for (int x = 0; x < width; x++)
            total += GetRowValue(main, other, x, 0, 0, 1, height);
        for (int y = 1; y < height; y++)
            total += GetRowValue(main, other, 0, y, 1, 1, Math.min(width, height - y));
        for (int x = 0; x < width; x++)
            total += GetRowValue(main, other, x, 0, 1, 1, Math.min(width - x, height));
        for (int y = 1; y < height; y++)
            total += GetRowValue(main, other, width - 1, y, -1, 1, Math.min(width, height - y));
        for (int x = 0; x < width; x++)
            total += GetRowValue(main, other, x, 0, -1, 1, Math.min(x + 1, height));

        return total;
    }

    /**
     * A run counts main pieces with at most one empty among them; a second empty ends it. Threes
     * and fours score more when the run's start is open (an empty before it, not the edge or an
     * other piece), and any five returns 200000. E.g. " xxx  " for x: the first empty opens the
     * start, and the second empty after the three ends the run and adds 200.
     */
    private int GetRowValue(Piece main, Piece other, int x, int y, int dx, int dy, int count)
    {
        // Steps back once so the first loop increment lands on the start cell.
        x -= dx;
        y -= dy;
        int inARow = 0;
        boolean startBlocked = true;
        int currentValue = 0;
        int gapCount = 0;

        for (int c = 0; c < count; c++)
        {
            x += dx;
            y += dy;

            // A run closed by an other piece scores only if its start was open; e.g. "oxxxxo"
            // scores 0. The next run then starts blocked.
            if (boardCopy[x][y] == other)
            {
                if (inARow == 3)
                {
                    if (!startBlocked)
                    {
                        currentValue += (gapCount > 0) ? 200 : 3;
                    }
                }
                else if (inARow == 4 && !startBlocked)
                    currentValue += 200;
                inARow = 0;
                startBlocked = true;
                gapCount = 0;
            }
            else if (boardCopy[x][y] == Piece.None)
            {
                // Leading empties only mark the start as not blocked; they are not counted in
                // gapCount.
                if (inARow == 0)
                {
                    startBlocked = false;
                    continue;
                }

                gapCount++;
                if (gapCount >= 2)
                {
                    if (inARow == 3)
                    {
                        if (startBlocked)
                            currentValue += 3;
                        else
                            currentValue += 200;
                    }
                    else if (inARow == 4)
                    {
                        if (!startBlocked)
                            currentValue += 2000;
                        else
                            currentValue += 200;
                    }
                    inARow = 0;
                    startBlocked = false;
                    gapCount = 0;
                }
            }
            else if (boardCopy[x][y] == main)
            {
                // gapCount is not reset here, so a run allows one empty in total.
                inARow++;
                if (inARow == 5)
                    return 200000;
            }
        }
        // The line's end closes the run like an other piece, but a three gets no 200 bonus here.
        if (inARow == 3)
        {
            if (!startBlocked)
                currentValue += 3;
        }
        else if (inARow == 4 && !startBlocked)
            currentValue += 200;

        return currentValue;
    }
}
