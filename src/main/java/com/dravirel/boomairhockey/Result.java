/*
 * Game outcomes: none yet, invalid, or a win for either side.
 */
package com.dravirel.boomairhockey;

enum Result
{
    Nothing,
    Invalid,
    CrossWin,
    RingWin,
}
