/*
 * Contents of one board cell: empty, or either player's mark.
 */
package com.dravirel.boomairhockey;

enum Piece
{
    None,
    Cross,
    Ring,
}
