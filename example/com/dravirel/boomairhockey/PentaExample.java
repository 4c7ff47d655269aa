package com.dravirel.boomairhockey;

import com.yoyogames.runner.RunnerJNILib;

import java.io.IOException;

/**
 * Plays the game's part: reads a board from standard input and the depth from its argument, asks
 * PentaSolver for Ring's move and prints each async event the runner gets. The program ends when
 * the search thread does.
 */
public class PentaExample {
    public static void main(String[] args) throws IOException {
        String board = new String(System.in.readAllBytes());
        RunnerJNILib.eventListener = (event, map) -> System.out.println(event + " " + map);
        new PentaSolver().solve(board, Double.parseDouble(args[0]));
    }
}
