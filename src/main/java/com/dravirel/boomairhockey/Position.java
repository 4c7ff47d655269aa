package com.dravirel.boomairhockey;

/**
 * A board cell, x the column and y the row.
 */
class Position
{
    int x;
    int y;

    Position(int x, int y)
    {
        this.x = x;
        this.y = y;
    }
}
